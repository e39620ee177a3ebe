// Stand-in for the game engine's host activity (Cocos2d-x org.cocos2dx.javascript.AppActivity), which
// can't be had: a plain support FragmentActivity with no native code and no GL view. The scripts it is
// handed are printed, one a line, and kept in `scripts` for the start command and the tests.
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.cocos2dx.bb.GameFunction;
import org.cocos2dx.bb.GameFunctionCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppActivity extends FragmentActivity implements GameFunctionCall {

    /** Every script handed to the engine, oldest first. */
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        GameFunction.setGameFunctionCall(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameFunction.clearGameFunctionCall(this);
    }

    public String getChannelId() {
        return "";
    }

    @Override
    public String communicate(String data) {
        return "";
    }

    @Override
    public void gameShare(String data) {
    }

    @Override
    public void gameLogin(String data) {
    }

    @Override
    public void invokeJavascriptLogin(String userInfo) {
        evalString(String.format(Login_Template, userInfo));
    }

    @Override
    public void invokeJavascriptCommunicate(String communicate) {
        evalString(String.format(Communicate_Template, communicate));
    }

    /** What the engine would run in its script context. */
    protected void evalString(String script) {
        scripts.add(script);
        System.out.println(script);
    }
}
