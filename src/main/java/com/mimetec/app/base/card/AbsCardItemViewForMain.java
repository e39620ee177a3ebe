package com.mimetec.app.base.card;

import android.content.Context;
import android.widget.FrameLayout;

import app.card.MainCardView;

/**
 * Base of the main cards: a plain FrameLayout.
 */
public abstract class AbsCardItemViewForMain extends FrameLayout implements MainCardView {

    /**
     * Only the code constructor exists, so this view cannot be inflated from XML.
     */
    public AbsCardItemViewForMain(Context context) {
        super(context);
    }
}
