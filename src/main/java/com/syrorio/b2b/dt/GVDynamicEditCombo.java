/*
 * Wraps a given combo box, with the expression button from GVExpressionDialogFactory beside it,
 * and switches both through the base field's constant and expression modes. The combo's editor
 * component must be a JTextComponent, and for isEnabled a JTextField. The button's clicks and the
 * editor's mouse events go to this object's action and popup handling. The text is read from the
 * editor while the combo is editable, and from the selection otherwise.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.context.GVMenuFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A combo box whose value is a constant chosen from the list or, in expression mode, an
 * expression typed in or built with the expression button.
 */
public class GVDynamicEditCombo extends GVBaseDynamicEditField implements IGVTextEditable
{
	protected GVComboBox mCombo;

	public GVDynamicEditCombo(GVFrame aFrame, GVComboBox aCombo, String asExpressionDialogTitle)
	{
		super(aFrame, GVExpressionDialogFactory.EXPRESSION, asExpressionDialogTitle, GVMenuFactory.DYNAMIC_EDIT_FIELD, false);
		mCombo = aCombo;
		JTextComponent lEditor = (JTextComponent) aCombo.getEditor().getEditorComponent();
		mMenuButton = GVExpressionDialogFactory.createLDAPExprButton(miExpressionDialogType, lEditor);
		mMenuButton.getIconButton().addActionListener(this);
		lEditor.addMouseListener(new GVBaseDynamicEditMouseAdapter(this, this, miPopupMenuType));
		setLayout(new BorderLayout());
		add(aCombo, BorderLayout.CENTER);
		add(mMenuButton, BorderLayout.EAST);
		// Starts in constant mode, so the button is hidden.
		setExpression(false);
	}

	public void setText(String asText)
	{
		mCombo.getEditor().setItem(asText);
		// Both the editor and the selection get the text, so getText reads it back whether or not
		// the combo is editable.
		mCombo.setSelectedItem(asText);
	}

	public String getText()
	{
		Object lItem = mCombo.isEditable() ? mCombo.getEditor().getItem() : mCombo.getSelectedItem();
		return lItem == null ? "" : lItem.toString();
	}

	public void setTextFieldToolTipText(String asTip)
	{
		// A null or empty tip leaves the previous tip in place.
		if (asTip != null && asTip.length() > 0)
			mCombo.setToolTipText(asTip);
	}

	/** An expression is typed, so the combo is editable then; the button shows only then. */
	public void setExpression(boolean abExpression)
	{
		super.setExpression(abExpression);
		if (mMenuButton != null)
		{
			mMenuButton.setVisible(abExpression);
			// Leaving expression mode does not make the combo uneditable again.
			if (abExpression)
				mCombo.setEditable(true);
		}
	}

	public boolean isEnabled(String asCommand)
	{
		// The mode commands follow the enabled flag; any other command is enabled only when both
		// the editor and the combo are editable.
		if (asCommand.equals("Constant") || asCommand.equals("Expression"))
			return mbEnabled;
		return ((JTextField) mCombo.getEditor().getEditorComponent()).isEditable() && mCombo.isEditable();
	}

	public void setEnabled(boolean abEnabled)
	{
		mbEnabled = abEnabled;
		mCombo.setEnabled(abEnabled);
		mMenuButton.setEnabled(abEnabled);
	}

	protected void doConstantActionCommand(ActionEvent aEvent)
	{
		setExpression(false);
	}

	protected void doExpressionActionCommand(ActionEvent aEvent)
	{
		setExpression(true);
	}

	protected void doEllipsesActionCommand(ActionEvent aEvent)
	{
		// Resetting the fixed type to 0 lets getExpressionType choose: LDAP_EXPRESSION for the
		// LDAP menu command, otherwise the field's EXPRESSION type.
		GVExpressionDialogFactory.setExpressionType(0);
		GVExpressionDialogFactory.getGVExpressionDialogFactory().createExpressionDialog(
			GVExpressionDialogFactory.getExpressionType(aEvent, miExpressionDialogType), mFrame, msExpressionDialogTitle, this);
	}
}
