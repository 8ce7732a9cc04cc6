/*
 * Verifies a phone number with an SMS code before the user sets a new password. The "title" extra
 * sets the header and decides whether a first-login notice shows. The code button validates the
 * number, calls Api_send_sms_code and, on success, starts a 60-second TimeCount that keeps the
 * button unclickable and shows the seconds left. The next button turns active only with an
 * 11-character number and a 4-character code. Tapping it runs a validation chain, then
 * Api_check_sms_code, and on success opens CommonChangePwdActivity with the number and closes this
 * screen.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.network.api.Api_check_sms_code;
import com.teldanix.livestockmall2b.business.data.network.api.Api_send_sms_code;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.widget.MyClearEditText;

public class CommonIndentifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;

    private TextView tv_activity_indentify_phone_notice;
    private MyClearEditText mcet_activity_indentify_phone_phone;
    private EditText et_activity_indentify_phone_sms_code;
    private TextView tv_activity_indentify_phone_sms_code;

    private TextView tv_activity_indentify_phone_next;
    /**
     * Each successful send replaces this with a new 60-second countdown.
     */
    private TimeCount timer;
    /**
     * Header text from the "title" extra; initView calls equals on it, so it must be non-null by
     * then.
     */
    private String title;

    private TextView tv_call_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indentify_phone);
        findView();
        // getParam has to precede initView, because initView both displays title and compares it.
        getParam();
        initView();

    }


    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);

        tv_activity_indentify_phone_notice = (TextView) findViewById(R.id.tv_activity_indentify_phone_notice);
        mcet_activity_indentify_phone_phone = (MyClearEditText) findViewById(R.id.mcet_activity_indentify_phone_phone);
        et_activity_indentify_phone_sms_code = (EditText) findViewById(R.id.et_activity_indentify_phone_sms_code);
        tv_activity_indentify_phone_sms_code = (TextView) findViewById(R.id.tv_activity_indentify_phone_sms_code);

        tv_activity_indentify_phone_next = (TextView) findViewById(R.id.tv_activity_indentify_phone_next);

        tv_call_help = (TextView) findViewById(R.id.tv_call_help);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setOnClickListener(this);
        tf_common_title.setText(title);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        tv_call_help.setOnClickListener(this);


        // Only the exact title "修改密码" shows the notice that the initial password must be changed
        // on first login; any other title hides it with GONE so it takes no space.
        if (title.equals("修改密码")) {
            tv_activity_indentify_phone_notice.setVisibility(View.VISIBLE);
            tv_activity_indentify_phone_notice.setText("首次登录请修改初始密码");
        } else {
            tv_activity_indentify_phone_notice.setVisibility(View.GONE);
        }

        tv_activity_indentify_phone_next.setOnClickListener(this);
        tv_activity_indentify_phone_sms_code.setOnClickListener(this);
        et_activity_indentify_phone_sms_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers apply the same rule because either field may be edited last: code
                // "1234" with a ten-character number keeps the button off until the eleventh
                // character is typed.
                if (et_activity_indentify_phone_sms_code.getText().toString().trim().length() == 4 &&
                        mcet_activity_indentify_phone_phone.getText().toString().trim().length() == 11) {
                    tv_activity_indentify_phone_next.setEnabled(true);
                    tv_activity_indentify_phone_next.setBackgroundResource(R.drawable.bg_register_submit);
                } else {
                    tv_activity_indentify_phone_next.setEnabled(false);
                    tv_activity_indentify_phone_next.setBackgroundResource(R.drawable.bg_register_submit_enable_false);
                }
            }
        });

        mcet_activity_indentify_phone_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_activity_indentify_phone_sms_code.getText().toString().trim().length() == 4 &&
                        mcet_activity_indentify_phone_phone.getText().toString().trim().length() == 11) {
                    tv_activity_indentify_phone_next.setEnabled(true);
                    tv_activity_indentify_phone_next.setBackgroundResource(R.drawable.bg_register_submit);
                } else {
                    tv_activity_indentify_phone_next.setEnabled(false);
                    tv_activity_indentify_phone_next.setBackgroundResource(R.drawable.bg_register_submit_enable_false);
                }
            }
        });
    }

    /**
     * Builds the extras this screen reads; the key must stay "title" to match getParam, and the
     * value picks the header and notice.
     */
    public static Bundle initParam(String title) {
        Bundle b = new Bundle();
        b.putString("title", title);

        return b;
    }

    private void getParam() {
        title = getIntent().getStringExtra("title");
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_call_help:
                //点击咨询。。。。。。
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.tv_activity_indentify_phone_sms_code:
                getCode();
                break;
            case R.id.tv_activity_indentify_phone_next:
                // Despite the names, count holds the phone number and password holds the SMS code.
                String count = mcet_activity_indentify_phone_phone.getText().toString();
                String password = et_activity_indentify_phone_sms_code.getText().toString();

                // Checks run in order and stop at the first failure: empty number, number not
                // matching the pattern, empty code, code length other than exactly 4, then spaces.
                // The pattern needs a 1 followed by ten digits over the whole string:
                // "12345678901" passes, "1234567890" (ten digits) and "02345678901" fail. A code
                // like "12 3" has length 4, passes the length check and is stopped by the space
                // check.
                if (count.equals("")) {
                    ToastUtil.showToast(CommonIndentifyPhoneActivity.this,
                            R.string.login_activity_please_input_username);
                } else if (!count.matches("[1][0123456789]\\d{9}")) {
                    ToastUtil.showToast(CommonIndentifyPhoneActivity.this,
                            R.string.login_activity_invalid_username);
                } else if (password.equals("")) {
                    ToastUtil.showToast(CommonIndentifyPhoneActivity.this,
                            R.string.login_activity_please_input_pwd);
                } else if (password.length() < 4 || password.length() > 4) {
                    ToastUtil.showToast(CommonIndentifyPhoneActivity.this, "验证码格式错误");
                } else if (count.contains(" ")) {
                    ToastUtil.showToast(CommonIndentifyPhoneActivity.this,
                            R.string.login_activity_username_contain_invalid);
                } else if (password.contains(" ")) {
                    ToastUtil.showToast(CommonIndentifyPhoneActivity.this,
                            R.string.login_activity_pwd_contain_invalid);
                } else {
                    //先关闭键盘再loding
                    closeSoftInput();
                    // Without a connection only a network-error toast shows and no request is
                    // made.
                    if (Util.isNetworkConnected(this)) {
                        ShowProgress();
                        loadData();
                    } else {
                        ToastUtil.showToast(this, R.string.network_error);
                    }
                }

                break;
            case R.id.tf_common_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs only the number checks from the next button's chain, since no code is needed yet, then
     * shows progress and sends the request.
     */
    private void getCode() {
        String count = mcet_activity_indentify_phone_phone.getText().toString();
        if (count.equals("")) {
            ToastUtil.showToast(CommonIndentifyPhoneActivity.this, R.string.login_activity_please_input_username);
        } else if (!count.matches("[1][0123456789]\\d{9}")) {
            ToastUtil.showToast(CommonIndentifyPhoneActivity.this, R.string.login_activity_invalid_username);
        } else if (Util.isNetworkConnected(this)) {
            ShowProgress();
            requestCode();
        } else {
            ToastUtil.showToast(CommonIndentifyPhoneActivity.this, R.string.network_error);
        }
    }

    /**
     * Sends the number read from the field again, together with the fixed argument "02".
     */
    private void requestCode() {
        new Api_send_sms_code(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                ToastUtil.showToast(context, "发送成功");
                // The countdown starts only after the server confirms the send, so a failed send
                // leaves the button clickable for an immediate retry.
                countdown();
            }

            @Override
            public void onFail(int errorNo, String info) {
                // Progress is hidden and the server's info text shown; the button stays clickable.
                HideProgress();
                ToastUtil.showToast(CommonIndentifyPhoneActivity.this, info.toString());
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, mcet_activity_indentify_phone_phone.getText().toString(), "02").excute();
    }


    /**
     * 开始倒计时
     */
    private void countdown() {
        // 60000 ms total with a 1000 ms interval gives about one tick per second for a minute.
        timer = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        timer.start();
    }


    /**
     * Inner class, so its callbacks reach the activity's code button directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, keeping the button unclickable for the whole countdown.
            tv_activity_indentify_phone_sms_code.setClickable(false);
            // Whole seconds by integer division: 59400 ms left shows 59, and 999 ms shows 0.
            tv_activity_indentify_phone_sms_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }


        @Override
        public void onFinish() {
            // Restores the button once the minute ends so another code can be requested.
            tv_activity_indentify_phone_sms_code.setText("重新获取");
            tv_activity_indentify_phone_sms_code.setClickable(true);
        }
    }

    /**
     * Sends the number and code as typed; the caller showed progress, and both outcomes hide it.
     */
    private void loadData() {
        new Api_check_sms_code(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                Intent i = new Intent(CommonIndentifyPhoneActivity.this, CommonChangePwdActivity.class);
                // The verified number goes to the next screen through its initParam, where it
                // fills the locked phone field.
                i.putExtras(CommonChangePwdActivity.initParam(mcet_activity_indentify_phone_phone.getText().toString()));
                startActivity(i);
                // finish removes this screen, so backing out of the password screen does not
                // return to the code form.
                finish();
            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(CommonIndentifyPhoneActivity.this, info);
                HideProgress();
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
            }
        },
                mcet_activity_indentify_phone_phone.getText().toString(),
                et_activity_indentify_phone_sms_code.getText().toString()).excute();
    }
}
