package com.sy.framework;

import java.util.Map;

/**
 * Results of the SDK: 1 init success, 2 init failure, 3 login success, 4 login failure, 5 logout,
 * 7 pay success, 8 pay failure, 9 platform exit, 10 game exit, 13 anti-addiction query.
 */
public interface SYSDKListener {
    void onCallBack(int result, Map<String, String> msg);
}
