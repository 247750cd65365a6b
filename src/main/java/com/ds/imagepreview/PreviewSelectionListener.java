/*
 * Callback through which ThumbnailStrip reports a tapped thumbnail's index.
 */
package com.ds.imagepreview;

public interface PreviewSelectionListener {
	public void onPageSelected(int position);
}
