/*
 * Shows a static About screen: onCreate inflates the layout, findView caches the back arrow, title
 * and version views, and initView fills them in.
 */
package com.teldanix.livestockmall2b.business.activitys.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tf_common_back;
    private TextView tf_common_title, tv_activity_about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        findView();
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tv_activity_about_version = (TextView) findViewById(R.id.tv_activity_about_version);
    }

    /**
     * Must run after findView, since every field it touches is assigned there.
     */
    private void initView() {
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setVisibility(View.VISIBLE);

        tf_common_back.setOnClickListener(this);

        tf_common_title.setText("关于");
        tf_common_title.setVisibility(View.VISIBLE);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        // The version text comes from the application singleton; if GetVersion returned 1.2.0, the
        // label would read 版本号：v1.2.0.
        tv_activity_about_version.setText("版本号：v" + BaseApplication.getInstance().GetVersion());
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only view that registers this listener in initView, and tapping it
        // closes the screen.
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;

            default:
                break;
        }
    }
}
