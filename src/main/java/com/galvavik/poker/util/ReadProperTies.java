/*
 * Loads openfire.properties from the conf folder under the process working directory into a
 * Properties object when the eager singleton is built. If the file is missing or unreadable, the
 * error is printed and the Properties stays empty.
 */
package com.galvavik.poker.util;

import java.io.FileInputStream;
import java.util.Properties;

public class ReadProperTies {
	private Properties properties;
	
	private String PROPERTY_CONFIG = "openfire.properties";
	private static ReadProperTies instance = new ReadProperTies();

	public ReadProperTies() {
		this.init();
	}

	public Properties init() {
		properties = new Properties();
		try {
			String url = System.getProperty("user.dir") + "/conf/" + PROPERTY_CONFIG;
			FileInputStream in = new FileInputStream(url);
			properties.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;
	}

	public static ReadProperTies getInstance() {
		return instance;
	}

	public Properties getProperties() {
		return properties;
	}
}
