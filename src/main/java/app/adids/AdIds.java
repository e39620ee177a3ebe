/*
 * Holds application and ad-network identifiers as public non-final statics, which other code can
 * reassign at runtime.
 */
package app.adids;

public class AdIds {

    public static String mainAppId = "YOUR_MAIN_APP_ID";
    public static String gdtAppId = "YOUR_GDT_APP_ID";
    public static String sigmobAppId = "YOUR_SLOT_ID";
    public static String sigmobAppKey = "YOUR_SECRET_KEY";
}
