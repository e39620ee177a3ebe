/*
 * Declares an entry activity whose behavior is entirely inherited from WXCallbackActivity.
 */
package com.game.slideyandroid.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
