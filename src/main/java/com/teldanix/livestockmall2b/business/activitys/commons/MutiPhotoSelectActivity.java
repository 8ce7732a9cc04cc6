/*
 * Lets the user tick photos from the device's external image store and hands the ticked file paths
 * back to the launching screen. onCreate reads the photo limit from the intent, binds the banner
 * and grid views, then loadImages queries MediaStore for images of at least 10 KB, newest first,
 * and attaches thumbnail paths. The grid adapter draws each cell and toggles isCheckedList, which
 * lines up index for index with imageItems, while reportList keeps the ticked paths in tick order.
 * The banner button returns RESULT_OK with those paths; back or the title returns RESULT_CANCELED.
 */
package com.teldanix.livestockmall2b.business.activitys.commons;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldanix.livestockmall2b.R;
import com.teldanix.livestockmall2b.business.base.BaseActivity;
import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.teldanix.livestockmall2b.business.common.ToastUtil;
import com.teldanix.livestockmall2b.business.common.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;

/**
 * MutiPhotoSelectActivity
 * 多图选择Activity
 */
public class MutiPhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so each launch overwrites it in getParam with the "maxSize" extra, or -1 when that
     * extra is absent.
     */
    private static int MAX_PHOTO_COUNT = 9;
    /**
     * Static list that loadImages clears and refills; the adapter keeps a reference to this same
     * list object.
     */
    private static ArrayList<ImageItem> imageItems = new ArrayList<>();
    public static final String IMAGE_POSITION = "IMAGE_POSITION";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String IMAGE_COUNTS = "IMAGE_COUNTS";
    public static final String IMAGE_ID = "IMAGE_ID";

    private GridView gv_activity_muti_photo_select;
    /**
     * Lookup from MediaStore image id to its item, filled while scanning images so thumbnail rows
     * can be matched; it only lives during loadImages.
     */
    private static SparseArray<ImageItem> tempArray;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tf_common_top_banner_tv1;
    /**
     * One flag for each entry of imageItems at the same index, true while that photo is ticked;
     * loadImages adds a false for every item it keeps.
     */
    ArrayList<Boolean> isCheckedList = new ArrayList<>();
    private myPhotoAdapter myPhotoAdapter;
    /**
     * Ticked file paths in the order they were ticked; this exact list is what the done button
     * returns.
     */
    private ArrayList<String> reportList = new ArrayList<>();
    /**
     * Slots still free, or -1 for no limit. With maxSize 9 and size 3, this is 6.
     */
    int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_photo_select);
        // getParam runs before initView because the cell click handler reads maxCount, and
        // findView must precede initView, which uses the bound views.
        getParam();
        findView();
        initView();
    }

    /**
     * Builds the extras this screen reads: maxSize is the total cap and size the count already
     * picked elsewhere, so initParam(9, 2) allows 7 more ticks.
     */
    public static Bundle initParam(int maxSize,int size){
        Bundle b = new Bundle();
        b.putInt("maxSize",maxSize);
        b.putInt("size",size);
        return b;
    }

    private void getParam(){
        if (null!=getIntent()){
            // Without a "maxSize" extra the result is -1, and the "size" extra is then ignored.
            MAX_PHOTO_COUNT = getIntent().getIntExtra("maxSize",-1);
            if (MAX_PHOTO_COUNT != -1){
                maxCount = MAX_PHOTO_COUNT - getIntent().getIntExtra("size",0);
            }
            else
                maxCount=-1;
        }
    }

    private void findView() {
        gv_activity_muti_photo_select = (GridView) findViewById(R.id.gv_activity_muti_photo_select);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
    }

    private void initView() {
        tf_common_top_banner_tv1.setText(getString(R.string.activity_muti_photo_select_done));
        // Starts disabled; the tick handler enables it once at least one photo is ticked.
        tf_common_top_banner_tv1.setEnabled(false);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_back);
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_title.setText("图片");
        tf_common_title.setVisibility(View.VISIBLE);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        // Loads data first so isCheckedList has an entry for every item before the grid asks for
        // any cell.
        loadImages();
        myPhotoAdapter = new myPhotoAdapter(imageItems);
        gv_activity_muti_photo_select.setAdapter(myPhotoAdapter);
        // Pauses image loading while the grid scrolls and while it flings, as the two true flags
        // request.
        gv_activity_muti_photo_select.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true));
        //item点击事件
        gv_activity_muti_photo_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> urlList=new ArrayList<>();
                // The path becomes a file URI that is then decoded, and the preview screen gets a
                // one-item list opened at index 0.
                urlList.add(Uri.decode(Uri.fromFile(new File(imageItems.get(position).getImagePath())).toString()));

                startActivity(new Intent(MutiPhotoSelectActivity.this,ImagePagerActivity.class).
                        putExtras(ImagePagerActivity.initParam("",urlList,0)));

            }
        });

        tf_common_title.setOnClickListener(this);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        // 5 dp padding on every side; the tick handler applies the same padding again after
        // changing the background.
        tf_common_top_banner_tv1.setPadding((int) Util.dip2px(getApplicationContext(), 5),
                (int) Util.dip2px(getApplicationContext(), 5)
                , (int) Util.dip2px(getApplicationContext(), 5)
                , (int) Util.dip2px(getApplicationContext(), 5));
    }

    private void loadImages() {
        ContentResolver contentResolver = getContentResolver();
        // Both lists are cleared so a reload does not duplicate entries or misalign the flags.
        imageItems.clear();
        isCheckedList.clear();
        tempArray = new SparseArray<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
        // Select statement
        String where = "";
        // Sort order
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        // Builds a clause like "IMAGE_ID in ( 5,8 ) " from the ids kept below, used to fetch only
        // those images' thumbnails.
        StringBuilder inImageIds = new StringBuilder(MediaStore.Images.Thumbnails.IMAGE_ID);
        inImageIds.append(" in ( ");
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, where, null, sortOrder);
        if (cursor.moveToFirst()) {
            do {
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // 只保留不小于10KB的图片
                if ((new File(imagePath)).length()/1024 >=10) {
                    int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    ImageItem imageItem = new ImageItem(imageId, imagePath, orientation);
                    imageItems.add(imageItem);
                    // Keeps the flag list the same length as imageItems so both can be read by
                    // position.
                    isCheckedList.add(false);
                    tempArray.put(imageId, imageItem);
                    inImageIds.append(imageId).append(",");
                }

            } while (cursor.moveToNext());
        }
        // Removes the comma that follows the last id.
        inImageIds.deleteCharAt(inImageIds.length() - 1);
        inImageIds.append(" ) ");
        String[] thumbnailProjection = {MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
        cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbnailProjection, inImageIds.toString(), null, null);
        if (cursor.moveToFirst()) {
            do {
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                String thumnbailPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                // Thumbnail rows for ids not kept are skipped; items with no thumbnail row keep a
                // null thumbnail path.
                ImageItem imageItem = tempArray.get(imageId);
                if (imageItem != null) {
                    imageItem.setThumnbailPath(thumnbailPath);
                }
            } while (cursor.moveToNext());
        }
        // The lookup is only needed while matching thumbnails, so it is dropped here.
        tempArray = null;
    }


    /**
     * Scans every flag each call, so the count always reflects the current ticks.
     */
    private int getCheckedCount() {
        int count = 0;
        for (Boolean isCheck : isCheckedList) {
            if (isCheck) count++;
        }
        return count;
    }

    /**
     * One MediaStore image: its id, file path and orientation from the first query, and a
     * thumbnail path set later if a thumbnail row matches.
     */
    private class ImageItem {
        private int imageId;
        private String imagePath;
        private String thumnbailPath;
        private int imageOritation;

        public ImageItem(int imageId, String imagePath, int imageOritation) {
            setImageId(imageId);
            setImagePath(imagePath);
            setImageOritation(imageOritation);
        }

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public int getImageOritation() {
            return imageOritation;
        }

        public void setImageOritation(int imageOritation) {
            this.imageOritation = imageOritation;
        }

        public String getThumnbailPath() {
            return thumnbailPath;
        }

        public void setThumnbailPath(String thumnbailPath) {
            this.thumnbailPath = thumnbailPath;
        }
    }

    /**
     * Returns the live reportList, so paths come back in the order they were ticked.
     */
    private ArrayList<String> getCheckedPathList() {
        return reportList;
    }

    /**
     * Works on the same list object as imageItems, so positions here match isCheckedList.
     */
    private class myPhotoAdapter extends BaseAdapter {
        ArrayList<ImageItem> images;

        public myPhotoAdapter(ArrayList<ImageItem> imageItems) {
            this.images = imageItems;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh cell, so every view is rebuilt and its tick state is
            // restored from isCheckedList below.
            View view = View.inflate(MutiPhotoSelectActivity.this, R.layout.item_activity_muti_photo_select, null);
            ViewHolder holder = new ViewHolder();
            holder.rl = (RelativeLayout) view.findViewById(R.id.rl_item_activity_muti_photo_select);
            holder.iv = (ImageView) view.findViewById(R.id.iv_item_activity_muti_photo_select);
            holder.ivCheck = (ImageView) view.findViewById(R.id.iv_item_activity_muti_photo_select_status);
            holder.iv_item_activity_muti_photo_select_alpha = (ImageView) view.findViewById(R.id.iv_item_activity_muti_photo_select_alpha);
            holder.ivCheck.setVisibility(View.VISIBLE);
            // 加载图片
            holder.iv.setTag(Uri.decode(Uri.fromFile(new File(images.get(position).getImagePath())).toString()));
            BaseApplication.displayImageByImageLoader(Uri.decode(Uri.fromFile(new File(images.get(position).getImagePath())).toString()), holder.iv);

            // Row height is half of 200 dp converted by Util.dip2px; the width fills the grid
            // column.
            holder.rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    ((int) Util.dip2px(MutiPhotoSelectActivity.this, 200)) / 2));
            // Ticked cells show the checked icon and the overlay image; others show the plain icon
            // and hide the overlay.
            if (isCheckedList.get(position)) {
                holder.ivCheck.setImageResource(R.mipmap.checkbox_checked);
                holder.iv_item_activity_muti_photo_select_alpha.setVisibility(View.VISIBLE);
            } else {
                holder.ivCheck.setImageResource(R.mipmap.checkbox_normal);
                holder.iv_item_activity_muti_photo_select_alpha.setVisibility(View.GONE);
            }
            // 更改状态
            holder.ivCheck.setTag(R.id.iv_item_activity_muti_photo_select_status, position);
            holder.ivCheck.setTag(R.id.iv_item_activity_muti_photo_select_alpha, holder.iv_item_activity_muti_photo_select_alpha);
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position read from the tag shadows the method parameter with the same
                    // value.
                    int position = (int) v.getTag(R.id.iv_item_activity_muti_photo_select_status);
                    ImageView iv = (ImageView) v.getTag(R.id.iv_item_activity_muti_photo_select_alpha);
                    // 已选中则取消选择
                    if (isCheckedList.get(position)) {
                        isCheckedList.set(position, false);
                        reportList.remove(images.get(position).getImagePath());
                        ((ImageView) v).setImageResource(R.mipmap.checkbox_normal);
                        iv.setVisibility(View.GONE);
                    } else {
                        // With a limit, a tick is refused once the count reaches maxCount: with
                        // maxCount 6 and six ticked, a seventh shows the toast naming 6 and
                        // nothing changes.
                        if (maxCount >-1){
                            if (getCheckedCount() >= maxCount) {
                                ToastUtil.showToast(MutiPhotoSelectActivity.this,
                                        getString(R.string.activity_muti_photo_select_max_number_part1) +
                                        maxCount + getString(R.string.activity_muti_photo_select_max_number_part2),
                                        Toast.LENGTH_LONG);
                            } else {
                                // Path and flag are updated together so reportList and
                                // isCheckedList stay consistent.
                                reportList.add(images.get(position).getImagePath());
                                isCheckedList.set(position, true);
                                ((ImageView) v).setImageResource(R.mipmap.checkbox_checked);
                                iv.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // No limit: every tick is accepted.
                            isCheckedList.set(position, true);
                            reportList.add(images.get(position).getImagePath());
                            ((ImageView) v).setImageResource(R.mipmap.checkbox_checked);
                            iv.setVisibility(View.VISIBLE);
                        }

                    }
                    // Updates the done button after every click, for example "(3/6)" with a limit
                    // or "(3)" without, appended to the done text.
                    if (getCheckedCount() > 0) {
                        tf_common_top_banner_tv1.setEnabled(true);
                        tf_common_top_banner_tv1.setBackgroundResource(R.drawable.selector_button_bg);
                        tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddjk_color_1789fb));
                        if (maxCount>-1){
                            tf_common_top_banner_tv1.setText(getString(R.string.activity_muti_photo_select_done) +
                                    "(" + getCheckedCount() + "/" + (maxCount) + ")");
                        }
                        else{
                            tf_common_top_banner_tv1.setText(getString(R.string.activity_muti_photo_select_done) +
                                    "(" + getCheckedCount() + ")");
                        }

                    } else {
                        // With no ticks the button is disabled and gray, and shows the plain done
                        // text.
                        tf_common_top_banner_tv1.setEnabled(false);
                        tf_common_top_banner_tv1.setTextColor(getResources().getColor(R.color.ddjk_color_9A9A9A));
                        tf_common_top_banner_tv1.setText(getString(R.string.activity_muti_photo_select_done));
                    }
                    // Padding is reset because setting a background drawable can replace the
                    // view's padding with the drawable's own.
                    MutiPhotoSelectActivity.this.tf_common_top_banner_tv1.setPadding((int) Util.dip2px(MutiPhotoSelectActivity.this.getApplicationContext(), 5),
                            (int) Util.dip2px(MutiPhotoSelectActivity.this.getApplicationContext(), 5)
                            , (int) Util.dip2px(MutiPhotoSelectActivity.this.getApplicationContext(), 5)
                            , (int) Util.dip2px(MutiPhotoSelectActivity.this.getApplicationContext(), 5));
                }
            });
            return view;
        }

        class ViewHolder {
            public RelativeLayout rl;
            public ImageView iv;
            public ImageView ivCheck;
            public ImageView iv_item_activity_muti_photo_select_alpha;
        }
    }


    /**
     * Back and title share one path that cancels; the done button returns the ticked paths under
     * "CODE_MUTI_PHOTO_SELECT" and only fires while enabled, meaning at least one tick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
            case R.id.tf_common_title:
                // An empty intent still goes with the cancel so the caller receives a result.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("CODE_MUTI_PHOTO_SELECT", getCheckedPathList()));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only calls the superclass; this screen adds no resume work.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only calls the superclass; this screen adds no pause work.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}
