package app.util;

import android.content.Context;

import core.AppContextHolder;

import java.io.File;

import video.yixia.tv.lab.file.FileUtils;

/**
 * so库的复制工具类
 */
public class NativeLibCopier {

	public static final int instance = 20180830;

	private static final String libsDirName = "test_libs";

	/**
	 * volatile is needed for the double-checked locking in getInstance(). Without it, another
	 * thread could see a non-null reference before construction finishes.
	 */
	private static volatile NativeLibCopier sInstance = null;
	private NativeLibCopier(){ }

	public static NativeLibCopier getInstance(){
		if(sInstance == null){
			synchronized (NativeLibCopier.class) {
				if(sInstance == null){
					sInstance = new NativeLibCopier();
				}
			}
		}
		return sInstance;
	}

	/*********** 复制和读取文件路径配置(全部放在abcd下) ***********/
	//复制来源的目录名称（在应用私有的files目录下，其他应用写不进）
	private static final String externalDirName = "abcd";
	//ijk的文件夹名称
	private static final String ijkDirName = "ijk";
	//ffmpeg的文件夹名称
	private static final String ffmpegDirName = "ffmpeg";

	/**
	 * The method returns the directory inside the app's own files folder
	 * from which the library files are copied.
	 *
	 * @return the source directory path.
	 */
	private String getExternalRootDir(){
		return AppContextHolder.getContext().getFilesDir().getPath() + "/" + externalDirName + "/";
	}

	/**
	 * The method returns the internal ijk library directory.
	 *
	 * @return the ijk library directory path.
	 */
	public String getIjkLibDir() {
		// getDir creates test_libs if it does not exist yet, so this path's parent always exists.
		return AppContextHolder.getContext().getDir(libsDirName, Context.MODE_PRIVATE).getPath() + "/" + ijkDirName + "/";
	}

	/**
	 * The method returns the internal FFMPEG library directory.
	 *
	 * @return the ffmpeg library directory path.
	 */
	public String getFfmpegLibDir() {
		return AppContextHolder.getContext().getDir(libsDirName, Context.MODE_PRIVATE).getPath() + "/" + ffmpegDirName + "/";
	}

	public void copyLibs(final CompletionListener completionListener){
		final String externalDir = getExternalRootDir();
		final File copyToDir = AppContextHolder.getContext().getDir(libsDirName, Context.MODE_PRIVATE);
		// 源目录不存在或读不了时保留已有的库，也不报完成
		if(new File(externalDir).listFiles() == null){
			return;
		}

		// The target is cleared before copying, so files no longer in the source do not survive.
		// copyDir recreates any directories it needs.
		FileUtils.makeDirs(copyToDir.getPath());
		FileUtils.deleteDir(copyToDir);

		copyDir(externalDir, copyToDir.getPath() + "/");
		// The listener fires even if some files failed to copy, because copyDir's result is not
		// checked.
		if(completionListener != null)
			completionListener.onCompleted();
	}

	/**
	 * This returns -1 if dir is missing or cannot be listed, and 0 otherwise; results from nested
	 * directories are ignored. Both paths must end with "/" because child names are appended
	 * directly.
	 */
	private int copyDir(String dir, String newDir) {
		File file = new File(dir);

		if (!file.exists()) {
			return -1;
		}

		File[] files = file.listFiles();
		if (files == null) {
			return -1;
		}

		File dirFileObj = new File(newDir);
		if (!dirFileObj.exists()) {
			dirFileObj.mkdirs();
		}

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				copyDir(files[i].getPath() + "/", newDir + files[i].getName() + "/");
			} else {
				FileUtils.copyFile(files[i].getPath(), newDir + files[i].getName());
			}
		}
		return 0;
	}

	public interface CompletionListener {
		void onCompleted();
	}

}
