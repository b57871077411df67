package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.context.IGVContextUser;

import java.awt.event.ActionEvent;

import javax.swing.JPasswordField;

/**
 * Password field of the designer screens, with the commands of its context menu.
 */
public class GVPasswordField extends JPasswordField implements IGVTextEditable, IGVContextUser
{
	public GVPasswordField(String asText, int aiColumns)
	{
		super(asText, aiColumns);
	}

	/** The commands of a text field (GVTextField's). */
	public boolean isEnabled(String asCommand)
	{
		// Uses GVTextField's command rules, applied to this field.
		return GVTextField.isEnabled(this, asCommand);
	}

	public void actionPerformed(ActionEvent aEvent)
	{
		// Commands run through GVTextField's handling, applied to this field.
		GVTextField.actionPerformed(this, aEvent);
	}
}
