package com.syrorio.b2b.dt.context;

import java.awt.event.ActionListener;

/**
 * A component with a context menu: it says which of the menu's commands are enabled and
 * carries them out (actionPerformed gets the command).
 */
public interface IGVContextUser extends ActionListener
{
	/**
	 * Asked with commands such as "Cut" or "Expression", before each is carried out.
	 */
	boolean isEnabled(String asCommand);
}
