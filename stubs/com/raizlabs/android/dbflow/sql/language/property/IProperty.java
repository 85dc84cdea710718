package com.raizlabs.android.dbflow.sql.language.property;

/**
 * DBFlow stand-in (the library is not served): a small working replacement over Android's SQLite,
 * with only what the app calls. A column.
 */
public interface IProperty {

    /**
     * The quoted column name.
     */
    String getQuery();
}
