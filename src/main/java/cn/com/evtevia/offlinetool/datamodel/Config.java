/*
 * Holds one shared set of settings read through ConfigManager when the class loads: the server
 * addresses, account, port, timeout and proxy options. getDefault always returns that same
 * instance.
 */
package cn.com.evtevia.offlinetool.datamodel;

import cn.com.evtevia.offlinetool.config.ConfigManager;

/**
 * 系统设置，取自 offlinetool.properties
 */
public class Config {

	/**
	 * Created when the class initializes, so every value is read once and later property changes
	 * are not seen.
	 */
	private static final Config instance = new Config();

	/** 登录地址 */
	public String servletLogin = ConfigManager.get("servletLogin");
	/** 提交和查询地址 */
	public String servletSubmit = ConfigManager.get("servletSubmit");
	/** 投标人账号 */
	public String username = ConfigManager.get("username");
	/** 服务器地址协议的默认端口 */
	public int port = Integer.parseInt(ConfigManager.get("port"));
	/** 超时（分钟） */
	public int timeout = Integer.parseInt(ConfigManager.get("timeout"));
	/**
	 * The boolean settings fall back to false when absent, while the string settings stay null.
	 */
	public boolean useProxy = Boolean.parseBoolean(ConfigManager.get("useProxy"));
	public String proxyIP = ConfigManager.get("proxyIP");
	public int proxyPort = Integer.parseInt(ConfigManager.get("proxyPort"));
	public boolean needProxyPwd = Boolean.parseBoolean(ConfigManager.get("needProxyPwd"));
	public String proxyUsername = ConfigManager.get("proxyUsername");
	public String proxyPwd = ConfigManager.get("proxyPwd");

	public static Config getDefault() {
		return instance;
	}
}
