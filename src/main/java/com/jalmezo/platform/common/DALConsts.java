package com.jalmezo.platform.common;

/**
 * DAL 常量
 */
public class DALConsts {
    /** 账号服务器地址, DALOverSeasSDK.init 时设为 server_url + "dal/" */
    public static String BASE_API_URL = "";
}
