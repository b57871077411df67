/*
 * A modal dialog that collects an XDR file path and a node name. OK closes it only when the
 * trimmed path names an existing regular file, and isOK then tells the caller the two getters may
 * be read.
 */
package com.syrorio.b2b.ee.sbl.dt;

import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.event.ActionListener;

/**
 * Asks for the XDR file a Siebel business object is described in and the node of the file to
 * convert; OK needs an existing file.
 */
public class GVSblXDRDialog extends GVStandardDialog
{
	private final GVTextField mFile = new GVTextField("", 28), mNode = new GVTextField("", 28);
	/**
	 * Only a successful OK sets this true; closing the dialog any other way leaves it false.
	 */
	private boolean mbOK;

	public GVSblXDRDialog(GVFrame aFrame)
	{
		super(aFrame, GVMessage.getMsg("sbl.GVSblXDRDialog.Title"), true);
		JPanel lPanel = new JPanel(new GridLayout(0, 2, 6, 4));
		lPanel.add(new JLabel(GVMessage.getMsg("sbl.GVSblXDRDialog.File")));
		lPanel.add(mFile);
		GVButton lBrowse = new GVButton(GVMessage.getMsg("Browse"));
		lBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser lChooser = new JFileChooser();
				// A chosen file replaces the path field; cancelling the chooser leaves the field
				// unchanged.
				if (lChooser.showOpenDialog(GVSblXDRDialog.this) == JFileChooser.APPROVE_OPTION)
					mFile.setText(lChooser.getSelectedFile().getPath());
			}
		});
		// The empty label fills the first cell of the two-column grid, so Browse sits under the
		// file field.
		lPanel.add(new JLabel());
		lPanel.add(lBrowse);
		lPanel.add(new JLabel(GVMessage.getMsg("sbl.GVSblXDRDialog.Node")));
		lPanel.add(mNode);
		getContentPane().add(lPanel);
		setStandardBehavoir();
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		// isFile is false for a directory or a missing path, so OK then does nothing and the
		// dialog stays open.
		if (getXDRFile().isFile())
		{
			mbOK = true;
			setVisible(false);
		}
	}

	public boolean isOK()
	{
		return mbOK;
	}

	public File getXDRFile()
	{
		return new File(mFile.getText().trim());
	}

	public String getNodeName()
	{
		return mNode.getText().trim();
	}
}
