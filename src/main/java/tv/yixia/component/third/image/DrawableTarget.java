/*
 * Turns Glide's three load callbacks into two hooks that subclasses can override: onFailed, and
 * setDrawable, which gets the loaded drawable or null when the load is cleared. The Glide
 * callbacks are final, so subclasses can react only through these hooks. The nested TextView
 * target holds its view weakly and puts the drawable into one compound-drawable slot, chosen by a
 * position constant.
 */
package tv.yixia.component.third.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class DrawableTarget extends SimpleTarget<Drawable> {

    public DrawableTarget() {
        super();
    }

    public DrawableTarget(int width, int height) {
        super(width, height);
    }

    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        // The error drawable Glide supplies is dropped, so subclasses learn of a failure but get
        // no image with it.
        onFailed();
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {
        // The placeholder is ignored. Passing null tells the subclass to remove whatever drawable
        // it showed, because Glide may reuse or recycle the old resource.
        setDrawable(null);
    }

    @Override
    public final void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        setDrawable(resource);
    }

    public void onFailed() {
    }

    public void setDrawable(@Nullable Drawable resource) {
    }

    public static class TextViewDrawableTarget extends DrawableTarget {

        public static final int POSITION_TOP = 1;
        public static final int POSITION_BOTTOM = 2;
        public static final int POSITION_LEFT = 3;
        public static final int POSITION_RIGHT = 4;

        /**
         * Held weakly so a pending load does not keep the TextView, and the context it holds, from
         * being collected.
         */
        private WeakReference<TextView> viewRef;
        private int position = POSITION_TOP;

        /**
         * The position is expected to be one of the POSITION_ constants. Any other value makes
         * every later setDrawable clear all four slots.
         */
        public TextViewDrawableTarget(TextView view, int position) {
            super();
            viewRef = new WeakReference<>(view);
            this.position = position;
        }

        @Override
        public void setDrawable(@Nullable Drawable resource) {
            super.setDrawable(resource);
            // A collected view is left alone.
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            // Only the slot matching position is set, and the other three are cleared. A position
            // outside 1 to 4, or a null drawable when the load is cleared, clears all four.
            viewRef.get().setCompoundDrawablesWithIntrinsicBounds(position == POSITION_LEFT ? resource : null, position == POSITION_TOP ? resource : null, position == POSITION_RIGHT ? resource : null, position == POSITION_BOTTOM ? resource : null);
        }
    }
}
