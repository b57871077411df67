package com.syrorio.b2b.dt.action.factory;

import com.syrorio.b2b.dt.GVActionEditCommand;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;
import com.syrorio.b2b.rt.action.IGNVGemAction;

/**
 * The designer's side of an action type: how an action of the type is edited.
 */
public interface IGVInstallableActionFactory
{
	/** Edits the action of the window's component; true if it was changed. */
	boolean editAction(GVXComponentBaseWindow aWindow, IGNVGemAction aAction);

	/** The undoable command a change of the action is recorded by, or null when there is none. */
	GVActionEditCommand getModifyActionCommand(IGNVGemAction aAction);
}
