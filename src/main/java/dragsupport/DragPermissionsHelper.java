/*
 * Wraps the drag-and-drop permission grant that an Activity gives for a DragEvent. obtain returns
 * a helper only on Android N and later, and only when a grant was returned; release hands that
 * grant back.
 */
package dragsupport;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RestrictTo;
import android.support.annotation.Nullable;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;

public final class DragPermissionsHelper {
    private Object permissions;

    private DragPermissionsHelper(Object permissions) {
        this.permissions = permissions;
    }

    @Nullable
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public static DragPermissionsHelper obtain(Activity activity, DragEvent dragEvent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DragAndDropPermissions permissions = activity.requestDragAndDropPermissions(dragEvent);
            // A null grant means no permissions were given, so the caller gets null rather than an
            // empty helper.
            if (permissions != null)
                return new DragPermissionsHelper(permissions);
        }
        return null;
    }

    public void release() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            ((DragAndDropPermissions) this.permissions).release();
    }
}
