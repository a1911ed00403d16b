/*
 * Loads pictures into ImageViews: showImageAsyn shows the placeholder, tags the view with its url
 * and tries the cache file through FileUtil, and on a miss runs download on a shared pool.
 * download fetches and decodes the bytes and writes them to the cache, then the bitmap is posted
 * to the main thread. The view's tag is what ties a finished download to the view it was meant
 * for.
 */
package com.example.ma_android_stockweather.imagedownload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.example.ma_android_stockweather.util.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures in ImageViews: from the cache that FileUtil keeps under external storage, else
 * downloaded off the main thread and written to that cache.
 */
public class AsynImageLoader {
	/** The cache folder under external storage; FileUtil appends the file name to it. */
	public static final String CACHE_DIR = "/stockweather/imagecache/";

	/**
	 * Static, so all loaders share it: at most three downloads run at once and the rest wait in
	 * its queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Shows resId at once, then the picture of url. Rows are recycled, so the picture is set only
	 * while the ImageView still stands for the same url; a failed download leaves resId.
	 */
	public void showImageAsyn(final ImageView imageView, final String url, int resId) {
		imageView.setImageResource(resId);
		imageView.setTag(url);
		if (FileUtil.isExist(url)) {
			// A cache file that fails to decode falls through to a fresh download, which rewrites
			// the file.
			Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFile(url).getPath());
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			}
			byte[] bytes = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			File file = FileUtil.getCacheFile(url);
			// Only bytes that decode to a picture are cached, and the raw bytes are written, not a
			// re-encoded bitmap.
			if (bitmap != null && file != null) {
				try (FileOutputStream fos = new FileOutputStream(file)) {
					fos.write(bytes);
				}
			}
			return bitmap;
		} catch (IOException e) {
			Constant.log("AsynImageLoader", e.toString());
			return null;
		}
	}
}
