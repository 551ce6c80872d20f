/*
 * Reads and writes app data files: getAssertData returns a bundled asset's text, getObject and
 * saveObject store one Java-serialized object per key, and saveStrToFile appends a line of text to
 * a given path. getObject and saveObject resolve a key the same way. They use the directory from
 * Utils.getSdCardDataPath when existSDCard reports mounted external storage, and the app's
 * internal files directory otherwise. A value saved under a key is therefore read back only while
 * the mount state picks the same directory. Every method catches its I/O errors and prints them
 * instead of throwing.
 */
package com.alsania.resource;

import android.content.res.AssetManager;
import android.os.Environment;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtil {
	/**
	 * 读取assert目录下文件内容，作为字符串返回
	 */
	public static String getAssertData(String fileName) {
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			AssetManager assets = ShowSelfApp.getAppContext().getAssets();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					assets.open(fileName)));
			// Line breaks are dropped, because readLine strips terminators and nothing adds them
			// back: an asset holding "a\nb" yields "ab". On a missing asset or a read error,
			// whatever text was gathered so far is returned, possibly empty.
			while (null != (line = reader.readLine())) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * The unchecked cast means a wrong T fails only where the caller uses the result. A missing
	 * file is first created empty, and reading an empty file makes ObjectInputStream throw. That
	 * exception is caught, so null comes back, as it does for any other read or class failure.
	 */
	public static <T> T getObject(String key) {
		String path = null;
		if (existSDCard()) {
			path = Utils.getSdCardDataPath();
		} else {
			path = ShowSelfApp.getAppContext().getFilesDir()
					.getAbsolutePath();
		}
		String fileFullName = path + File.separator + key;
		FileInputStream in = null;
		ObjectInputStream oin = null;
		Object obj = null;
		try {
			File file = new File(fileFullName);
			if (!file.exists()) {
				file.createNewFile();
			}
			in = new FileInputStream(file);
			oin = new ObjectInputStream(in);
			obj = oin.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (oin != null) {
					oin.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return (T) obj;
	}

	public static void saveObject(String key, Object obj) {
		try {
			FileOutputStream out = null;
			ObjectOutputStream oout = null;
			String path = null;
			if (existSDCard()) {
				path = Utils.getSdCardDataPath();
			} else {
				path = ShowSelfApp.getAppContext().getFilesDir()
						.getAbsolutePath();
			}
			String fileFullName = path + File.separator + key;
			File file = new File(fileFullName);
			if (!file.exists()) {
				file.createNewFile();
			}
			// An existing file is truncated and overwritten, so only the latest object per key is
			// kept; a non-Serializable obj makes writeObject throw, which is caught and printed.
			out = new FileOutputStream(file);
			oout = new ObjectOutputStream(out);
			oout.writeObject(obj);
			oout.flush();
			out.flush();
			oout.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveStrToFile(String path, String str) {
		FileWriter output = null;
		try {
			File file = new File(path);// 实例化 File 类。
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}

			if (!file.exists()) {// 文件不存在。
				file.createNewFile();// 创建文件。
			}
			// The true flag opens in append mode, so each call adds str plus a CRLF after the
			// existing content instead of replacing it.
			output = new FileWriter(path, true);// 实例化 FileWriter 类。
			StringBuffer sb = new StringBuffer();
			sb.append(str);
			sb.append("\r\n");
			output.write(sb.toString());// 把指定内容写入文件
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();// 关闭文件
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * True only when the state is exactly MEDIA_MOUNTED; a read-only mount reports a different
	 * state and counts as absent.
	 */
	private static boolean existSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
}
