package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVActionModel;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

/**
 * Undoes a change of a component's action list by putting back a copy of the list taken before
 * the change; the edits added to it are undone with it.
 */
public class GVUndoActionListEdit extends CompoundEdit
{
	private final GNVActionModel mModel;
	private final GVActionTree mTree;
	private GNVActionList mOther;

	public GVUndoActionListEdit(GVXComponentBaseWindow aWindow, GNVActionList aOldList, GVActionTree aTree)
	{
		mModel = aWindow.getXComponent().getActionModel();
		mOther = aOldList;
		mTree = aTree;
		// Ending the edit here lets it be undone at once, since CompoundEdit.canUndo is false
		// while the edit is still in progress.
		end();
	}

	public void undo() throws CannotUndoException
	{
		// The inner edits are undone first, and only then is the list put back.
		super.undo();
		swap();
	}

	public void redo() throws CannotRedoException
	{
		// The inner edits are redone before the list is exchanged again.
		super.redo();
		swap();
	}

	/**
	 * Exchanges the model's list with the kept one, so the same call serves undo and redo in turn.
	 */
	private void swap()
	{
		GNVActionList lNow = mModel.getActionRoot();
		mModel.setActionRoot(mOther);
		mOther = lNow;
		mTree.refresh();
	}
}
