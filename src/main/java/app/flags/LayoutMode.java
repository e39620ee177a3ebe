package app.flags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * flags interface definition for layout mode of app interface.
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LayoutMode {

    /**
     * constant value used for unset mode.
     */
     int MODE_UNSET = -1;

    /**
     * constant value used for normal mode.
     */
     int MODE_NORMAL = 0;

    /**
     * constant value used for single mode.
     */
     int MODE_SINGLE = 1;

    /**
     * constant value used for double mode.
     */
     int MODE_DOUBLE = 2;
}
