/*
 * Loads a bitmap for an ImageView whose tag holds the image URL, caching downloads as files under
 * the app's private "data" directory. The constructor maps the URL to a relative cache path.
 * doInBackground reads the cached file, or downloads it first. onPostExecute shows the result only
 * if the view still carries the same URL.
 */
package ro.cyrodex.food24.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadImage extends AsyncTask<Object, Void, Bitmap> {
	private ImageView imv;
	private Context ctx;
	private String url;
	private String path;

    public LoadImage(Context activity, ImageView imv) {
        this.imv = imv;
		url = this.imv.getTag().toString();
		path = null;
        this.ctx = activity;
		if (url.startsWith("http")) {
			path = url.substring(url.indexOf('/', 10));
		}
    }

	@Override
	protected Bitmap doInBackground(Object... objs) {
		if (path == null) {
			return null;
		}
		Bitmap bm = null;
		// images are cached on disk under the app's data directory
		File imgFile = new File(ctx.getDir("data", Context.MODE_PRIVATE) + "/food24" + path);
		// A path whose canonical form falls outside the food24 cache directory yields no bitmap,
		// and no file is written.
		if (!isInside(new File(ctx.getDir("data", Context.MODE_PRIVATE), "food24"), imgFile)) {
			return null;
		}
		if (!imgFile.exists()) {
			try {
				imgFile.getParentFile().mkdirs();
				// both streams are closed on success and on failure
				try (OutputStream os = new FileOutputStream(imgFile); InputStream is = new URL(url).openStream()) {
					int token = -1;
					byte[] b = new byte[8096];
					while ((token = is.read(b, 0, b.length)) >= 0) {
						os.write(b, 0, token);
					}
				} catch (Exception e) {
					// a failed download leaves no file, so a later load fetches the image again
					imgFile.delete();
					// When caching fails, the image is decoded straight from a second network read
					// and is not stored.
					try (InputStream is = new URL(url).openStream()) {
						return BitmapFactory.decodeStream(is);
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (imgFile.exists()) {
			bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		}
		return bm;
	}

	private static boolean isInside(File base, File file) {
		try {
			// The trailing separator stops a sibling such as "food24x" from matching the "food24"
			// prefix.
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bm) {
		// The tag is compared again because the view may have been given another URL while this
		// task ran; a bitmap for the old URL is dropped.
		if (bm == null || !imv.getTag().toString().equals(url)) {
			return;
		}
		if (bm != null && imv != null) {
			imv.setVisibility(View.VISIBLE);
			imv.setImageBitmap(bm);
		}
	}
}
