package cn.com.evtevia.offlinetool.pack;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the module's modal dialogs from a test, as a person would: waits for each showing
 * dialog in turn, keeps its text and presses its button or fills its file chooser.
 */
final class Dialogs {

	/** a step that cancels a file chooser */
	static final Object CANCEL = new Object();

	private static final ExecutorService answerer = Executors.newCachedThreadPool();

	/**
	 * Answers the next dialogs in order: an Integer presses that JOptionPane option, a File is
	 * chosen in a file chooser, CANCEL cancels one.
	 * @return the texts of the answered dialogs
	 */
	static Future<List<String>> answer(final Object... steps) {
		return answerer.submit(() -> {
			List<String> texts = new ArrayList<String>();
			for (final Object step : steps) {
				final JComponent dialog = await(step instanceof Integer ? JOptionPane.class : JFileChooser.class);
				// Showing a window queues its "shown" event under the tree lock; that event resets a
				// JOptionPane's value, so the answer is queued after it.
				synchronized (dialog.getTreeLock()) {
				}
				SwingUtilities.invokeAndWait(() -> {
					if (dialog instanceof JOptionPane) {
						texts.add(String.valueOf(((JOptionPane) dialog).getMessage()));
						((JOptionPane) dialog).setValue(step);
					} else if (step == CANCEL) {
						((JFileChooser) dialog).cancelSelection();
					} else {
						((JFileChooser) dialog).setSelectedFile((File) step);
						((JFileChooser) dialog).approveSelection();
					}
				});
				while (dialog.isShowing()) {
					Thread.sleep(20);
				}
			}
			return texts;
		});
	}

	/** Waits for the answers and gives the dialogs' texts. */
	static List<String> texts(Future<List<String>> answered) throws Exception {
		return answered.get(30, TimeUnit.SECONDS);
	}

	private static JComponent await(Class<? extends JComponent> type) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (Window window : Window.getWindows()) {
				JComponent found = window.isShowing() ? find(window, type) : null;
				if (found != null) {
					return found;
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " showing");
	}

	private static JComponent find(Component component, Class<? extends JComponent> type) {
		if (type.isInstance(component)) {
			return (JComponent) component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				JComponent found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
