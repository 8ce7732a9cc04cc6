/*
 * Keeps the signed-in user's data in Android SharedPreferences, split into a root file named
 * "Live_Stock_Mall" and a per-user file named after the user id. One lazily built instance holds
 * the current id, the open preferences and the open editor. createEditor picks the file from that
 * id, so every typed getter and setter works on whichever file was opened last. login writes to
 * both files and leaves the user file open, isLogin reads the id from the root file and reopens
 * that user's file, and logOut switches back to the root file and clears it.
 */
package com.teldanix.livestockmall2b.business.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldanix.livestockmall2b.business.base.BaseApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 本地用户数据工厂
 */
public class AccountInfo {

    /** 存储用户数据的字段       **/

    //token
    public static final String KEY_USER_ACCESSTOKEN = "Live_Stock_Mall_accessToken";
    //refreshToken
    public static final String KEY_USER_REFRESHTOKEN = "Live_Stock_Mall_refreshToken";
    // 用户是否锁定
    public static final String KEY_USER_LOCKED = "Live_Stock_Mall_userLocked";
    // 当前用户所有信息
    public static final String KEY_USER_DATA = "Live_Stock_Mall_userData";
    // 当前用户手机号
    public static final String KEY_USER_MP = "Live_Stock_Mall_userMp";
    // 当前用户ID
    public static final String KEY_USER_ID = "Live_Stock_Mall_userId";
    // 当前用户密码
    public static final String KEY_USER_PWD = "Live_Stock_Mall_userPwd";
    // 当前用户名称
    public static final String KEY_USER_NAME = "Live_Stock_Mall_userName";
    // 当前用户职位
    public static final String KEY_USER_POSITION = "Live_Stock_Mall_userPosition";
    // 当前用户账号
    public static final String KEY_USER_ACCOUNT = "Live_Stock_Mall_userAccount";
    // 当前用户编码
    public static final String KEY_USER_CODE = "Live_Stock_Mall_userCode";
    // 当前用户头像
    public static final String KEY_USER_AVATAR = "Live_Stock_Mall_userAvatar";
    // 当前用户签收标识
    public static final String KEY_USER_SIGN = "Live_Stock_Mall_userIsSign";

    /**
     * The single shared instance, built on the first getInstance call.
     */
    private static AccountInfo mAccountInfo;
    private SharedPreferences.Editor mEditor;
    private static final String sSP_NAME = "Live_Stock_Mall";
    private SharedPreferences mSp;
    /**
     * Null or blank means the root file is in use; otherwise this is the name of the per-user
     * preferences file.
     */
    private String mCurrentUserId;

    /**
     * Opens the root file, because mCurrentUserId is still null at this point.
     */
    private AccountInfo() {
        createEditor(true);
    }

    public static AccountInfo getInstance() {
        if(mAccountInfo == null) mAccountInfo = new AccountInfo();
        return mAccountInfo;
    }

    /**
     * Takes alternating keys and values: ("a","1","b","2") has length 4, so the loop runs for i =
     * 0 and 1 and stores a=1 and b=2 in one commit. An odd count throws before anything is
     * written, and null or no arguments write nothing.
     */
    public void setStrings(String...strings) {
        // Passing false keeps the file already open, so values go to the user's file after login
        // or isLogin, and to the root file otherwise.
        createEditor(false);
        if(strings != null && strings.length > 0) {
            if(strings.length%2 != 0)
                throw new IllegalArgumentException("Number of arguments is not enough!");

            for (int i=0; i<strings.length/2; ++i)
                mEditor.putString(strings[i*2], strings[i*2+1]);

            mEditor.commit();
        }
    }

    public void setString(String key, String val) {
        createEditor(false);
        mEditor.putString(key, val).commit();
    }

    /**
     * Returns defVal when the key is missing from the currently open file, even if the other file
     * holds it.
     */
    public String getString(String key, String defVal) {
        createEditor(false);
        return mSp.getString(key, defVal);
    }

    public void setFloat(String key, float val) {
        createEditor(false);
        mEditor.putFloat(key, val).commit();
    }

    public float getFloat(String key, float defVal) {
        createEditor(false);
        return mSp.getFloat(key, defVal);
    }

    public void setLong(String key, long val) {
        createEditor(false);
        mEditor.putLong(key, val).commit();
    }

    public long getLong(String key, long defVal) {
        createEditor(false);
        return mSp.getLong(key, defVal);
    }

    public int getInt(String key, int defVal) {
        createEditor(false);
        return mSp.getInt(key, defVal);
    }

    public void setInt(String key, int val) {
        createEditor(false);
        mEditor.putInt(key, val).commit();
    }

    public void setBoolean(String key, boolean val) {
        createEditor(false);
        mEditor.putBoolean(key, val).commit();
    }

    public boolean getBoolean(String key, boolean defVal) {
        createEditor(false);
        return mSp.getBoolean(key, defVal);
    }

    /**
     * Writes the same pair into the root file and then into the current user's file; with no user
     * id set, both writes land in the root file.
     */
    public void setAllAreaString(String key, String val) {
        String temp = mCurrentUserId;
        mCurrentUserId = null;
        createEditor(true);
        mEditor.putString(key, val).commit();

        // Restoring the saved id before reopening switches back to the user's file and leaves it
        // open for later calls.
        mCurrentUserId = temp;
        createEditor(true);
        mEditor.putString(key, val).commit();
    }

    /**
     * Writes to the root file first so that isLogin can find the id without knowing which user
     * file to open, then writes the same values to the file named by id.
     */
    public void login(String id, String name, String userMp, String accessToken, String userLocked) {
        // 登陆信息在根分区和子分区都保存一份
        mCurrentUserId = null;
        createEditor(true);
        mEditor.putString(KEY_USER_ID, id)
                .putString(KEY_USER_NAME, name)
                .putString(KEY_USER_MP, userMp)
                .putString(KEY_USER_ACCESSTOKEN, accessToken)
                .putString(KEY_USER_LOCKED, userLocked)
                .commit();
        // From here on the user file stays open, so later setString or getString calls use it.
        mCurrentUserId = id;
        createEditor(true);
        mEditor.putString(KEY_USER_ID, id)
                .putString(KEY_USER_NAME, name)
                .putString(KEY_USER_MP, userMp)
                .putString(KEY_USER_ACCESSTOKEN, accessToken)
                .putString(KEY_USER_LOCKED, userLocked)
                .commit();
    }

    /** 是否还有用户登陆 **/
    public boolean isLogin() {
        // Forces the root file open, because the signed-in id can only be read from there.
        createEditor(true);
        mCurrentUserId = mSp.getString(KEY_USER_ID, null);

        //判断userId是否存在则为是否有用户登录
        if(mCurrentUserId != null && !mCurrentUserId.trim().isEmpty()) {
            // 切换到该用户的分区
            createEditor(true);
            // Reopening after mCurrentUserId is set makes the per-user file the active one.
            return true;
        }
        // A blank id counts the same as a missing key, and the root file stays active.
        mCurrentUserId = null;
        return false;
    }

    // 直接删除所有信息
    public void logOut() {
        // 删除所有数据库连接
        OpenHelperManager.setHelper(null);
        // Together with the line above, it clears both the helper instance and the helper class
        // registered with OpenHelperManager.
        OpenHelperManager.setOpenHelperClass(null);
        mCurrentUserId = null;
        createEditor(true);
        // Only the root file is cleared, after switching to it; the per-user file keeps its
        // values, but the next isLogin finds no id and returns false.
        mEditor.clear().commit();
        // 清除缓存
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * With true, the preferences and a new editor are always reopened for the file that
     * mCurrentUserId selects; with false, they are created only if still null, so the file opened
     * last stays in use.
     */
    private void createEditor(boolean isRootArea) {
        String spName;
        if(mCurrentUserId == null || mCurrentUserId.trim().isEmpty()) spName = sSP_NAME;
        else spName = mCurrentUserId;

        if(isRootArea) {
            mSp = BaseApplication.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
            mEditor = mSp.edit();
        } else {
            if(mSp == null) mSp = BaseApplication.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
            if(mEditor == null) mEditor = mSp.edit();
        }
    }
}
