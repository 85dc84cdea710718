/*
 * DBFlow type converter that keeps a Domain in a text column as Gson JSON, serializing on write in
 * getDBValue and parsing back in getModelValue.
 */
package com.alrovio.ykr.firecontrol.db.convert;

import com.alrovio.ykr.firecontrol.pojo.Domain;
import com.quanovex.devframework.common.utils.GsonUtils;
import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * Domain 以JSON文本存储；空列读出为null
 */
public class DomainConvert extends TypeConverter<String, Domain> {

    @Override
    public String getDBValue(Domain model) {
        return GsonUtils.toJson(model);
    }

    @Override
    public Domain getModelValue(String data) {
        return GsonUtils.parseJson(data, Domain.class);
    }
}
