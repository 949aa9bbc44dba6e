/*
 * Runs the bidding module end to end as a caller would, with a person answering each dialog. It
 * builds a four-level navigation tree and a package holding one business document, and saves both
 * under data/. It logs in with the password from the first argument, writes the document to a temp
 * file and asks the operator to encrypt it. Only when encryption returns 1 does it write the
 * encrypted bytes out, submit them on a worker thread behind the waiting dialog, and then show the
 * document and the bid status. It exits only after every window has closed.
 */
package cn.com.evtevia.offlinetool.example;

import cn.com.evtevia.offlinetool.datamodel.Config;
import cn.com.evtevia.offlinetool.datamodel.ebid.BiddingFile;
import cn.com.evtevia.offlinetool.datamodel.ebid.SGCCPackage;
import cn.com.evtevia.offlinetool.datamodel.navtree.BidFilePath;
import cn.com.evtevia.offlinetool.datamodel.navtree.NavTreeNode;
import cn.com.evtevia.offlinetool.datamodel.util.AttachmentUtil;
import cn.com.evtevia.offlinetool.datamodel.util.DialogUtil;
import cn.com.evtevia.offlinetool.datamodel.util.WaitingDlg;
import cn.com.evtevia.offlinetool.pack.IPackOperater;
import cn.com.evtevia.offlinetool.pack.impl.HttpClientFactory;
import cn.com.evtevia.offlinetool.pack.impl.PackOperater;
import cn.com.evtevia.offlinetool.pack.util.CommunicateUtil;

import java.awt.Window;
import java.io.File;

import org.apache.http.client.HttpClient;

/**
 * 示例：像调用者那样使用标包模块——建导航树和标包，登录，加密商务标书，提交，查看投标状态和已提交的标书。
 * 对话框由人回答。参数：投标人密码。
 */
public class BidPackExample {

	public static void main(String[] args) throws Exception {
		// 导航树：目录 / 项目 / 标段 / 标包
		NavTreeNode root = new NavTreeNode("目录", null, null, null);
		// The IDs narrow level by level, and the package node repeats all three so it can find its
		// saved package and attachment directory on its own.
		NavTreeNode project = new NavTreeNode("项目", "P2026", null, null);
		NavTreeNode section = new NavTreeNode("标段", "P2026", "O01", null);
		BidFilePath packNode = new BidFilePath("标包", "P2026", "O01", "K01");
		root.add(project);
		project.add(section);
		section.add(packNode);
		// Serializing the root writes the whole tree to data/navtree.dat.
		root.serialize();

		// 标包，含商务投标文件
		final Config cfg = Config.getDefault();
		final SGCCPackage pack = new SGCCPackage("P2026", "O01", "K01");
		pack.setProviderId(cfg.username);
		byte[] document = "商务投标文件".getBytes("UTF-8");
		final BiddingFile busi = new BiddingFile("商务标书.docx");
		// The document goes in under key_docx and the file under key_bidding_busi; later steps
		// look both up by these keys.
		busi.getFiles().put("key_docx", document);
		pack.getBiddingFiles().put("key_bidding_busi", busi);
		pack.serialize();

		final HttpClient httpclient = HttpClientFactory.getInstance(cfg.port);
		// A missing first argument throws ArrayIndexOutOfBoundsException here, before any dialog
		// is shown.
		DialogUtil.showAlertDlg(CommunicateUtil.login(httpclient, cfg.username, args[0]));

		// 加密：签名、加密、再签名
		final IPackOperater operater = PackOperater.getInstance();
		// With these IDs the plain copy is written to data/P2026/O01/K01/temp/商务标书.docx, and its
		// absolute path is the encryption source.
		String src = AttachmentUtil.getFileFromBytes(document, packNode.getAttFilePath() + "temp/" + busi.getFileName())
				.getPath();
		if (operater.encryptBidFile(pack, "key_bidding_busi", src, src + ".enc") == 1) {
			// 写出加密文件并提交，提交期间显示等待框
			final File encFile = AttachmentUtil.getFileFromBytes(busi.getFiles().get("key_enc"),
					packNode.getAttFilePath() + busi.getFileName());
			Thread submit = new Thread(new Runnable() {
				@Override
				public void run() {
					operater.submitBidFile(pack, httpclient, "key_bidding_busi", encFile,
							CommunicateUtil.md5s(busi.getFileName()));
				}
			});
			// setT runs before start because it clears the hidden flag; calling it after start
			// could undo a hide already requested and leave the dialog open.
			WaitingDlg.setT(submit);
			submit.start();
			WaitingDlg.showWaitingDlg();

			operater.viewBidFile(busi, packNode, "查看商务标书");
			operater.viewStatus(pack);
		}
		// The factory leaves shutting down the connection manager to the caller.
		httpclient.getConnectionManager().shutdown();
		// 查看状态的结果由其线程显示：等所有对话框关闭后退出
		Thread.sleep(500);
		for (Window window : Window.getWindows()) {
			while (window.isShowing()) {
				Thread.sleep(200);
			}
		}
		// Exiting explicitly also ends the event thread, which would otherwise keep the program
		// alive.
		System.exit(0);
	}
}
