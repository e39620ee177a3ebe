/*
 * Process-wide mutable session fields, empty until other code assigns them.
 */
package app.session;

public class AppSession {
    public static String uid = "";
    public static String token = "";
    public static String pcId = "";
    public static String packageName = "";
}
