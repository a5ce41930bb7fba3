package com.baidu.platformsdk.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images from URLs into views, handing on to Universal Image Loader.
 */
public final class ImageLoader {
    /**
     * This wrapper holds no state; the library's own singleton does the work.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    /**
     * Sets up the loader on first use; later calls do nothing.
     */
    public static void init(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context, so that the library's configuration does not hold an
            // activity.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView view) {
        // init must have been called before this.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
    }
}
