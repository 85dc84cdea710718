/*
 * A user's organisation, which CompanyConvert can store as JSON text. Only the name has a setter.
 */
package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;

/**
 * 单位
 */
public class Company implements Serializable {
    /**
     * 名称
     */
    private String name;

    /**
     * 简称
     */
    private String shortName;

    public String getName() {
        return name;
    }

    public Company setName(String name) {
        this.name = name;
        return this;
    }

    public String getShortName() {
        return shortName;
    }
}
