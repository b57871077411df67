package com.syrorio.b2b.ee.eci.dt;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVTextArea;
import com.syrorio.b2b.dt.context.IGVContextUser;

import java.awt.event.ActionEvent;

/**
 * The hex dump of a copybook's data area; text can be copied and found in it.
 */
public class MyTextArea extends GVTextArea implements IGVContextUser
{
	private final GVECIComponentWindow mWindow;
	private String msFind = "";

	public MyTextArea(GVECIComponentWindow aWindow, String asText)
	{
		mWindow = aWindow;
		setText(asText);
	}

	public boolean isEnabled(String asCommand)
	{
		// Copy needs a non-empty selection. Every other command is always enabled.
		return !asCommand.equals("Copy") || getSelectionStart() != getSelectionEnd();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only Copy is handled here. The window handles all other commands.
		if (e.getActionCommand().equals("Copy"))
			copy();
		else
			mWindow.actionPerformed(e);
	}

	/** Asks for a text and selects its first occurrence. */
	public void findText_actionPerformed(ActionEvent e)
	{
		String lsText = GVOptionPane.showInputDialog(mWindow, GVMessage.getMsg("eci.GVECIComponentMenu.Find"), GVMessage.getMsg("eci.GVECIComponentMenu.Find"), msFind);
		// Cancel gives null and an empty entry is ignored, so the previous search text is kept.
		if (lsText != null && lsText.length() > 0)
		{
			msFind = lsText;
			// A new search text is searched from the top.
			setCaretPosition(0);
			findNextText_actionPerformed(e);
		}
	}

	/** Selects the next occurrence of the text last asked for. */
	public void findNextText_actionPerformed(ActionEvent e)
	{
		// After select() the caret sits at the selection end, so each Find Next starts after the
		// last match. There is no wrap-around: past the last match, and for an empty search text,
		// the status bar shows NotFound.
		int liPos = msFind.length() == 0 ? -1 : getText().indexOf(msFind, getCaretPosition());
		if (liPos < 0)
			mWindow.setStatusBar(GVMessage.getMsg("eci.GVECIComponentMenu.NotFound"));
		else
			select(liPos, liPos + msFind.length());
	}
}
