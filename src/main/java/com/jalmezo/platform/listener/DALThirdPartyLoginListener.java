/*
 * Host hook told which third-party button, Google or FackBook, was tapped.
 */
package com.jalmezo.platform.listener;

/**
 * 登陆界面上第三方登陆按钮的点击
 */
public interface DALThirdPartyLoginListener {
    enum HTPLoginFrom {Google, FackBook}

    void onLoginButtonClicked(HTPLoginFrom from);
}
