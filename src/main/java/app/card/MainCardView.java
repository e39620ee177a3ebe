/*
 * Fixes the card item view to main-screen data and event types, and supplies a source-only Marker
 * annotation for tagging such views.
 */
package app.card;

import com.pelteno.card.CardItemView;
import com.mimetec.app.base.card.CardDataItemForMain;
import com.mimetec.app.base.card.CardEventForMain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MainCardView extends CardItemView<CardDataItemForMain, CardEventForMain> {
    int TYPE_ID = 1;

    @Retention(RetentionPolicy.SOURCE)
    @interface Marker {
    }
}
