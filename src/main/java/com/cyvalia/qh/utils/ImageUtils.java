/*
 * Scales a bitmap by one factor on both axes into a new filtered bitmap; for example, 0.5 turns
 * 200x100 into 100x50.
 */
package com.cyvalia.qh.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtils {

	public static Bitmap resizeBitmap(Bitmap src, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}
}
