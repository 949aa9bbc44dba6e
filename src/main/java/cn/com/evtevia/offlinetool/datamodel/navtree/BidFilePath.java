/*
 * A navigation node for one package that can also give the directory where that package's
 * attachment files live.
 */
package cn.com.evtevia.offlinetool.datamodel.navtree;

import java.text.MessageFormat;

/**
 * 标包节点
 */
public class BidFilePath extends NavTreeNode {

	private static final long serialVersionUID = 1L;

	public BidFilePath(String type, String projectID, String objectID, String packageID) {
		super(type, projectID, objectID, packageID);
	}

	/**
	 * 标包的附件目录 data/{项目}/{标段}/{标包}/
	 */
	public String getAttFilePath() {
		// For P2026, O01, K01 this is data/P2026/O01/K01/; the trailing slash lets callers add a
		// file name directly.
		return MessageFormat.format("data/{0}/{1}/{2}/", getProjectID(), getObjectID(), getPackageID());
	}
}
