/*
 * Builds the navigation tree of directory, project, section and package nodes through add, which
 * links child and parent both ways. Because both links are serialized, saving any node writes
 * every node connected to it to the fixed file data/navtree.dat. A package node loads its saved
 * package on first request and keeps it only in memory.
 */
package cn.com.evtevia.offlinetool.datamodel.navtree;

import cn.com.evtevia.offlinetool.datamodel.ebid.SGCCPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航树节点：目录、项目、标段或标包，整棵树保存在 data/navtree.dat
 */
public class NavTreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	/** "目录"为目录节点 */
	private String type;
	private String projectID;
	private String objectID;
	private String packageID;
	/**
	 * Not transient, so serialization follows it upward as well as down through children.
	 */
	private NavTreeNode parent;
	private List<NavTreeNode> children = new ArrayList<NavTreeNode>();
	/** 标包节点的标包，首次使用时读取，不随树保存 */
	private transient SGCCPackage targetPackage;

	public NavTreeNode(String type, String projectID, String objectID, String packageID) {
		this.type = type;
		this.projectID = projectID;
		this.objectID = objectID;
		this.packageID = packageID;
	}

	/**
	 * 添加子节点
	 */
	public void add(NavTreeNode child) {
		// The child is not removed from any earlier parent, so adding it twice lists it in both
		// places while its parent points only to the last one.
		child.parent = this;
		children.add(child);
	}

	public String getType() {
		return type;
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

	public NavTreeNode getParent() {
		return parent;
	}

	public List<NavTreeNode> getChildren() {
		return children;
	}

	/**
	 * Follows parent links until a node has none, so an unattached node is its own root.
	 */
	public NavTreeNode getRoot() {
		NavTreeNode root = this;
		while (root.parent != null) {
			root = root.parent;
		}
		return root;
	}

	/**
	 * 标包节点保存的标包，每次返回同一对象
	 */
	public SGCCPackage getTargetPackage() {
		// If loading throws, the field stays null and the next call tries again.
		if (targetPackage == null) {
			targetPackage = SGCCPackage.deSerialize(new File(
					MessageFormat.format(SGCCPackage.PACK_FILE, projectID, objectID, packageID)));
		}
		return targetPackage;
	}

	/**
	 * 保存以本节点为根的整棵树到 data/navtree.dat
	 */
	public void serialize() {
		// The path does not depend on the node, so each save replaces the previous tree file.
		File file = new File("data/navtree.dat");
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(this);
		} catch (IOException e) {
			throw new IllegalStateException("导航树保存失败", e);
		}
	}
}
