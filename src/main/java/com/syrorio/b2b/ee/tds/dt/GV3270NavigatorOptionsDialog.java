/*
 * A modal editor for one navigator's options. The constructor loads the navigator's current values
 * into two text fields and two check boxes, and OK validates the timeout, writes all four values
 * back and closes.
 */
package com.syrorio.b2b.ee.tds.dt;

import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.ee.tds.rt.GNVNavigatorAction;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Options of a navigator: the expression that recognizes its screen, how long to wait for the
 * screen (overriding the connection's wait), and whether a changed field count is an error.
 */
public class GV3270NavigatorOptionsDialog extends GVStandardDialog
{
	private final GNVNavigatorAction mNavigator;
	private final GVTextField mExpression, mTimeOut;
	private final GVCheckBox mOverride, mFieldCount;

	public GV3270NavigatorOptionsDialog(GV3270ComponentWindow aWindow, GNVNavigatorAction aNavigator)
	{
		super(aWindow, GVTdsMessage.getMsg("GV3270NavigatorOptionsDialog.Title"), true);
		mNavigator = aNavigator;
		mExpression = new GVTextField(aNavigator.getScreenEvaluationExpression(), 30);
		// The integer timeout is shown as text and parsed back on OK.
		mTimeOut = new GVTextField("" + aNavigator.getScreenWaitTimeOut(), 6);
		mOverride = new GVCheckBox(GVTdsMessage.getMsg("GV3270NavigatorOptionsDialog.Override"), aNavigator.isOverrideConnectionDefaults());
		mFieldCount = new GVCheckBox(GVTdsMessage.getMsg("GV3270NavigatorOptionsDialog.FieldCount"), aNavigator.isErrorOnFieldCountChange());
		JPanel lPanel = new JPanel(new GridLayout(0, 2, 6, 4));
		lPanel.add(new JLabel(GVTdsMessage.getMsg("GV3270NavigatorOptionsDialog.Expression")));
		lPanel.add(mExpression);
		lPanel.add(mOverride);
		// The override box and the timeout field share a grid row, so the timeout sits beside the
		// box.
		lPanel.add(mTimeOut);
		lPanel.add(mFieldCount);
		getContentPane().add(lPanel);
		setStandardBehavoir();
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		try
		{
			// The timeout is parsed first. Text such as 30 becomes 30, while 30s or abc throws
			// NumberFormatException, and the dialog stays open with nothing changed.
			mNavigator.setScreenWaitTimeOut(Integer.parseInt(mTimeOut.getText().trim()));
		}
		catch (NumberFormatException ex)
		{
			return;
		}
		// This is reached only after a valid timeout, so all four values are written together. The
		// expression is stored untrimmed, unlike the timeout.
		mNavigator.setScreenEvaluationExpression(mExpression.getText());
		mNavigator.setOverrideConnectionDefaults(mOverride.isSelected());
		mNavigator.setErrorOnFieldCountChange(mFieldCount.isSelected());
		setVisible(false);
	}
}
