// Stand-in for DBFlow's FlowConfig (com.raizlabs.android.dbflow): the context, the holders, and whether
// the databases open at init or on first use. Only the members the app calls.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlowConfig {

    final Context context;
    final boolean openDatabasesOnInit;
    final List<Class<? extends DatabaseHolder>> holders;

    private FlowConfig(Builder builder) {
        context = builder.context;
        openDatabasesOnInit = builder.openDatabasesOnInit;
        holders = builder.holders;
    }

    public static class Builder {
        private final Context context;
        private boolean openDatabasesOnInit;
        private final List<Class<? extends DatabaseHolder>> holders = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder openDatabasesOnInit(boolean open) {
            this.openDatabasesOnInit = open;
            return this;
        }

        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> holder) {
            holders.add(holder);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
