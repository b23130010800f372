/*
 * User parsed from a server answer's data; each field is "" when its key is missing.
 */
package com.jalmezo.platform.model;

/**
 * 账号服务器返回的用户
 */
public class DALUser {
    public String userId;
    public String userName;
    public String token;
    public String time;
    public String ltoken;
    public String ltime;
    public String mobile;
}
