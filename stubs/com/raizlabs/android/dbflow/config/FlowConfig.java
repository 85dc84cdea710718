package com.raizlabs.android.dbflow.config;

import android.content.Context;

/**
 * DBFlow stand-in (the library is not served): a small working replacement over Android's SQLite,
 * with only what the app calls. The configuration FlowManager is initialised with.
 */
public final class FlowConfig {
    private final Context context;

    private FlowConfig(Builder builder) {
        context = builder.context;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
