package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

/**
 * DBFlow stand-in (the library is not served): a small working replacement over Android's SQLite,
 * with only what the app calls. "column = value", the value bound as a parameter.
 */
public class Operator<T> implements SQLOperator {
    private final IProperty column;
    private final T value;

    public Operator(IProperty column, T value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column.getQuery());
        if (value == null) {
            query.append(" IS NULL");
        } else {
            query.append("=?");
            args.add(String.valueOf(value));
        }
    }
}
