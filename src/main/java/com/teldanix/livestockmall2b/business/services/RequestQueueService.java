/*
 * Runs queued PostTasks one at a time in insertion order, retrying failures and pausing while the
 * device is offline. Callers enqueue through the static addTask. A background thread polls each
 * second and, when the device is online and the queue is idle, posts to a handler that starts the
 * head task. Each task's outcome comes back through one shared listener, which removes the task on
 * success or counts a retry, then starts the next. A broadcast receiver tracks connectivity in a
 * static flag that both the poller and the listener read.
 */
package com.teldanix.livestockmall2b.business.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.data.network.api.NetworkTaskListner;
import com.teldanix.livestockmall2b.business.data.network.api.PostTask;

import java.util.ArrayList;

public class RequestQueueService extends Service {
	/**
	 * Static so tasks can be added without a reference to the running service; while the queue
	 * runs, its head is the task in progress.
	 */
	private static ArrayList<PostTask> mQueue = new ArrayList<>();
	private static final int MAX_RETURY_COUNT = 3;
	/**
	 * Counts failures of the current head. With the poller's decrement, a task gets three
	 * attempts: the count goes from -1 to 0 on start, then to 1 and 2 on failures that retry, and
	 * reaching 3 drops the task.
	 */
	private static int retryCount = 0;
	private static boolean isStop = false;
	static boolean isNetWorkConnected = false;
	static boolean isQueueRunning = false;
	QueueThread queueT;
	private PostTask mCurTask;

	@Override
	public void onCreate() {
		super.onCreate();
		setNetWorkStatus();
		isStop = false;
		receiver = new serviceBroadcastReceiver();
		registerReceiver(receiver, registerAction());
		queueT = new QueueThread();
		queueT.start();
	}

	class QueueThread extends Thread {
		@Override
		public void run() {
			super.run();
			Looper.prepare();
			while (!isStop) {
				if (isNetWorkConnected) {
					synchronized (mQueue) {
						if (!isQueueRunning && mQueue.size() > 0) {
							// next(false) increments the retry count again, so this restart is not counted as a retry
							retryCount--;
							handler.sendEmptyMessage(1);
						}
					}
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 注册意图过滤器，返回一个意图过滤器
	 *
	 * @return 返回一个意图过滤器
	 */
	private IntentFilter registerAction() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		return filter;
	}

	serviceBroadcastReceiver receiver;

	private class serviceBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context con, Intent intet) {
			setNetWorkStatus();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isStop = true;
		unregisterReceiver(receiver);
		// The interrupt cuts the one-second sleep short, so the loop sees isStop and exits.
		queueT.interrupt();
		queueT = null;
	}


	/**
	 * 加入任务
	 *
	 */
	public static void addTask(PostTask mTask) {
		mQueue.add(mTask);
		System.out.println(mQueue.size());
	}

	/**
	 * Built on the thread that creates the service, so next runs there rather than on the polling
	 * thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			next(false);
			return false;
		}
	});

	private void next(boolean isSuccess) {
		if (isSuccess) {
			mQueue.remove(0);
		} else {
			retryCount++;
			// At the limit the head is dropped with a toast, and the count resets for the next
			// task.
			if (retryCount >= MAX_RETURY_COUNT) {
				ToastUtil.showToast(BaseApplication.getInstance(), R.string.request_queue_upload_fail, Toast.LENGTH_LONG);
				mQueue.remove(0);
				retryCount = 0;
			}
		}
		if (mQueue == null || mQueue.isEmpty()) {
			mCurTask = null;
			isQueueRunning = false;
		} else {
			mCurTask = mQueue.get(0);
			mCurTask.setListener(tempListener);
			isQueueRunning = true;
			mCurTask.excute();
		}
	}

	private NetworkTaskListner tempListener = new NetworkTaskListner() {
		@Override
		public void onTokenTimeOut(boolean isRefreshToken) {

		}

		@Override
		public void onSuccess(Object result) {
			retryCount = 0;
			if (isNetWorkConnected) {
				next(true);
			} else {
				// With no network the done task still leaves the queue; the poller starts the next
				// one once connectivity returns.
				mQueue.remove(0);
				isQueueRunning = false;
			}
		}

		@Override
		public void onFail(int errorNo, String info) {
			if (isNetWorkConnected) {
				next(false);
			} else {
				// Offline failures do not count as retries; the task stays at the head until the
				// poller restarts it.
				isQueueRunning = false;
			}
		}
	};

	private static void setNetWorkStatus() {
		ConnectivityManager connectionManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			isNetWorkConnected = true;
		} else {
			isNetWorkConnected = false;
		}
	}
}
