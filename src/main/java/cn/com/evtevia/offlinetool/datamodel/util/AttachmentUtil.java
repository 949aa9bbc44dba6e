/*
 * Helpers for attachment files: recursive delete, and reading or writing a whole file as bytes.
 */
package cn.com.evtevia.offlinetool.datamodel.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 附件文件工具类
 */
public class AttachmentUtil {

	/**
	 * 删除文件或目录及其中的一切
	 */
	public static void deleteFiles(File file) {
		// listFiles returns null for a plain file or an unreadable directory, and then only the
		// file itself is deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
		// The result of delete is ignored, so anything that cannot be removed is left without
		// notice.
		file.delete();
	}

	/**
	 * 读取文件内容
	 */
	public static byte[] getBytesFromFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * 将内容写到文件，必要时创建上级目录
	 */
	public static File getFileFromBytes(byte[] bytes, String path) throws IOException {
		// Making the path absolute ensures getParentFile is not null.
		File file = new File(path).getAbsoluteFile();
		file.getParentFile().mkdirs();
		// Creates the file or truncates an existing one before writing, and null bytes throw
		// NullPointerException after the directories already exist.
		Files.write(file.toPath(), bytes);
		return file;
	}
}
