/*
 * DBFlow type converter that keeps a Company in a text column as Gson JSON, serializing on write
 * in getDBValue and parsing back in getModelValue.
 */
package com.alrovio.ykr.firecontrol.db.convert;

import com.alrovio.ykr.firecontrol.pojo.Company;
import com.quanovex.devframework.common.utils.GsonUtils;
import com.raizlabs.android.dbflow.converter.TypeConverter;

/**
 * Company 以JSON文本存储；空列读出为null
 */
public class CompanyConvert extends TypeConverter<String, Company> {

    @Override
    public String getDBValue(Company model) {
        return GsonUtils.toJson(model);
    }

    @Override
    public Company getModelValue(String data) {
        return GsonUtils.parseJson(data, Company.class);
    }
}
