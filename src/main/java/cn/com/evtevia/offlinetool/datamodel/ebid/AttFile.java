/*
 * Pairs a file name with its raw bytes as one serializable attachment of a business part.
 */
package cn.com.evtevia.offlinetool.datamodel.ebid;

import java.io.Serializable;

/**
 * 商务部分的附件
 */
public class AttFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;
	/**
	 * Stored as given, without a copy, and written into the package file with it.
	 */
	private byte[] content;

	public AttFile(String fileName, byte[] content) {
		this.fileName = fileName;
		this.content = content;
	}
}
