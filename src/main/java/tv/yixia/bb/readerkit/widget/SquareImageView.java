/*
 * ImageView whose height is set from its measured width divided by ratio, after the normal measure
 * pass.
 */
package tv.yixia.bb.readerkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽高比（宽/高，默认 1 即正方形）由宽度算出高度的 ImageView
 */
public class SquareImageView extends ImageView {

    private float ratio = 1f;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        // Ratios of zero or less are ignored, which keeps the division in onMeasure away from
        // zero; an unchanged ratio skips a new layout.
        if (ratio > 0 && ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // For example, width 300 with ratio 1.5 gives height 200, whatever the height spec asked
        // for.
        setMeasuredDimension(width, (int) (width / ratio));
    }
}
