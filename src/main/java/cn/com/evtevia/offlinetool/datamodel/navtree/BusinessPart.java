/*
 * Holds a section's business part: its attachments by role key, project type and a flag for
 * whether there is a deviation.
 */
package cn.com.evtevia.offlinetool.datamodel.navtree;

import cn.com.evtevia.offlinetool.datamodel.ebid.AttFile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 商务部分
 */
public class BusinessPart implements Serializable {

	private static final long serialVersionUID = 1L;

	/** key_busi 商务文件，key_busibias 偏差表，key_busimanu 手册 */
	private Map<String, AttFile> attFiles = new HashMap<String, AttFile>();
	private String projectType;
	/** 是否有偏差 */
	private boolean bBias;

	public Map<String, AttFile> getAttFiles() {
		return attFiles;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public boolean isbBias() {
		return bBias;
	}

	public void setbBias(boolean bBias) {
		this.bBias = bBias;
	}
}
