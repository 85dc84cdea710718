package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * DBFlow stand-in (the library is not served): a small working replacement over Android's SQLite,
 * with only what the app calls. A column whose values pass through a type converter.
 */
public class TypeConvertedProperty<T, V> extends Property<V> {
    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
        super(table, columnName);
    }

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }
}
