package com.syrorio.b2b.dt.xwb;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVTextArea;
import com.syrorio.b2b.rt.xwb.GNVXWBResource;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * The window a text resource's file is edited in. The workbench's own editor (editor class and
 * id) belongs to the IDE; here the file is edited as text and Save writes it back.
 */
public class GVXWBComponentWindow extends GVComponentWindow
{
	/**
	 * Backs the editor and Save; the file is read once here and written only on Save.
	 */
	private final File mFile;
	private final GVTextArea mText = new GVTextArea();

	public GVXWBComponentWindow(GVFrame aFrame, GNVXWBResource aResource, File aFile, String asEditorClass, String asEditorId)
	{
		super(aFrame, aResource);
		mFile = aFile;
		try
		{
			// A file that does not exist yet leaves the editor empty; Save then creates it.
			if (aFile != null && aFile.exists())
				mText.setText(new String(Files.readAllBytes(aFile.toPath()), StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			// A read failure is only shown as a warning; the window still opens, with empty text.
			GVMessageDialog.showMessageDialog(aFrame, GVMessageDialog.WARNING, new GVException("dt000902", e));
		}
		// Puts the caret at the start so the scroll pane opens at the top of the text.
		mText.setCaretPosition(0);
		JToolBar lBar = new JToolBar();
		JButton lSave = new JButton(GVMessage.getMsg("Save"));
		lSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		lBar.add(lSave);
		getContentPane().add(lBar, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(mText), BorderLayout.CENTER);
		setSize(500, 400);
	}

	/** Writes the text back into the resource's file. */
	public void save()
	{
		try
		{
			// Uses UTF-8 like the read in the constructor and replaces the whole file content.
			Files.write(mFile.toPath(), mText.getText().getBytes(StandardCharsets.UTF_8));
			setStatusBar(GVMessage.getMsg("xwb.GVXWBComponentWindow.Saved") + mFile.getName());
		}
		catch (Exception e)
		{
			// On failure the text stays in the editor, so Save can be tried again.
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.ERROR, new GVException("dt000903", e));
		}
	}
}
