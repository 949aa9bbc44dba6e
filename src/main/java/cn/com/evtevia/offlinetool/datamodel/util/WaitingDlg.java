/*
 * Shows a modal waiting dialog while a worker thread runs and closes it on request. setT records
 * the worker and clears the hidden flag; showWaitingDlg then blocks until the dialog is disposed;
 * hideWaitingDlg sets the flag and disposes any dialog on the event thread. The flag and the check
 * in windowOpened cover a hide that happens before or while the dialog opens. Closing the dialog
 * by hand interrupts the worker.
 */
package cn.com.evtevia.offlinetool.datamodel.util;

import java.awt.BorderLayout;
import java.awt.Dialog.ModalityType;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * 等待框：进度条和一行提示，工作线程运行时显示
 */
public class WaitingDlg {

	/**
	 * The bar and label are shared and moved into each new dialog, so values set earlier are still
	 * shown.
	 */
	private static final JProgressBar progressBar = new JProgressBar(0, 100);
	private static final JLabel label = new JLabel(" ");
	private static JDialog dialog;
	/** 工作线程，关闭等待框时中断 */
	private static Thread t;
	/** 已要求隐藏：显示前工作线程可能已结束 */
	private static volatile boolean hidden;

	/**
	 * 显示模态等待框，隐藏前不返回
	 */
	public static void showWaitingDlg() {
		// If the worker asked to hide before this point, no dialog is built at all.
		if (hidden) {
			return;
		}
		final JDialog dlg = new JDialog((JDialog) null, "请稍候", ModalityType.APPLICATION_MODAL);
		dlg.add(progressBar, BorderLayout.CENTER);
		dlg.add(label, BorderLayout.SOUTH);
		dlg.setSize(320, 90);
		dlg.setLocationRelativeTo(null);
		dlg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Covers a hide that arrives after the check above but before the dialog opened,
				// when dialog was not yet set or disposal ran too early.
				if (hidden) {
					dlg.dispose();
				}
			}

			@Override
			public void windowClosing(WindowEvent e) {
				if (t != null) {
					// Interrupting only signals the worker; the worker must check the interrupt
					// for it to stop.
					t.interrupt();
				}
			}
		});
		// Stored before display so that hideWaitingDlg, called from the worker, can find and
		// dispose it.
		dialog = dlg;
		if (SwingUtilities.isEventDispatchThread()) {
			dlg.setVisible(true);
			return;
		}
		// 在事件线程中显示：其他线程显示的模态框若在打开时即被关闭，调用者会一直等待
		try {
			// setVisible on a modal dialog blocks, so invokeAndWait returns only after the dialog
			// is disposed.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					dlg.setVisible(true);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 隐藏等待框，未显示时无影响
	 */
	public static void hideWaitingDlg() {
		// The flag is set before dialog is read, so a dialog that is not yet stored still sees the
		// flag when it opens.
		hidden = true;
		final JDialog dlg = dialog;
		if (dlg != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					dlg.dispose();
				}
			});
		}
	}

	/**
	 * Touches Swing components directly, which is why ProgressBarRun calls it from the event
	 * thread.
	 */
	public static void setValue(int value, String text) {
		progressBar.setValue(value);
		label.setText(text);
	}

	/**
	 * 设置工作线程，之后的showWaitingDlg会显示等待框
	 */
	public static void setT(Thread thread) {
		t = thread;
		// Clears the flag left by any earlier hide, so the next showWaitingDlg displays again.
		hidden = false;
	}
}
