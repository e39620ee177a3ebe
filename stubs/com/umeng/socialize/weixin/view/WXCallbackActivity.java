package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Umeng social SDK's WeChat callback activity (com.umeng.socialize.weixin.view),
 * part of a sign-in service that is not rebuilt here: it logs the intent it is started with and
 * finishes, as the callback screen does once it has handed the answer on.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXCallbackActivity", "callback " + getIntent());
        finish();
    }
}
