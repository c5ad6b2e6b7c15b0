/*
 * Lets the gallery picker draw each picture through Glide.
 */
package com.pritevo.smartretail.loader;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;

/**
 * GalleryPick 的图片加载器，用 Glide 按格子大小加载本地图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height) {
        // override decodes the image at the cell's width and height rather than at full size, and
        // centerCrop scales it to fill the cell and crops what overflows.
        Glide.with(context)
                .load(path)
                .override(width, height)
                .centerCrop()
                .into(galleryImageView);
    }
}
