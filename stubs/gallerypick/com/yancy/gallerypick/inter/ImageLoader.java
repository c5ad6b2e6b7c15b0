// Stand-in for the GalleryPick library (com.yancy.gallerypick): how the gallery draws a thumbnail, supplied by the app.
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

public interface ImageLoader {
    void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height);
}
