package com.zalnerio.student.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g.e;
import com.bumptech.glide.g_2;
import com.zalnerio.matisse.engine.ImageEngine;

public class GlideImageLoader implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // The size is passed twice, so thumbnails target a square, e.g. resize 200 gives 200 by
        // 200.
        e options = new e()
                .e()
                .a(placeholder)
                .a(resize, resize).e()
                .a(g_2.HIGH);

        c_2.b(context)
                .a(uri)
                .a(options)
                .a(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // This builds the same chain as loadThumbnail; nothing here treats GIFs differently.
        e options = new e()
                .e()
                .a(placeholder)
                .a(resize, resize).e()
                .a(g_2.HIGH);
        c_2.b(context)
                .a(uri)
                .a(options)
                .a(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Full images take a separate width and height and, unlike thumbnails, set no placeholder.
        e options = new e()
                .e()
                .a(resizeX, resizeY)
                .e()
                .a(g_2.HIGH);
        c_2.b(context)
                .a(uri)
                .a(options)
                .a(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // This builds the same chain as loadImage.
        e options = new e()
                .e()
                .a(resizeX, resizeY)
                .e()
                .a(g_2.HIGH);
        c_2.b(context)
                .a(uri)
                .a(options)
                .a(imageView);
    }
}
