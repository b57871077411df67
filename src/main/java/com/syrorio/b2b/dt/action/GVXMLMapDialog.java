/*
 * Shows a modal dialog of source, a node check box and target, filled from the given map action,
 * and edits a clone of it. A source of XPath type with a context is shown in the form
 * "$context/expr" with the box checked; OK splits that form back, trims both fields, writes them
 * into the clone, sets mbOK and hides the dialog.
 */
package com.syrorio.b2b.dt.action;

import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;
import com.syrorio.b2b.rt.action.GNVMapAction;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits a map action: its source (an expression, or a $Doc/path document node) and its target.
 * OK gives the edited copy of the map (getMap); the map itself stays as it was.
 */
public class GVXMLMapDialog extends GVStandardDialog
{
	private final GNVMapAction mMap;
	private final GVTextField mSource = new GVTextField("", 30), mTarget = new GVTextField("", 30);
	private final GVCheckBox mSourceIsNode = new GVCheckBox(GVMessage.getMsg("action.GVXMLMapDialog.SourceIsNode"));
	private boolean mbOK;

	public GVXMLMapDialog(GVXComponentBaseWindow aWindow, GNVMapAction aMap)
	{
		super(aWindow, GVMessage.getMsg("action.GVXMLMapDialog.Title"), true);
		mMap = (GNVMapAction) aMap.clone();
		boolean lbNode = aMap.getSourceExprType() == GNVMapAction.EXPR_XPATH && aMap.getSourceContext() != null;
		// A null source expression shows as empty.
		mSource.setText(aMap.getSourceExpr() == null ? "" : lbNode ? "$" + aMap.getSourceContext() + "/" + aMap.getSourceExpr() : aMap.getSourceExpr());
		mSourceIsNode.setSelected(lbNode);
		mTarget.setText(aMap.getTargetExpr() == null ? "" : aMap.getTargetExpr());
		JPanel lPanel = new JPanel(new GridLayout(0, 2, 6, 4));
		lPanel.add(new JLabel(GVMessage.getMsg("action.GVXMLMapDialog.Source")));
		lPanel.add(mSource);
		lPanel.add(new JLabel());
		lPanel.add(mSourceIsNode);
		lPanel.add(new JLabel(GVMessage.getMsg("action.GVXMLMapDialog.Target")));
		lPanel.add(mTarget);
		getContentPane().add(lPanel);
		setStandardBehavoir();
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		String lsSource = mSource.getText().trim();
		int liSlash = lsSource.indexOf('/');
		// For example "$Order/Item/Qty" with the box checked has its first slash at 6, giving
		// context "Order", expression "Item/Qty" and XPath type; unchecked, or without a leading
		// "$" or a slash, the whole text becomes a general expression.
		if (mSourceIsNode.isSelected() && lsSource.startsWith("$") && liSlash > 0)
		{
			mMap.setSourceContext(lsSource.substring(1, liSlash));
			mMap.setSourceExpr(lsSource.substring(liSlash + 1));
			mMap.setSourceExprType(GNVMapAction.EXPR_XPATH);
		}
		else
		{
			mMap.setSourceExpr(lsSource);
			mMap.setSourceExprType(GNVMapAction.EXPR_GENERAL);
		}
		mMap.setTargetExpr(mTarget.getText().trim());
		mbOK = true;
		setVisible(false);
	}

	public boolean isOK()
	{
		return mbOK;
	}

	public GNVMapAction getMap()
	{
		return mMap;
	}
}
