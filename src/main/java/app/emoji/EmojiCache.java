package app.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alsania.resource.FileUtil;
import com.alsania.resource.RequestManager;
import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.DigestUtil;
import app.common.StreamUtils;

public class EmojiCache {

	/**
	 * Insertion order is kept here, so iteration follows the order entries appear in the emoji
	 * list; dynamicUrls has no such order.
	 */
	public static HashMap<String, String> staticUrls = new LinkedHashMap<String, String>();
	public static HashMap<String, String> dynamicUrls = new HashMap<String, String>();

	/**
	 * Resolved once at class load, so the app instance must exist before this class is first
	 * touched.
	 */
	private static final String cacheDir = ShowSelfApp.getInstance()
			.getCacheDir().getAbsolutePath()
			+ File.separator + "emoji";

	/**
	 * A hit means that the file under the digest name holds an image; an empty or broken file does
	 * not count, so it is fetched again.
	 */
	public static boolean isCached(String url) {
		if (loadBitmap(url) != null) {
			return true;
		}

		return false;
	}

	public static void load(Context context) {
		String emojiText = FileUtil.getAssertData("resources/emoji.json");
		parseEmojiJson(emojiText);
	}

	/**
	 * Returns null when no file exists for the key or it cannot be decoded.
	 */
	public static Bitmap loadBitmap(String key) {
		String name = DigestUtil.digest(key);

		Bitmap bitmap = BitmapFactory.decodeFile(cacheDir + File.separator
				+ name);

		return bitmap;
	}

	private static void parseEmojiJson(String json) {

		try {
			JSONObject object = new JSONObject(json);
			int statuscode = object.optInt("statuscode");
			if (statuscode == 0) {
				JSONObject dataobject = object.optJSONObject("data");
				if (dataobject != null) {
					JSONArray emoji_list_array = dataobject
							.optJSONArray("emoji_list");
					if (emoji_list_array != null
							&& emoji_list_array.length() > 0) {
						int i = 0;
						// Only the first group in emoji_list is read; later groups are ignored.
						if (i < 1) {
							JSONObject emoji_list_item = emoji_list_array
									.optJSONObject(i);
							JSONArray emojiarray = emoji_list_item
									.optJSONArray("emoji");
							if (emojiarray != null && emojiarray.length() > 0) {
								// Both maps are cleared only once a non-empty emoji array is
								// found, so bad or empty input keeps the previous entries.
								staticUrls.clear();
								dynamicUrls.clear();
								for (int j = 0; j < emojiarray.length(); j++) {
									JSONObject emojiobject = emojiarray
											.optJSONObject(j);
									// Entries without a static_url are skipped in both maps, so
									// the two maps always share the same set of codes.
									if (!emojiobject.isNull("static_url")) {
										staticUrls.put(
												emojiobject.optString("code"),
												emojiobject
														.optString("static_url"));
										dynamicUrls.put(
												emojiobject.optString("code"),
												emojiobject.optString("url"));
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveBitmap(String key, Bitmap bitmap) {

		File dir = new File(cacheDir);

		if (!dir.exists()) {
			dir.mkdirs();
		}

		String name = DigestUtil.digest(key);

		FileOutputStream fos = null;

		try {
			// A kept image is never overwritten, so a changed bitmap for the same key is not
			// saved.
			if (isCached(key)) {
				return;
			} else {
				fos = new FileOutputStream(cacheDir + File.separator + name);
				// PNG is lossless, so the quality value 100 has no effect.
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					throw new IOException("not written: " + key);
				}
				fos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A file that holds no image is not left behind, where isCached would count it.
			new File(cacheDir + File.separator + name).delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void download(String url) {

		if (isCached(url)) {
			return;
		}

		// A null stream means the download failed, and nothing is written.
		InputStream iStream = RequestManager.syncDownload(url, 5);

		if (iStream != null) {
			File dir = new File(cacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Written beside the cache's name and moved there only when it holds an image, so a copy cut
			// short, a reply that is no image or a download of the same file running beside this one
			// leaves no file that stands for the emoji.
			File part = new File(getFilePath(url) + "." + Thread.currentThread().getId());
			StreamUtils.writeToFile(iStream, part);
			if (BitmapFactory.decodeFile(part.getPath()) == null || !part.renameTo(new File(getFilePath(url)))) {
				part.delete();
			}
		}
	}

	public static String getFilePath(String url) {
		String name = DigestUtil.digest(url);
		return cacheDir + File.separator + name;
	}
}
