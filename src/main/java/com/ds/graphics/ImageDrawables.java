/*
 * Loads the panel's PNG images from the classpath beside this class, named by number, and wraps
 * them as BitmapDrawables bound to the context's resources. getDrawable chains getBitmap and
 * toDrawable, and getButtonDrawable returns the same drawable as getDrawable.
 */
package com.ds.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * The panel's images, shipped beside this class as "id.png": 9 button, 10 pressed button, 11 app
 * icon, 12 thumbnail placeholder.
 */
public class ImageDrawables {

	public static BitmapDrawable toDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Bitmap getBitmap(Context context, int id) {
		// The name has no leading slash, so it resolves inside this class's package folder.
		InputStream in = ImageDrawables.class.getResourceAsStream(id + ".png");
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// The stream is closed even when decoding throws; a failure to close is only printed.
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Drawable getDrawable(Context context, int id) {
		return toDrawable(context, getBitmap(context, id));
	}

	public static Drawable getButtonDrawable(Context context, int id) {
		return getDrawable(context, id);
	}
}
