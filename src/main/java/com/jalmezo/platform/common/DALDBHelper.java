/*
 * Keeps logged-in users in a one-table SQLite database, dal_user.db at schema version 1, through a
 * single helper built on the application context taken from DALDataCenter.
 */
package com.jalmezo.platform.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalmezo.platform.model.DALDBUser;

/**
 * 登陆过的用户, 存在 SQLite
 */
public class DALDBHelper extends SQLiteOpenHelper {
    private static DALDBHelper helper;

    private DALDBHelper(Context context) {
        super(context, "dal_user.db", null, 1);
    }

    /** 用 DALDataCenter 的 mContext */
    public static synchronized DALDBHelper getInstance() {
        if (helper == null) {
            // DALDataCenter.mContext must already be set, which DALOverSeasSDK.init does; using
            // the application context keeps the helper from holding on to an activity.
            helper = new DALDBHelper(DALDataCenter.getInstance().mContext.getApplicationContext());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE dal_user (user_id TEXT PRIMARY KEY, user_name TEXT, password TEXT, ltime TEXT, ltoken TEXT, mobile TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 插入或替换用户 */
    public void update(DALDBUser user) {
        // user_id is the primary key, so saving the same id again replaces the whole row instead
        // of adding a new one.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO dal_user (user_id, user_name, password, ltime, ltoken, mobile) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{user.userId, user.userName, user.password, user.ltime, user.ltoken, user.mobile});
    }
}
