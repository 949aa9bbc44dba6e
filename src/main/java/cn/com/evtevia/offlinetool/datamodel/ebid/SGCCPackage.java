/*
 * Holds one bid package: its three IDs, provider and project data, the bidding documents, price
 * items, bid letter and business part. The whole object is saved with Java serialization, either
 * to its own .sgcc file or, through serializeBusi, to the section's shared busi.sgcc. Paths come
 * from MessageFormat patterns and resolve against the working directory. Saving and loading wrap
 * I/O failures in IllegalStateException, and the delete methods ignore files that are missing.
 */
package cn.com.evtevia.offlinetool.datamodel.ebid;

import cn.com.evtevia.offlinetool.datamodel.navtree.BidLetter;
import cn.com.evtevia.offlinetool.datamodel.navtree.BusinessPart;
import cn.com.evtevia.offlinetool.datamodel.navtree.NavTreeNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标包：投标文件、报价明细、投标函和商务部分，以Java序列化保存在 data/{项目}/{标段}/ 下
 */
public class SGCCPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 保存的标包：data/{项目}/{标段}/{标包}.sgcc */
	public static final String PACK_FILE = "data/{0}/{1}/{2}.sgcc";
	/** 标段的商务部分：data/{项目}/{标段}/busi.sgcc */
	private static final String BUSI_FILE = "data/{0}/{1}/busi.sgcc";

	private String projectID;
	private String objectID;
	private String packageID;
	private String providerId;
	private String projectType;
	/** "是"表示需要提交报价表 */
	private String isRequireSubmitPriceForm;
	private String attribute3;
	/** 报价明细的JSON */
	private String lineJsonStr;
	/** 标包的JSON */
	private String packJsonStr;
	/** 签名加密结果 */
	private Map<String, String> mapValue;
	/**
	 * NavTreeNode keeps its parent and children, so saving the package also writes every node
	 * connected to this one.
	 */
	private NavTreeNode rfxItemRoot;
	/**
	 * Stays null until set.
	 */
	private Map<String, BiddingFile> biddingTemplates;
	/** key_bidding_busi、key_bidding_tech、key_bidding_price */
	private Map<String, BiddingFile> biddingFiles = new HashMap<String, BiddingFile>();
	private List<PriceItem> priceItems = new ArrayList<PriceItem>();
	private BidLetter bidLetter = new BidLetter();
	private BusinessPart busiPart = new BusinessPart();

	public SGCCPackage(String projectID, String objectID, String packageID) {
		this.projectID = projectID;
		this.objectID = objectID;
		this.packageID = packageID;
	}

	public String getProjectID() {
		return projectID;
	}

	public String getObjectID() {
		return objectID;
	}

	public String getPackageID() {
		return packageID;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getIsRequireSubmitPriceForm() {
		return isRequireSubmitPriceForm;
	}

	public void setIsRequireSubmitPriceForm(String isRequireSubmitPriceForm) {
		this.isRequireSubmitPriceForm = isRequireSubmitPriceForm;
	}

	public String getAttribute3() {
		return attribute3;
	}

	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}

	public String getLineJsonStr() {
		return lineJsonStr;
	}

	public void setLineJsonStr(String lineJsonStr) {
		this.lineJsonStr = lineJsonStr;
	}

	public String getPackJsonStr() {
		return packJsonStr;
	}

	public void setPackJsonStr(String packJsonStr) {
		this.packJsonStr = packJsonStr;
	}

	public Map<String, String> getMapValue() {
		return mapValue;
	}

	public void setMapValue(Map<String, String> mapValue) {
		this.mapValue = mapValue;
	}

	public void setRfxItemRoot(NavTreeNode rfxItemRoot) {
		this.rfxItemRoot = rfxItemRoot;
	}

	public void setBiddingTemplates(Map<String, BiddingFile> biddingTemplates) {
		this.biddingTemplates = biddingTemplates;
	}

	public Map<String, BiddingFile> getBiddingFiles() {
		return biddingFiles;
	}

	public List<PriceItem> getPriceItems() {
		return priceItems;
	}

	public void setPriceItems(List<PriceItem> priceItems) {
		this.priceItems = priceItems;
	}

	public BidLetter getBidLetter() {
		return bidLetter;
	}

	public BusinessPart getBusiPart() {
		return busiPart;
	}

	/**
	 * 保存到 data/{项目}/{标段}/{标包}.sgcc
	 */
	public void serialize() {
		// A second call overwrites the earlier file.
		serialize(this, MessageFormat.format(PACK_FILE, projectID, objectID, packageID));
	}

	/**
	 * 电力版每个标段只保存一份商务部分：保存到 data/{项目}/{标段}/busi.sgcc
	 */
	public void serializeBusi() {
		// Writes the same whole object, documents included, to a file named only by project and
		// section, so every package in a section shares it.
		serialize(this, MessageFormat.format(BUSI_FILE, projectID, objectID));
	}

	/**
	 * 删除保存的标包
	 */
	public static void delSGCC(String projectID, String objectID, String packageID) {
		// The result of delete is ignored, so a missing file or a failed delete passes silently.
		new File(MessageFormat.format(PACK_FILE, projectID, objectID, packageID)).delete();
	}

	/**
	 * 删除标段的商务部分
	 */
	public static void delSGCC(String projectID, String objectID) {
		new File(MessageFormat.format(BUSI_FILE, projectID, objectID)).delete();
	}

	/**
	 * 将标包写到指定文件
	 */
	public static void serialize(SGCCPackage pack, String path) {
		// Making the path absolute ensures getParentFile is not null even for a bare file name.
		File file = new File(path).getAbsoluteFile();
		// The result of mkdirs is ignored; if the directory cannot be made, opening the stream
		// fails and that is reported below.
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(pack);
		} catch (IOException e) {
			// Turns the checked exception into an unchecked one so callers need not declare it.
			throw new IllegalStateException("标包保存失败：" + path, e);
		}
	}

	/**
	 * 从文件读取标包
	 */
	public static SGCCPackage deSerialize(File file) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// A file holding another type of object throws ClassCastException here, which is not
			// wrapped.
			return (SGCCPackage) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("标包读取失败：" + file, e);
		}
	}
}
