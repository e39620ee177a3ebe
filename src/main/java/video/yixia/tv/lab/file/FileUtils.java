/*
 * Small file helpers that mostly report failure through a false or null return. Writers call
 * makeSureFileExist to create missing parent directories, then overwrite the file; readers decode
 * through a Reader and collect text with readAll. Each stream or reader opened inside a try is
 * closed in a finally block through IoUtil.closeQuietly.
 */
package video.yixia.tv.lab.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import video.yixia.tv.lab.io.IoUtil;

/**
 * 文件读写、复制、删除。
 */
public class FileUtils {

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // Returns true when the directory already exists; mkdirs returns false in that case, so
        // the isDirectory check must come first.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** 文件不存在时连同上级目录一起创建 */
    public static boolean makeSureFileExist(File file) {
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Result ignored; if the parent cannot be made, createNewFile throws and the catch
            // returns false.
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        // A missing file counts as deleted; null returns false.
        return file != null && (!file.exists() || file.delete());
    }

    /** 删除目录及其中所有文件 */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Recurses first because File.delete removes only empty directories; failed
                    // child deletions surface as dir.delete returning false.
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean copyFile(String src, String dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File destFile = new File(dest);
            // The returned flag is not checked; FileOutputStream below creates or truncates the
            // file and throws if it cannot.
            makeSureFileExist(destFile);
            in = new FileInputStream(src);
            out = new FileOutputStream(destFile);
            // 16 KB buffer; each pass writes only the bytes just read, so a short final read is
            // copied exactly.
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
        }
    }

    /** 读出全部内容；文件不存在或读失败时返回 null */
    public static StringBuilder readFile(String path, String charsetName) {
        File file = new File(path);
        // isFile rejects both missing paths and directories before anything is opened.
        if (!file.isFile()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), charsetName);
            return readAll(reader);
        } catch (Exception e) {
            return null;
        } finally {
            IoUtil.closeQuietly(reader);
        }
    }

    public static boolean writeFile(String path, String content) {
        OutputStream out = null;
        try {
            File file = new File(path);
            makeSureFileExist(file);
            out = new FileOutputStream(file);
            // Always UTF-8 and replaces earlier content; null content throws and ends in false
            // through the catch.
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtil.closeQuietly(out);
        }
    }

    /** 读取 assets 中的文本（如 json），失败时返回 null */
    public static String loadAssetDataForGson(Context context, String name) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(name), "UTF-8");
            return readAll(reader).toString();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtil.closeQuietly(reader);
        }
    }

    /**
     * Reads 4096 chars at a time until end of stream; an empty source gives an empty builder, not
     * null.
     */
    private static StringBuilder readAll(Reader reader) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int read;
        while ((read = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, read);
        }
        return sb;
    }
}
