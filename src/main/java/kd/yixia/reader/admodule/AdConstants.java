/*
 * Shared text constants plus a marker annotation whose source retention drops it at compile time.
 */
package kd.yixia.reader.admodule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AdConstants {

    @Retention(RetentionPolicy.SOURCE)
    @interface AdMarker {

    }

    String LABEL_TEXT = "";
    String HINT_TEXT = "";
    String DESC_TEXT = "";
}
