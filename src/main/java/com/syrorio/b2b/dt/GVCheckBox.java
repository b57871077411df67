package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.context.IGVContextUser;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

/**
 * Check box of the designer screens; its context menu has no commands.
 */
public class GVCheckBox extends JCheckBox implements IGVContextUser
{
	public GVCheckBox()
	{
	}

	public GVCheckBox(String asText)
	{
		super(asText);
	}

	public GVCheckBox(String asText, boolean abSelected)
	{
		super(asText, abSelected);
	}

	/**
	 * This is false for every command, so each context command stays disabled.
	 */
	public boolean isEnabled(String asCommand)
	{
		return false;
	}

	public void actionPerformed(ActionEvent aEvent)
	{
	}
}
