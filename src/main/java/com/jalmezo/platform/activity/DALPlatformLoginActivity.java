/*
 * Login screen that shows DALFirstLoginView and turns the messages posted to its handler into
 * actions. These are guest login, a Google or Facebook button callback, the privacy dialog, or a
 * swap to the register or forgot-password form, each built from a layout looked up by name. Guest
 * login, register and forgot-password go through request(), which shows a progress dialog and
 * POSTs through DALLoginParser to DALConsts.BASE_API_URL plus a path; on a network error it shows
 * a toast before calling the caller's listener. A successful login stores the user in
 * DALDataCenter and the SQLite table, calls the static mLoginListener set by
 * DALOverSeasSDK.doLogin, and closes the activity.
 */
package com.jalmezo.platform.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.jalmezo.platform.activity.view.DALFirstLoginView;
import com.jalmezo.platform.api.DALOverSeasSDK;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALLog;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALLoginListener;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.listener.DALThirdPartyLoginListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.notification.DALNotificationCenter;
import com.jalmezo.platform.request.DALLoginParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆界面: 显示 DALFirstLoginView, 处理它发来的消息
 */
public class DALPlatformLoginActivity extends Activity {
    /**
     * Static so DALOverSeasSDK.doLogin can set it before starting this activity; it stays set
     * after the activity finishes, and it may be null, which doLoginCompleted checks.
     */
    public static DALLoginListener mLoginListener;

    private DALFirstLoginView mFirstLoginView;

    /**
     * Runs on the main looper and is passed to DALFirstLoginView; doLoginCompleted also sends 15
     * here so the activity closes once the current callback returns. Codes not listed are ignored.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    doGuestLogin();
                    break;
                // Shows the privacy statement under its own title; the null listener means OK only
                // dismisses the dialog.
                case 14:
                    DALUtils.doShowDialog(DALPlatformLoginActivity.this, DALUtils.getStringByR(DALPlatformLoginActivity.this, "dal_privacy_statement_title"),
                            DALUtils.getStringByR(DALPlatformLoginActivity.this, "dal_privacy_statement"), null);
                    break;
                case 15:
                    finish();
                    break;
                // Google and Facebook login are not done here: the host's listener is told which
                // button was pressed and this screen closes.
                case 20:
                    doThirdPartyLogin(DALThirdPartyLoginListener.HTPLoginFrom.Google);
                    break;
                case 21:
                    doThirdPartyLogin(DALThirdPartyLoginListener.HTPLoginFrom.FackBook);
                    break;
                case 22:
                    showRegisterView();
                    break;
                case 23:
                    showForgetPasswordView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from the direction given to DALOverSeasSDK.init; anything other than
        // Portrait, including null before init, gives sensor landscape.
        setRequestedOrientation(DALOverSeasSDK.getInstance().mDirection == DALOverSeasSDK.DALPlatformDirection.Portrait
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        mFirstLoginView = new DALFirstLoginView(this, mHandler);
        mFirstLoginView.createView();
        setContentView(mFirstLoginView.getFrameBound());
    }

    private void doThirdPartyLogin(DALThirdPartyLoginListener.HTPLoginFrom from) {
        DALLog.d("third party login: " + from);
        // The listener is static on DALOverSeasSDK and may be unset; the screen closes either way,
        // so the host must run its own login flow from the callback.
        DALThirdPartyLoginListener listener = DALOverSeasSDK.getThirdPartyLoginListener();
        if (listener != null) {
            listener.onLoginButtonClicked(from);
        }
        finish();
    }

    /** 游客登陆: 用 ANDROID_ID */
    private void doGuestLogin() {
        // ANDROID_ID is the only credential sent for a guest; the server's answer decides the
        // account.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        DALLog.d("guest login, device_id=" + deviceId);
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_id", deviceId);
        // onFailed is empty because request() has already dismissed the progress dialog and shown
        // the error as a toast.
        request("user/guest", params, "dal_is_logining", new DALRequestListener() {
            @Override
            public void onFailed(DALError error) {
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                // isCompleted means the server code was 0; the cast relies on the answer's data
                // holding user_id, since DALLoginParser only sets object then.
                if (entity.isCompleted) {
                    doLoginCompleted((DALUser) entity.object);
                } else {
                    DALUtils.doShowToast(DALPlatformLoginActivity.this, entity.message);
                }
            }
        });
    }

    private void showRegisterView() {
        // Layout and ids are found by name at run time, so renaming these resources breaks the
        // form without a compile error; getIdentifier returns 0 for a missing name.
        View view = getLayoutInflater().inflate(DALUtils.getLayoutByR(this, "dal_register_view"), null);
        final EditText accountEt = view.findViewById(DALUtils.getViewByR(this, "reg_account_et"));
        final EditText passwordEt = view.findViewById(DALUtils.getViewByR(this, "reg_password_et"));
        view.findViewById(DALUtils.getViewByR(this, "reg_submit_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister(accountEt.getText().toString(), passwordEt.getText().toString());
            }
        });
        setContentView(view);
    }

    private void doRegister(String username, String password) {
        // Empty fields are rejected locally with a toast and no request is sent; whitespace-only
        // text has a nonzero length and passes.
        if (DALUtils.isNullOrEmpty(username)) {
            DALUtils.doShowToast(this, DALUtils.getStringByR(this, "dal_account_cannot_null"));
            return;
        }
        if (DALUtils.isNullOrEmpty(password)) {
            DALUtils.doShowToast(this, DALUtils.getStringByR(this, "dal_pwd_cannot_null"));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        request("user/register", params, "dal_is_registering", new DALRequestListener() {
            @Override
            public void onFailed(DALError error) {
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                if (entity.isCompleted) {
                    DALUser user = (DALUser) entity.object;
                    DALLog.d("register completed, uid=" + user.userId);
                    // The user is saved and the callback runs first, then HTP_USER_REGISTER is
                    // posted with the user id to listeners registered on DALNotificationCenter;
                    // the finish message queued by doLoginCompleted runs afterwards.
                    doLoginCompleted(user);
                    DALNotificationCenter.getInstance().post("HTP_USER_REGISTER", user.userId);
                } else {
                    DALUtils.doShowToast(DALPlatformLoginActivity.this, entity.message);
                }
            }
        });
    }

    private void showForgetPasswordView() {
        View view = getLayoutInflater().inflate(DALUtils.getLayoutByR(this, "dal_forget_password_view"), null);
        final EditText accountEt = view.findViewById(DALUtils.getViewByR(this, "forget_account_et"));
        view.findViewById(DALUtils.getViewByR(this, "forget_submit_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doForgetPassword(accountEt.getText().toString());
            }
        });
        setContentView(view);
    }

    /** 服务器的回答显示在对话框中 */
    private void doForgetPassword(String username) {
        if (DALUtils.isNullOrEmpty(username)) {
            DALUtils.doShowToast(this, DALUtils.getStringByR(this, "dal_account_cannot_null"));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        request("user/forget_password", params, "dal_is_sending", new DALRequestListener() {
            @Override
            public void onFailed(DALError error) {
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                DALLog.d("forget password: " + entity.message);
                // The server's msg is shown whatever its code, under the "tip" title, and the form
                // stays open.
                DALUtils.doShowDialog(DALPlatformLoginActivity.this, entity.message, null);
            }
        });
    }

    /**
     * 带进度框的请求; 网络错误时显示 toast
     */
    private void request(String path, Map<String, String> params, String progressName, final DALRequestListener listener) {
        // DALUtils keeps a single progress dialog, so showing this one first dismisses any dialog
        // already shown.
        DALUtils.doShowProgressDialog(this, DALUtils.getStringByR(this, progressName));
        // DALLoginParser calls back on the main thread, so the dialog and toast calls below run on
        // the UI thread.
        new DALLoginParser().get(DALConsts.BASE_API_URL + path, params, new DALRequestListener() {
            @Override
            public void onFailed(DALError error) {
                DALUtils.doCancelProgressDialog(DALPlatformLoginActivity.this);
                DALUtils.doShowToast(DALPlatformLoginActivity.this, error.message);
                // The caller's onFailed runs after the toast; callers in this class leave it
                // empty.
                listener.onFailed(error);
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                DALUtils.doCancelProgressDialog(DALPlatformLoginActivity.this);
                listener.onCompleted(entity);
            }
        });
    }

    /** 与 DALFirstLoginView 登陆成功相同: 保存用户, 回调, 关闭 */
    private void doLoginCompleted(DALUser user) {
        // Becomes the current user for the whole SDK until DALOverSeasSDK.doLogout clears it.
        DALDataCenter.getInstance().mUser = user;
        DALDBUser dbUser = new DALDBUser();
        dbUser.userId = user.userId;
        dbUser.userName = user.userName;
        // The password is stored empty, so the row keeps ltoken and ltime instead. Because user_id
        // is the primary key, this replaces any earlier row for the same user.
        dbUser.password = "";
        dbUser.ltime = user.ltime;
        dbUser.ltoken = user.ltoken;
        dbUser.mobile = user.mobile;
        DALDBHelper.getInstance().update(dbUser);
        if (mLoginListener != null) {
            mLoginListener.onLoginCompleted(user);
        }
        mHandler.sendEmptyMessage(15);
    }
}
