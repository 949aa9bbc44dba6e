/*
 * Tests that the pack operator signs and encrypts bid files with the keystore named by system
 * properties and writes the result into the package file under data/. Each test starts from an
 * emptied data directory and a fresh package P1/O1/K1 with business, technical and price entries.
 * The encrypt calls return 1 on success and 0 on failure, and the failure texts are read back from
 * the dialogs that Dialogs collects.
 */
package cn.com.evtevia.offlinetool.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.evtevia.offlinetool.datamodel.ebid.BiddingFile;
import cn.com.evtevia.offlinetool.datamodel.ebid.PriceItem;
import cn.com.evtevia.offlinetool.datamodel.ebid.SGCCPackage;
import cn.com.evtevia.offlinetool.datamodel.util.AttachmentUtil;
import cn.com.evtevia.offlinetool.pack.impl.PackOperater;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSSignedData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Signing and encrypting bid files through the CA kit stand-in with the test keystores.
 */
public class EncryptTest {

	private final IPackOperater operater = PackOperater.getInstance();
	private SGCCPackage pack;

	/**
	 * WelroNia.selectSignCerts loads the store from these two properties on each call, so
	 * switching keystores between encrypt calls in one test takes effect at once.
	 */
	static void useKeystore(String name) throws Exception {
		System.setProperty("welronia.keystore", new File(EncryptTest.class.getResource("/" + name).toURI()).getPath());
		System.setProperty("welronia.storepass", "changeit");
	}

	@Before
	public void createPackage() throws Exception {
		// Emptying data/ first makes the file-absence checks depend only on the current test.
		AttachmentUtil.deleteFiles(new File("data"));
		useKeystore("bidder.p12");
		pack = new SGCCPackage("P1", "O1", "K1");
		for (String type : new String[] { "key_bidding_busi", "key_bidding_tech", "key_bidding_price" }) {
			pack.getBiddingFiles().put(type, new BiddingFile(type + ".doc.enc"));
		}
	}

	@After
	public void resetEdition() {
		// Cleared so that the edition flag set by one test cannot change where later tests save.
		System.clearProperty("electric");
	}

	private static String plainFile(String name) throws Exception {
		return AttachmentUtil.getFileFromBytes("投标文件内容".getBytes("UTF-8"), "plain/" + name).getPath();
	}

	/** The encrypted file is signed data around an AES envelope for the one server certificate. */
	private static void assertSignedEnvelope(byte[] encrypted) throws Exception {
		CMSSignedData outer = new CMSSignedData(encrypted);
		assertEquals(1, outer.getSignerInfos().size());
		// The signed content is attached, so its bytes parse directly as the envelope.
		CMSEnvelopedData envelope = new CMSEnvelopedData((byte[]) outer.getSignedContent().getContent());
		assertEquals("2.16.840.1.101.3.4.1.2", envelope.getEncryptionAlgOID());
		assertEquals(1, envelope.getRecipientInfos().size());
	}

	@Test
	public void encryptBidFileStoresTheSignedEnvelope() throws Exception {
		String src = plainFile("busi.doc");
		assertEquals(1, operater.encryptBidFile(pack, "key_bidding_busi", src, src + ".enc"));
		BiddingFile busi = SGCCPackage.deSerialize(new File("data/P1/O1/K1.sgcc")).getBiddingFiles()
				.get("key_bidding_busi");
		assertEquals("key_bidding_busi.doc.enc", busi.getFileName());
		// Status 3 marks an encrypted file, and the submit tests start from that state.
		assertEquals(3, busi.getStatus());
		assertSignedEnvelope(busi.getFiles().get("key_enc"));
		// The plain source, the .tmp intermediate and the .enc output must all be gone afterwards.
		for (String left : new String[] { src, src + ".tmp", src + ".enc" }) {
			assertFalse(left, new File(left).exists());
		}
	}

	@Test
	public void electricEditionSavesOnlyTheBusinessPartAsBusi() throws Exception {
		System.setProperty("electric", "true");
		String src = plainFile("busi.doc");
		assertEquals(1, operater.encryptBidFile(pack, "key_bidding_busi", src, src + ".enc"));
		// In this edition the business part alone goes to busi.sgcc and K1.sgcc is not written,
		// while the technical part still goes to K1.sgcc.
		assertTrue(new File("data/P1/O1/busi.sgcc").exists());
		assertFalse(new File("data/P1/O1/K1.sgcc").exists());

		src = plainFile("tech.doc");
		assertEquals(1, operater.encryptBidFile(pack, "key_bidding_tech", src, src + ".enc"));
		assertTrue(new File("data/P1/O1/K1.sgcc").exists());
	}

	@Test
	public void encryptFailuresAreShownAndNothingIsSaved() throws Exception {
		useKeystore("other.p12");
		String src = plainFile("busi.doc");
		Future<List<String>> dialogs = Dialogs.answer(JOptionPane.OK_OPTION);
		// With other.p12 the call returns 0, and the first dialog holds the certificate error
		// text.
		assertEquals(0, operater.encryptBidFile(pack, "key_bidding_busi", src, src + ".enc"));
		assertEquals("<html>证书过期或签名错误</html>", Dialogs.texts(dialogs).get(0));

		useKeystore("bidder.p12");
		dialogs = Dialogs.answer(JOptionPane.OK_OPTION);
		// A source path that does not exist also returns 0, with a dialog that starts with the
		// encrypt-failure prefix.
		assertEquals(0, operater.encryptBidFile(pack, "key_bidding_tech", "plain/missing.doc", "plain/missing.doc.enc"));
		assertTrue(Dialogs.texts(dialogs).get(0).contains("加密失败！<br />"));

		src = plainFile("price.xls");
		dialogs = Dialogs.answer(JOptionPane.OK_OPTION);
		// This package lacks the JSON strings and price items that the success test sets, and the
		// dialog adds the missing-parameters text to the failure prefix.
		assertEquals(0, operater.encryptPriceBidFile(pack, "plain/", src, src + ".enc"));
		assertEquals("<html>加密失败！<br />参数不足,不能继续操作！</html>", Dialogs.texts(dialogs).get(0));
		assertFalse(new File("data/P1/O1/K1.sgcc").exists());
	}

	@Test
	public void encryptPriceBidFileSignsTheJsonAndThePriceForms() throws Exception {
		pack.setLineJsonStr("[{\"line\":1,\"price\":100}]");
		pack.setPackJsonStr("{\"package\":\"K1\"}");
		pack.setIsRequireSubmitPriceForm("是");
		BiddingFile form = new BiddingFile("form.xls");
		form.getFiles().put("key_priceform", new byte[] { 1, 2, 3 });
		BiddingFile encrypted = new BiddingFile("done.xls.enc");
		encrypted.getFiles().put("key_priceformenc", new byte[] { 9 });
		pack.getPriceItems().add(new PriceItem(form));
		// The first item has only a plain form, while the second already holds a one-byte
		// encrypted form.
		pack.getPriceItems().add(new PriceItem(encrypted));

		String src = plainFile("price.xls");
		assertEquals(1, operater.encryptPriceBidFile(pack, "plain/", src, src + ".enc"));
		SGCCPackage saved = SGCCPackage.deSerialize(new File("data/P1/O1/K1.sgcc"));
		for (String key : new String[] { "sourceSignData", "encryptData", "encryptSignData", "message_sourceSignData",
				"message_encryptData", "message_encryptSignData" }) {
			assertFalse(key, saved.getMapValue().get(key).isEmpty());
		}
		assertEquals("", saved.getMapValue().get("errorMsg"));
		BiddingFile price = saved.getBiddingFiles().get("key_bidding_price");
		assertEquals(3, price.getStatus());
		assertSignedEnvelope(price.getFiles().get("key_enc"));
		// The plain form is encrypted and renamed with .enc appended, while the item that already
		// had key_priceformenc keeps its single byte.
		assertEquals("form.xls.enc", saved.getPriceItems().get(0).getPriceForm().getFileName());
		assertSignedEnvelope(saved.getPriceItems().get(0).getPriceForm().getFiles().get("key_priceformenc"));
		assertArrayEquals(new byte[] { 9 }, saved.getPriceItems().get(1).getPriceForm().getFiles().get("key_priceformenc"));
	}
}
