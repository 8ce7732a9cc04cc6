/*
 * Login screen that takes an 11-digit phone number and a password, checks them on the device,
 * sends them to the login API, and opens the main screen when the login succeeds. Two text
 * watchers keep the login button enabled only while both fields look complete, and onClick handles
 * the four clickable views. loadData builds the request from the current field text. A successful
 * reply is parsed with Gson into a User and stored through AccountInfo. Every other activity is
 * then cleared, MainContainerActivity starts, and this one finishes.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.User;
import com.teldanix.livestockmall2b.business.data.network.api.Api_app_login;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.widget.MyClearEditText;
import com.google.gson.Gson;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private MyClearEditText mcet_activity_login_username;
    private EditText et_activity_login_pwd;
    private TextView btn_actvity_login_login;
    private TextView tv_activity_forget_pwd;

    private ImageView iv_activity_login_see;

    private TextView tv_call_help;

    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Handles only MSG_SET_ALIAS, and only by logging it; every other message code falls through
     * without doing anything.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("JPush", "Set alias in handler.");
                    break;

                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The order matters: findView fills the view fields that initView and initLisener then
        // attach listeners to, so calling either of them first would hit null fields.
        findView();
        initView();
        initLisener();

    }

    private void findView() {
        mcet_activity_login_username = (MyClearEditText) findViewById(R.id.mcet_activity_login_username);
        et_activity_login_pwd = (EditText) findViewById(R.id.et_activity_login_pwd);
        btn_actvity_login_login = (TextView) findViewById(R.id.btn_activity_login_login);
        iv_activity_login_see = (ImageView) findViewById(R.id.iv_activity_login_see);
        // The button starts disabled, so it stays unusable until one of the text watchers sees
        // valid input in both fields.
        btn_actvity_login_login.setEnabled(false);
        tv_activity_forget_pwd = (TextView) findViewById(R.id.tv_activity_forget_pwd);
        tv_call_help = (TextView) findViewById(R.id.tv_call_help);
    }

    private void initView() {
        btn_actvity_login_login.setOnClickListener(this);
        iv_activity_login_see.setOnClickListener(this);
        tv_activity_forget_pwd.setOnClickListener(this);
        tv_call_help.setOnClickListener(this);
    }

    private void initLisener() {
        et_activity_login_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A non-blank password plus a trimmed username of exactly 11 characters enables
                // the button and gives it the active background; any other state disables it. For
                // example, "1380013800" (10 characters) keeps it disabled.
                if (et_activity_login_pwd.getText().toString().trim()
                        .length() > 0
                        && mcet_activity_login_username.getText()
                        .toString().trim().length() == 11) {
                    btn_actvity_login_login.setEnabled(true);
                    btn_actvity_login_login
                            .setBackgroundResource(R.drawable.bg_register_submit);
                } else {
                    btn_actvity_login_login.setEnabled(false);
                    btn_actvity_login_login
                            .setBackgroundResource(R.drawable.bg_register_submit_enable_false);
                }
            }

        });

        mcet_activity_login_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Same rule as the password watcher. Editing either field re-checks both fields,
                // so the button state always reflects the latest text in each.
                if (et_activity_login_pwd.getText().toString().trim()
                        .length() > 0
                        && mcet_activity_login_username.getText()
                        .toString().trim().length() == 11) {
                    btn_actvity_login_login.setEnabled(true);
                    btn_actvity_login_login
                            .setBackgroundResource(R.drawable.bg_register_submit);
                } else {
                    btn_actvity_login_login.setEnabled(false);
                    btn_actvity_login_login
                            .setBackgroundResource(R.drawable.bg_register_submit_enable_false);
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call_help:
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call, so the app needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + "10000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
            case R.id.iv_activity_login_see:
                // The field counts as visible only when its input type is exactly TYPE_CLASS_TEXT.
                // Any other type, including the password variation, takes the else branch and is
                // switched to plain text.
                if (et_activity_login_pwd.getInputType() == InputType.TYPE_CLASS_TEXT) {
                    iv_activity_login_see.setImageResource(R.mipmap.ic_nosee);
                    // 设置为密文显示
                    et_activity_login_pwd
                            .setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Moves the cursor to the end of the text after the input type changes, so the
                    // user can keep typing where they left off.
                    et_activity_login_pwd.setSelection(et_activity_login_pwd
                            .getText().toString().length());

                } else {
                    iv_activity_login_see.setImageResource(R.mipmap.ic_see);
                    // 设置为非密文显示
                    et_activity_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    et_activity_login_pwd.setSelection(et_activity_login_pwd
                            .getText().toString().length());

                }
                break;
            case R.id.btn_activity_login_login:
                String count = mcet_activity_login_username.getText().toString();
                String password = et_activity_login_pwd.getText().toString();
                // The checks run in a fixed order and each one returns after showing its own
                // toast, so only the first problem found is reported.
                if (count.equals("")) {
                    ToastUtil.showToast(LoginActivity.this, R.string.login_activity_please_input_username);
                    return;
                }
                // The whole string must be 11 digits starting with 1. For example, "12345678901"
                // passes, while "2345678901" or "1234567890a" shows the invalid-username toast.
                if (!count.matches("[1][0123456789]\\d{9}")) {
                    ToastUtil.showToast(LoginActivity.this, R.string.login_activity_invalid_username);
                    return;
                }
                if (password.equals("")) {
                    ToastUtil.showToast(LoginActivity.this, R.string.login_activity_please_input_pwd);
                    return;
                }
                // A password of one to three characters is rejected with a literal format message;
                // four or more characters go on to the space checks.
                if (password.length() < 4) {
                    ToastUtil.showToast(LoginActivity.this, "验证码格式错误");
                    return;
                }
                if (count.contains(" ")) {
                    ToastUtil.showToast(LoginActivity.this, R.string.login_activity_username_contain_invalid);
                    return;
                }
                if (password.contains(" ")) {
                    ToastUtil.showToast(LoginActivity.this, R.string.login_activity_pwd_contain_invalid);
                    return;
                }
                // The keyboard is closed before the network check, so it is hidden whether the
                // request starts or the network-error toast is shown.
                closeSoftInput();
                if (Util.isNetworkConnected(this)) {
                    // The progress indicator shown here is hidden again in both onSuccess and
                    // onFail, and also in onResume.
                    ShowProgress();
                    loadData();
                } else {
                    ToastUtil.showToast(this, R.string.network_error);
                }

                break;
            case R.id.tv_activity_forget_pwd:
                // Opens the phone-verification screen, with the bundle built by its initParam
                // holding the title text for the forgot-password flow.
                Intent forgetIntent = new Intent(this, CommonIndentifyPhoneActivity.class);
                Bundle param = CommonIndentifyPhoneActivity.initParam("忘记密码");
                forgetIntent.putExtras(param);
                startActivity(forgetIntent);
                break;
        }
    }

    private void loadData() {
        // The username and password are read when the request is built. Edits made after excute is
        // called do not change the request that was sent.
        Api_app_login api_app_login = new Api_app_login(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                Log.d("---", "onSuccess");
                try {
                    // The reply's toString output must be JSON that matches User. If parsing or
                    // the AccountInfo call throws, the exception is swallowed and the user stays
                    // on this screen with the progress hidden.
                    User user = new Gson().fromJson(result.toString(), User.class);
                    // The number stored is the one typed in the username field, not a value taken
                    // from the reply.
                    AccountInfo.getInstance().login(user.getUserId(), user.getUserName(), mcet_activity_login_username.getText().toString(), user.getSessionId(), user.getUserLocked());
                    // All activities are cleared before the main screen starts, so pressing back
                    // from it cannot return to the login screen.
                    BaseActivity.clearAllActivities();
                    Intent intent = new Intent(LoginActivity.this, MainContainerActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                }

            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                // The info text from the failure callback is shown as the toast message.
                ToastUtil.showToast(LoginActivity.this, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, mcet_activity_login_username.getText().toString(), et_activity_login_pwd.getText().toString());
        api_app_login.excute();
    }

    private void setAlias() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen, for example from the dialer or the forgot-password flow,
        // clears any leftover progress indicator and keyboard.
        HideProgress();
        closeSoftInput();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
