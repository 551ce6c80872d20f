package com.alsania.resource;

/**
 * A row of the "styles" resource list as the time fragment uses it: the style's name and theme,
 * and the text colour and size that RichTextBuilder reads from the fragment's style map.
 */
public class TimeStyle {

	private String name;

	private String theme;

	private String fontColor;

	private int fontSize;

	public String getName() {
		return name;
	}

	public String getTheme() {
		return theme;
	}
}
