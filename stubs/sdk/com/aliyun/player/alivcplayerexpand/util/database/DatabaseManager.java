// Stand-in for the Aliyun download database (com.aliyun.player.alivcplayerexpand.util.database.DatabaseManager):
// this stand-in keeps no records, so it only remembers the context.
package com.aliyun.player.alivcplayerexpand.util.database;

import android.content.Context;

public class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();
    private Context context;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public void createDataBase(Context context) {
        this.context = context.getApplicationContext();
    }
}
