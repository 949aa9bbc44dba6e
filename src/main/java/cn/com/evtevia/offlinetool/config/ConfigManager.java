/*
 * Loads offlinetool.properties from the classpath once, when the class is first used, and answers
 * lookups from it. A system property with the same key overrides the file, and the two flag
 * methods read their keys through the same lookup.
 */
package cn.com.evtevia.offlinetool.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 设置管理：读取类路径上的 offlinetool.properties，同名系统属性优先
 */
public class ConfigManager {

	private static final Properties settings = new Properties();

	static {
		// If the resource is missing or unreadable, class initialization fails, so every later use
		// of this class fails as well.
		try (InputStream in = ConfigManager.class.getResourceAsStream("/offlinetool.properties")) {
			settings.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * 设置项的值，同名系统属性优先
	 */
	public static String get(String key) {
		// Returns null when neither a system property nor the file defines the key.
		return System.getProperty(key, settings.getProperty(key));
	}

	/**
	 * 是否电力版
	 */
	public static boolean isElectric() {
		// parseBoolean gives false for null and for anything but "true" in any case, so an absent
		// key means false.
		return Boolean.parseBoolean(get("electric"));
	}

	/**
	 * 是否专业服务版
	 */
	public static boolean isProService() {
		return Boolean.parseBoolean(get("proService"));
	}
}
