/*
 * Screen that sends a new password for a phone number passed in the launching Intent. onCreate
 * binds the views, reads the "phone" extra and then sets up the views, showing that number in a
 * locked field. The submit button turns active once the trimmed password reaches four characters.
 * Tapping it posts the phone and the password text to Api_check_change_pwd while a progress
 * indicator shows. The listener closes the screen on success or shows the server's message on
 * failure.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.data.network.api.Api_check_change_pwd;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;

public class CommonChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;

    private EditText et_activity_change_pwd_phone;
    private EditText et_activity_change_pwd_pwd;
    private ImageView iv_activity_change_pwd_see;
    private TextView tv_activity_change_pwd_submit;

    private TextView tv_call_help;

    /**
     * Filled from the "phone" extra; initView copies it into the locked phone field, and that
     * field's text is what gets submitted.
     */
    private String phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // getParam and findView must both run before initView, which uses the bound views and
        // writes phone into the phone field.
        findView();
        getParam();
        initView();
    }


    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);

        et_activity_change_pwd_phone = (EditText) findViewById(R.id.et_activity_change_pwd_phone);
        et_activity_change_pwd_pwd = (EditText) findViewById(R.id.et_activity_change_pwd_pwd);
        iv_activity_change_pwd_see = (ImageView) findViewById(R.id.iv_activity_change_pwd_see);
        tv_activity_change_pwd_submit = (TextView) findViewById(R.id.tv_activity_change_pwd_submit);

        tv_call_help = (TextView) findViewById(R.id.tv_call_help);

    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setOnClickListener(this);
        tf_common_title.setText("修改密码");
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        tv_call_help.setOnClickListener(this);

        // Disabling the field means the number submitted is the one passed in, not one the user
        // types.
        et_activity_change_pwd_phone.setText(phone);
        et_activity_change_pwd_phone.setEnabled(false);

        tv_activity_change_pwd_submit.setOnClickListener(this);
        iv_activity_change_pwd_see.setOnClickListener(this);

        et_activity_change_pwd_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed length only drives the button state: " ab " keeps it off, while " abcd "
                // turns it on; the text later submitted is not trimmed.
                if (et_activity_change_pwd_pwd.getText().toString().trim().length() >= 4) {
                    tv_activity_change_pwd_submit.setEnabled(true);
                    tv_activity_change_pwd_submit.setBackgroundResource(R.drawable.bg_register_submit);
                } else {
                    tv_activity_change_pwd_submit.setEnabled(false);
                    tv_activity_change_pwd_submit.setBackgroundResource(R.drawable.bg_register_submit_enable_false);
                }
            }
        });
    }

   /**
    * Builds the extras this screen expects; the key must stay "phone" to match getParam.
    */
   public static Bundle initParam(String phone) {
        Bundle b = new Bundle();
        b.putString("phone", phone);

        return b;
    }


    private void getParam() {
        phone = getIntent().getStringExtra("phone");
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_activity_change_pwd_see:
                // 0x001 is the platform's TYPE_CLASS_TEXT (visible text) and 0x81 adds
                // TYPE_TEXT_VARIATION_PASSWORD (masked), so this branch hides a visible password
                // and the else branch reveals it; any other starting type also falls to the else
                // branch.
                if (et_activity_change_pwd_pwd.getInputType() == 0x001) {
                    iv_activity_change_pwd_see.setImageResource(R.mipmap.ic_nosee);
                    et_activity_change_pwd_pwd.setInputType(0x00000081);
                    // setSelection puts the cursor after the last character so typing continues at
                    // the end.
                    et_activity_change_pwd_pwd.setSelection(et_activity_change_pwd_pwd.getText().toString().length());
                } else {
                    iv_activity_change_pwd_see.setImageResource(R.mipmap.ic_see);
                    et_activity_change_pwd_pwd.setInputType(0x001);
                    et_activity_change_pwd_pwd.setSelection(et_activity_change_pwd_pwd.getText().toString().length());
                }
                break;
            case R.id.tv_activity_change_pwd_submit:
                // Only space characters are stripped here, so an all-space entry is rejected with
                // a prompt.
                if (et_activity_change_pwd_pwd.getText().toString().replace(" ", "").equals("")) {
                    ToastUtil.showToast(CommonChangePwdActivity.this, "请输入新密码");
                } else {
                    // Progress shown here is hidden in both onSuccess and onFail; the password
                    // goes out as typed, spaces included.
                    ShowProgress();
                    new Api_check_change_pwd(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            ToastUtil.showToast(CommonChangePwdActivity.this, "密码修改成功");
                            HideProgress();
                            finish();
                        }
                        @Override
                        public void onFail(int errorNo, String info) {
                            ToastUtil.showToast(CommonChangePwdActivity.this, info);
                            // On failure the screen stays open with its input intact so the user
                            // can retry.
                            HideProgress();
                        }
                        @Override
                        public void onTokenTimeOut(boolean isRefreshToken) {
                        }
                    },
                            et_activity_change_pwd_phone.getText().toString(),
                            et_activity_change_pwd_pwd.getText().toString()).excute();
                }
                break;

            case R.id.tv_call_help:
                //点击咨询。。。。。。
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10000000000"));
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.tf_common_back:
                finish();
                break;
            default:
                break;
        }
    }
}
