/*
 * Image helpers: map an EXIF orientation to degrees, rotate a bitmap by that many degrees,
 * compress a bitmap to JPEG bytes, and encode bytes as Base64.
 */
package com.daldavel.peppermint.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Util {
	public static int getDegreeFromOrientation(int exifOrientation) {
		// Only the three pure rotations map to degrees. Flipped, transposed and unknown
		// orientations give 0.
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}

	public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
		if (degrees == 0 || bitmap == null) {
			// Returns the same object without copying when there is nothing to rotate.
			return bitmap;
		}
		Matrix m = new Matrix();
		m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		// The new bitmap is sized to fit the rotated image, so 100x200 turned 90 degrees becomes
		// 200x100. The last argument smooths the pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	public static byte[] getByteArrFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 is the highest. A null bitmap throws here.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	public static byte[] encodeBase64(byte[] data) {
		// NO_WRAP puts no line breaks in the output.
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
