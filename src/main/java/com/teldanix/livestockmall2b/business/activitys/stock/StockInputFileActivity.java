/*
 * Lets the user attach photos to a stock-in or stock-out record in four groups. Each group shows
 * in its own four-column grid, whose last cell opens a camera-or-gallery popup. getParam replaces
 * the four list fields with the lists passed by initParam, and each PhotoGridViewAdapter holds the
 * same list object, so appends in ChangeGridView and removals in removeData are what the grid
 * shows. Camera shots and gallery picks return through onActivityResult, are downscaled by
 * compressFileToBitmap, re-encoded as JPEG by savePic into a per-user folder, and appended to the
 * matching list. Tapping 确定 returns all four lists with the result code given at launch.
 */
package com.teldanix.livestockmall2b.business.activitys.stock;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.activitys.commons.CallBack;
import com.teldanix.livestockmall2b.business.activitys.commons.MutiPhotoSelectActivity;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.AccountInfo;
import com.teldanix.livestockmall2b.business.common.DemoUtils;
import com.teldanix.livestockmall2b.business.common.MD5;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.teldanix.livestockmall2b.business.data.model.PhotoData;
import com.teldanix.livestockmall2b.business.widget.SelectPicPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

/** 入库出库 - 添加附件<br>
 * ClassName:StockInputFileActivity <br>
 * 
 **/
public class StockInputFileActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 最多可选择的照片数量
	 */
	private static final int MAX_PHOTO_NUM = -1;

	/** 选择图片 --> 码单 */
	public static final int CODE_MUTI_PHOTO_SELECT_ID = 1;
	/** 选择图片 --> 单据 */
	public static final int CODE_MUTI_PHOTO_SELECT_FILE = 4;
	/** 选择图片 --> 协议 */
	public static final int CODE_MUTI_PHOTO_SELECT_PROTOCOL = 7;
	/** 选择图片 --> 其它 */
	public static final int CODE_MUTI_PHOTO_SELECT_OTHER = 10;

	/**
	 * 从相机获取结果 码单
	 */
	private static final int CODE_CAMERA_REQUEST_ID = 2;
	/**
	 * 从相机获取结果，Android 4.4 以上 码单
	 */
	private static final int CODE_CAMERA_REQUEST_KITKAT_ID = 3;
	/**
	 * 从相机获取结果 单据
	 */
	private static final int CODE_CAMERA_REQUEST_FILE = 5;
	/**
	 * 从相机获取结果，Android 4.4 以上 单据
	 */
	private static final int CODE_CAMERA_REQUEST_KITKAT_FILE = 6;
	/**
	 * 从相机获取结果 协议
	 */
	private static final int CODE_CAMERA_REQUEST_PROTOCOL = 8;
	/**
	 * 从相机获取结果，Android 4.4 以上 协议
	 */
	private static final int CODE_CAMERA_REQUEST_KITKAT_PROTOCOL = 9;
	/**
	 * 从相机获取结果 其他
	 */
	private static final int CODE_CAMERA_REQUEST_OTHER = 11;
	/**
	 * 从相机获取结果，Android 4.4 以上 其他
	 */
	private static final int CODE_CAMERA_REQUEST_KITKAT_OTHER = 12;
	/**
	 * Request code passed to EasyPermissions when the camera permission is missing; it differs
	 * from the 1 to 12 codes used for photo results.
	 */
	private static final int RC_CAMERA = 999;
	
	/** 是否是出库 */
	private boolean isOutgoing;
	
	/** 码单图片列表 */
	private ArrayList<PhotoData> mIdList = new ArrayList<PhotoData>();
	/** 单据图片列表 */
	private ArrayList<PhotoData> mFileList = new ArrayList<PhotoData>();
	/** 协议图片列表 */
	private ArrayList<PhotoData> mProtocolList = new ArrayList<PhotoData>();
	/** 其他图片列表 */
	private ArrayList<PhotoData> mOtherList = new ArrayList<PhotoData>();
	
	/** 码单图片适配器 */
	PhotoGridViewAdapter idAdapter;
	/** 单据图片适配器 */
	PhotoGridViewAdapter fileAdapter;
	/** 协议图片适配器 */
	PhotoGridViewAdapter protocolAdapter;
	/** 其他图片适配器 */
	PhotoGridViewAdapter otherAdapter;
	
	private TextView tf_common_title;
	private ImageView tf_common_back;
	/** 确定 */
	private TextView tf_common_top_banner_tv1;
	
	/** 码单图片 */
	private GridView gv_acitivity_stock_input_file_id;
	/** 单据图片 */
	private GridView gv_acitivity_stock_input_file_file;
	/** 协议图片 */
	private GridView gv_acitivity_stock_input_file_protocol;
	/** 其他图片 */
	private GridView gv_acitivity_stock_input_file_other;
	
	/** 码单 title */
	private TextView tv_activity_stock_input_file_id_title;
	
	/** 单据  title */
	private TextView tv_activity_stock_input_file_file_title;
	
	/** 选择图片弹窗 */
	protected SelectPicPopupWindow menuWindow;
	
	/** 拍照的照片文件名 */
	private String currentPath;
	
	/** 拍照文件对象 */
	private File tempFile;
	
	/** 返回码 */
	private int resultCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_input_file);
		
		// findView must come before initView, which dereferences the views. getParam must also
		// come before it, because initView reads isOutgoing and hands the four lists to the
		// adapters.
		findView();
		getParam();
		initView();
	}
	
	/**
	 * Builds the extras this activity reads; each key here must match the one read in getParam.
	 * code is stored as resultCode and later passed to setResult when 确定 is tapped.
	 */
	public static Bundle initParam(int code, boolean isOutgoing, ArrayList<PhotoData> idList, 
			ArrayList<PhotoData> fileList, ArrayList<PhotoData> protocolList, ArrayList<PhotoData> otherList) {
		Bundle b = new Bundle();
		b.putInt("code", code);
		b.putBoolean("isOutgoing", isOutgoing);
		b.putParcelableArrayList("idList", idList);
		b.putParcelableArrayList("fileList", fileList);
		b.putParcelableArrayList("protocolList", protocolList);
		b.putParcelableArrayList("otherList", otherList);
		return b;
	}
	
	private void getParam() {
		resultCode = getIntent().getIntExtra("code", 0);
		// Defaults to true, so a launch without the flag shows the outgoing titles.
		isOutgoing = getIntent().getBooleanExtra("isOutgoing", true);
		// These assignments replace the empty lists from the field initializers; for a missing key
		// Android returns null, so all four lists must be supplied. The adapters built in initView
		// keep these exact list objects.
		mIdList = getIntent().getParcelableArrayListExtra("idList");
		mFileList = getIntent().getParcelableArrayListExtra("fileList");
		mProtocolList = getIntent().getParcelableArrayListExtra("protocolList");
		mOtherList = getIntent().getParcelableArrayListExtra("otherList");
	}
	
	private void findView() {
		tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
		tf_common_title = (TextView) findViewById(R.id.tf_common_title);
		tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
		
		tv_activity_stock_input_file_id_title = (TextView) findViewById(R.id.tv_activity_stock_input_file_id_title);
		tv_activity_stock_input_file_file_title = (TextView) findViewById(R.id.tv_activity_stock_input_file_file_title);
		
		gv_acitivity_stock_input_file_id = (GridView) findViewById(R.id.gv_acitivity_stock_input_file_id);
		gv_acitivity_stock_input_file_file = (GridView) findViewById(R.id.gv_acitivity_stock_input_file_file);
		gv_acitivity_stock_input_file_protocol = (GridView) findViewById(R.id.gv_acitivity_stock_input_file_protocol);
		gv_acitivity_stock_input_file_other = (GridView) findViewById(R.id.gv_acitivity_stock_input_file_other);
	}

	private void initView() {
		tf_common_back.setVisibility(View.VISIBLE);
		tf_common_title.setVisibility(View.VISIBLE);
		tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
		
		tf_common_top_banner_tv1.setText("确定");
		tf_common_title.setText("添加附件");
		
		tf_common_back.setImageResource(R.mipmap.ic_back);
		tf_common_back.setOnClickListener(this);
		tf_common_top_banner_tv1.setOnClickListener(this);
		
		findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
		
		// 出库单传的对应出库，入库单传入库
		if (isOutgoing) {
			tv_activity_stock_input_file_id_title.setText("出库码单");
			tv_activity_stock_input_file_file_title.setText("出库单");
		} else {
			tv_activity_stock_input_file_id_title.setText("入库码单");
			tv_activity_stock_input_file_file_title.setText("入库单");
		}
		
		// Each group gets a remove callback of this form that deletes the photo at index from the
		// group's list and refreshes that group's adapter.
		CallBack idCB = new CallBack() {
			
			@Override
			public void removeListData(int index) {
				mIdList.remove(index);
				idAdapter.notifyDataSetChanged();
			}
		};
		// The adapter keeps a reference to mIdList itself, so later appends in ChangeGridView need
		// only notifyDataSetChanged; the last argument, 1, becomes its picType.
		idAdapter = new PhotoGridViewAdapter(this, mIdList, idCB, CODE_MUTI_PHOTO_SELECT_ID);
		gv_acitivity_stock_input_file_id.setAdapter(idAdapter);
		// Sizes the grid for the passed photos plus the add cell; for example, 2 passed photos
		// give 3 cells, which fit in one row.
		setGVHeight(gv_acitivity_stock_input_file_id, mIdList);
		
		CallBack fileCB = new CallBack() {
			
			@Override
			public void removeListData(int index) {
				mFileList.remove(index);
				fileAdapter.notifyDataSetChanged();
			}
		};
		fileAdapter = new PhotoGridViewAdapter(this, mFileList, fileCB, CODE_MUTI_PHOTO_SELECT_FILE);
		gv_acitivity_stock_input_file_file.setAdapter(fileAdapter);
		setGVHeight(gv_acitivity_stock_input_file_file, mFileList);
		
		CallBack protocolCB = new CallBack() {
			
			@Override
			public void removeListData(int index) {
				mProtocolList.remove(index);
				protocolAdapter.notifyDataSetChanged();
			}
		};
		protocolAdapter = new PhotoGridViewAdapter(this, mProtocolList, protocolCB, CODE_MUTI_PHOTO_SELECT_PROTOCOL);
		gv_acitivity_stock_input_file_protocol.setAdapter(protocolAdapter);
		setGVHeight(gv_acitivity_stock_input_file_protocol, mProtocolList);
		
		CallBack otherCB = new CallBack() {
			
			@Override
			public void removeListData(int index) {
				mOtherList.remove(index);
				otherAdapter.notifyDataSetChanged();
			}
		};
		otherAdapter = new PhotoGridViewAdapter(this, mOtherList, otherCB, CODE_MUTI_PHOTO_SELECT_OTHER);
		gv_acitivity_stock_input_file_other.setAdapter(otherAdapter);
		setGVHeight(gv_acitivity_stock_input_file_other, mOtherList);
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.tf_common_back:
				closeSoftInput();
				finish();
				break;
			case R.id.tf_common_top_banner_tv1:
				// 传回List
				closeSoftInput();
				intent = new Intent();
				// The four lists go back under the STOCK_FILE_* keys with the resultCode taken
				// from the launch extras. The back button instead finishes without setResult, so
				// the launching screen receives RESULT_CANCELED.
				setResult(resultCode, intent.putParcelableArrayListExtra("STOCK_FILE_ID", mIdList)
						.putParcelableArrayListExtra("STOCK_FILE_FILE", mFileList)
						.putParcelableArrayListExtra("STOCK_FILE_PROTOCOL", mProtocolList)
						.putParcelableArrayListExtra("STOCK_FILE_OTHER", mOtherList));
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 从图库选择图片
	 */
	private void chooseImageFromGallery(int type) {
		Intent intent;
		// Each branch opens the multi-select screen with MAX_PHOTO_NUM and the group's current
		// photo count. The group code is used as the request code, so onActivityResult can route
		// the returned paths to the same list.
		switch (type) {
			case CODE_MUTI_PHOTO_SELECT_ID:
				// 码单
				intent = new Intent(this, MutiPhotoSelectActivity.class);
				startActivityForResult(intent.putExtras(MutiPhotoSelectActivity.initParam(MAX_PHOTO_NUM, mIdList.size())), CODE_MUTI_PHOTO_SELECT_ID);
				break;
			case CODE_MUTI_PHOTO_SELECT_FILE:
				// 单据
				intent = new Intent(this, MutiPhotoSelectActivity.class);
				startActivityForResult(intent.putExtras(MutiPhotoSelectActivity.initParam(MAX_PHOTO_NUM, mFileList.size())), CODE_MUTI_PHOTO_SELECT_FILE);
				break;
			case CODE_MUTI_PHOTO_SELECT_PROTOCOL:
				// 协议
				intent = new Intent(this, MutiPhotoSelectActivity.class);
				startActivityForResult(intent.putExtras(MutiPhotoSelectActivity.initParam(MAX_PHOTO_NUM, mProtocolList.size())), CODE_MUTI_PHOTO_SELECT_PROTOCOL);
				break;
			case CODE_MUTI_PHOTO_SELECT_OTHER:
				// 其他
				intent = new Intent(this, MutiPhotoSelectActivity.class);
				startActivityForResult(intent.putExtras(MutiPhotoSelectActivity.initParam(MAX_PHOTO_NUM, mOtherList.size())), CODE_MUTI_PHOTO_SELECT_OTHER);
				break;
		}

	}
	
	
	/** 
	 * 从相机获取
	 */
	private void chooseImageFromCameraCapture(int type) {
		String[] perms = { Manifest.permission.CAMERA};
		// Without the camera permission this only asks for it under RC_CAMERA and returns without
		// launching the camera.
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this, "拍照需要摄像头权限", RC_CAMERA, perms);
			return;
		}
		
		Intent intentFromCapture  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			// The random name is kept in currentPath so that onActivityResult can rebuild the same
			// File under getPath(). When storage is not mounted, no EXTRA_OUTPUT is set and
			// currentPath keeps whatever value it had before.
			String fileName = UUID.randomUUID().toString() +".png";
			currentPath = fileName;
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPath(), fileName)));
		}
		
		// Each group has two request codes, chosen by SDK_INT > KITKAT, so API 20 and above use
		// the KITKAT code. onActivityResult treats both codes of a group the same way.
		switch (type) {
			case CODE_MUTI_PHOTO_SELECT_ID:
				
				// 码单
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					
					startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST_KITKAT_ID);
					
				} else {
					startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST_ID);
				}
				break;
			case CODE_MUTI_PHOTO_SELECT_FILE:
				
				// 单据
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					
					startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST_KITKAT_FILE);
					
				} else {
					startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST_FILE);
				}
				break;
			case CODE_MUTI_PHOTO_SELECT_PROTOCOL:
				
				// 协议
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					
					startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST_KITKAT_PROTOCOL);
					
				} else {
					startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST_PROTOCOL);
				}
				break;
			case CODE_MUTI_PHOTO_SELECT_OTHER:
				
				// 其他
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					
					startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST_KITKAT_OTHER);
					
				} else {
					startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST_OTHER);
				}
				break;
		
		}
	}
	
	
	/** 
	 * 判断SD卡是否可用 
	 */
	public static boolean hasSdcard() {
		// Returns true only when the state is exactly MEDIA_MOUNTED; any other state, including a
		// read-only mount, counts as unavailable.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 获取文件保存目录
	 */
	public String getPath() {
		// The folder is per user: its last segment is the MD5 digest of the stored user id, or of
		// an empty id if none is stored, so different accounts write to different folders. The
		// directory is created on first use. This check uses Util.isSdcardCanUse, which is a
		// separate check from hasSdcard.
		if (Util.isSdcardCanUse(BaseApplication.getInstance())) {
			String curUser = AccountInfo.getInstance().getString("Live_Stock_Mall_userId", "");
			File file = new File(
					Environment.getExternalStorageDirectory() + "/livestockmall2b/upload/" + MD5.getMessageDigest(curUser.getBytes()));
			if (!file.exists()) {
				file.mkdirs();
			}
			return Environment.getExternalStorageDirectory() + "/livestockmall2b/upload/" + MD5.getMessageDigest(curUser.getBytes());
		} else {
			return null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled camera or gallery screen leaves all lists untouched; returning here also
		// skips the super call at the end.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		
		
		CompressAsyncTask cat;
		ArrayList<String> pathList;
		String path;
		switch (requestCode) {
			case CODE_MUTI_PHOTO_SELECT_ID:
				// Clearing tempFile makes savePic write each picked image to a fresh random file
				// instead of overwriting the last camera file.
				tempFile = null;
				// The picker returns source paths under CODE_MUTI_PHOTO_SELECT. Decoding runs in
				// CompressAsyncTask, and the progress indicator shown just after is hidden in that
				// task's onPostExecute.
				pathList = data.getExtras().getStringArrayList("CODE_MUTI_PHOTO_SELECT");
				cat = new CompressAsyncTask(this, pathList, CODE_MUTI_PHOTO_SELECT_ID);
				cat.execute(1000);
				ShowProgress();
				break;
			
			case CODE_CAMERA_REQUEST_ID:
				if (hasSdcard()) {
					// The camera wrote to the file named by currentPath. Setting tempFile makes
					// savePic overwrite that same file with the compressed JPEG. Camera photos are
					// stored with isNeedDelete false, while gallery picks pass true.
					tempFile = new File(getPath(), currentPath);
					path = savePic(compressFileToBitmap(tempFile.getAbsolutePath()), false, CODE_MUTI_PHOTO_SELECT_ID);
					// 更新MediaStore
					MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
				} else {
					Toast.makeText(this.getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
				}
				break;
			case CODE_CAMERA_REQUEST_KITKAT_ID:
				if (hasSdcard()) {
					tempFile = new File(getPath(), currentPath);
					path = savePic(compressFileToBitmap(tempFile.getAbsolutePath()), false, CODE_MUTI_PHOTO_SELECT_ID);
					MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
				}else {
					Toast.makeText(this.getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
				}
				break;
			
			case CODE_MUTI_PHOTO_SELECT_FILE:
				tempFile = null;
				pathList = data.getExtras().getStringArrayList("CODE_MUTI_PHOTO_SELECT");
				cat = new CompressAsyncTask(this, pathList, CODE_MUTI_PHOTO_SELECT_FILE);
				cat.execute(1000);
				ShowProgress();
				break;
			
			case CODE_CAMERA_REQUEST_FILE:
				if (hasSdcard()) {
					tempFile = new File(getPath(), currentPath);
					path = savePic(compressFileToBitmap(tempFile.getAbsolutePath()), false, CODE_MUTI_PHOTO_SELECT_FILE);
					// 更新MediaStore
					MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
				} else {
					Toast.makeText(this.getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
				}
				break;
			case CODE_CAMERA_REQUEST_KITKAT_FILE:
				if (hasSdcard()) {
					tempFile = new File(getPath(), currentPath);
					path = savePic(compressFileToBitmap(tempFile.getAbsolutePath()), false, CODE_MUTI_PHOTO_SELECT_FILE);
					MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
				}else {
					Toast.makeText(this.getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
				}
				break;
				
			// The protocol and other groups repeat the same gallery and camera handling with their
			// own type codes.
			case CODE_MUTI_PHOTO_SELECT_PROTOCOL:
				tempFile = null;
				pathList = data.getExtras().getStringArrayList("CODE_MUTI_PHOTO_SELECT");
				cat = new CompressAsyncTask(this, pathList, CODE_MUTI_PHOTO_SELECT_PROTOCOL);
				cat.execute(1000);
				ShowProgress();
				break;
			
			case CODE_CAMERA_REQUEST_PROTOCOL:
				if (hasSdcard()) {
					tempFile = new File(getPath(), currentPath);
					path = savePic(compressFileToBitmap(tempFile.getAbsolutePath()), false, CODE_MUTI_PHOTO_SELECT_PROTOCOL);
					// 更新MediaStore
					MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
				} else {
					Toast.makeText(this.getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
				}
				break;
			case CODE_CAMERA_REQUEST_KITKAT_PROTOCOL:
				if (hasSdcard()) {
					tempFile = new File(getPath(), currentPath);
					path = savePic(compressFileToBitmap(tempFile.getAbsolutePath()), false, CODE_MUTI_PHOTO_SELECT_PROTOCOL);
					MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
				}else {
					Toast.makeText(this.getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
				}
				break;
				
			case CODE_MUTI_PHOTO_SELECT_OTHER:
				tempFile = null;
				pathList = data.getExtras().getStringArrayList("CODE_MUTI_PHOTO_SELECT");
				cat = new CompressAsyncTask(this, pathList, CODE_MUTI_PHOTO_SELECT_OTHER);
				cat.execute(1000);
				ShowProgress();
				break;
			
			case CODE_CAMERA_REQUEST_OTHER:
				if (hasSdcard()) {
					tempFile = new File(getPath(), currentPath);
					path = savePic(compressFileToBitmap(tempFile.getAbsolutePath()), false, CODE_MUTI_PHOTO_SELECT_OTHER);
					// 更新MediaStore
					MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
				} else {
					Toast.makeText(this.getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
				}
				break;
			case CODE_CAMERA_REQUEST_KITKAT_OTHER:
				if (hasSdcard()) {
					tempFile = new File(getPath(), currentPath);
					path = savePic(compressFileToBitmap(tempFile.getAbsolutePath()), false, CODE_MUTI_PHOTO_SELECT_OTHER);
					MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
				}else {
					Toast.makeText(this.getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public Bitmap compressFileToBitmap(String fullpath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fullpath, options);
		options.inJustDecodeBounds = false;

		// Calculate inSampleSize
		/************ 由于分辨率太高的手机会导致无法预览，所以对分辨率进行一定的缩小 **********************/
		int h = (int) (options.outHeight / (float) 800);
		int w = (int) (options.outWidth / (float) 600);
		int inSampleSize = h > w ? h : w;
		if (inSampleSize <= 0)
			inSampleSize = 1;
		options.inSampleSize = inSampleSize;
		// 生成压缩的图片

		Bitmap bitmap = BitmapFactory.decodeFile(fullpath, options);
		// The decoded bitmap is rotated by the degree DemoUtils.getBitmapDegree reports for the
		// same path before it is returned.
		return DemoUtils.rotateBitmapByDegree(bitmap, DemoUtils.getBitmapDegree(fullpath));
	}

	/**
	 * Writes b as a JPEG and appends it to the grid chosen by type. The target is tempFile when
	 * set, which overwrites a camera shot in place, or otherwise a new UUID-named file in
	 * getPath(). An existing file at the target is deleted first. On an I/O error the method logs,
	 * returns an empty string and appends nothing.
	 */
	public String savePic(Bitmap b, boolean isNeedDelete, int type) {
		try {
			String randomStr = UUID.randomUUID().toString() +".png";
			
			// 图片保存地址
			File folder = new File(getPath());
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File f;
			// 构造file
			if (tempFile != null) {
				// 从相机传过来
				f = tempFile;
			} else {
				f = new File(getPath(), randomStr);
			}

			// 覆盖同名的file
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream fos = new FileOutputStream(f);
			// 建立输出流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.JPEG, 90, baos);

			int options = 90;
			// Each pass re-encodes at options and then lowers it by 10, until the buffer is under
			// 100 KB (102400 bytes, since the check uses integer KB). Trace: 150 KB at 90 enters
			// the loop; 90 again gives 150 KB (options 80), 80 gives 130 KB (options 70), and 70
			// gives 90 KB (options 60). The loop then stops and the file is written at 60. If the
			// first encode is already under 100 KB, options stays 90.
			while (baos.toByteArray().length / 1024 >= 100) // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			{ 
				// 重置baos
				baos.reset(); 
				// 这里压缩options%，把压缩后的数据存放到baos中
				b.compress(Bitmap.CompressFormat.JPEG, options, baos);
				// 每次降低10的压缩质量
				options -= 10;
			}

			// 写入文件
			if (fos != null) {
				// The saved bytes come from a fresh encode straight to the file, not from the
				// buffer measured above.
				b.compress(Bitmap.CompressFormat.JPEG, options, fos);
				fos.flush();
				fos.close();
			}
			// The photo is appended only after the file is written and closed. Because this
			// touches adapters and views, savePic has to run on the UI thread, which is why
			// CompressAsyncTask calls it from onPostExecute.
			ChangeGridView(f.getAbsolutePath(), isNeedDelete, type);
			return f.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * 追加gridview
	 */
	public void ChangeGridView(String path, boolean isNeedDelete, int type) {
		// isNeedDelete is stored as given: true for gallery copies and false for camera shots.
		// Each branch appends to the list its adapter shares, shows the grid, refreshes it and
		// recomputes the height. A type outside the four codes builds the PhotoData but adds it
		// nowhere.
		PhotoData pd = new PhotoData(path, isNeedDelete);
		switch (type) {
			case CODE_MUTI_PHOTO_SELECT_ID:
				// 码单追加
				mIdList.add(pd);
				gv_acitivity_stock_input_file_id.setVisibility(View.VISIBLE);
				idAdapter.notifyDataSetChanged();
				setGVHeight(gv_acitivity_stock_input_file_id, mIdList);
				break;
			case CODE_MUTI_PHOTO_SELECT_FILE:
				// 单据追加
				mFileList.add(pd);
				gv_acitivity_stock_input_file_file.setVisibility(View.VISIBLE);
				fileAdapter.notifyDataSetChanged();
				setGVHeight(gv_acitivity_stock_input_file_file, mFileList);
				break;
			case CODE_MUTI_PHOTO_SELECT_PROTOCOL:
				// 协议追加
				mProtocolList.add(pd);
				gv_acitivity_stock_input_file_protocol.setVisibility(View.VISIBLE);
				protocolAdapter.notifyDataSetChanged();
				setGVHeight(gv_acitivity_stock_input_file_protocol, mProtocolList);
				break;
			case CODE_MUTI_PHOTO_SELECT_OTHER:
				// 其他追加
				mOtherList.add(pd);
				gv_acitivity_stock_input_file_other.setVisibility(View.VISIBLE);
				otherAdapter.notifyDataSetChanged();
				setGVHeight(gv_acitivity_stock_input_file_other, mOtherList);
				break;
		}
	}

	/**
	 * 根据list设置图片容器的高度
	 */
	private void setGVHeight(GridView gv, ArrayList<PhotoData> photoList) {
		LinearLayout.LayoutParams params;
		
		int width = Util.GetScreenWidth(this) - (int) Util.dip2px(this, 30);
		
		// Cells are width/4 squares, where width is the screen width minus 30dp, the same size
		// getView uses. Cells are photos + 1 (for the add button), and rows are cells/4 rounded
		// up. For example, 3 photos give 4 cells, 1 row, height width/4; 4 photos give 5 cells,
		// 5/4+1 = 2 rows. An empty list still gets one row for the add cell.
		if ((photoList.size() + 1) % 4 == 0) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (photoList.size() + 1) / 4 * width / 4);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((photoList.size() + 1) / 4 + 1) * width / 4);
		}
		gv.setLayoutParams(params);
	}
	
	/**
	 * 压缩图片线程
	 * 
	 */
	private class CompressAsyncTask extends AsyncTask<Integer, Integer, String> {
		/**
		 * Bitmaps decoded in the background, handed to savePic on the UI thread in onPostExecute.
		 */
		ArrayList<Bitmap> list_bitmap;
		ArrayList<String> list;
		/**
		 * Set when a decode throws. The loop stops at that path, but bitmaps decoded before it are
		 * still saved, and a toast is shown afterwards.
		 */
		boolean bIsException = false;
		int type;
		
		public CompressAsyncTask(StockInputFileActivity arpda, ArrayList<String> list,int type) {
			
			this.list = list;
			this.list_bitmap = new ArrayList<Bitmap>();
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				// For example, if the second of three paths throws, only the first bitmap is kept
				// and the third is never tried.
				for (String s : list) {
					list_bitmap.add(compressFileToBitmap(s));
				}
			} catch (Exception e) {
				bIsException = true;
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			@SuppressWarnings("unused")
			int progress = values[0];
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so savePic may update the adapters here. Each bitmap gets
			// isNeedDelete true and its own random file, because tempFile was cleared before the
			// task started.
			for (Bitmap b : list_bitmap) {
				savePic(b, true, type);
			}
			// Pairs with the ShowProgress call made right after execute in onActivityResult.
			HideProgress();
			if (bIsException) {
				ToastUtil.showToast(StockInputFileActivity.this, "图片不可用，请重新选取！", Toast.LENGTH_SHORT);
			}
		}
	}
	
	// ------- 4个GridView的Adapter -------
	
	/**
	 * 图片 Adapter
	 */
	public class PhotoGridViewAdapter extends BaseAdapter {
		private ArrayList<PhotoData> mDataList = new ArrayList<PhotoData>();
		private Context mContext;
		private LayoutInflater mInflater;
		/** 1 码单  ;  4 单据  ; 7 协议  ; 10 其他 */ 
		private int picType;
		
		
		private CallBack m_cb;

		public PhotoGridViewAdapter(Context context, ArrayList<PhotoData> list, CallBack cb, int picType) {
			// list is the same object as one of the activity's list fields, so changes made from
			// either side appear after notifyDataSetChanged.
			this.mDataList = list;
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
			m_cb = cb;
			
			this.picType = picType;
		}

		@Override
		public int getCount() {
			// One cell more than the photos: the last position is always the add button.
			return mDataList.size() + 1;
		}

		@Override
		public Object getItem(int position) {

			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated for every position, and the listeners below capture the
			// final position of this bind.
			View view = mInflater.inflate(R.layout.item_activity_stock_input_file, null);

			int width = Util.GetScreenWidth(mContext) - (int) Util.dip2px(StockInputFileActivity.this, 30);
			final ImageView iv_src = (ImageView) view.findViewById(R.id.iv_item_activity_stock_input_file);
			final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_item_activity_stock_input_file_cancel);
			view.setLayoutParams(new AbsListView.LayoutParams(width / 4, width / 4));

			// The image is a centred width/4 square with 10dp top and right margins.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width / 4, width / 4);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layoutParams.setMargins(0, (int) Util.dip2px(StockInputFileActivity.this, 10), (int) Util.dip2px(StockInputFileActivity.this, 10), 0);
			iv_src.setLayoutParams(layoutParams);

			// Positions below the list size show the photo loaded from its file URI, with a delete
			// button; the last position shows the add icon instead.
			if (position < mDataList.size()) {
				iv_src.setTag(Uri.fromFile(new File(mDataList.get(position).filePath)).toString());
				BaseApplication.displayImageByImageLoader(Uri.fromFile(new File(mDataList.get(position).filePath)).toString(), iv_src);
				iv_delete.setVisibility(View.VISIBLE);
				iv_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage("确认删除吗?");
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// removeData uses the position captured when this cell was bound;
								// the refresh then rebinds every cell, so later cells get their
								// shifted positions.
								removeData(position);
							}
						});
						builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});

			} else {
				// 添加按钮
				iv_delete.setVisibility(View.GONE);
				iv_src.setImageResource(R.mipmap.ic_file_add);
				iv_src.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						closeSoftInput();
						
						// The popup's listener dismisses the popup first, then routes by button
						// id. picType picks the group, and any value other than 1, 4 or 7 falls
						// into the 其他 branch.
						menuWindow = new SelectPicPopupWindow(StockInputFileActivity.this, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {

								menuWindow.dismiss();
								switch (v.getId()) {
									
									case R.id.btn_take_photo:
										// 从相机获取
										
										if (picType == CODE_MUTI_PHOTO_SELECT_ID) {
											
											gv_acitivity_stock_input_file_id.requestFocus();
											
											chooseImageFromCameraCapture(CODE_MUTI_PHOTO_SELECT_ID);
										} else if (picType == CODE_MUTI_PHOTO_SELECT_FILE) {
											
											gv_acitivity_stock_input_file_file.requestFocus();
											
											chooseImageFromCameraCapture(CODE_MUTI_PHOTO_SELECT_FILE);
										} else if (picType == CODE_MUTI_PHOTO_SELECT_PROTOCOL) {
											
											gv_acitivity_stock_input_file_protocol.requestFocus();
											
											chooseImageFromCameraCapture(CODE_MUTI_PHOTO_SELECT_PROTOCOL);
										} else {
											gv_acitivity_stock_input_file_other.requestFocus();
											chooseImageFromCameraCapture(CODE_MUTI_PHOTO_SELECT_OTHER);
										}
										
										break;
		
									case R.id.btn_pick_photo:
										// 从图库选择
										
										if (picType == CODE_MUTI_PHOTO_SELECT_ID) {
											
											gv_acitivity_stock_input_file_id.requestFocus();
											
											chooseImageFromGallery(CODE_MUTI_PHOTO_SELECT_ID);
										} else if (picType == CODE_MUTI_PHOTO_SELECT_FILE) {
											
											gv_acitivity_stock_input_file_file.requestFocus();
											
											chooseImageFromGallery(CODE_MUTI_PHOTO_SELECT_FILE);
										} else if (picType == CODE_MUTI_PHOTO_SELECT_PROTOCOL) {
											
											gv_acitivity_stock_input_file_protocol.requestFocus();
											
											chooseImageFromGallery(CODE_MUTI_PHOTO_SELECT_PROTOCOL);
										} else {
											gv_acitivity_stock_input_file_other.requestFocus();
											chooseImageFromGallery(CODE_MUTI_PHOTO_SELECT_OTHER);
										}
										
										break;
		
									default:
										break;
								}
							}
						});
						// 在底部居中显示窗口
						menuWindow.showAtLocation((View) findViewById(R.id.ll_activity_stock_input_file), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						
						// 弹窗显示时背景变暗
						WindowManager.LayoutParams params = getWindow().getAttributes();
						// Dimming lowers the whole window's alpha to 0.6 while the popup shows.
						// The dismiss listener restores it to 1, which covers button taps, since
						// they call dismiss first, and any other dismissal.
						params.alpha = 0.6f;
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						getWindow().setAttributes(params);
						menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								WindowManager.LayoutParams params = getWindow().getAttributes();
								params.alpha = 1f;
								getWindow().setAttributes(params);
							}
						});
						
					}
				});
				
			}

			return view;
		}

		/**
		 * Removes from the shared list and refreshes the adapter matching picType, which for the
		 * adapters built in initView is this adapter itself. index must lie below the list size,
		 * which holds for positions bound as photo cells.
		 */
		public void removeData(int index) {
			// 删除后刷新对应列表
			mDataList.remove(index);
			
			switch (picType) {
				case CODE_MUTI_PHOTO_SELECT_ID:
					// 码单
					idAdapter.notifyDataSetChanged();
					break;
				case CODE_MUTI_PHOTO_SELECT_FILE:
					// 单据
					fileAdapter.notifyDataSetChanged();
					break;
				case CODE_MUTI_PHOTO_SELECT_PROTOCOL:
					//协议
					protocolAdapter.notifyDataSetChanged();
					break;
				case CODE_MUTI_PHOTO_SELECT_OTHER:
					//其他
					otherAdapter.notifyDataSetChanged();
					break;
			}
		}

	}

}
