package com.cyvonix.riddles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads riddle pictures through a file cache in the app's cache folder. Each url is kept in one
 * file named after url.hashCode(), so a picture is downloaded once and read from disk after that.
 */
public class ImageLoader {
	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Returns the picture at url, from the cache when it is there, else downloaded into the cache
	 * first. Any failure (no server, a status other than 200, a body that does not decode) gives
	 * null and leaves no file behind.
	 */
	public Bitmap getBitmap(String url) {
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		if (f.exists()) {
			Bitmap cached = BitmapFactory.decodeFile(f.getAbsolutePath());
			if (cached != null) {
				return cached;
			}
			// An unreadable cache file is dropped and fetched again below.
			f.delete();
		}
		File part = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// Written to a temporary file first, so a reader never sees half a picture.
			part = File.createTempFile(f.getName(), ".part", cacheDir);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(part);
			try {
				Utils.CopyStream(is, os);
			} finally {
				os.close();
				is.close();
			}
			// CopyStream hides read errors, so a cut-off body is caught by its length.
			long expected = conn.getContentLength();
			if (expected >= 0 && part.length() != expected) {
				part.delete();
				return null;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(part.getAbsolutePath());
			if (bitmap == null) {
				part.delete();
				return null;
			}
			if (!part.renameTo(f)) {
				part.delete();
			}
			return bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
			if (part != null) {
				part.delete();
			}
			return null;
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
			if (part != null) {
				part.delete();
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Shows the picture at url on imageView; a picture that cannot be loaded clears the view. */
	public void DisplayImage(String url, ImageView imageView) {
		imageView.setImageBitmap(getBitmap(url));
	}
}
