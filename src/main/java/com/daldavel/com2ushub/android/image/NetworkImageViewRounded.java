/*
 * A Volley NetworkImageView that passes each bitmap set on it through a corner-rounding helper
 * before display. If rounding throws, it shows the original bitmap unchanged.
 */
package com.daldavel.com2ushub.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.daldavel.com2ushub.android.util.ImageUtil;

public class NetworkImageViewRounded extends NetworkImageView {

	public NetworkImageViewRounded(Context context) {
		super(context);
	}

	public NetworkImageViewRounded(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageViewRounded(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * round corner
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		Bitmap roundedImage;
		try {
			// 20 is the corner argument handed to ImageUtil.roundCornerImage.
			roundedImage = ImageUtil.roundCornerImage(bm, 20);
			super.setImageBitmap(roundedImage);
		} catch (Exception e) {
			// Any exception from the helper lands here, so the image still appears, only with
			// square corners.
			super.setImageBitmap(bm);
		}
	}


}
