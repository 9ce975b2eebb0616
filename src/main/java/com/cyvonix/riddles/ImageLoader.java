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
 * Loads riddle pictures through a file cache in the app's cache folder: a url is downloaded once,
 * into a file named after its hash code, and read from that file after that.
 */
public class ImageLoader {
	private File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	/**
	 * Any failure (no network, no picture at url, a file that does not decode) gives null.
	 */
	public Bitmap getBitmap(String url) {
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		if (f.exists()) {
			return BitmapFactory.decodeFile(f.getAbsolutePath());
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			conn.disconnect();
			return BitmapFactory.decodeFile(f.getAbsolutePath());
		} catch (Exception ex) {
			ex.printStackTrace();
			f.delete();
			return null;
		}
	}

	public void DisplayImage(String url, ImageView imageView) {
		imageView.setImageBitmap(getBitmap(url));
	}
}
