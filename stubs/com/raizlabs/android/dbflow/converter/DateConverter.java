package com.raizlabs.android.dbflow.converter;

import java.util.Date;

/**
 * DBFlow stand-in (the library is not served): a small working replacement over Android's SQLite,
 * with only what the app calls. A date as epoch milliseconds.
 */
public class DateConverter extends TypeConverter<Long, Date> {

    @Override
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
