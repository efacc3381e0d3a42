/*
 * Test helpers that run code on the Swing event thread and wait for Swing state. onEdt and call
 * run a task with invokeAndWait, and call also returns the task's result and rethrows its
 * exception on the test thread. waitFor polls a condition through call, and window waits for a
 * showing window of a given type. find and button search a component tree depth first. Since
 * invokeAndWait refuses to run from the event thread, none of these helpers may be called from
 * there.
 */
package com.selnorio.pdfprint;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Drives Swing from a test: runs code on the event thread and finds windows and components. */
final class SwingDriver {

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static <T> T call(Callable<T> c) throws Exception {
		// The AtomicReferences carry the result and the exception out of the lambda, whose
		// captured locals must be effectively final.
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			// The exception is caught here so that call rethrows it as it is; if it escaped the
			// task, invokeAndWait would wrap it.
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Waits until the condition holds, for at most 20 seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// The condition is read on the event thread so that Swing state is seen consistently; the
		// 50 ms sleeps leave the event thread time to work.
		while (!call(condition)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	/** Waits for a showing window of the type and returns it. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor(() -> {
			// If several showing windows match, the last one listed is returned.
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found.set(type.cast(w));
			return found.get() != null;
		});
		return found.get();
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		// The search is depth first: a matching component's own children are not searched, and a
		// child container is searched fully before its next sibling.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T inner = find((Container) c, type, test);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	static AbstractButton button(Container root, String text) {
		AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		// A missing button fails the test at once, naming its text, instead of causing a
		// NullPointerException later.
		if (b == null)
			throw new AssertionError("no button " + text);
		return b;
	}
}
