/*
 * Holds two string keys for channel homepage guides and a public static flag that starts false.
 */
package app.channel;

public class ChannelGuideConfig {

    public static final String ENTER_MINE_GUIDE_KEY = "user_channel_homepage_enter_mine_guide";
    public static final String PUBLISH_GUIDE_KEY = "user_channel_homepage_publish_guide";

    public static boolean enabled = false;

}
