/*
 * Produces recoloured or shrunken copies of Android bitmaps. The two replace methods read every
 * pixel into an int array, swap exact ARGB matches, and write the array into a new bitmap of the
 * same size and config, while scaleDown caps the longest side. Each method returns null for a null
 * input and leaves the source bitmap unchanged.
 */
package com.zalnerio.student.util.c;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtil {

    /**
     * 替换白色背景
     * @param bmp 需要替换颜色的图片
     */
    public static Bitmap replaceWhite(Bitmap bmp){
        if (bmp == null){
            return null;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // One ARGB int per pixel, row by row with a stride of w.
        int[] pixels = new int[w * h];

        bmp.getPixels(pixels,0,w,0,0,w,h);
        for (int i = 0;i < pixels.length;i++){
            // Only opaque pure white matches, so near-white or partly transparent white pixels
            // keep their colour.
            pixels[i] = pixels[i] == 0xFFFFFFFF ? Color.parseColor("#FEFAEB") : pixels[i];
        }
        Bitmap result = Bitmap.createBitmap(w,h,bmp.getConfig());
        result.setPixels(pixels,0,w,0,0,w,h);
        return result;
    }

    /**
     * 替换指定颜色
     * @param bmp 需要替换的图片资源
     * @param oldColor 老颜色
     * @param newColor 新颜色
     */
    public static Bitmap replaceColor(Bitmap bmp,int oldColor,int newColor){
        if (bmp == null){
            return null;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        int[] pixels = new int[w * h];

        bmp.getPixels(pixels,0,w,0,0,w,h);
        for (int i = 0;i < pixels.length;i++){
            // The comparison is on the full ARGB int, so oldColor must carry its alpha byte:
            // opaque red must be passed as 0xFFFF0000, not 0xFF0000.
            pixels[i] = pixels[i] == oldColor ? newColor : pixels[i];
        }
        Bitmap result = Bitmap.createBitmap(w,h,bmp.getConfig());
        result.setPixels(pixels,0,w,0,0,w,h);
        return result;
    }

    /**
     * 缩小图片，用作列表缩略图
     * @param bmp 原图，可以为 null
     */
    public static Bitmap scaleDown(Bitmap bmp){
        if (bmp == null){
            return null;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // The longest side becomes at most 300 px; smaller images are returned as they are.
        float scale = 300f / Math.max(w, h);
        if (scale >= 1){
            return bmp;
        }
        // Example: a 1200x600 image gives a scale of 0.25 and a 300x150 result; Math.max(1, ...)
        // stops a very thin side from rounding to zero.
        return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

}
