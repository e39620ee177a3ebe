/*
 * Holds one registered GameFunctionCall in a static field and forwards script messages to it; a
 * message sent while nothing is registered is dropped.
 */
package org.cocos2dx.bb;

/**
 * 描述：原生调用游戏脚本的静态入口，转给当前运行的游戏页面（AppActivity）
 */
public class GameFunction {

    private static GameFunctionCall sCall;

    public static void setGameFunctionCall(GameFunctionCall call) {
        sCall = call;
    }

    /**
     * 只清除仍是自己的那个，后建的页面不受先销毁的页面影响
     */
    public static void clearGameFunctionCall(GameFunctionCall call) {
        if (sCall == call) {
            sCall = null;
        }
    }

    public static void invokeJavascriptCommunicate(String communicate) {
        // Read once into a local, so a clear between the null check and the call cannot cause a
        // NullPointerException.
        GameFunctionCall call = sCall;
        if (call != null) {
            call.invokeJavascriptCommunicate(communicate);
        }
    }

}
