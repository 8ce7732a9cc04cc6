/*
 * Helpers for fixing photo orientation. One reads the EXIF rotation recorded in an image file; the
 * other turns a bitmap by that angle, replacing the original.
 */
package com.teldanix.livestockmall2b.business.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class DemoUtils {

    /**
     * 读取照片 EXIF 中记录的旋转角度（0、90、180、270）；读不到时为0
     */
    public static int getBitmapDegree(String path) {
        if (path == null) {
            return 0;
        }
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle. Flipped or transposed orientations
            // and the default all leave degree at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按顺时针旋转指定角度；角度为0或图片为空时原样返回，旋转成功时回收原图
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        // Any multiple of 360, including 0 and -360, needs no work, so the same bitmap comes back
        // and nothing is recycled.
        if (bm == null || degree % 360 == 0) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap returnBm = null;
        try {
            // The true filter flag smooths the rotated pixels. For example, rotating a 400x300
            // image by 90 yields a 300x400 bitmap.
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // When memory runs out, the unrotated original is returned untouched.
        if (returnBm == null) {
            return bm;
        }
        // createBitmap may hand back the same object, and recycling it then would destroy the
        // result.
        if (returnBm != bm) {
            bm.recycle();
        }
        return returnBm;
    }
}
