/*
 * Static, process-wide store for a Context and a camera2 flag. initial must run before getContext
 * returns non-null; BeautyCustomPresetStore relies on that. initial also resets camera2Mode to
 * true.
 */
package com.garreza.st.utils;

import android.content.Context;

public class ContextHolder {

	static Context ApplicationContext;

	public static void initial(Context context) {
		ApplicationContext = context;
		camera2Mode = true;
	}

	public static Context getContext() {
		return ApplicationContext;
	}

	private static String currentBg;

	private static boolean camera2Mode ;


	public static boolean isCamera2Mode() {
		return camera2Mode;
	}

	public static void setCamera2Mode(boolean mode2) {
		camera2Mode = mode2;
	}

	public static void setCurrentBg(String background) {
		currentBg = background;
	}

}
