/*
 * Passes a thumbnail tap to the strip's listener with the index stored as the button's tag; it
 * does nothing when no listener is set.
 */
package com.ds.imagepreview;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {
    final ThumbnailStrip strip;

    ThumbnailClickListener(ThumbnailStrip strip)
    {
        this.strip = strip;
    }

    @Override
    public void onClick(View view)
    {
        if (strip.listener != null)
        {
            strip.listener.onPageSelected((Integer) view.getTag());
        }
    }
}
