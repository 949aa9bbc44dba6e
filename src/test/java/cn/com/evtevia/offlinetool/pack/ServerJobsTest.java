/*
 * Tests login, bid submission, status queries and opening the submitted copy against a BidServer
 * started once for the class on a free loopback port, with the account bidder/secret. Server URLs
 * live in the shared default Config, which the tests change, so servletSubmit and useProxy are
 * reset before each test. submitAnswered swaps in a one-reply HTTP server to cover other replies,
 * and CLOSED points at a port that is expected to refuse connections.
 */
package cn.com.evtevia.offlinetool.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.evtevia.offlinetool.datamodel.Config;
import cn.com.evtevia.offlinetool.datamodel.ebid.BiddingFile;
import cn.com.evtevia.offlinetool.datamodel.ebid.SGCCPackage;
import cn.com.evtevia.offlinetool.datamodel.navtree.BidFilePath;
import cn.com.evtevia.offlinetool.datamodel.util.AttachmentUtil;
import cn.com.evtevia.offlinetool.pack.impl.HttpClientFactory;
import cn.com.evtevia.offlinetool.pack.impl.PackOperater;
import cn.com.evtevia.offlinetool.pack.util.CommunicateUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

import org.apache.http.client.HttpClient;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ebidserver.BidServer;

/**
 * Login, submit, status and viewing the submitted copy against the e-bidding server stand-in.
 */
public class ServerJobsTest {

	private static final String CLOSED = "http://localhost:9/ebid/submit";
	private static Server server;
	private static String submitUrl;
	private final IPackOperater operater = PackOperater.getInstance();
	private final Config cfg = Config.getDefault();
	private SGCCPackage pack;
	private BiddingFile busi;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BidServer.start(0, Collections.singletonMap("bidder", "secret"));
		// The real port is read back from the connector because the server was started on port 0.
		String base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ebid/";
		Config.getDefault().servletLogin = base + "login";
		submitUrl = base + "submit";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Before
	public void createPackage() throws Exception {
		AttachmentUtil.deleteFiles(new File("data"));
		cfg.servletSubmit = submitUrl;
		cfg.useProxy = false;
		pack = new SGCCPackage("P1", "O1", "K" + System.nanoTime());
		// The provider is the configured user, and the status test replaces it with an unknown one
		// to get the not-yet-submitted answer.
		pack.setProviderId(cfg.username);
		busi = new BiddingFile("busi.doc.enc");
		busi.getFiles().put("key_docx", "文档".getBytes("UTF-8"));
		busi.getFiles().put("key_enc", new byte[] { 4, 5, 6 });
		// key_docx is the plain copy and key_enc the encrypted one, and status 3 is the encrypted
		// state that EncryptTest checks.
		busi.setStatus(3);
		pack.getBiddingFiles().put("key_bidding_busi", busi);
	}

	private String submit(String type) throws Exception {
		// The encrypted bytes are written to a file because submitBidFile takes the upload as a
		// File.
		File upload = AttachmentUtil.getFileFromBytes(busi.getFiles().get("key_enc"), "upload/busi.enc");
		HttpClient client = HttpClientFactory.getInstance(cfg.port);
		Future<List<String>> dialogs = Dialogs.answer(JOptionPane.OK_OPTION);
		operater.submitBidFile(pack, client, type, upload, CommunicateUtil.md5s("busi"));
		client.getConnectionManager().shutdown();
		return Dialogs.texts(dialogs).get(0);
	}

	/** Submits to a server that answers every upload with the reply. */
	private String submitAnswered(String reply) throws Exception {
		HttpServer replier = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		replier.createContext("/", exchange -> {
			// The reply is encoded in GBK, as BidServer replies, and is sent with a fixed length.
			byte[] body = reply.getBytes("GBK");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		replier.start();
		cfg.servletSubmit = "http://localhost:" + replier.getAddress().getPort() + "/submit";
		try {
			return submit("key_bidding_busi");
		} finally {
			// Stopped in finally so that a failing submit does not leave the port open.
			replier.stop(0);
		}
	}

	private String viewStatus() throws Exception {
		Future<List<String>> dialogs = Dialogs.answer(JOptionPane.OK_OPTION);
		operater.viewStatus(pack);
		return Dialogs.texts(dialogs).get(0);
	}

	@Test
	public void loginChecksThePassword() {
		HttpClient client = HttpClientFactory.getInstance(cfg.port);
		assertEquals("登录成功", CommunicateUtil.login(client, "bidder", "secret"));
		// Both answers are the message element of the XML that the server returns.
		assertEquals("用户名或密码错误", CommunicateUtil.login(client, "bidder", "wrong"));
	}

	@Test
	public void parseXmlReadsTheMessageAndNoExternalEntity() throws Exception {
		assertEquals("好", CommunicateUtil.parseXml("<r><message>好</message></r>"));
		assertNull(CommunicateUtil.parseXml("<r><other/></r>"));
		String xxe = "<!DOCTYPE r [<!ENTITY x SYSTEM \"file://" + new File("pom.xml").getAbsolutePath()
				+ "\">]><r><message>&x;</message></r>";
		AttachmentUtil.getFileFromBytes("secret".getBytes(), "pom.xml");
		// The DOCTYPE points an external entity at pom.xml, and the test first writes the text
		// secret through AttachmentUtil, so the parsed message must not contain that text.
		assertFalse(CommunicateUtil.parseXml(xxe).contains("secret"));
	}

	@Test
	public void md5sGivesTheHexDigest() {
		// The result is the 32-character lower-case hex digest.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CommunicateUtil.md5s("abc"));
	}

	@Test
	public void submitBidFileKeepsTheSubmittedCopyAndIsRefusedTwice() throws Exception {
		assertTrue(submit("key_bidding_busi").contains("提交成功"));
		BiddingFile saved = SGCCPackage.deSerialize(new File("data/P1/O1/" + pack.getPackageID() + ".sgcc"))
				.getBiddingFiles().get("key_bidding_busi");
		// A successful submit saves status 4 and keeps the plain copy under key_submit.
		assertEquals(4, saved.getStatus());
		assertArrayEquals(busi.getFiles().get("key_docx"), saved.getFiles().get("key_submit"));

		// BidServer refuses a second upload for the same user and action type, and the refusal
		// leaves the in-memory key_submit in place.
		assertTrue(submit("key_bidding_busi").contains("不能继续上传"));
		assertArrayEquals(busi.getFiles().get("key_docx"), busi.getFiles().get("key_submit"));

		String status = viewStatus();
		assertTrue(status, status.contains("已提交") && status.contains("busi"));
	}

	@Test
	public void submitBidFileHandlesAbandonOtherRepliesAndNetworkFailure() throws Exception {
		busi.getFiles().put("key_submit", new byte[] { 1 });
		// An abandon reply marks the package as abandoned in attribute3 and leaves both the status
		// and the earlier key_submit untouched.
		assertTrue(submitAnswered("该标包已弃标").contains("弃标"));
		assertEquals("放弃投标", pack.getAttribute3());
		assertEquals(3, busi.getStatus());
		assertArrayEquals(new byte[] { 1 }, busi.getFiles().get("key_submit"));

		assertTrue(submitAnswered("系统维护中").contains("系统维护中"));
		// Any other reply is shown as it is and drops key_submit, while the status stays 3.
		assertNull(busi.getFiles().get("key_submit"));
		assertEquals(3, busi.getStatus());

		cfg.servletSubmit = CLOSED;
		// An unreachable submit URL is reported as an upload timeout.
		assertEquals("<html>文件上传超时，请提高您的网络传输速率。</html>", submit("key_bidding_busi"));
	}

	@Test
	public void viewStatusAnswersAndReportsNetworkFailures() throws Exception {
		pack.setProviderId("nobody");
		assertTrue(viewStatus().contains("尚未提交"));

		// A proxy that refuses connections and a direct unreachable URL both give the
		// network-connection message.
		cfg.useProxy = true;
		cfg.proxyIP = "localhost";
		cfg.proxyPort = 9;
		assertEquals("<html>请检查你的网络连接</html>", viewStatus());

		cfg.useProxy = false;
		cfg.servletSubmit = CLOSED;
		assertEquals("<html>请检查你的网络连接</html>", viewStatus());
	}

	@Test
	public void viewBidFileOpensThePlainCopy() throws Exception {
		File log = new File(System.getenv("RUNDLL32_LOG"));
		log.delete();
		BidFilePath node = new BidFilePath("标包", "P1", "O1", "K1");
		busi.getFiles().put("key_submit", busi.getFiles().get("key_docx"));
		operater.viewBidFile(busi, node, "查看");
		// viewBidFile writes the key_submit bytes as busi.doc, the file name without .enc, under
		// the node's attachment path.
		File copy = new File(node.getAttFilePath() + "busi.doc").getAbsoluteFile();
		assertArrayEquals(busi.getFiles().get("key_docx"), Files.readAllBytes(copy.toPath()));
		for (int i = 0; i < 100 && !log.exists(); i++) {
			Thread.sleep(50);
		}
		assertEquals(Collections.singletonList("file://" + copy.getPath()), Files.readAllLines(log.toPath()));

		// Without key_submit, a dialog is shown instead.
		busi.getFiles().remove("key_submit");
		Future<List<String>> dialogs = Dialogs.answer(JOptionPane.OK_OPTION);
		operater.viewBidFile(busi, node, "查看");
		assertTrue(Dialogs.texts(dialogs).get(0).contains("您已打开投标文件"));
	}
}
