package com.jalmezo.platform.model;

/**
 * 账号服务器的回答 {"code","msg","data"}
 */
public class DALHttpEntity {
    /** code 为 0 */
    public boolean isCompleted;
    public String message;
    /** data 中有 user_id 时为 DALUser */
    public Object object;
    /** data 的 JSON 字符串 */
    public String data;
}
