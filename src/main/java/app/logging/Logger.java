/*
 * Static wrapper over android.util.Log that logs only while a global flag is set. Each method
 * finds its caller on the current stack trace and prefixes the message with that class, method and
 * line. debug(TAG, msg) splits messages longer than maxChunkLength bytes into several Log.d calls
 * without cutting a multibyte character. The three-argument forms append ">> " and the details and
 * are never split.
 */
package app.logging;

import android.util.Log;

public class Logger {

    /**
     * Starts false, so nothing is logged until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    /**
     * One static flag turns off output for every caller; while it is false, no method reads the
     * stack.
     */
    public static void setEnabled(boolean enabled) { Logger.enabled = enabled; }

    public static boolean isEnabled() { return enabled; }

    public static void info(String TAG, String msg) {
        if (Logger.isEnabled()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // A fixed index 3 is taken as the calling frame, so these methods must be called
            // directly from the code being logged; wrapping them in another helper would report
            // the helper instead.
            StackTraceElement caller = stackTraceElements[3];
            // Produces text like "Foo.bar()<42> : hello", the caller's class, method and line
            // followed by the message.
            String buildMsgs = caller.getClassName()
                    + "." + caller.getMethodName()
                    + "()<" + caller.getLineNumber()
                    + "> : " + msg;
            Log.i(TAG, buildMsgs);
        }
    }

    /**
     * verbose, warn and error build the same prefix as info and differ only in the Log level they
     * use.
     */
    public static void verbose(String TAG, String msg) {
        if (Logger.isEnabled()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTraceElements[3];
            String buildMsgs = caller.getClassName()
                    + "." + caller.getMethodName()
                    + "()<" + caller.getLineNumber()
                    + "> : " + msg;
            Log.v(TAG, buildMsgs);
        }
    }

    public static void debug(String TAG, String msg) {
        if (Logger.isEnabled()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTraceElements[3];
            String buildMsgs = caller.getClassName()
                    + "." + caller.getMethodName()
                    + "()<" + caller.getLineNumber()
                    + "> : " + msg;
            // 过长的消息按字节分段输出，不在多字节字符中间切开
            byte[] b = buildMsgs.getBytes();
            // Only messages longer than 4000 bytes are split; a message of exactly 4000 bytes goes
            // out in one call.
            if (b.length > maxChunkLength) {
                // index advances by the possibly shortened chunkLength, so each chunk after the
                // first begins on a character's first byte.
                for (int index = 0, length = b.length, chunkLength; index < length; index += chunkLength) {
                    chunkLength = Math.min(length - index, maxChunkLength);
                    // Bytes of the form 10xxxxxx are UTF-8 continuation bytes, so the cut moves
                    // back until it lands before a lead byte; if a 3-byte character fills bytes
                    // 3998 to 4000, chunkLength drops from 4000 to 3998 and the character starts
                    // the next chunk.
                    while (index + chunkLength < length && (b[index + chunkLength] & 0xC0) == 0x80) {
                        chunkLength--;
                    }
                    // Decodes each slice with the default charset, the same one getBytes() used to
                    // encode the message.
                    Log.d(TAG, new String(b, index, chunkLength));
                }
            } else {
                Log.d(TAG, buildMsgs);
            }
        }
    }

    public static void warn(String TAG, String msg) {
        if (Logger.isEnabled()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTraceElements[3];
            String buildMsgs = caller.getClassName()
                    + "." + caller.getMethodName()
                    + "()<" + caller.getLineNumber()
                    + "> : " + msg;
            Log.w(TAG, buildMsgs);
        }
    }

    public static void error(String TAG, String msg) {
        if (Logger.isEnabled()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTraceElements[3];
            String buildMsgs = caller.getClassName()
                    + "." + caller.getMethodName()
                    + "()<" + caller.getLineNumber()
                    + "> : " + msg;
            Log.e(TAG, buildMsgs);
        }
    }

    /**
     * The details follow the message after ">> ", so msg "a" with details "b" ends in ": a>> b".
     */
    public static void info(String TAG, String msg, String details) {
        if (Logger.isEnabled()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTraceElements[3];
            String buildMsgs = caller.getClassName()
                    + "." + caller.getMethodName()
                    + "()<" + caller.getLineNumber()
                    + "> : " + msg
                    + ">> " + details;
            Log.i(TAG, buildMsgs);
        }
    }

    public static void verbose(String TAG, String msg, String details) {
        if (Logger.isEnabled()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTraceElements[3];
            String buildMsgs = caller.getClassName()
                    + "." + caller.getMethodName()
                    + "()<" + caller.getLineNumber()
                    + "> : " + msg
                    + ">> " + details;
            Log.v(TAG, buildMsgs);
        }
    }

    public static void debug(String TAG, String msg, String details) {
        if (Logger.isEnabled()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTraceElements[3];
            String buildMsgs = caller.getClassName()
                    + "." + caller.getMethodName()
                    + "()<" + caller.getLineNumber()
                    + "> : " + msg
                    + ">> " + details;
            // Unlike debug(TAG, msg), this form sends the whole text in one Log.d call, whatever
            // its length.
            Log.d(TAG, buildMsgs);
        }
    }

    public static void warn(String TAG, String msg, String details) {
        if (Logger.isEnabled()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTraceElements[3];
            String buildMsgs = caller.getClassName()
                    + "." + caller.getMethodName()
                    + "()<" + caller.getLineNumber()
                    + "> : " + msg
                    + ">> " + details;
            Log.w(TAG, buildMsgs);
        }
    }

    /**
     * Maps to Log.e and, like the other detail forms, never splits long output.
     */
    public static void error(String TAG, String msg, String details) {
        if (Logger.isEnabled()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement caller = stackTraceElements[3];
            String buildMsgs = caller.getClassName()
                    + "." + caller.getMethodName()
                    + "()<" + caller.getLineNumber()
                    + "> : " + msg
                    + ">> " + details;
            Log.e(TAG, buildMsgs);
        }
    }

    /**
     * Chunk size used by debug, counted in bytes for the check and for the slices.
     */
    private static final int maxChunkLength = 4000;

}
