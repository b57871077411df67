/*
 * Shows a modal dialog with two labelled text fields, filled from the given throw-error action,
 * and keeps a clone of that action. Only the OK handler copies the fields' text into the clone,
 * sets mbOK and hides the dialog, so isOK is false after a cancel and getErrorAction then holds
 * the clone unedited.
 */
package com.syrorio.b2b.dt.action;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;
import com.syrorio.b2b.rt.action.GNVThrowErrorAction;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits a throw-error action: the condition under which it fails and the error it raises. OK
 * gives the edited copy (getErrorAction); the action itself stays as it was.
 */
public class GVThrowErrorAction extends GVStandardDialog
{
	private final GNVThrowErrorAction mAction;
	private final GVTextField mCondition = new GVTextField("", 30), mError = new GVTextField("", 30);
	/**
	 * False until OK is pressed.
	 */
	private boolean mbOK;

	public GVThrowErrorAction(GVXComponentBaseWindow aWindow, GNVThrowErrorAction aAction)
	{
		super(aWindow, GVMessage.getMsg("action.GVThrowErrorAction.Title"), true);
		mAction = (GNVThrowErrorAction) aAction.clone();
		mCondition.setText(aAction.getErrorCondition());
		mError.setText(aAction.getErrorExpression());
		// Zero rows with two columns lets the grid grow by rows, each pairing a label with its
		// field.
		JPanel lPanel = new JPanel(new GridLayout(0, 2, 6, 4));
		lPanel.add(new JLabel(GVMessage.getMsg("action.GVThrowErrorAction.Condition")));
		lPanel.add(mCondition);
		lPanel.add(new JLabel(GVMessage.getMsg("action.GVThrowErrorAction.Error")));
		lPanel.add(mError);
		getContentPane().add(lPanel);
		setStandardBehavoir();
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		mAction.setErrorCondition(mCondition.getText());
		mAction.setErrorExpression(mError.getText());
		mbOK = true;
		setVisible(false);
	}

	public boolean isOK()
	{
		return mbOK;
	}

	public GNVThrowErrorAction getErrorAction()
	{
		return mAction;
	}
}
