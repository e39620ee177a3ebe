/*
 * Checks DragStartDetector and DragPermissionsHelper. The detector, attached to a view, calls its
 * listener when a mouse move with the primary button arrives or when the view is long-clicked, and
 * the listener reads the start point; a touchscreen move starts nothing and detach stops both
 * paths. For a drop event, DragPermissionsHelper.obtain takes the event's permissions and release
 * gives them back, and obtain returns null for a drop that carries none.
 */
package dragsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.os.IBinder;
import android.view.DragEvent;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.android.internal.view.IDragAndDropPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragSupportTest {

    /**
     * Builds a one-pointer event with a mouse tool type and the given source and button state;
     * precision is 1 and the other fields are 0.
     */
    private static MotionEvent event(int action, float x, float y, int source, int buttons) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, buttons, 1, 1, 0, 0, source, 0);
    }

    @Test
    public void mouseDragAndLongClickStartFromTheDetectedPoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        List<Point> starts = new ArrayList<>();
        // A new Point per call, so later starts do not overwrite earlier ones.
        DragStartDetector detector = new DragStartDetector(view, (v, d) -> {
            Point point = new Point();
            d.copyStartPoint(point);
            starts.add(point);
            return true;
        });
        detector.attach();
        // Down at (10, 20) with the mouse's primary button.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 20, InputDevice.SOURCE_MOUSE, MotionEvent.BUTTON_PRIMARY));
        // a finger move starts nothing; a mouse move with the primary button does
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 12, 22, InputDevice.SOURCE_TOUCHSCREEN, 0));
        assertTrue(view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 15, 25, InputDevice.SOURCE_MOUSE, MotionEvent.BUTTON_PRIMARY)));
        assertEquals(1, starts.size());
        // The start point is that of the move that started the drag, (15, 25), not the down's (10,
        // 20).
        assertEquals(new Point(15, 25), starts.get(0));
        // A long click reports a start as well.
        view.performLongClick();
        assertEquals(2, starts.size());
        detector.detach();
        // After detach a long click reports nothing.
        view.performLongClick();
        assertEquals(2, starts.size());
    }

    @Test
    public void permissionsOfADropAreTakenAndReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // Records take and release in order; takeTransient records nothing.
        IDragAndDropPermissions grant = new IDragAndDropPermissions.Stub() {
            @Override
            public void take(IBinder token) {
                calls.add("take");
            }

            @Override
            public void takeTransient() {
            }

            @Override
            public void release() {
                calls.add("release");
            }
        };
        // The stub is handed to the drop event as its drag-and-drop permissions.
        DragEvent drop = DragEvent.obtain(DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, null, null, null, null, grant, true);
        DragPermissionsHelper.obtain(activity, drop).release();
        // obtain took the permissions once and release released them once, in that order.
        assertEquals(List.of("take", "release"), calls);
        // A drop built without permissions yields null from obtain.
        assertNull(DragPermissionsHelper.obtain(activity,
                DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build()));
    }
}
