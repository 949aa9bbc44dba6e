/*
 * Tests CFCAUtil where the second CA kit finds no licensed certificate. Calls that return String
 * arrays should give "false" with the error text, and calls that return maps should put it under
 * errorMsg. The second test checks that blank arguments are refused with their own messages before
 * the kit is reached.
 */
package cn.com.evtevia.offlinetool.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.com.evtevia.offlinetool.pack.util.CFCAUtil;

import org.junit.Test;

/**
 * The second CA kit has no licence here, so every call gives its own failure form.
 */
public class CFCAUtilTest {

	/**
	 * The form is a code, a colon and the kit's text; most calls return it unchanged.
	 */
	private static final String NO_LICENSE = "-547: 证书库中没有符合License的证书！";
	private final CFCAUtil util = new CFCAUtil();

	@Test
	public void everyCallReportsTheMissingLicence() {
		// getSignCert alone replaces the kit's text with its own advice.
		assertArrayEquals(new String[] { "false", "证书库中没有符合License的证书，建议您重新安装 CFCA证书控件！" },
				util.getSignCert());
		assertArrayEquals(new String[] { "false", NO_LICENSE }, util.sgccSignMessageDetached("审核内容"));
		assertArrayEquals(new String[] { "false", NO_LICENSE }, util.sgccEnvelopeMessage("审核内容"));
		assertArrayEquals(new String[] { "false", NO_LICENSE }, util.sgccSignFileDetached("a.doc"));
		assertArrayEquals(new String[] { "false", NO_LICENSE }, util.sgccEnvelopeFile("a.doc"));
		assertEquals(NO_LICENSE, util.sgccEncryptMessage("审核内容").get("errorMsg"));
		assertEquals(NO_LICENSE, util.sgccEncryptFile("a.doc").get("errorMsg"));
		assertEquals(NO_LICENSE, util.sgccEncryptMessageAndFile("[1]", "{}", "a.doc").get("errorMsg"));
	}

	@Test
	public void emptyArgumentsAreRefusedBeforeTheKit() {
		// A single space counts as empty, so the argument is trimmed or checked for blanks before
		// use.
		assertArrayEquals(new String[] { "false", "参数不足,操作失败!" }, util.sgccEnvelopeFile(" "));
		assertEquals("参数不足,操作失败!", util.sgccEncryptFile("").get("errorMsg"));
		// The combined call refuses with a different wording from the single-file calls.
		assertEquals("参数不足,不能继续操作！", util.sgccEncryptMessageAndFile("", "{}", "a.doc").get("errorMsg"));
	}
}
