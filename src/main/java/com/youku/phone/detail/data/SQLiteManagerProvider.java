package com.youku.phone.detail.data;

import com.youku.service.database.ISQLiteManager;

/**
 * 本地数据库服务的实现（单例）。
 */
public class SQLiteManagerProvider implements ISQLiteManager {
    private static final SQLiteManagerProvider INSTANCE = new SQLiteManagerProvider();

    private SQLiteManagerProvider() {
    }

    public static SQLiteManagerProvider getInstance() {
        return INSTANCE;
    }
}
