package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * DBFlow stand-in (the library is not served): a small working replacement over Android's SQLite,
 * with only what the app calls. A table row that saves itself through its model adapter.
 */
public class BaseModel {

    /**
     * Inserts the row, or updates it when a row with its primary key exists.
     */
    @SuppressWarnings("unchecked")
    public boolean save() {
        return FlowManager.getModelAdapter((Class<BaseModel>) getClass()).save(this);
    }
}
