/*
 * Tests the pack operator's storage jobs on a tree of a root, project P1, section P1/O1 and
 * packages K1 and K2. Before every test, each package's file and an att.doc attachment are written
 * under data/. Export goes through a file chooser and an overwrite question, both answered by
 * Dialogs. Delete prunes the tree and saves it to data/navtree.dat. The copy methods take the
 * target node first and the source second, then save the target package.
 */
package cn.com.evtevia.offlinetool.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.com.evtevia.offlinetool.datamodel.ebid.AttFile;
import cn.com.evtevia.offlinetool.datamodel.ebid.BiddingFile;
import cn.com.evtevia.offlinetool.datamodel.ebid.PriceItem;
import cn.com.evtevia.offlinetool.datamodel.ebid.SGCCPackage;
import cn.com.evtevia.offlinetool.datamodel.navtree.BidFilePath;
import cn.com.evtevia.offlinetool.datamodel.navtree.BidLetter;
import cn.com.evtevia.offlinetool.datamodel.navtree.BusinessPart;
import cn.com.evtevia.offlinetool.datamodel.navtree.NavTreeNode;
import cn.com.evtevia.offlinetool.datamodel.util.AttachmentUtil;
import cn.com.evtevia.offlinetool.pack.impl.PackOperater;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Export, delete, copy and the bidding copy of packages, on trees and packages stored under data/.
 */
public class PackStorageTest {

	private final IPackOperater operater = PackOperater.getInstance();
	private NavTreeNode root;
	private NavTreeNode section;
	private BidFilePath pk1;
	private BidFilePath pk2;

	@Before
	public void storeTree() throws Exception {
		// Both directories are emptied so that files left by an earlier test cannot satisfy the
		// existence checks.
		AttachmentUtil.deleteFiles(new File("data"));
		AttachmentUtil.deleteFiles(new File("export"));
		root = new NavTreeNode("目录", null, null, null);
		NavTreeNode project = new NavTreeNode("项目", "P1", null, null);
		section = new NavTreeNode("标段", "P1", "O1", null);
		pk1 = new BidFilePath("标包", "P1", "O1", "K1");
		pk2 = new BidFilePath("标包", "P1", "O1", "K2");
		root.add(project);
		project.add(section);
		section.add(pk1);
		section.add(pk2);
		for (BidFilePath node : new BidFilePath[] { pk1, pk2 }) {
			new SGCCPackage("P1", "O1", node.getPackageID()).serialize();
			// The one-byte attachment gives the delete tests a file under the node's attachment
			// path whose removal they can check.
			AttachmentUtil.getFileFromBytes(new byte[] { 1 }, node.getAttFilePath() + "att.doc");
		}
	}

	@After
	public void resetEditions() {
		System.clearProperty("electric");
		System.clearProperty("proService");
	}

	private static NavTreeNode savedTree() throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("data/navtree.dat"))) {
			return (NavTreeNode) in.readObject();
		}
	}

	@Test
	public void exportPackAddsSuffixAndReadsBack() throws Exception {
		// The chosen path has no suffix, and the read-back below shows that exportPack appends
		// .sgcc.
		File chosen = new File("export/bid").getAbsoluteFile();
		chosen.getParentFile().mkdirs();
		Future<List<String>> dialogs = Dialogs.answer(chosen, JOptionPane.OK_OPTION);
		operater.exportPack(new SGCCPackage("P1", "O1", "K9"));
		assertTrue(Dialogs.texts(dialogs).get(0).contains("导出成功！"));
		assertEquals("K9", SGCCPackage.deSerialize(new File(chosen.getPath() + ".sgcc")).getPackageID());
	}

	@Test
	public void exportPackOverwritesOnlyWhenConfirmedAndReportsCancel() throws Exception {
		File existing = new File("export/old.sgcc").getAbsoluteFile();
		SGCCPackage.serialize(new SGCCPackage("P1", "O1", "OLD"), existing.getPath());

		Future<List<String>> dialogs = Dialogs.answer(existing, JOptionPane.NO_OPTION);
		operater.exportPack(new SGCCPackage("P1", "O1", "NEW"));
		assertEquals(Collections.singletonList("<html>文件已存在，是否覆盖？</html>"), Dialogs.texts(dialogs));
		assertEquals("OLD", SGCCPackage.deSerialize(existing).getPackageID());
		// Choosing the path without its suffix still finds old.sgcc, so the suffix is added before
		// the existence check, and declining again leaves OLD in place.
		dialogs = Dialogs.answer(new File("export/old").getAbsoluteFile(), JOptionPane.NO_OPTION);
		operater.exportPack(new SGCCPackage("P1", "O1", "NEW"));
		assertEquals(Collections.singletonList("<html>文件已存在，是否覆盖？</html>"), Dialogs.texts(dialogs));
		assertEquals("OLD", SGCCPackage.deSerialize(existing).getPackageID());

		// Yes to the overwrite question is followed by the success dialog, so that text is the
		// second one.
		dialogs = Dialogs.answer(existing, JOptionPane.YES_OPTION, JOptionPane.OK_OPTION);
		operater.exportPack(new SGCCPackage("P1", "O1", "NEW"));
		assertTrue(Dialogs.texts(dialogs).get(1).contains("导出成功！"));
		assertEquals("NEW", SGCCPackage.deSerialize(existing).getPackageID());

		dialogs = Dialogs.answer(Dialogs.CANCEL, JOptionPane.OK_OPTION);
		operater.exportPack(new SGCCPackage("P1", "O1", "NEW"));
		assertTrue(Dialogs.texts(dialogs).get(0).contains("未导出！"));
	}

	@Test
	public void deletePackPrunesEmptyAncestorsUpToTheFolderNode() throws Exception {
		// Deleting K1 returns the section, the nearest node that still has children, and removes
		// both the attachment folder and K1.sgcc.
		assertSame(section, operater.deletePack(pk1));
		assertFalse(new File(pk1.getAttFilePath()).exists());
		assertFalse(new File("data/P1/O1/K1.sgcc").exists());
		assertEquals(1, savedTree().getChildren().get(0).getChildren().get(0).getChildren().size());

		// Deleting the last package empties the section and then the project, so both are pruned
		// and the root comes back childless, in memory and on disk.
		assertSame(root, operater.deletePack(pk2));
		assertTrue(root.getChildren().isEmpty());
		assertTrue(savedTree().getChildren().isEmpty());
	}

	@Test
	public void deleteBusiRemovesTheSectionAndPrunes() throws Exception {
		// deleteBUSI removes the whole data/P1/O1 folder and every package node of the section,
		// not only K1, then prunes up to the root.
		new SGCCPackage("P1", "O1", "K1").serializeBusi();
		assertSame(root, operater.deleteBUSI(pk1));
		assertFalse(new File("data/P1/O1").exists());
		assertTrue(section.getChildren().isEmpty());
		assertTrue(savedTree().getChildren().isEmpty());
	}

	@Test
	public void generateSGCC4BiddingKeepsOnlyTheFileOfItsType() throws Exception {
		SGCCPackage pack = new SGCCPackage("P1", "O1", "K1");
		String[] types = { "key_bidding_busi", "key_bidding_tech", "key_bidding_price" };
		for (String type : types) {
			pack.getBiddingFiles().put(type, new BiddingFile(type));
		}
		pack.getPriceItems().add(new PriceItem(new BiddingFile("form.xls")));
		// src.sgcc holds all three bidding files and one price item, and each generated copy must
		// keep just the file of the given type.
		SGCCPackage.serialize(pack, "src.sgcc");
		for (String type : types) {
			operater.generateSGCC4Bidding("src.sgcc", "dst.sgcc", type);
			SGCCPackage generated = SGCCPackage.deSerialize(new File("dst.sgcc"));
			assertEquals(Collections.singleton(type), generated.getBiddingFiles().keySet());
			// Only the business copy drops the price items, and it sets them to null rather than
			// to an empty list.
			assertEquals("key_bidding_busi".equals(type), generated.getPriceItems() == null);
		}
		assertEquals(3, SGCCPackage.deSerialize(new File("src.sgcc")).getBiddingFiles().size());
	}

	@Test
	public void copyBidLetterCopiesByEditionAndProjectType() throws Exception {
		// The source letter gets a name, a bond, the same-price flag and one parameter, and is
		// saved so that its package file matches.
		BidLetter source = pk2.getTargetPackage().getBidLetter();
		source.setBidderFullName("某某公司");
		source.setdBidBond(20000.5);
		source.setbSamePrice(true);
		source.getParamsMap().put("工期", "30天");
		pk2.getTargetPackage().serialize();

		operater.copyBidLetter(pk1, pk2);
		BidLetter copied = SGCCPackage.deSerialize(new File("data/P1/O1/K1.sgcc")).getBidLetter();
		assertEquals("某某公司", copied.getBidderFullName());
		assertEquals(20000.5, copied.getdBidBond(), 0);
		assertTrue(copied.isbSamePrice());
		// In the default edition the name, bond and flag are copied, but the parameter map is not.
		assertTrue(copied.getParamsMap().isEmpty());

		pk1.getTargetPackage().getBidLetter().setbSamePrice(false);
		pk1.getTargetPackage().setProjectType("5");
		System.setProperty("proService", "true");
		// With proService set and a target of project type 5, the parameters are copied while the
		// target keeps its false same-price flag.
		operater.copyBidLetter(pk1, pk2);
		copied = SGCCPackage.deSerialize(new File("data/P1/O1/K1.sgcc")).getBidLetter();
		assertFalse(copied.isbSamePrice());
		assertEquals("30天", copied.getParamsMap().get("工期"));

		pk1.getTargetPackage().setProjectType("1");
		System.setProperty("electric", "true");
		// proService is still set here, and with electric also set and type 1, the target's flag
		// again stays false.
		operater.copyBidLetter(pk1, pk2);
		assertFalse(SGCCPackage.deSerialize(new File("data/P1/O1/K1.sgcc")).getBidLetter().isbSamePrice());
	}

	/**
	 * Sets the project type on the node's in-memory business part and adds one one-byte attachment
	 * per key, named key plus .doc.
	 */
	private static BusinessPart busiPart(BidFilePath node, String projectType, String... attachments) {
		BusinessPart part = node.getTargetPackage().getBusiPart();
		part.setProjectType(projectType);
		for (String key : attachments) {
			part.getAttFiles().put(key, new AttFile(key + ".doc", new byte[] { 2 }));
		}
		return part;
	}

	/**
	 * Reads the business part back from K1.sgcc, since pk1 is the copy target in these tests.
	 */
	private static BusinessPart savedBusiPart() {
		return SGCCPackage.deSerialize(new File("data/P1/O1/K1.sgcc")).getBusiPart();
	}

	@Test
	public void copyBusiPartCopiesAttachmentsIntoAnEmptyTarget() throws Exception {
		// With the same project type and an empty target, all three attachments and the bias flag
		// are copied without a question.
		busiPart(pk2, "2", "key_busi", "key_busibias", "key_busimanu").setbBias(true);
		busiPart(pk1, "2");
		operater.copyBusiPart(pk1, pk2);
		BusinessPart copied = savedBusiPart();
		assertEquals(3, copied.getAttFiles().size());
		assertTrue(copied.isbBias());
	}

	@Test
	public void copyBusiPartAsksBeforeOverwritingAndKeepsManualsOfOtherTypes() throws Exception {
		busiPart(pk2, "1", "key_busi", "key_busimanu");
		busiPart(pk1, "2", "key_busimanu");
		// The types differ and the target already has key_busimanu, so the copy asks before
		// overwriting, and No leaves key_busi absent from the saved part.
		Future<List<String>> dialogs = Dialogs.answer(JOptionPane.NO_OPTION);
		operater.copyBusiPart(pk1, pk2);
		assertEquals(Collections.singletonList("<html>附件已存在，是否覆盖？</html>"), Dialogs.texts(dialogs));
		assertNull(savedBusiPart().getAttFiles().get("key_busi"));

		dialogs = Dialogs.answer(JOptionPane.YES_OPTION);
		operater.copyBusiPart(pk1, pk2);
		Dialogs.texts(dialogs);
		// After Yes, key_busi is saved, and the target's manual is not the source's instance.
		assertNotNull(savedBusiPart().getAttFiles().get("key_busi"));
		assertNotSame(pk2.getTargetPackage().getBusiPart().getAttFiles().get("key_busimanu"),
				pk1.getTargetPackage().getBusiPart().getAttFiles().get("key_busimanu"));

		// With type 3 and key_busi removed from the target, no answer is arranged, and key_busi is
		// copied again.
		busiPart(pk1, "3").getAttFiles().remove("key_busi");
		operater.copyBusiPart(pk1, pk2);
		assertNotNull(savedBusiPart().getAttFiles().get("key_busi"));
	}
}
