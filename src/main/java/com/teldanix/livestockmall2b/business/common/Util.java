/*
 * Small device and formatting helpers: network and storage checks, dp-to-pixel conversion, screen
 * size in pixels, and two-decimal formatting of amount strings.
 */
package com.teldanix.livestockmall2b.business.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.teldanix.livestockmall2b.business.activitys.stock.StockInputFileActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Util {

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * 存储卡是否可用
     */
    public static boolean isSdcardCanUse(Context context) {
        // Delegates to StockInputFileActivity.hasSdcard.
        return StockInputFileActivity.hasSdcard();
    }

    /**
     * dp转px
     */
    public static float dip2px(Context context, float dpValue) {
        // Scales by the screen density and adds 0.5. For example, 10dp at density 1.5 gives 15.5,
        // which an int cast turns into 15.
        return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * 屏幕宽度（isWidth为true）或高度，单位px
     */
    public static int getScreenInfo(boolean isWidth, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return isWidth ? dm.widthPixels : dm.heightPixels;
    }

    public static int GetScreenWidth(Context context) {
        return getScreenInfo(true, context);
    }

    /**
     * 金额保留两位小数（如 12.5 显示为 12.50）；空值返回空串，非数字原样返回
     */
    public static String getNumWithFormat(String num) {
        if (num == null || num.trim().equals("")) {
            return "";
        }
        try {
            // BigDecimal keeps the exact digits, so "1.005" rounds half-up to "1.01" and "12"
            // becomes "12.00".
            return new BigDecimal(num.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return num;
        }
    }
}
