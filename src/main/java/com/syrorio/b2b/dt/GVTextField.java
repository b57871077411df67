package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.context.IGVContextUser;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

/**
 * Text field of the designer screens, with the Cut, Copy and Paste commands of its context
 * menu.
 */
public class GVTextField extends JTextField implements IGVTextEditable, IGVContextUser
{
	public GVTextField()
	{
	}

	public GVTextField(String asText)
	{
		super(asText);
	}

	public GVTextField(String asText, int aiColumns)
	{
		super(asText, aiColumns);
	}

	/** Cut and Copy need selected text; Cut and Paste an editable field. */
	public boolean isEnabled(String asCommand)
	{
		boolean lbSelection = getSelectionStart() != getSelectionEnd();
		if (asCommand.equals("Cut"))
			return lbSelection && isEditable();
		if (asCommand.equals("Copy"))
			return lbSelection;
		if (asCommand.equals("Paste"))
			return isEditable();
		return false;
	}

	public void actionPerformed(ActionEvent aEvent)
	{
		String lsCommand = aEvent.getActionCommand();
		if (lsCommand.equals("Cut"))
			cut();
		else if (lsCommand.equals("Copy"))
			copy();
		else if (lsCommand.equals("Paste"))
			paste();
	}
}
