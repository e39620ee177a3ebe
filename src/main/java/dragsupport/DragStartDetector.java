/*
 * Decides when a drag should begin on one view. It reacts to either a long click or a mouse moved
 * with the primary button held, and lets the callback choose whether the drag really starts.
 * attach must be called before any events arrive, and detach removes both listeners again. The
 * detector remembers the last press point for copyStartPoint. The dragStarted flag makes sure a
 * mouse drag calls the callback at most once per press, until the pointer goes up or the gesture
 * is cancelled.
 */
package dragsupport;

import android.graphics.Point;
import android.support.v4.view.MotionEventCompat;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

public class DragStartDetector {
    private final OnDragStartListener callback;
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return DragStartDetector.this.handleLongClick(view);
        }
    };
    private int startX;
    private int startY;
    /**
     * True once the callback accepted a mouse drag for the current press; cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean dragStarted;
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return DragStartDetector.this.handleTouch(view, event);
        }
    };
    private final View view;

    public DragStartDetector(View view, OnDragStartListener listener) {
        this.view = view;
        this.callback = listener;
    }

    public void attach() {
        this.view.setOnLongClickListener(this.longClickListener);
        this.view.setOnTouchListener(this.touchListener);
    }

    public void detach() {
        this.view.setOnLongClickListener(null);
        this.view.setOnTouchListener(null);
    }

    /**
     * Returns true only when a mouse drag was accepted, so the MOVE is consumed. In every other
     * case it returns false, so the view's own handling, including long clicks, still runs.
     * Coordinates are view-relative and truncated to int.
     */
    public boolean handleTouch(View view, MotionEvent event) {
        boolean handled = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragStarted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // a mouse moved with the primary button held starts a drag once
                if (MotionEventCompat.isFromSource(event, InputDevice.SOURCE_MOUSE)
                        && (event.getButtonState() & MotionEvent.BUTTON_PRIMARY) != 0 && !dragStarted
                        && (startX != x || startY != y)) {
                    // The start point moves to the current position. Example: down at (10,20),
                    // then a mouse move to (15,20): the callback sees the start (15,20). If it
                    // refuses, dragStarted stays false, and the next move to a different point
                    // asks again.
                    startX = x;
                    startY = y;
                    dragStarted = callback.shouldStartDrag(view, this);
                    handled = dragStarted;
                }
                break;
            default:
                break;
        }

        return handled;
    }

    /**
     * Long clicks always go to the callback and do not change dragStarted.
     */
    public boolean handleLongClick(View view) {
        return callback.shouldStartDrag(view, this);
    }

    public void copyStartPoint(Point point) {
        point.set(startX, startY);
    }

    public interface OnDragStartListener {
        boolean shouldStartDrag(View view, DragStartDetector detector);
    }
}
