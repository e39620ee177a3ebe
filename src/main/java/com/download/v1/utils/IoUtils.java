/*
 * Stream helpers: a bounded read that returns an exact-size array, and a close that ignores null
 * and swallows IOException.
 */
package com.download.v1.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取工具
 */
public class IoUtils {

    /**
     * Reads up to max bytes, fewer when the stream ends first.
     */
    public static byte[] readBytes(InputStream in, int max) throws IOException {
        byte[] buffer = new byte[max];
        int total = 0;
        int read;
        // Stops at max bytes or end of stream: with max 8 and a 5-byte stream, read returns 5 then
        // -1 and a 5-byte array is returned. Bytes past max stay unread in the stream.
        while (total < max && (read = in.read(buffer, total, max - total)) != -1) {
            total += read;
        }
        byte[] result = new byte[total];
        System.arraycopy(buffer, 0, result, 0, total);
        return result;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
