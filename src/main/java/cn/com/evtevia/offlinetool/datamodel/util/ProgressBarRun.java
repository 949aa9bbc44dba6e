/*
 * Holds a progress value and text that a worker thread sets, and passes them to the waiting dialog
 * when run on the Swing thread.
 */
package cn.com.evtevia.offlinetool.datamodel.util;

/**
 * 在Swing线程中更新等待框的进度
 */
public class ProgressBarRun implements Runnable {

	private volatile int value;
	private volatile String text;

	public void SetValue(int value, String text) {
		this.value = value;
		this.text = text;
	}

	@Override
	public void run() {
		// Both fields are read when this runs, not when they were set, so a later SetValue before
		// the run shows the newer pair.
		WaitingDlg.setValue(value, text);
	}
}
