package com.alrovio.ykr.firecontrol.db;

/**
 * 应用数据库，表定义见 db.table，生成的定义为 AppDatabasefirecontrol_Database
 */
public class AppDatabase {
}
