/*
 * Hides the panel's full-screen gallery when any gallery item is tapped; unlike
 * PreviewPanel.hideGallery it changes only the gallery's visibility.
 */
package com.ds.imagepreview;

import android.view.View;
import android.widget.AdapterView;

class GalleryDismissListener implements AdapterView.OnItemClickListener {
    final PreviewPanel owner;

    GalleryDismissListener(PreviewPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        if (owner.gallery.getVisibility() == View.VISIBLE)
        {
            owner.gallery.setVisibility(View.GONE);
        }
    }
}
