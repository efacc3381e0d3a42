package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Edits a list of URLs: the field below the list adds an entry or replaces the selected one, and
 * Remove drops the selected one.
 */
public class AtURLEditDialog extends JDialog {

	private final DefaultListModel model = new DefaultListModel();
	private final JList list = new JList(model);
	private final JTextField entry = new JTextField(30);
	private boolean cancelled = true;

	/**
	 * @param urls the URLs to edit
	 * @param owner the owner window, or null
	 * @param title the window title
	 * @param modal whether the dialog blocks its owner
	 */
	public AtURLEditDialog(String[] urls, Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		init(urls);
	}

	/**
	 * @param urls the URLs to edit
	 * @param owner the owner window
	 * @param title the window title
	 * @param modal whether the dialog blocks its owner
	 */
	public AtURLEditDialog(String[] urls, Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		init(urls);
	}

	private void init(String[] urls) {
		for (int i = 0; urls != null && i < urls.length; i++)
			model.addElement(urls[i]);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (list.getSelectedValue() != null)
					entry.setText((String) list.getSelectedValue());
			}
		});
		JPanel editButtons = new JPanel(new GridLayout(1, 3, 4, 0));
		editButtons.add(AtDialogButtons.button("URL_ADD", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (entry.getText().trim().length() > 0)
					model.addElement(entry.getText().trim());
			}
		}));
		editButtons.add(AtDialogButtons.button("URL_REPLACE", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = list.getSelectedIndex();
				if (index >= 0 && entry.getText().trim().length() > 0)
					model.set(index, entry.getText().trim());
			}
		}));
		editButtons.add(AtDialogButtons.button("URL_REMOVE", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = list.getSelectedIndex();
				if (index >= 0)
					model.remove(index);
			}
		}));
		JPanel editRow = new JPanel(new BorderLayout(4, 4));
		editRow.add(entry, BorderLayout.CENTER);
		editRow.add(editButtons, BorderLayout.EAST);

		JPanel content = new JPanel(new BorderLayout(4, 4));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		content.add(new JScrollPane(list), BorderLayout.CENTER);
		content.add(editRow, BorderLayout.SOUTH);
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(AtDialogButtons.create(this, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = false;
				setVisible(false);
			}
		}, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				setVisible(false);
			}
		}), BorderLayout.SOUTH);
		pack();
	}

	/**
	 * @return true unless the dialog was closed with OK
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @return how many URLs the list holds
	 */
	public int getItemCount() {
		return model.getSize();
	}

	/**
	 * @param index the 0-based position
	 * @return the URL there
	 */
	public Object getItemAt(int index) {
		return model.getElementAt(index);
	}
}
