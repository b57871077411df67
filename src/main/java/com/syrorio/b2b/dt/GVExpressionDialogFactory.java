package com.syrorio.b2b.dt;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * Opens the dialogs that edit an expression value: the expression editor, or the LDAP
 * expression dialog that builds an LDAP lookup.
 */
public class GVExpressionDialogFactory
{
	public static final int EXPRESSION = 4, LDAP_EXPRESSION = 5;

	private static final GVExpressionDialogFactory sFactory = new GVExpressionDialogFactory();
	/**
	 * This is shared by every button. While it is non-zero it overrides the choice of every event,
	 * until it is set back to 0.
	 */
	private static int siExpressionType = 0;

	public static GVExpressionDialogFactory getGVExpressionDialogFactory()
	{
		return sFactory;
	}

	/** The expression button of a field: it edits an expression, its menu an LDAP expression too. */
	public static GVIconDropDownComboButton createLDAPExprButton(int aiExpressionType, JTextComponent aText)
	{
		GVIconDropDownComboButton lButton = new GVIconDropDownComboButton(GVIconFactory.getGVIconFactory().getIcon(GVIconFactory.SEARCH), "ExprActionCommand");
		lButton.addMenuItem(GVMessage.getMsg("GVExpressionDialogFactory.Expression"), "ExprActionCommand");
		lButton.addMenuItem(GVMessage.getMsg("GVExpressionDialogFactory.LDAP_Expression"), "LdapExprActionCommand");
		// The tooltip is copied once here. A tooltip set on the text later is not carried over.
		lButton.getIconButton().setToolTipText(aText.getToolTipText());
		return lButton;
	}

	/** Fixes the type of the next dialog; 0 lets the event choose. */
	public static void setExpressionType(int aiType)
	{
		siExpressionType = aiType;
	}

	/** The dialog type for a button event: the fixed type, LDAP for the LDAP command, else the field's. */
	public static int getExpressionType(ActionEvent aEvent, int aiFieldType)
	{
		if (siExpressionType != 0)
			return siExpressionType;
		// Any other command, including the icon's own ExprActionCommand, keeps the field's type.
		return "LdapExprActionCommand".equals(aEvent.getActionCommand()) ? LDAP_EXPRESSION : aiFieldType;
	}

	/** Edits the text's expression in a dialog of the type; OK puts the result into the text. */
	public void createExpressionDialog(int aiType, GVFrame aFrame, String asTitle, IGVTextEditable aText)
	{
		if (aiType == LDAP_EXPRESSION)
		{
			GVLDAPExpressionDialog lDialog = new GVLDAPExpressionDialog(aFrame);
			lDialog.setVisible(true);
			// On Cancel the text keeps its old value.
			if (lDialog.isOK())
				aText.setText(lDialog.getCommandScript());
			lDialog.dispose();
			return;
		}
		// The text is edited on a copy, so nothing changes unless the dialog is confirmed.
		GVTextArea lArea = new GVTextArea();
		lArea.setText(aText.getText());
		JScrollPane lScroll = new JScrollPane(lArea);
		lScroll.setPreferredSize(new Dimension(400, 150));
		// The result is written back only when showModal returns true.
		if (GVStandardDialog.showModal(aFrame, asTitle, lScroll))
			aText.setText(lArea.getText());
	}
}
