package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow stand-in (the library is not served): a small working replacement over Android's SQLite,
 * with only what the app calls. Loads the generated database holder on init and hands out the
 * model adapters it registered.
 */
public final class FlowManager {
    private static final String DEFAULT_DATABASE_HOLDER_CLASSNAME = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";
    private static FlowConfig config;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        try {
            holder = (DatabaseHolder) Class.forName(DEFAULT_DATABASE_HOLDER_CLASSNAME).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No generated database holder was found", e);
        }
        config = flowConfig;
    }

    public static Context getContext() {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init() has not been called");
        }
        return config.getContext();
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init() has not been called");
        }
        DatabaseDefinition database = holder.getDatabaseForTable(table);
        if (database == null) {
            throw new IllegalArgumentException("No table is registered for " + table.getName());
        }
        return database.getModelAdapterForTable(table);
    }

    public static ModelAdapter getInstanceAdapter(Class<?> modelClass) {
        return getModelAdapter(modelClass);
    }
}
