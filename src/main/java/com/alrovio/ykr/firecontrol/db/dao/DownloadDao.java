/*
 * Reads and records downloaded files in the TDownload table, keyed by the MD5 hex digest of the
 * URL. Both methods hash the same way, so a lookup finds what saveDownLoad stored for an identical
 * URL string.
 */
package com.alrovio.ykr.firecontrol.db.dao;

import com.alrovio.ykr.firecontrol.db.table.TDownload;
import com.alrovio.ykr.firecontrol.db.table.TDownload_Table;
import com.quanovex.devframework.common.encrypt.MD5;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * 已下载文件的记录，以地址的MD5为主键
 */
public class DownloadDao {

    /**
     * @return 该地址的下载记录，没有时为null
     */
    public static TDownload getDownload(String url) {
        // The URL must match exactly, including case and whitespace, because any difference
        // changes the digest.
        return SQLite.select().from(TDownload.class).where(TDownload_Table.urlId.eq(MD5.md5Hex(url))).querySingle();
    }

    /**
     * 记录地址下载到的文件，同一地址再次保存时覆盖
     */
    public static void saveDownLoad(String url, String path) {
        new TDownload().setUrlId(MD5.md5Hex(url)).setUrl(url).setPath(path).save();
    }
}
