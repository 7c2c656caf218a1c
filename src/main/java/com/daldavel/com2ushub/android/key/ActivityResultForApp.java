/*
 * Finishes the picture-picking flow for a web page and routes other activity results back to it.
 * Gallery or camera results go to the system crop screen, and the cropped image is decoded,
 * rotated by its EXIF orientation, shrunk, base64-encoded and handed to the page's
 * getPictureCallback JavaScript function; the failures caught here hand that function an empty
 * string instead. The image URI travels between steps in the static
 * PeppermintWebViewClient.mImageCaptureUri, so each step depends on what the previous one stored
 * there.
 */
package com.daldavel.com2ushub.android.key;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.daldavel.com2ushub.android.module.webview.ActivityWebViewImpl;
import com.daldavel.com2ushub.android.module.webview.PeppermintWebViewClient;
import com.daldavel.peppermint.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ActivityResultForApp {
	private ActivityWebViewImpl activityWebViewImpl;
	private Activity activity;
	
	public ActivityResultForApp(Activity activity, ActivityWebViewImpl activityWebViewImpl) {
		this.activity = activity;
		this.activityWebViewImpl = activityWebViewImpl;
	}
	
	@SuppressWarnings("deprecation")
	public void onActivityResultForCamera(int requestCode, int resultCode, Intent data) {
		// A cancelled step returns without calling getPictureCallback, so the page gets no answer.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		
		switch (requestCode) {
		case 3:
			try {
				// A result with no intent makes data.getData() throw, which is caught and reported
				// to the page as an empty picture.
				PeppermintWebViewClient.mImageCaptureUri = data.getData();
			} catch (NullPointerException e){
				activityWebViewImpl.loadURL("javascript:window['native'].getPictureCallback('')");
				return;
			}
			// picked image goes on to the crop step
		case 2:
			Intent intent = new Intent("com.android.camera.action.CROP");
			// For request code 2 the shared URI must already hold the camera's output, stored
			// before the camera was started.
			intent.setDataAndType(PeppermintWebViewClient.mImageCaptureUri, "image/*");
			intent.putExtra("outputX", 256);
			intent.putExtra("outputY", 256);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);

			String state = Environment.getExternalStorageState();
			// With external storage mounted, the crop writes to a fresh tmp_<millis>.jpg file and
			// the shared URI is swapped to it, so step 4 reads that file; otherwise the URI keeps
			// pointing at the source image.
			if (Environment.MEDIA_MOUNTED.equals(state))
			{
				String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
				PeppermintWebViewClient.mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, PeppermintWebViewClient.mImageCaptureUri);
			}

			activity.startActivityForResult(intent, 4);

			break;
		case 4:
			if (PeppermintWebViewClient.mImageCaptureUri != null) {
				Bitmap photo = null;
				try {
					String uriScheme = PeppermintWebViewClient.mImageCaptureUri.getScheme();
					if (uriScheme != null && uriScheme.contains("content")) {
						photo = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), PeppermintWebViewClient.mImageCaptureUri);		
					}
					else if (uriScheme != null && uriScheme.contains("file")){
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(PeppermintWebViewClient.mImageCaptureUri.getPath(), options);
						
						float requestedImageSize = 500f;
						// Subsamples so the height lands near 500 pixels: outHeight 2000 gives
						// 2000/500 = 4, decoding a quarter-size image; heights under 250 round to
						// 0, which BitmapFactory treats as 1.
						options.inSampleSize = Math.round(options.outHeight/requestedImageSize);
						options.inJustDecodeBounds = false;
						
						photo = BitmapFactory.decodeFile(PeppermintWebViewClient.mImageCaptureUri.getPath(), options);
					}

					if (photo == null){
						activityWebViewImpl.loadURL("javascript:window['native'].getPictureCallback('')");
						return;
					}
					
					ExifInterface exif = new ExifInterface(PeppermintWebViewClient.mImageCaptureUri.getPath());
					int exifDegree = Util.getDegreeFromOrientation(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
					photo = Util.getRotatedBitmap(photo, exifDegree);
					
					// Only width is checked, and the result is forced to 500 by 500; the crop step
					// asks for a 1:1 aspect.
					if (photo.getWidth() > 500) {
						photo = Bitmap.createScaledBitmap(photo, 500, 500, true);
					}
					
					byte[] byteArr = Util.getByteArrFromBitmap(photo);
					String base64Data = new String(Util.encodeBase64(byteArr));
					activityWebViewImpl.loadURL("javascript:window['native'].getPictureCallback('" + base64Data + "')");
				} catch (FileNotFoundException e) {
					activityWebViewImpl.loadURL("javascript:window['native'].getPictureCallback('')");
					return;
				} catch (IOException e) {
					activityWebViewImpl.loadURL("javascript:window['native'].getPictureCallback('')");
					return;
				}
			}
			break;
		default:
			break;
		}
	}
	
	// request codes 2 (camera), 3 (gallery) and 4 (crop) are the picture's; the rest are sub-pages'
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
			onActivityResultForCamera(requestCode, resultCode, data);
		} else {
			onActivityResultForActivity(requestCode, resultCode, data);
		}
	}

	public void onActivityResultForActivity(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the page as it is.
		if (resultCode == 16) {
			activityWebViewImpl.refresh();
		}
	}
}
