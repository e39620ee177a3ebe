package com.mimetec.app.util;

import android.content.Context;

import core.PreferenceHelper;

/**
 * 用户相关：是否首次安装
 */
public class UserUtils {

    /**
     * 首次安装为 "YES"，否则 "NO"（kg_app_is_new_install 由 Application 写入：0 新装，1 升级）
     */
    public static String getNewUserFlag(Context context) {
        // A missing key (-1) and an upgrade (1) both give NO.
        return PreferenceHelper.getInstance().getInt("kg_app_is_new_install", -1) == 0 ? "YES" : "NO";
    }
}
