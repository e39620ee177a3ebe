/*
 * ViewPager whose swipe paging can be switched off at run time. With noScroll set, it neither
 * intercepts nor handles touch events, which leaves them to its children.
 */
package com.pelteno.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 设置viewpager是否能被划动
 */
public class FixedViewPager extends ViewPager {

	private boolean noScroll = false;

	public FixedViewPager(Context context) {
		super(context);
	}

	public FixedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (noScroll) {
			return false;
		} else {
			// Any exception thrown by the ViewPager's own touch handling is swallowed, and the
			// event is reported as not handled.
			try {
				return super.onTouchEvent(event);
			} catch (Exception e) {
				return false;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (noScroll) {
			return false;
		} else {
			try {
				return super.onInterceptTouchEvent(event);
			} catch (Exception e) {
				return false;
			}
		}
	}
}
