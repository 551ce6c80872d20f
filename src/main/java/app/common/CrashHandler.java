/*
 * Catches exceptions no thread handles, writes them out and ends the process. register installs
 * the handler process-wide. On a crash, uncaughtException turns the stack trace into text, adds a
 * separator line with the minute-level time, and passes it to LogWriter. When FileLogger.enabled
 * is set it also appends the text to errorlog.txt in external storage. It then calls
 * System.exit(0).
 */
package app.common;

import android.content.Context;
import android.os.Environment;

import app.log.LogWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	// CrashHandler实例
	private static CrashHandler instance;

	public static CrashHandler getInstance(Context context) {
		if (instance != null)
			return instance;
		else {
			return new CrashHandler();
		}
	}

	private CrashHandler() {
	}

	/**
	 * 设置该CrashHandler为程序的默认处理器
	 */
	public void register() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// 收集错误信息
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(baos);
			ex.printStackTrace(pw);
			pw.close();
			// Despite its name, this builder holds the whole log entry: the stack trace followed
			// by the timed separator and two newlines.
			StringBuilder filename = new StringBuilder(baos.toString());
			// The inner catch lets a failed log write still reach System.exit below.
			try {
				Date now = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				filename.append("===========================");
				filename.append(sdf.format(now));
				filename.append("============================");
				filename.append("\n\n");
				LogWriter.log(filename.toString());
				if (FileLogger.enabled) {
					File file = new File(
							Environment.getExternalStorageDirectory(),
							"errorlog.txt");
					if (!file.exists()) {
						file.createNewFile();
					}
					// The true flag opens the file in append mode, so each crash is added after
					// the earlier ones.
					FileWriter fw = new FileWriter(file, true);
					fw.write(filename.toString());
					fw.flush();
					fw.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			baos.close();
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
