/*
 * Static helpers for the phone-state permission. hasPermissions checks grants, and
 * needRequestPermission starts a request under REQUEST_CODE only when a grant is missing.
 * onPermissionsResult is fed the activity's result callback and re-asks when that result arrives
 * empty.
 */
package com.mimetec.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 设备信息（IMEI）权限的检查与申请；结果经 BaseMainActivity.onRequestPermissionsResult 回到这里
 */
public class PermissionForceImeiActivity {

    public static final int REQUEST_CODE = 0x1101;

    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Refers to the same array object as PERMISSIONS, not a copy, so changing an element of one
     * changes the other.
     */
    public static final String[] REQUIRED_PERMISSIONS = PERMISSIONS;

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array returns true, since no permission is missing.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 缺少权限时发起申请并返回 true，调用方等结果（REQUEST_CODE）再继续
     */
    public static boolean needRequestPermission(Activity activity, String[] permissions) {
        if (hasPermissions(activity, permissions)) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        return true;
    }

    /**
     * 申请被打断（结果为空）时重新申请并吃掉这次结果；其余结果交给调用方
     */
    public static boolean onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only an empty result for this request code is handled. It re-requests PERMISSIONS
        // whatever was asked before and returns true, so the caller skips its own handling.
        if (requestCode == REQUEST_CODE && grantResults.length == 0) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
            return true;
        }
        return false;
    }
}
