package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * DBFlow stand-in (the library is not served): a small working replacement over Android's SQLite,
 * with only what the app calls. Runs a select with its conditions; values are bound as
 * parameters.
 */
public class Where<T> {
    private final From<T> from;
    private final SQLOperator[] conditions;

    Where(From<T> from, SQLOperator[] conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    private FlowCursor query(DatabaseWrapper wrapper, String suffix) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        StringBuilder query = new StringBuilder("SELECT ")
                .append(from.select.count ? "COUNT(*)" : "*")
                .append(" FROM ").append(adapter.getTableName());
        // Condition values are collected here and passed to rawQuery as bind arguments, whereas
        // DBFlow itself writes the escaped values straight into the SQL text.
        List<String> args = new ArrayList<>();
        for (int i = 0; i < conditions.length; i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(query, args);
        }
        query.append(suffix);
        return wrapper.rawQuery(query.toString(), args.toArray(new String[args.size()]));
    }

    /**
     * True when a row matches.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        FlowCursor cursor = query(wrapper, " LIMIT 1");
        try {
            return cursor.moveToFirst() && (!from.select.count || cursor.getLong(0) > 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * The first matching row, or null.
     */
    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        FlowCursor cursor = query(adapter.getDatabaseDefinition().getWritableDatabase(), " LIMIT 1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }
}
