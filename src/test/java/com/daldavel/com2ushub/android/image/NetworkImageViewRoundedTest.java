/*
 * Sets a solid red 100 by 100 bitmap on the view and reads back the pixels of the drawable the
 * view shows. Native graphics mode makes Robolectric really draw those pixels.
 */
package com.daldavel.com2ushub.android.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// the rounded network image
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkImageViewRoundedTest {

	@Test
	public void setImageBitmapRoundsTheCorners() {
		Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.RED);
		NetworkImageViewRounded view = new NetworkImageViewRounded(RuntimeEnvironment.getApplication());
		view.setImageBitmap(square);

		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The corner pixels (0,0) and (99,99) are cut away by the rounding, so their alpha is 0.
		assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
		assertEquals(0, Color.alpha(shown.getPixel(99, 99)));
		assertEquals(Color.RED, shown.getPixel(50, 50));
		// (50,0) sits in the middle of the top edge, where the rounding does not reach, so it
		// keeps the full red.
		assertEquals(Color.RED, shown.getPixel(50, 0));
	}
}
