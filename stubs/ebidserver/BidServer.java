package ebidserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Stand-in for the e-bidding server, on this machine's loopback: POST /ebid/login checks a GBK
 * form (username, password) against the accounts it was started with and answers XML whose root
 * holds a message element; a multipart POST to /ebid/submit (bin, userid, actiontype, md5message)
 * keeps the upload, once per user and action type; a GET on /ebid/submit (providerId, packageId,
 * projectId) lists what that provider has submitted. Replies are GBK.
 * <p>
 * Start: {@code BidServer port user:password ...}
 */
public class BidServer extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> accounts;
	/** user -> action type -> "size, md5" of what was uploaded */
	private final Map<String, Map<String, String>> uploads = new ConcurrentHashMap<String, Map<String, String>>();

	public BidServer(Map<String, String> accounts) {
		this.accounts = accounts;
	}

	/** Starts the server on localhost:port (0 takes a free port). */
	public static Server start(int port, Map<String, String> accounts) throws Exception {
		ServletHolder holder = new ServletHolder(new BidServer(accounts));
		holder.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(holder, "/ebid/*");
		Server server = new Server(new InetSocketAddress("localhost", port));
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> accounts = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			String[] account = args[i].split(":", 2);
			accounts.put(account[0], account[1]);
		}
		start(Integer.parseInt(args[0]), accounts).join();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		req.setCharacterEncoding("GBK");
		if ("/login".equals(req.getPathInfo())) {
			String password = accounts.get(req.getParameter("username"));
			boolean ok = password != null && password.equals(req.getParameter("password"));
			reply(resp, "text/xml", "<?xml version=\"1.0\" encoding=\"GBK\"?><response><message>"
					+ (ok ? "登录成功" : "用户名或密码错误") + "</message></response>");
			return;
		}
		try {
			String user = req.getParameter("userid");
			String actionType = req.getParameter("actiontype");
			Part bin = req.getPart("bin");
			Map<String, String> done = uploads.computeIfAbsent(user, k -> new LinkedHashMap<String, String>());
			synchronized (done) {
				if (done.containsKey(actionType)) {
					reply(resp, "text/plain", actionType + "文件已提交，不能继续上传");
					return;
				}
				done.put(actionType, bin.getSize() + "字节，md5：" + req.getParameter("md5message"));
			}
			reply(resp, "text/plain", actionType + "文件提交成功");
		} catch (Exception e) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, e.toString());
		}
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		req.setCharacterEncoding("GBK");
		String provider = req.getParameter("providerId");
		Map<String, String> done = uploads.get(provider);
		String head = "供应商" + provider + "（项目" + req.getParameter("projectId") + "，标包" + req.getParameter("packageId")
				+ "）";
		reply(resp, "text/plain", done == null || done.isEmpty() ? head + "尚未提交投标文件" : head + "已提交：" + done);
	}

	private static void reply(HttpServletResponse resp, String type, String text) throws IOException {
		resp.setContentType(type + "; charset=GBK");
		resp.getWriter().write(text);
	}
}
