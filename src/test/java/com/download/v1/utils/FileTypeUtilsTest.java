package com.download.v1.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.download.v1.utils.FileTypeUtils.VideoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileTypeUtilsTest {

    private static String file(String header, int size) throws Exception {
        byte[] bytes = Arrays.copyOf(header.getBytes("ISO-8859-1"), size);
        File file = File.createTempFile("head", ".bin");
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }

    @Test
    public void mediaTypeByMimeThenByFileHeader() throws Exception {
        assertEquals(VideoType.MP4, FileTypeUtils.getVideoTypeByMime("video/mp4"));
        assertEquals(VideoType.UNKNOWN, FileTypeUtils.getVideoTypeByMime("text/html"));
        // an error page is no media, an unlabelled body may be
        assertFalse(FileTypeUtils.isVideoMimeType("text/html") || FileTypeUtils.isAudioMimeType("text/html"));
        assertTrue(FileTypeUtils.isVideoMimeType("application/octet-stream"));

        assertEquals(VideoType.MP4, FileTypeUtils.detectVideoTypeFromFile(file("\0\0\0\u0020ftypisom", 64)));
        assertEquals(VideoType.GP3, FileTypeUtils.detectVideoTypeFromFile(file("\0\0\0\u0020ftyp3gp4", 64)));
        assertEquals(VideoType.FLV, FileTypeUtils.detectVideoTypeFromFile(file("FLV\u0001", 64)));
        // too short to hold a header
        assertEquals(VideoType.UNKNOWN, FileTypeUtils.detectVideoTypeFromFile(file("FLV\u0001", 16)));
    }
}
