package com.bravitro.good.push;

public final class R {
	public static final class drawable {
		public static final int umeng_push_notification_default_large_icon = 0x7f020170;
		public static final int umeng_push_notification_default_small_icon = 0x7f020171;
		public static final int mipush_notification = 0x7f0200fd;
		public static final int mipush_small_notification = 0x7f0200fe;
	}
}
