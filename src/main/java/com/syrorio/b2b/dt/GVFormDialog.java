package com.syrorio.b2b.dt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.event.ActionListener;

/**
 * A modal dialog of labelled fields with OK and Cancel; OK closes it only when accept() takes
 * the input, and isOK() then tells the caller to use it.
 */
public class GVFormDialog extends GVStandardDialog
{
	/**
	 * The form fills the centre of the dialog, leaving the other areas for the buttons or extra
	 * content.
	 */
	protected JPanel mForm = new JPanel(new GridBagLayout());
	protected boolean mbOK;
	/**
	 * The next free grid row. Each addField call takes one.
	 */
	private int miRow;

	public GVFormDialog(GVFrame aFrame, String asTitle)
	{
		super(aFrame, asTitle, true);
		mForm.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(mForm, BorderLayout.CENTER);
	}

	/** Adds a row: the label (none if null) and the field. */
	protected void addField(String asLabel, Component aField)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = miRow++;
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		if (asLabel != null)
			mForm.add(new JLabel(asLabel), c);
		// Only the field stretches. The label keeps its size at the left of the row.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		// Without a label the field spans both columns.
		c.gridwidth = asLabel == null ? 2 : 1;
		mForm.add(aField, c);
	}

	/** Adds a path field with a Browse button choosing a file, or a folder with abFolder. */
	protected GVTextField addFileField(String asLabel, final boolean abFolder)
	{
		final GVTextField lField = new GVTextField("", 30);
		GVButton lBrowse = new GVButton(GVMessage.getMsg("Browse"));
		lBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The chooser starts at the path already typed.
				JFileChooser lChooser = new JFileChooser(lField.getText());
				if (abFolder)
					lChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (lChooser.showOpenDialog(GVFormDialog.this) == JFileChooser.APPROVE_OPTION)
					lField.setText(lChooser.getSelectedFile().getPath());
			}
		});
		JPanel lRow = new JPanel(new BorderLayout(4, 0));
		lRow.add(lField);
		lRow.add(lBrowse, BorderLayout.EAST);
		addField(asLabel, lRow);
		return lField;
	}

	public boolean isOK()
	{
		return mbOK;
	}

	/** Whether the input can be used; tells the user what is wrong if not. */
	protected boolean accept()
	{
		return true;
	}

	/** Shows a fault of the input. */
	protected boolean refuse(String asMessage)
	{
		// It always returns false, so accept() can end with "return refuse(...)".
		GVOptionPane.showMessageDialog(this, asMessage, getTitle());
		return false;
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		// When accept() refuses the input, the dialog stays open and mbOK is left as it was.
		if (accept())
		{
			mbOK = true;
			setVisible(false);
		}
	}

	protected void mCancel_actionPerformed(ActionEvent e)
	{
		// Cancel always clears mbOK, so isOK() is false after a cancel.
		mbOK = false;
		setVisible(false);
	}
}
