// Stand-in for the youth Banner library 1.4 (com.youth.banner): how the banner draws one picture, supplied by the app.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    /** Draws path, one element of the list given to Banner.setImages, on imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
