package com.pelteno.card;

import android.content.Context;

/**
 * Builds the card view of a view type; view types run from 0 to getViewTypeCount() - 1.
 */
public interface CardViewFactory<D, E> {

    CardItemView<D, E> createItemView(Context context, int viewType);

    /**
     * Changing this count changes the valid viewType range for createItemView.
     */
    int getViewTypeCount();
}
