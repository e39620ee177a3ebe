/*
 * Thin wrapper returning StringUtils.calcMd5 of the given text.
 */
package com.mimetec.app.util;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * 文本摘要：上报事件的 _uniqueId（MD5 十六进制）
 */
public class TextHashUtil {

    public static String hash(String text) {
        return StringUtils.calcMd5(text);
    }
}
