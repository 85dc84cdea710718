/*
 * Holds one download record, made of an id, a URL and a local path, which TDownload_Table stores
 * with urlId as the primary key; each setter returns the same object so the values can be set in
 * one chained call.
 */
package com.alrovio.ykr.firecontrol.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class TDownload extends BaseModel implements Serializable{
    private String urlId;
    private String url;
    private String path;

    public String getUrlId() {
        return urlId;
    }

    public TDownload setUrlId(String urlId) {
        this.urlId = urlId;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public TDownload setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getPath() {
        return path;
    }

    public TDownload setPath(String path) {
        this.path = path;
        return this;
    }
}
