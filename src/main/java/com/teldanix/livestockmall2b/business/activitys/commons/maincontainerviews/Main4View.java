/*
 * Runs the settings page inside the main container. It shows two account strings and the app
 * version, reports the size of an external-storage folder, and offers to delete that folder, open
 * the about screen or log out. OnViewResume sets the title and color of the host activity's shared
 * top banner, and OnViewPause hides it again, so the two calls must be paired. Every update to the
 * cache size label goes through the handler, so both the resume path and the background deletion
 * thread end up refreshing it on the handler's thread.
 */
package com.teldanix.livestockmall2b.business.activitys.commons.maincontainerviews;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.commons.LoginActivity;
import com.teldanix.livestockmall2b.business.activitys.setting.AboutActivity;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.base.BaseView;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.business.common.FileUtil;

import java.io.File;

public class Main4View extends BaseView implements View.OnClickListener {
	@SuppressWarnings("deprecation")
	private ImageView iv_layout_main4_push_switch;
	@SuppressWarnings("deprecation")
	private LinearLayout ll_layout_main4_clear_cache;
	@SuppressWarnings("deprecation")
	private LinearLayout ll_layout_main4_about;
	@SuppressWarnings("deprecation")
	private TextView tv_layout_main4_cache_size;
	@SuppressWarnings("deprecation")
	private TextView tv_layout_main4_about;
	@SuppressWarnings("deprecation")
	private TextView tv_layout_main4_exit;

	/**
	 * Lives in the host activity's layout, not this view's, so it is shared with the other
	 * container views.
	 */
	private TextView tf_common_title;
	@SuppressWarnings("deprecation")
	private TextView tv_layout_main4_username;
	@SuppressWarnings("deprecation")
	private TextView tv_layout_main4_usermp;
	@SuppressWarnings("deprecation")
	Dialog dialog;

	@SuppressWarnings("deprecation")
	public Main4View(BaseActivity context) {
		// The instance field initializers for FILE_SAVEPATH and the handler run after super
		// returns, so they are ready before findView and initView run. findView must come first
		// because initView dereferences every field it assigns.
		super(context);
		findView();
		initView();
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_main4;
	}

	@Override
	public void OnViewShow() {
	}

	private void findView() {
		// Looked up through the activity rather than this view, because the title belongs to the
		// activity.
		tf_common_title = (TextView) context.findViewById(R.id.tf_common_title);
		iv_layout_main4_push_switch = (ImageView)findViewById(R.id.iv_layout_main4_push_switch);
		ll_layout_main4_clear_cache = (LinearLayout)findViewById(R.id.ll_layout_main4_clear_cache);
		ll_layout_main4_about = (LinearLayout)findViewById(R.id.ll_layout_main4_about);
		tv_layout_main4_cache_size = (TextView) findViewById(R.id.tv_layout_main4_cache_size);
		tv_layout_main4_about = (TextView) findViewById(R.id.tv_layout_main4_about);
		tv_layout_main4_exit = (TextView) findViewById(R.id.tv_layout_main4_exit);
		tv_layout_main4_username = (TextView) findViewById(R.id.tv_layout_main4_username);
		tv_layout_main4_usermp = (TextView) findViewById(R.id.tv_layout_main4_usermp);
	}
	private void initView() {
		// The second argument is the fallback, so a missing account value shows an empty label
		// instead of failing.
		tv_layout_main4_username.setText(AccountInfo.getInstance().getString("Live_Stock_Mall_userName", ""));
		tv_layout_main4_usermp.setText(AccountInfo.getInstance().getString("Live_Stock_Mall_userMp", ""));
		tv_layout_main4_about.setText("v"+BaseApplication.getInstance().GetVersion());
		iv_layout_main4_push_switch.setOnClickListener(this);
		ll_layout_main4_clear_cache.setOnClickListener(this);
		ll_layout_main4_about.setOnClickListener(this);
		tv_layout_main4_exit.setOnClickListener(this);
	}

	@Override
	public void OnViewPause() {
		tf_common_title.setVisibility(View.GONE);
		context.findViewById(R.id.ll_activity_main_top_banner).setVisibility(View.GONE);
	}

	@Override
	public void OnViewResume() {
		tf_common_title.setVisibility(View.VISIBLE);
		tf_common_title.setText("设置");
		tf_common_title.setTextColor(getResources().getColor(R.color.white));
		context.findViewById(R.id.ll_activity_main_top_banner).setVisibility(View.VISIBLE);
		context.findViewById(R.id.ll_activity_main_top_banner).setBackgroundColor(getResources().getColor(R.color.ddjk_color_1789fb));
		// The size is recomputed on every resume, so the label reflects files written while the
		// page was hidden.
		handler.sendEmptyMessage(INIT_CACHE_SIZE);
	}

	@Override
	public void onClick(View view) {
		// Views without a matching case, such as the push switch, fall through the switch with no
		// effect.
		switch (view.getId()) {
			case R.id.ll_layout_main4_clear_cache:
				showClearCacheDiaLog();
				break;
			case R.id.ll_layout_main4_about:
				context.startActivity(new Intent(context, AboutActivity.class));
				break;
			case R.id.tv_layout_main4_exit:
				context.showAlertDialog(new BaseActivity.OnDialogDismissListener() {
					
					@Override
					public void onConfirm() {
						// The account is logged out first, then the tracked activities are
						// cleared, and only then is the login screen started from this view's
						// context.
						AccountInfo.getInstance().logOut();
						BaseActivity.clearAllActivities();
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}, "确定要退出吗?");
				break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showClearCacheDiaLog() {
		View v = context.getLayoutInflater().inflate(
				R.layout.clear_cache_dialog, null);
		TextView sure = (TextView) v.findViewById(R.id.sure);
		TextView cancel = (TextView) v.findViewById(R.id.cancel);
		// Each call replaces the dialog field. The button listeners read the field, so they always
		// cancel the most recently created dialog.
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置窗口弹出动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置显示位置
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The vertical offset equals the display height in pixels, for example 1920 on a 1080x1920
		// screen.
		wl.y = context.getWindowManager().getDefaultDisplay().getHeight();

		// 保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Pushes the edited width, height and offsets to the already created window.
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog closes at once, without waiting for the background deletion; the
				// label updates later through the handler.
				clearCache();
				dialog.cancel();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Evaluated once per instance: the external storage root with "/livestockmall2b" appended.
	 */
	private String FILE_SAVEPATH = Environment.getExternalStorageDirectory() + "/livestockmall2b";

	private void clearCache() {
		// Deletion runs off the UI thread. The refresh is posted to the handler instead of
		// touching the label from this worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 删除文件
				FileUtil.RecursionDeleteFile(new File(FILE_SAVEPATH));
				handler.sendEmptyMessage(INIT_CACHE_SIZE);
			}
		}).start();
	}

	private void initCacheSize() {
		File savedir = new File(FILE_SAVEPATH);
		// Walks the folder synchronously on the handler's thread and formats the total through
		// FileUtil.
		tv_layout_main4_cache_size.setText(FileUtil.formatFileSize(FileUtil.getDirSize(savedir)));
	}

	/**
	 * Message code shared by the resume path and the deletion thread to request a label refresh.
	 */
	private static final int INIT_CACHE_SIZE = 0x01;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_CACHE_SIZE:
				initCacheSize();
				break;
			}
		};
	};

}
