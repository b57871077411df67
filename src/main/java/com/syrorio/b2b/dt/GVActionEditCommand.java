package com.syrorio.b2b.dt;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * An undoable change of an action, made by doCommand.
 */
public abstract class GVActionEditCommand extends AbstractUndoableEdit
{
	/**
	 * Applies the change. Undo and redo are the AbstractUndoableEdit methods a subclass overrides.
	 */
	public abstract void doCommand();
}
