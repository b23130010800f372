/*
 * Process-wide holder of SDK state: the context set in init, the login type JSON from the server,
 * and the current user, created on first getInstance.
 */
package com.jalmezo.platform.common;

import android.content.Context;

import com.jalmezo.platform.model.DALUser;

/**
 * DAL 数据中心
 */
public class DALDataCenter {
    private static DALDataCenter dataCenter;

    public Context mContext;
    /** 登陆方式配置 (login_type 的 data JSON) */
    public String mLoginType;
    public String mContact;
    /** 当前登陆的用户, 登出时为 null */
    public DALUser mUser;

    public static synchronized DALDataCenter getInstance() {
        if (dataCenter == null) {
            dataCenter = new DALDataCenter();
        }
        return dataCenter;
    }
}
