package com.raizlabs.android.dbflow.sql;

/**
 * DBFlow stand-in (the library is not served): a small working replacement over Android's SQLite,
 * with only what the app calls.
 */
public class QueryBuilder {

    /**
     * Wraps a name in backticks unless it already is: "id" gives "`id`".
     */
    public static String quoteIfNeeded(String name) {
        if (name == null || (name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name + "`";
    }
}
