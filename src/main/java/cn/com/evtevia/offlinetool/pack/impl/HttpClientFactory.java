/*
 * Builds a new HttpClient with a pooling connection manager for each call, with only the http
 * scheme registered.
 */
package cn.com.evtevia.offlinetool.pack.impl;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * 创建HttpClient
 */
@SuppressWarnings("deprecation")
public class HttpClientFactory {

	/**
	 * 每次返回新的client，用后由调用者关闭其连接管理器
	 * @param port http协议的默认端口
	 */
	public static HttpClient getInstance(int port) {
		SchemeRegistry registry = new SchemeRegistry();
		// The given port is used when a URL names none; no https scheme is registered.
		registry.register(new Scheme("http", port, PlainSocketFactory.getSocketFactory()));
		// The pooling manager lets the same client be used from several threads, such as the
		// example's submit thread.
		return new DefaultHttpClient(new PoolingClientConnectionManager(registry));
	}
}
