package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * DBFlow stand-in (the library is not served): a small working replacement over Android's SQLite,
 * with only what the app calls. A condition that writes its SQL with ? placeholders and adds
 * the values to bind.
 */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
