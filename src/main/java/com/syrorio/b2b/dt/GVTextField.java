package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.context.IGVContextUser;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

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

	public boolean isEnabled(String asCommand)
	{
		// These delegate to static helpers that take any JTextComponent.
		return isEnabled(this, asCommand);
	}

	public void actionPerformed(ActionEvent aEvent)
	{
		actionPerformed(this, aEvent);
	}

	/** Cut and Copy need selected text; Cut and Paste an editable field. */
	static boolean isEnabled(JTextComponent aText, String asCommand)
	{
		// A bare caret gives equal start and end, which means nothing is selected.
		boolean lbSelection = aText.getSelectionStart() != aText.getSelectionEnd();
		if (asCommand.equals("Cut"))
			return lbSelection && aText.isEditable();
		if (asCommand.equals("Copy"))
			return lbSelection;
		if (asCommand.equals("Paste"))
			return aText.isEditable();
		// Commands other than Cut, Copy and Paste are always disabled.
		return false;
	}

	static void actionPerformed(JTextComponent aText, ActionEvent aEvent)
	{
		// The comparison is case-sensitive. Unknown commands do nothing, and a null command
		// throws.
		String lsCommand = aEvent.getActionCommand();
		if (lsCommand.equals("Cut"))
			aText.cut();
		else if (lsCommand.equals("Copy"))
			aText.copy();
		else if (lsCommand.equals("Paste"))
			aText.paste();
	}
}
