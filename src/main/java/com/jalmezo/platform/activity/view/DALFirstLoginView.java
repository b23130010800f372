/*
 * Builds the login screen shown before sign-in, from layout and view ids looked up by name, and
 * wires its buttons. Every action button except the privacy statement link first checks the stored
 * service_terms preference. Register, forgot password, guest, Google and Facebook send a message
 * code to the activity's handler. Account login calls the user/login API directly. The privacy
 * checkbox writes that preference, so agreement persists across launches. Third-party buttons are
 * shown or hidden from the login-type JSON held in DALDataCenter. A successful account login
 * stores the user in the data center and the local database, notifies the static login listener
 * and sends message 15 to the handler.
 */
package com.jalmezo.platform.activity.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmezo.platform.activity.DALPlatformLoginActivity;
import com.jalmezo.platform.common.DALConsts;
import com.jalmezo.platform.common.DALDBHelper;
import com.jalmezo.platform.common.DALDataCenter;
import com.jalmezo.platform.common.DALJSONHelper;
import com.jalmezo.platform.common.DALSharePreferenceUtils;
import com.jalmezo.platform.common.DALUtils;
import com.jalmezo.platform.listener.DALRequestListener;
import com.jalmezo.platform.model.DALDBUser;
import com.jalmezo.platform.model.DALError;
import com.jalmezo.platform.model.DALHttpEntity;
import com.jalmezo.platform.model.DALUser;
import com.jalmezo.platform.request.DALLoginParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未登陆前默认登陆界面
 *
 */
public class DALFirstLoginView {
    /**
     * The owning login activity; used for resources, inflation, preferences and toasts.
     */
    private DALPlatformLoginActivity context;
    /**
     * Inflated once and reused; getFrameBound returns null until createView has run.
     */
    private View baseView;
    /**
     * Receives the integer codes that the buttons send; the activity decides what each code does.
     */
    private Handler activityHandler;

    private ImageView htLogo;

    /**
     * Only stores references; no view exists until createView is called.
     */
    public DALFirstLoginView(DALPlatformLoginActivity context, Handler activityHandler) {
        this.context = context;
        this.activityHandler = activityHandler;
    }

    public View getFrameBound() {
        return baseView;
    }

    /**
     * Safe to call more than once: the layout is inflated only on the first call, and later calls
     * bind the listeners again on the same views.
     */
    public void createView() {
        if (baseView == null) {
            // Inflated with a null root, so the caller attaches the returned view itself.
            baseView = context.getLayoutInflater().inflate(DALUtils.getLayoutByR(context, "dal_first_login_view"), null);
        }
        final EditText userNameEt = baseView.findViewById(DALUtils.getViewByR(context, "account_et"));
        final EditText loginPasswordEt = baseView.findViewById(DALUtils.getViewByR(context, "password_et"));
        //注册
        Button registerBtn = baseView.findViewById(DALUtils.getViewByR(context, "register_btn"));
        // With the terms accepted, register sends code 22; otherwise only a toast is shown.
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreeServiceTerms()) {
                    activityHandler.sendEmptyMessage(22);
                } else {
                    showUnagreeServiceTerms();
                }

            }
        });

        //忘记密码
        Button forgetPasswordBtn = baseView.findViewById(DALUtils.getViewByR(context, "forget_pwd_btn"));
        forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreeServiceTerms()) {
                    activityHandler.sendEmptyMessage(23);
                } else {
                    showUnagreeServiceTerms();
                }

            }
        });

        //登陆
        Button loginBtn = baseView.findViewById(DALUtils.getViewByR(context, "login_btn"));
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //把键盘收起来
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the terms check, so it closes even when login is
                // refused.
                inputMethodManager.hideSoftInputFromWindow(loginPasswordEt.getWindowToken(), 0);
                if (isAgreeServiceTerms()) {
                    // Field text goes to doLoginGame unchanged, without trimming, so leading or
                    // trailing spaces are kept.
                    doLoginGame(userNameEt.getText().toString(), loginPasswordEt.getText().toString());
                } else {
                    showUnagreeServiceTerms();
                }


            }
        });

        //游客登陆
        Button visitorLoginBtn = baseView.findViewById(DALUtils.getViewByR(context, "visitor_login_btn"));
        visitorLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreeServiceTerms()) {
                    activityHandler.sendEmptyMessage(4);
                } else {
                    showUnagreeServiceTerms();
                }
            }
        });


        //谷歌登陆
        Button googleLoginBtn = baseView.findViewById(DALUtils.getViewByR(context, "google_login_btn"));
        googleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreeServiceTerms()) {
                    activityHandler.sendEmptyMessage(20);
                } else {
                    showUnagreeServiceTerms();
                }
            }
        });


        //facebook 登陆
        final Button facebookLoginBtn = baseView.findViewById(DALUtils.getViewByR(context, "facebook_login_btn"));
        facebookLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreeServiceTerms()) {
                    activityHandler.sendEmptyMessage(21);
                } else {
                    showUnagreeServiceTerms();
                }

            }
        });


        //隐私政策的选择
        CheckBox checkBox = baseView.findViewById(DALUtils.getViewByR(context, "privacy_checkBox"));
        // The initial state is set before the listener is attached, so this setChecked call does
        // not write the preference again.
        boolean isShow = isAgreeServiceTerms();
        if (isShow) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Stores the literal strings "true" and "false"; isAgreeServiceTerms accepts only an exact
        // "true".
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    DALSharePreferenceUtils.saveString(context, "service_terms", "true");
                } else {
                    DALSharePreferenceUtils.saveString(context, "service_terms", "false");
                }


            }
        });


        //点击隐私政策声明的 处理
        TextView statementTv = baseView.findViewById(DALUtils.getViewByR(context, "statement_tv"));
        // The statement link is not gated by the terms check, so the terms can be opened before
        // the user agrees to them.
        statementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展示隐私协议弹出框
                activityHandler.sendEmptyMessage(14);
            }
        });


        //界面根据google 和facebook 布置
        LinearLayout googleBtnLayout = baseView.findViewById(DALUtils.getViewByR(context, "googleBtnLayout"));
        LinearLayout facebookBtnlayout = baseView.findViewById(DALUtils.getViewByR(context, "facebookBtnLayout"));
        // Must run after inflation, because it reads the layout params of views inside baseView.
        showThirdPartyLoginButtons(facebookBtnlayout, googleBtnLayout);


    }


    /**
     * 根据配置来进行展示 facebook 按钮和 google 按钮
     *
     * @param facebookBtnlayout facebook 按钮布局
     * @param googleBtnLayout   google 按钮布局
     */
    private void showThirdPartyLoginButtons(LinearLayout facebookBtnlayout, LinearLayout googleBtnLayout) {
        // Both start false, so an empty or missing config hides the whole third-party section.
        boolean isOpenFacebook = false;
        boolean isOpenGoogle = false;
        //首先判断数据中的数据

        if (!DALUtils.isNullOrEmpty(DALDataCenter.getInstance().mLoginType)) {
            try {
                JSONObject object = new JSONObject(DALDataCenter.getInstance().mLoginType);

                // Parsing has a side effect: it also copies the contact field into DALDataCenter.
                DALDataCenter.getInstance().mContact = DALJSONHelper.getString(object, "contact");


                JSONArray loginInfo = DALJSONHelper.getJSONArray(object, "login_info");
                for (int i = 0; i < loginInfo.length(); i++) {
                    JSONObject jsonObject = DALJSONHelper.getJSONObject(loginInfo, i);
                    int id = DALJSONHelper.getInt(jsonObject, "id");
                    // Id 5 enables Facebook and id 6 enables Google, and other ids are ignored;
                    // for example, [{"id":6},{"id":2}] shows only Google.
                    if (id == 5) {
                        isOpenFacebook = true;
                    } else if (id == 6) {
                        isOpenGoogle = true;
                    }
                }
            } catch (JSONException e) {
                // A parse error keeps whatever flags were set before it, so malformed JSON usually
                // hides both buttons.
                e.printStackTrace();
            }
        }


        LinearLayout thirdLoginLayout = baseView.findViewById(DALUtils.getViewByR(context, "third_login_layout"));
        LinearLayout.LayoutParams thirdParams = (LinearLayout.LayoutParams) thirdLoginLayout.getLayoutParams();
        LinearLayout.LayoutParams facebookBtnParams = (LinearLayout.LayoutParams) facebookBtnlayout.getLayoutParams();
        LinearLayout.LayoutParams googleBtnParams = (LinearLayout.LayoutParams) googleBtnLayout.getLayoutParams();

        if (!isOpenFacebook) {
            facebookBtnlayout.setVisibility(View.GONE);
        }

        if (!isOpenGoogle) {
            googleBtnLayout.setVisibility(View.GONE);
            // With Google hidden and Facebook shown, the Facebook block takes the parent
            // container's gravity so it aligns like the container.
            if (isOpenFacebook) {
                //将facebook 布局中主中心
                facebookBtnParams.gravity = thirdParams.gravity;
                facebookBtnlayout.setLayoutParams(facebookBtnParams);

            }

        }
        // With neither option enabled, the whole container is hidden, not just two empty slots.
        if (!isOpenFacebook && !isOpenGoogle) {
            thirdLoginLayout.setVisibility(View.GONE);
        }

    }


    /**
     * 判断是否同意隐私政策协议
     */
    private boolean isAgreeServiceTerms() {
        // A missing key loads "" and returns false, and any exception thrown while reading is
        // swallowed, also returning false.
        boolean isAllowServiceTerms = false;
        try {
            String serviceTerms = DALSharePreferenceUtils.loadString(context, "service_terms", "");
            if ("true".equals(serviceTerms)) {
                isAllowServiceTerms = true;
            }
        } catch (Exception e) {

        }
        return isAllowServiceTerms;
    }

    private void showUnagreeServiceTerms() {
        //同意隐私政策才能进行功能
        try {
            // Failures while showing the toast are caught, so a refused click never throws.
            Toast.makeText(context, DALUtils.getStringByR(context, "dal_ht_privacy_unagree"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the username first, so with both fields empty only the account message is shown.
     */
    private void doLoginGame(String username, String password) {
        if (DALUtils.isNullOrEmpty(username)) {
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_account_cannot_null"));
            return;
        }

        if (DALUtils.isNullOrEmpty(password)) {
            DALUtils.doShowToast(context, DALUtils.getStringByR(context, "dal_pwd_cannot_null"));
            return;
        }
        // The progress dialog opened here is cancelled in both callbacks, so it closes on success
        // and on failure.
        DALUtils.doShowProgressDialog(context, DALUtils.getStringByR(context, "dal_is_logining"));

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        String apiUrl = DALConsts.BASE_API_URL + "user/login";
        DALLoginParser loginParser = new DALLoginParser();
        // The credentials go through the parser's get method as a parameter map.
        loginParser.get(apiUrl, params, new DALRequestListener() {
            @Override
            public void onFailed(DALError error) {
                DALUtils.doCancelProgressDialog(context);
                DALUtils.doShowToast(context, error.message);
            }

            @Override
            public void onCompleted(DALHttpEntity entity) {
                DALUtils.doCancelProgressDialog(context);
                // isCompleted separates a successful login from a server-side refusal, whose
                // message is shown as a toast.
                if (entity.isCompleted) {
                    //登陆成功
                    DALUser user = (DALUser) entity.object;
                    DALDataCenter.getInstance().mUser = user;
                    DALDBUser dbUser = new DALDBUser();
                    dbUser.userId = user.userId;
                    dbUser.userName = user.userName;
                    // The password is saved as an empty string, so the stored record keeps ltoken
                    // and ltime rather than the typed password.
                    dbUser.password = "";
                    dbUser.ltime = user.ltime;
                    dbUser.ltoken = user.ltoken;
                    dbUser.mobile = user.mobile;
                    DALDBHelper.getInstance().update(dbUser);
                    // The listener is a static field on the activity and may be unset, so it is
                    // checked before use.
                    if (DALPlatformLoginActivity.mLoginListener != null) {
                        DALPlatformLoginActivity.mLoginListener.onLoginCompleted(user);
                    }
                    if (activityHandler != null) {
                        // Sent only after the user is stored and the listener is notified, so
                        // whatever the activity does next sees the new user.
                        activityHandler.sendEmptyMessage(15);
                    }

                } else {
                    DALUtils.doShowToast(context, entity.message);
                }
            }
        });
    }
}
