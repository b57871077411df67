package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVExpressionDialogFactory;
import com.syrorio.b2b.dt.GVIconDropDownComboButton;
import com.syrorio.b2b.dt.GVIconFactory;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.dt.IGVTextEditable;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import java.awt.event.ActionEvent;

/**
 * A masked expression: the text field shows a name for the expression kept behind it, and the
 * menu button edits the expression (in the expression dialog, or the LDAP expression dialog) or,
 * with the constant option, lets a constant be typed into the field. The page the field is on
 * gets the menu's commands too.
 */
public class GVAdapterMaskExprConstEditField extends JPanel
{
	private final GVTextField mTextField;
	private final GVIconDropDownComboButton mMenuButton;
	/**
	 * Never null: setExprText turns null into an empty string.
	 */
	private String msExpr = "";

	public GVAdapterMaskExprConstEditField(final GVAdapterComponentWindow aFrame, final IGVAdapterWizardPanel aPanel, GVTextField aTextField,
		boolean abAddConst, boolean abAddLDAPExpr, boolean abIsExpr)
	{
		super(new BorderLayout());
		mTextField = aTextField;
		// A field that holds an expression starts read-only; only the constant command makes it
		// editable.
		mTextField.setEditable(!abIsExpr);
		mMenuButton = abAddLDAPExpr ? GVExpressionDialogFactory.createLDAPExprButton(GVExpressionDialogFactory.EXPRESSION, aTextField)
			: new GVIconDropDownComboButton(GVIconFactory.getGVIconFactory().getIcon(GVIconFactory.SEARCH), "ExprActionCommand");
		if (abAddConst)
			mMenuButton.addMenuItem(GVMessage.getMsg("Constant"), "ConstActionCommand");
		// Every menu command arrives here. The page sees the event first, then the command decides
		// whether the field can be edited.
		mMenuButton.getIconButton().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (aPanel instanceof ActionListener)
					((ActionListener) aPanel).actionPerformed(e);
				// Any command other than the constant one locks the field and opens the matching
				// expression dialog.
				mTextField.setEditable(e.getActionCommand().equals("ConstActionCommand"));
				if (!mTextField.isEditable())
					GVExpressionDialogFactory.getGVExpressionDialogFactory().createExpressionDialog(
						GVExpressionDialogFactory.getExpressionType(e, GVExpressionDialogFactory.EXPRESSION), aFrame, mTextField.getText(), new IGVTextEditable()
						{
							// The edited expression is kept behind the field and shown as the
							// tooltip of both the panel and the field; the field's text is not
							// changed.
							public void setText(String asText)
							{
								setExprText(asText);
								setToolTipText(asText);
								mTextField.setToolTipText(asText);
							}

							public String getText()
							{
								return msExpr;
							}
						});
			}
		});
		add(mTextField, BorderLayout.CENTER);
		add(mMenuButton, BorderLayout.EAST);
	}

	public GVTextField getTextField()
	{
		return mTextField;
	}

	public GVIconDropDownComboButton getMenuButton()
	{
		return mMenuButton;
	}

	public String getText()
	{
		return mTextField.getText();
	}

	public void setText(String asText)
	{
		mTextField.setText(asText);
	}

	public String getExprText()
	{
		return msExpr;
	}

	public void setExprText(String asExpr)
	{
		msExpr = asExpr == null ? "" : asExpr;
	}
}
