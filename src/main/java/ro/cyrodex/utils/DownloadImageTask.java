/*
 * Fetches an image over the network on a background thread and sets it on the given view on the
 * main thread.
 */
package ro.cyrodex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at params[0] and shows it in the view; a failed download leaves the view as
 * it is.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView;

	public DownloadImageTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// try-with-resources closes the stream; any failure, such as a bad URL, a network error or
		// data BitmapFactory can't decode, yields null.
		try (InputStream in = new URL(params[0]).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
