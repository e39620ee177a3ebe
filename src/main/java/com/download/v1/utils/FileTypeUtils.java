/*
 * Classifies video content by HTTP MIME type, by file-name suffix or by sniffing the first bytes
 * of a file or stream. The MIME checks are simple string tests, and getVideoTypeByMime chains them
 * into a VideoType. detectVideoType reads a 32-byte header and recognises FLV by its leading
 * signature, or MP4 and 3GP by the ISO box "ftyp" and its brand, matched against the two brand
 * tables below. detectVideoTypeFromFile filters out paths that are not regular files or are too
 * short before opening the stream. URL helpers map an extension to a MIME type through Android's
 * MimeTypeMap.
 */
package com.download.v1.utils;

import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 描述：文件类型检查<br><br>
 */
public class FileTypeUtils {

    /**
     * MP4文件格式的ftyp品牌
     */
    public static SparseArray<String> mp4Brands = new SparseArray<String>();

    static {
        // Brands are exactly four characters, with trailing spaces kept (as in "F4V "), because
        // they are compared against four raw header bytes. containsBrand only tests values, so the
        // keys serve as slots and carry no meaning.
        mp4Brands.put(0, "avc1");
        mp4Brands.put(1, "F4V ");
        mp4Brands.put(2, "F4P ");
        mp4Brands.put(3, "iso2");
        mp4Brands.put(4, "isom");
        mp4Brands.put(5, "mmp4");
        mp4Brands.put(6, "mp41");
        mp4Brands.put(7, "mp42");
        mp4Brands.put(8, "NDSC");
        mp4Brands.put(9, "NDSH");
        mp4Brands.put(10, "NDSM");
        mp4Brands.put(11, "NDSP");
        mp4Brands.put(12, "NDSS");
        mp4Brands.put(13, "NDXC");
        mp4Brands.put(14, "NDXH");
        mp4Brands.put(15, "NDXM");
        mp4Brands.put(16, "NDXP");
        mp4Brands.put(17, "NDXS");
    }

    /**
     * 3gp文件格式的ftyp品牌
     */
    public static SparseArray<String> gp3Brands = new SparseArray<String>();

    static {
        // Some values appear twice; since lookup only tests membership, repeats change nothing.
        // Keys start at 1 here but are not used by the lookup.
        gp3Brands.put(1, "3g2a");
        gp3Brands.put(2, "3g2b");
        gp3Brands.put(3, "3g2c");
        gp3Brands.put(4, "3ge6");
        gp3Brands.put(5, "3ge7");
        gp3Brands.put(6, "3gg6");
        gp3Brands.put(7, "3gp1");
        gp3Brands.put(8, "3gp2");
        gp3Brands.put(9, "3gp3");
        gp3Brands.put(10, "3ge7");
        gp3Brands.put(11, "3gg6");
        gp3Brands.put(12, "3gp1");
        gp3Brands.put(13, "3gp2");
        gp3Brands.put(14, "3gp3");
        gp3Brands.put(15, "3gp4");
        gp3Brands.put(16, "3gp5");
        gp3Brands.put(17, "3gp6");
        gp3Brands.put(18, "3gs7");
        gp3Brands.put(19, "KDDI");
    }

    public enum VideoType {
        MP4("mp4"), FLV("flv"), GP3("3gp"), GP32("3g2"), WEBM("webm"), OGG("ogv"), M3U("m3u8"), APK("apk"),
        UNKNOWN("unknown");

        public String suffix;

        VideoType(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }

        /**
         * The match is exact and case-sensitive, and only six suffixes are mapped: "MP4", "m3u8"
         * and "apk" all return UNKNOWN.
         */
        public static VideoType toConvertToFileTypeBySuffix(String suffix) {
            VideoType type;
            if (TextUtils.equals(MP4.suffix, suffix)) {
                type = MP4;
            } else if (TextUtils.equals(FLV.suffix, suffix)) {
                type = FLV;
            } else if (TextUtils.equals(GP3.suffix, suffix)) {
                type = GP3;
            } else if (TextUtils.equals(GP32.suffix, suffix)) {
                type = GP32;
            } else if (TextUtils.equals(WEBM.suffix, suffix)) {
                type = WEBM;
            } else if (TextUtils.equals(OGG.suffix, suffix)) {
                type = OGG;
            } else {
                type = UNKNOWN;
            }
            return type;
        }
    }

    public static boolean isVideoMimeType(String mimeType) {
        // An empty or null type counts as video, and so do generic binary and the ogg and mp4
        // application types. This is why needsUrlUpdate treats a missing type as needing no
        // refresh.
        return TextUtils.isEmpty(mimeType)
                || mimeType.startsWith("video")
                || TextUtils.equals(mimeType, "application/octet-stream")
                || TextUtils.equals(mimeType, "application/ogg")
                || TextUtils.equals(mimeType, "application/mp4");
    }

    public static boolean isAudioMimeType(String mimeType) {
        // Any "audio/" type counts except the two playlist types, so an HLS playlist served as
        // audio is not treated as playable audio.
        return TextUtils.isEmpty(mimeType)
                || (mimeType.startsWith("audio/") && !TextUtils.equals("audio/x-mpegurl", mimeType) && !TextUtils.equals("audio/mpegurl", mimeType));
    }

    public static boolean isMp4Mime(String mimeType) {
        return !TextUtils.isEmpty(mimeType)
                && (TextUtils.equals("video/mp4", mimeType) || TextUtils.equals("application/mp4", mimeType));
    }

    public static boolean isFlvMime(String mimeType) {
        return !TextUtils.isEmpty(mimeType)
                && TextUtils.equals("video/x-flv", mimeType);
    }

    public static boolean isM3u8Mime(String mimeType) {
        // Only the first two types are compared case-insensitively; the remaining three must match
        // exactly.
        return !TextUtils.isEmpty(mimeType)
                && (TextUtils.equals("application/x-mpegurl", mimeType.toLowerCase(Locale.ENGLISH))
                || TextUtils.equals("application/vnd.apple.mpegurl", mimeType.toLowerCase(Locale.ENGLISH))
                || TextUtils.equals("audio/mpegurl", mimeType)
                || TextUtils.equals("application/vnd.apple.mpegurl.audio", mimeType)
                || TextUtils.equals("audio/x-mpegurl", mimeType));
    }

    public static boolean isMp2tMime(String mimeType) {
        return !TextUtils.isEmpty(mimeType)
                && TextUtils.equals("video/mp2t", mimeType.toLowerCase(Locale.ENGLISH));
    }

    public static boolean is3gpMime(String mimeType) {
        return !TextUtils.isEmpty(mimeType)
                && TextUtils.equals("video/3gpp", mimeType);
    }

    public static boolean is3gp2Mime(String mimeType) {
        return !TextUtils.isEmpty(mimeType)
                && TextUtils.equals("video/3gpp2", mimeType);
    }

    public static boolean isWebmMime(String mimeType) {
        return !TextUtils.isEmpty(mimeType)
                && TextUtils.equals("video/webm", mimeType);
    }

    public static boolean isOggMime(String mimeType) {
        return !TextUtils.isEmpty(mimeType)
                && TextUtils.equals("video/ogg", mimeType);
    }

    /**
     * Checks run in a fixed order and the first match wins. Types such as HLS or MPEG-TS have no
     * branch and fall to UNKNOWN.
     */
    public static VideoType getVideoTypeByMime(String mimeType) {
        VideoType type;
        if (isMp4Mime(mimeType)) {
            type = VideoType.MP4;
        } else if (isFlvMime(mimeType)) {
            type = VideoType.FLV;
        } else if (isWebmMime(mimeType)) {
            type = VideoType.WEBM;
        } else if (is3gpMime(mimeType)) {
            type = VideoType.GP3;
        } else if (is3gp2Mime(mimeType)) {
            type = VideoType.GP32;
        } else if (isOggMime(mimeType)) {
            type = VideoType.OGG;
        } else if (isOggMime(mimeType)) {
            type = VideoType.OGG;
        } else type = VideoType.UNKNOWN;
        return type;
    }

    /**
     * 探测视频格式
     */
    public static VideoType detectVideoType(InputStream inputStream) {
        VideoType type = VideoType.UNKNOWN;
        try {
            int bufferSize = 32;
            // Thirty-two bytes are read, which covers the offsets used below (the highest is 11).
            byte[] buffer = IoUtils.readBytes(inputStream, bufferSize);
            // An FLV file starts with the three ASCII bytes "FLV".
            String header = new String(buffer, 0, 3);//flv
            if (TextUtils.equals("FLV", header)) {
                type = VideoType.FLV;
            } else {
                // In an ISO media file, bytes 0 to 3 hold the box size and bytes 4 to 7 hold the
                // box type. For example, a header of size, "ftyp", "isom" has its major brand at
                // bytes 8 to 11 and is reported as MP4.
                header = new String(buffer, 4, 4);
                if (TextUtils.equals(header, "ftyp")) {
                    header = new String(buffer, 8, 4);
                    DebugLog.e("SingleHttpDownloadTask", "ftyp=" + header);
                    if (containsBrand(mp4Brands, header)) {
                        type = VideoType.MP4;
                    } else if (containsBrand(gp3Brands, header)) {
                        type = VideoType.GP3;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            DebugLog.e("SingleHttpDownloadTask", "e=" + e);
        } catch (IOException e) {
            DebugLog.e("SingleHttpDownloadTask", "e=" + e);
        } finally {
            // The stream is always closed here, even when the caller passed it in, so it cannot be
            // reused afterwards.
            IoUtils.closeQuietly(inputStream);
        }
        return type;
    }

    /**
     * 探测视频格式
     *
     * @param filePath 文件路径
     */
    public static VideoType detectVideoTypeFromFile(String filePath) {
        VideoType type = VideoType.UNKNOWN;
        FileInputStream inputStream = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // Missing paths, directories and files shorter than the 32-byte header are reported as
            // UNKNOWN without being opened.
            if (!file.isFile() || file.length() < 32) {
                return type;
            }
            try {
                inputStream = new FileInputStream(filePath);
                type = detectVideoType(inputStream);
                if (type != VideoType.UNKNOWN) return type;
            } catch (FileNotFoundException e) {
                DebugLog.e("SingleHttpDownloadTask", "e=" + e);
            } finally {
                // detectVideoType has already closed the stream; this call covers the case where
                // it was never reached.
                IoUtils.closeQuietly(inputStream);
            }
        }
        return type;
    }

    /**
     * A linear scan over the values with exact, case-sensitive comparison; null or absent brands
     * return false.
     */
    private static boolean containsBrand(SparseArray<String> brands, String brand) {
        boolean result = false;
        int size = brands.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(brands.valueAt(i), brand)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public String getMimeTypeFromUrl(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public boolean isVideoUrl(String url) {
        String type = getMimeTypeFromUrl(url);
        // A null type from an unknown extension returns false rather than throwing.
        return type != null && type.startsWith("video/");
    }
}
