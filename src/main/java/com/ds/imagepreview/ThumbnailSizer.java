/*
 * Runnable posted for each thumbnail button that sets the button's height so it keeps the first
 * image's aspect ratio at an equal share of the screen width.
 */
package com.ds.imagepreview;

import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ds.storage.DeviceUtils;

import java.util.List;

class ThumbnailSizer implements Runnable {
    final ThumbnailStrip strip;
    final LinearLayout.LayoutParams params;
    final List images;
    final ImageButton button;

    ThumbnailSizer(ThumbnailStrip strip, ImageButton button, LinearLayout.LayoutParams params, List images)
    {
        this.strip = strip;
        this.button = button;
        this.params = params;
        this.images = images;
    }

    @Override
    public void run()
    {
        // Integer math, e.g. a 1080 px screen, margins of 9 + 9 px and 4 images give (1080 − 72) /
        // 4 = 252; a 200×150 first image then gives a height of 252 × 150 / 200 = 189.
        int width = (DeviceUtils.getScreenWidth(strip.context) - (params.leftMargin +
                params.rightMargin) * images.size()) / images.size();
        int previewWidth = ((Bitmap)images.get(0)).getWidth();
        int previewHeight = ((Bitmap)images.get(0)).getHeight();
        int finalHeight = width * previewHeight / previewWidth;
        params.height = finalHeight;
        button.setLayoutParams(params);
    }
}
