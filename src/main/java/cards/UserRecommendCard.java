/*
 * A main-list card view that only passes its context to the base card.
 */
package cards;

import android.content.Context;

import com.mimetec.app.base.card.AbsCardItemViewForMain;

/**
 * User recommend card.
 */
public class UserRecommendCard extends AbsCardItemViewForMain {

    public UserRecommendCard(Context context) {
        super(context);
    }
}
