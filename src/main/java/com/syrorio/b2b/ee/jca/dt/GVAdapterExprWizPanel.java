/*
 * Wizard page that loads an adapter action's expression into an edit field and, on save, writes
 * the trimmed text back into the action. When the page is marked required, blank input fails
 * validation.
 */
package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVExpressionDialogFactory;
import com.syrorio.b2b.dt.GVExpressionEditField;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * The page of an adapter action's expression. Without one (where the expression is not
 * required) the adapter decides whether the action takes a request.
 */
public class GVAdapterExprWizPanel extends JPanel implements IGVAdapterWizardPanel
{
	public static final String GV_ADAPTER_EXPR_WIZ_PANEL = "adapterexprwizpanel";

	private final GVAdapterComponentWindow mFrame;
	private final IGNVAdapterActionObject mAction;
	private final boolean mbRequired;
	private final GVExpressionEditField mExpr;

	public GVAdapterExprWizPanel(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAction, IGVAdapterDialog aDialog, boolean abRequired)
	{
		super(new BorderLayout());
		mFrame = aFrame;
		mAction = aAction;
		mbRequired = abRequired;
		// mFrame must already be set here, because getDescription reads it.
		mExpr = new GVExpressionEditField(GVExpressionDialogFactory.EXPRESSION, aFrame, getDescription());
		mExpr.getTextArea().setText(aAction.getExpr());
		add(mExpr, BorderLayout.NORTH);
	}

	public String getDescription()
	{
		try
		{
			return mFrame.getIGVAdapter().getPanelDisplayName(GV_ADAPTER_EXPR_WIZ_PANEL);
		}
		catch (GVException e)
		{
			// If the adapter cannot be reached, the panel id itself serves as the description.
			return GV_ADAPTER_EXPR_WIZ_PANEL;
		}
	}

	public boolean update(IGNVRecord aRecord)
	{
		// This page takes nothing from adapter records.
		return false;
	}

	public boolean isValidInput()
	{
		// The text is trimmed, so input of only spaces counts as empty and fails when the page is
		// required.
		return !mbRequired || mExpr.getTextArea().getText().trim().length() > 0;
	}

	public String getPropertyDescription()
	{
		return getDescription();
	}

	public String getHelp()
	{
		return getDescription();
	}

	public Icon getIcon()
	{
		return null;
	}

	public boolean saveProperties()
	{
		mAction.setExpr(mExpr.getTextArea().getText().trim());
		return true;
	}
}
