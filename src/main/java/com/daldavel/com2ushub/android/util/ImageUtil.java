/*
 * Draws the bitmap through a BitmapShader onto a rounded rectangle of the same size, giving a new
 * bitmap with rounded corners.
 */
package com.daldavel.com2ushub.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class ImageUtil {
	// the bitmap with its corners rounded by radius pixels
	public static Bitmap roundCornerImage(Bitmap src, float radius) {
		// ARGB_8888 keeps an alpha channel, so the area cut off at the corners stays transparent.
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP never takes effect here, since the rectangle matches the bitmap exactly.
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
		return output;
	}
}
