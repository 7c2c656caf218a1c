/*
 * A full-screen, zoomable image viewer. It reads the "url" extra, loads the bitmap through a
 * per-activity Volley queue into an ImageViewTouch, and closes on a load error, back, close or low
 * memory. A report button stays visible only when a "reportId" extra is given. The save button
 * downloads the same URL again on a background thread into DCIM/Camera, asks the media scanner to
 * index the file, and shows a toast on success.
 */
package com.daldavel.com2ushub.android.imageviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.daldavel.com2ushub.android.key.NavigationManager;
import com.daldavel.com2ushub.android.key.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageViewerActivity extends Activity {
	/**
	 * Nothing in this class changes it, so it stays the identity and onResponse passes a null
	 * matrix.
	 */
	Matrix imageMatrix = new Matrix();
	private String reportId;
	/**
	 * Replaced by the "reportTarget" extra whenever a "reportId" extra is present.
	 */
	private String reportTarget = "post";
	private String imageUrlString = "";
	private RequestQueue queue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);
		
		// getStringExtra returns null when the extra is absent, replacing the empty default.
		imageUrlString = getIntent().getStringExtra("url");
		
		// Without a reportId the report button is hidden, so clickReport cannot run with reportId
		// still null.
		if(getIntent().hasExtra("reportId")) {
			reportId = getIntent().getStringExtra("reportId");
			reportTarget = getIntent().getStringExtra("reportTarget");
		} else {
			Button reportButton =  (Button)findViewById(R.id.hub_report_button);
			reportButton.setVisibility(View.GONE);
		}
		
		final ImageViewTouch imageViewTouch = (ImageViewTouch)findViewById(R.id.imageViewer);
		imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

		imageViewTouch.setSingleTapListener(
				new ImageViewTouch.OnImageViewTouchSingleTapListener() {

					@Override
					public void onSingleTapConfirmed() {
					}
				});

		imageViewTouch.setDoubleTapListener(
				new ImageViewTouch.OnImageViewTouchDoubleTapListener() {

					@Override
					public void onDoubleTap() {
					}
				});

		// One queue per activity; onDestroy stops it.
		queue = Volley.newRequestQueue(this);


		imageViewTouch.setOnDrawableChangedListener( new ImageViewTouchBase.OnDrawableChangeListener() {
					@Override
					public void onDrawableChanged(Drawable drawable) {
					}
				});
		Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
				@Override
			public void onResponse(Bitmap bitmap) {
				imageViewTouch.setImageBitmap(bitmap, imageMatrix.isIdentity()?null:imageMatrix, -1, -1);
				}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any load failure closes the viewer instead of leaving an empty screen.
				finish();
			}
		};

		try {
			// Max width and height of 0 make Volley decode at full size with no scaling, and
			// ARGB_8888 costs 4 bytes per pixel, so a 2000x1500 image takes 12,000,000 bytes.
			ImageRequest imageRequest = new ImageRequest(imageUrlString, listener, 0, 0, Bitmap.Config.ARGB_8888, errorListener);
			queue.add(imageRequest);	
		} catch(Exception e) {
			// A failure here is only logged; the error listener does not fire, so the viewer stays
			// open with no image.
			e.printStackTrace();
		}
	}
	
	/**
	 * back button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * back button
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * close the viewer on low memory
	 */
	@Override 
	public void onLowMemory() {
		super.onLowMemory();
		// Closing drops the full-resolution bitmap along with the activity.
		finish();
	}
	
	/**
	 * report button
	 * @param view
	 */
	public void clickReport(View view) {
		// With reportTarget "post" and reportId "123", the path is "/common/report/post/123".
		startActivityWithPath("/common/report/" + reportTarget + "/" + reportId);
	}
	
	/**
	 * save button
	 * @param view
	 * @throws Exception 
	 */
	public void clickSave(View view) throws Exception {
		// Fetches the URL again over a new connection, so the saved bytes are the server's file
		// rather than a re-encoding of the displayed bitmap.
		new DownloadImageTask().execute(imageUrlString);
	}
	
	/**
	 * close button
	 * @param view
	 */
	public void clickClose(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		queue.stop();
		super.onDestroy();
	}

	/**
	 * start url scheme
	 * @param path
	 */
	public void startActivityWithPath(String path) {
		NavigationManager.getInstance(this).startActivity(this, path);
	}
	
	/**
	 * getting and saving image background
	 *
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, String> {
		private ImageView bmImage;
		private URL urlObject;

		private ProgressDialog mDialog;

		protected void onPreExecute() {
		}

		/**
		 * Returns the saved file's path, or null on an exception or an incomplete download.
		 */
		protected String doInBackground(String... urlStrings) {
			String urlStringFirst = urlStrings[0];
			
			InputStream inputStream  = null;
			FileOutputStream fileOutput = null;
			try {
				HttpURLConnection urlConn = (HttpURLConnection)new URL(urlStringFirst).openConnection();
				urlConn.setRequestMethod("GET");
				urlConn.setDoOutput(false);			
				urlConn.connect();
				
				File pathSDCardRoot = Environment.getExternalStorageDirectory().getAbsoluteFile();
				
				// The pattern gives 14 digits, so two saves within the same second get the same
				// name, and the later one overwrites the earlier because FileOutputStream
				// truncates an existing file.
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
				dateFormatter.setLenient(false);
				
				Date today = new Date();
				String currentDateTimeString = dateFormatter.format(today);
				
				// Always named .jpg, whatever the server's content type.
				String fileNameString = "DCIM" + File.separator + "Camera" + File.separator + "Hub_" + currentDateTimeString + ".jpg";
				String fileFolderNameString = "DCIM" + File.separator + "Camera";
				
				File filePhoto = new File(pathSDCardRoot, fileNameString);
				File filePhotoFolder = new File(pathSDCardRoot, fileFolderNameString);
				
				
	        	if (!filePhotoFolder.exists()) {
	        		// The results of mkdirs and createNewFile are ignored; if the file still
	        		// cannot be opened, FileOutputStream throws and the method returns null.
	        		filePhotoFolder.mkdirs();
	        	}
				
	        	if (!filePhoto.exists()) {
	        		filePhoto.createNewFile();
	        	}
				
				fileOutput = new FileOutputStream(filePhoto);
	        	inputStream = urlConn.getInputStream();
	        	
	        	// -1 when the server sends no length.
	        	int totalSize = urlConn.getContentLength();
	        	int downloadedSize = 0;
	        	
	        	// Allocates 10,485,760 bytes for each save.
	        	byte[] buffer = new byte[1024 * 1024 * 10];
	        	int bufferLength = 0;
	        	
	        	// read returns -1 at end of stream, which ends the loop; with a non-empty buffer
	        	// it never returns 0.
	        	while((bufferLength = inputStream.read(buffer)) > 0) {
	                fileOutput.write(buffer, 0, bufferLength);
	                downloadedSize += bufferLength;
	        	}
	        	
	        	if (fileOutput != null) {
	        		// Flushed and closed before the media scan so the scanner sees the whole file;
	        		// the second close in finally has no effect on a closed FileOutputStream.
	        		fileOutput.flush();
		        	fileOutput.close();
	        	}
	        	
	        	
	        	// no length (a chunked answer) is a whole file too
	        	if (totalSize < 0 || downloadedSize == totalSize) {
	        		// For example, a length of 50000 and 50000 bytes read leads to a scan; on a
	        		// mismatch the partial file stays on disk, but null is returned and no toast
	        		// is shown.
	        		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        		Uri contentUri = Uri.fromFile(filePhoto);
	        		mediaScanIntent.setData(contentUri);
	        		sendBroadcast(mediaScanIntent);
	        		return filePhoto.getPath();
	        	}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (fileOutput != null) {
						fileOutput.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// Reached after an exception or a size mismatch.
			return null;
		}

		// the saved file's path, or null when the save failed
		protected void onPostExecute(String path) {
			// Runs on the UI thread; on failure nothing is shown.
			if (path != null) {
				Toast.makeText(ImageViewerActivity.this, getResources().getString(R.string.SAVE_COMPLETE_TOAST), Toast.LENGTH_SHORT).show();
			}
		}

	}

}
