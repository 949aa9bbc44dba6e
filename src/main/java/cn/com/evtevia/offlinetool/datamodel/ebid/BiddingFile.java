/*
 * Describes one bidding document by name, status and a map of byte arrays keyed by role, and is
 * serialized inside a package.
 */
package cn.com.evtevia.offlinetool.datamodel.ebid;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 投标文件
 */
public class BiddingFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;
	/** 3 已加密，4 已提交 */
	private int status;
	/** key_docx 文档，key_enc 加密文件，key_submit 已提交的副本，key_priceform/key_priceformenc 报价表 */
	private Map<String, byte[]> files = new HashMap<String, byte[]>();

	public BiddingFile(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Map<String, byte[]> getFiles() {
		return files;
	}
}
