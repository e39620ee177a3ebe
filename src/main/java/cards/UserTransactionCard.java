/*
 * A main-list card view that only passes its context to the base card.
 */
package cards;

import android.content.Context;

import com.mimetec.app.base.card.AbsCardItemViewForMain;

/**
 * User transaction card.
 */
public class UserTransactionCard extends AbsCardItemViewForMain {

    public UserTransactionCard(Context context) {
        super(context);
    }
}
