/*
 * Shows modal Swing dialogs with no parent window: a file chooser, a yes/no confirmation and an
 * information alert. The two message dialogs wrap their text in html tags so markup such as line
 * breaks takes effect. A shared filter limits the chooser to directories and .sgcc files.
 */
package cn.com.evtevia.offlinetool.datamodel.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * 对话框工具类（模态）
 */
public class DialogUtil {

	private static final String TITLE = "提示";

	/**
	 * 文件选择框
	 * @param title 标题
	 * @param filter 文件过滤器
	 * @param open true为打开，false为保存
	 * @return 选中的文件，取消时为null
	 */
	public static File showFileChooser(String title, FileFilter filter, boolean open) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setFileFilter(filter);
		// With a null parent the dialog has no owner and is placed in the centre of the screen.
		int result = open ? chooser.showOpenDialog(null) : chooser.showSaveDialog(null);
		// Cancelling, closing or an error all give null.
		return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/**
	 * 是/否确认框
	 * @return JOptionPane.YES_OPTION 或 JOptionPane.NO_OPTION
	 */
	public static int showConfirmDlg(String message) {
		// Closing the window without answering gives JOptionPane.CLOSED_OPTION, which is neither
		// of the two values named above.
		return JOptionPane.showConfirmDialog(null, html(message), TITLE, JOptionPane.YES_NO_OPTION);
	}

	/**
	 * 提示框，消息中的&lt;br /&gt;换行
	 */
	public static void showAlertDlg(String message) {
		JOptionPane.showMessageDialog(null, html(message), TITLE, JOptionPane.INFORMATION_MESSAGE);
	}

	private static String html(String message) {
		// Text is passed on as HTML unescaped, so any < or & in a message is read as markup.
		return "<html>" + message + "</html>";
	}

	/**
	 * 标包文件过滤器：目录和*.sgcc
	 */
	public static class SGCCFilter extends FileFilter {

		/**
		 * Holds no state, so one shared instance is enough.
		 */
		private static final SGCCFilter instance = new SGCCFilter();

		public static SGCCFilter getInstance() {
			return instance;
		}

		@Override
		public boolean accept(File f) {
			// Accepting directories lets the user move through folders, and the lower-case check
			// also matches names such as A.SGCC.
			return f.isDirectory() || f.getName().toLowerCase().endsWith(".sgcc");
		}

		@Override
		public String getDescription() {
			return "标包文件(*.sgcc)";
		}
	}
}
