package com.mirovex.commponent.download;

import android.text.TextUtils;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * 下载任务实体
 */
public class DownloadTask implements IDownLoadModel {

	/**
	 * APK ID
	 */
	public String apkId;

	/**
	 * APK所属分类
	 */
	public String category;

	/**
	 * APK图标地址
	 */
	public String iconUrl;

	/**
	 * 下载地址
	 */
	public String downloadUrl;

	/**
	 * APK包名
	 */
	public String packageName;

	/**
	 * APK名称
	 */
	public String appName;

	/**
	 * APK版本名
	 */
	public String versionName;

	/**
	 * APK的MD5
	 */
	public String md5;

	/**
	 * 渠道信息
	 */
	public String channel;

	/**
	 * APK小图地址
	 */
	public String extraUrl;

	/**
	 * APK小图本地路径
	 */
	public String extraPath;

	/**
	 * 重试次数
	 */
	public int retryCount;

	/**
	 * 最大重试次数
	 */
	public int maxRetry;

	public int type;

	/**
	 * 文件总长度
	 */
	public long totalSize;

	/**
	 * 本地文件名
	 */
	public String fileName;

	/**
	 * 当 fileName 为空时使用的文件名
	 */
	public String fallbackName;

	/**
	 * 下载目录路径
	 */
	public String directory;

	/**
	 * 下载优先级
	 */
	public int priority;

	/**
	 * 下载状态
	 */
	public DownloadStatus status = DownloadStatus.DEFAULT;

	/**
	 * 是否可进行下载
	 */
	public boolean enabled = true;

	/**
	 * 最后修改时间
	 */
	public long lastModified;

	/**
	 * 创建时间
	 */
	public long createTime;

	/**
	 * 下载进度，百分比
	 */
	public float progress = 0.0f;

	/**
	 * 排序序列
	 */
	public int sortIndex;

	/**
	 * 错误码
	 */
	public int errorCode;

	/**
	 * 扩展字段
	 */
	public String extraInfo;

	/**
	 * 描述
	 */
	public String description;

	/**
	 * 资源名称
	 */
	public String sourceName;

	/**
	 * 文件后缀，用于从文件名中去除
	 */
	public String suffix;

	/**
	 * 已下载字节数
	 */
	public long getDownloadedSize() {
		// Progress is a percentage, so 1000 bytes at 42.5 gives 425. The cast truncates toward
		// zero, and progress above 100 gives a size larger than totalSize.
		return (long)(totalSize * progress / 100f);
	}

	/**
	 * 获取本地文件路径
	 */
	public String getFilePath() {
		// An empty or null fileName falls back to fallbackName. If both are null, File resolves
		// the path as the directory itself.
		if (!TextUtils.isEmpty(fileName)) {
			return new File(directory, fileName).getAbsolutePath();
		} else {
			return new File(directory, fallbackName).getAbsolutePath();
		}
	}

	/**
	 * 获取文件名称
	 */
	public String getFileName() {
		// Same fallback rule as getFilePath. A null fallbackName gives null.
		if (!TextUtils.isEmpty(fileName)) {
			return stripSuffix(fileName);
		} else {
			return stripSuffix(fallbackName);
		}
	}

	/**
	 * 去除文件名指定后缀
	 */
	private String stripSuffix(String fileName) {
		// Only the part after the last dot is compared with suffix, so "a.tar.gz" loses just "gz".
		// A name with no dot, or null, is returned unchanged.
		int end = fileName == null ? -1 : fileName.lastIndexOf(".");
		if (end >= 0 && end < fileName.length()) {
			String tail = fileName.substring(end + 1, fileName.length());
			// TextUtils.equals treats two nulls as equal, so a null suffix never matches a real
			// extension.
			if (TextUtils.equals(tail, this.suffix)) {
				return fileName.substring(0, end);
			}
		}
		return fileName;
	}

	/**
	 * 名称排序
	 */
	public static class NameComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareTasks((DownloadTask)lhs,(DownloadTask)rhs);
		}

		public final int compareTasks(DownloadTask task1, DownloadTask task2) {
			// 这步的作用是：去空，替换为空字符串
			String name1 = StringUtils.maskNull(task1.getFileName());
			String name2 = StringUtils.maskNull(task2.getFileName());

			// maskNull turns null into an empty string; an empty name sorts before any other.
			if (name1.isEmpty() || name2.isEmpty()) {
				return name1.compareTo(name2);
			}
			char[] firstChars = new char[]{ name1.toLowerCase().charAt(0), name2.toLowerCase().charAt(0)};
			String[] firstLetters = new String[]{ name1.substring(0, 1), name2.substring(0, 1) };

			int[] groups = new int[]{ 1, 1 };

			for (int i = 0; i < 2; ++i) {
				// Ranks the first character: Chinese 1, letter 2, digits 1–9 3, anything else
				// (including '0') 4.
				if (firstLetters[i].matches("[\\u4e00-\\u9fbb]+")) {
					groups[i] = 1;
				} else if (firstChars[i] >= 'a' && firstChars[i] <= 'z') {
					groups[i] = 2;
				} else if (firstChars[i] >= '1' && firstChars[i] <= '9') {
					groups[i] = 3;
				} else {
					groups[i] = 4;
				}
			}

			// Two Chinese-leading names are compared with the Chinese collator, and two names in
			// the same group use plain String order.
			if (groups[0] == 1 && groups[1] == 1) {
				Collator collator = Collator.getInstance(Locale.CHINESE);
				return collator.compare(name1, name2);
			}
			// Names in different groups use groups[1] - groups[0], so a higher group sorts first.
			// Example: a digit-led name (3) comes before a letter-led one (2).
			if (groups[0] == groups[1]) {
				return name1.compareTo(name2);
			}
			// 倒序
			return groups[1] - groups[0];
		}
	}


	/**
	 * 时间最新排序
	 */
	public static class CreateTimeDescComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareTasks((DownloadTask)lhs,(DownloadTask)rhs);
		}

		/**
		 * Newest first; equal times return 0.
		 */
		public final int compareTasks(DownloadTask task1, DownloadTask task2) {
			// 倒序
			return Long.compare(task2.createTime, task1.createTime);
		}
	}

	/**
	 * 时间最早排序
	 */
	public static class CreateTimeAscComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareTasks((DownloadTask)lhs,(DownloadTask)rhs);
		}

		public final int compareTasks(DownloadTask task1, DownloadTask task2) {
			// Oldest first; equal times return 0.
			return Long.compare(task1.createTime, task2.createTime);
		}
	}

	/**
	 * 按文件大小从大到小排序
	 */
	public static class SizeAscComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareTasks((DownloadTask)lhs,(DownloadTask)rhs);
		}

		/**
		 * Largest first; equal sizes return 0.
		 */
		public final int compareTasks(DownloadTask task1, DownloadTask task2) {
			// 大到小为倒序
			return Long.compare(task2.totalSize, task1.totalSize);
		}
	}

}
