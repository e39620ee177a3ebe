/*
 * Sets up the database library with two generated database holders, using the given context or the
 * shared one as a fallback. initIfNeeded runs this setup only when its probe call throws, so
 * callers can invoke it repeatedly.
 */
package com.mimetec.app.extra;

import android.content.Context;

import com.raizlabs.android.dbflow.config.BoboDbGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.BoboLogerGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import core.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class DatabaseInitializer {
    public static void initDatabase(Context context) {
        if (context == null) {
            // A null argument falls back to the shared context. If that is also null, no setup
            // happens.
            context = AppContextHolder.getContext();
        }
        if (context != null) {
            // Databases are not opened during init. They open when first used.
            FlowConfig.Builder builder = new FlowConfig.Builder(context)
                    .openDatabasesOnInit(false);
            for (Class databaseHolder : getDatabaseHolders()) {
                builder.addDatabaseHolder(databaseHolder);
            }
            FlowManager.init(builder.build());
        }
    }

    /**
     * 返回需要指定的DatabaseHolders
     */
    private static List<Class<? extends DatabaseHolder>> getDatabaseHolders() {
        List<Class<? extends DatabaseHolder>> list = new ArrayList<>();
        list.add(BoboDbGeneratedDatabaseHolder.class);
        list.add(BoboLogerGeneratedDatabaseHolder.class);
        return list;
    }

    public static void initIfNeeded(Context context) {
        try {
            // Setup runs only if this call throws an Exception. A normal return leaves everything
            // as it is.
            FlowManager.a();
        } catch (Exception e) {
            initDatabase(context);
        }
    }
}
