/*
 * Adapter that lets subclasses implement only onViewClick; onClick adds no filtering or checks.
 */
package com.pelteno.view;

import android.view.View;

/**
 * 点击监听: 把onClick交给onViewClick
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View view);
}
