/*
 * Modal dialog for one switch case. Its first tab shows the function's metadata name and location
 * and its request and response schemas, followed by an alias field and an expression field; the
 * adapter's request and response pages follow as further tabs. OK checks every page before saving
 * any of them, and only then writes the alias and expression; isOK tells the caller whether that
 * happened.
 */
package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVExpressionDialogFactory;
import com.syrorio.b2b.dt.GVExpressionEditField;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceCaseElement;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Element;

/**
 * The documents of a case's function: its name and location in the adapter's metadata and the
 * schemas of its request (event) and response (event reply), with the adapter's request and
 * response pages. The case's alias and expression are set here; OK puts them and the pages into
 * the case.
 */
public class GVAdapterServiceDocsDialog extends GVStandardDialog implements IGVAdapterDialog
{
	private final GVAdapterServiceComponentWindow mWindow;
	/**
	 * Index 0 holds the request page and index 1 the response page; a slot stays null if the
	 * adapter could not supply it.
	 */
	private final IGVAdapterWizardPanel[] mPanels = new IGVAdapterWizardPanel[2];
	private final GNVAdapterServiceCaseElement mCase;
	private final GVTextField mAlias;
	private final GVExpressionEditField mExpr;
	private boolean mbOK;

	public GVAdapterServiceDocsDialog(GVAdapterServiceComponentWindow aFrame, GNVAdapterServiceCaseElement aCase, boolean abNewCase)
	{
		// The title message depends on whether the case is new or being edited.
		super(aFrame, new GVAdapterServiceMessage(abNewCase ? "dtJCASERVICE000530" : "dtJCASERVICE000531").getText(), true);
		mWindow = aFrame;
		mCase = aCase;
		Element lInfo = aCase.getInteractionInfoElement();
		// The grid has two columns, a label and a value per row, and grows with the number of
		// rows.
		JPanel lFields = new JPanel(new GridLayout(0, 2, 6, 4));
		// A missing sub-element shows as an empty string.
		String[] lsRows = {GNVBase.getSubElementString(lInfo, "COMPNAME", ""), GNVBase.getSubElementString(lInfo, "COMPLOCATION", ""),
			schema(aCase.getRequestElement()), schema(aCase.getResponseElement())};
		for (int i = 0; i < lsRows.length; i++)
		{
			// Label ids are built from the row index: i=0 gives "dtJCASERVICE000532" and i=3 gives
			// "dtJCASERVICE000535", so the message ids must stay in row order.
			lFields.add(new JLabel(new GVAdapterServiceMessage("dtJCASERVICE00053" + (2 + i)).getText()));
			lFields.add(new JLabel(lsRows[i]));
		}
		// With no alias set, the field starts with the function name from row 0.
		mAlias = new GVTextField(aCase.getCaseAlias().length() > 0 ? aCase.getCaseAlias() : lsRows[0], 24);
		lFields.add(new JLabel(new GVAdapterServiceMessage("dtJCASERVICE000536").getText()));
		lFields.add(mAlias);
		mExpr = new GVExpressionEditField(GVExpressionDialogFactory.EXPRESSION, aFrame, getTitle());
		mExpr.getTextArea().setText(aCase.getExpr());
		mExpr.getTextArea().setRows(3);
		JPanel lContent = new JPanel(new BorderLayout(0, 4));
		lContent.add(lFields, BorderLayout.NORTH);
		lContent.add(new JLabel(new GVAdapterServiceMessage("dtJCASERVICE000537").getText()), BorderLayout.CENTER);
		lContent.add(mExpr, BorderLayout.SOUTH);
		JTabbedPane lTabs = new JTabbedPane();
		lTabs.addTab(getTitle(), lContent);
		// If the request page fails, the response page is never asked for, and both slots stay
		// null.
		try
		{
			mPanels[0] = getIGVAdapter().getRequestPanel(aFrame, aCase, this);
			mPanels[1] = getIGVAdapter().getResponsePanel(aFrame, aCase, this);
		}
		catch (GVException e)
		{
			GVMessageDialog.showMessageDialog(aFrame, GVMessageDialog.WARNING, e);
		}
		// Null slots are skipped, so the dialog may show only its first tab.
		for (int i = 0; i < mPanels.length; i++)
			if (mPanels[i] != null)
				lTabs.addTab(mPanels[i].getDescription(), (Component) mPanels[i]);
		getContentPane().add(lTabs);
		setStandardBehavoir();
	}

	/** The schema root and file of one side of the case. */
	private static String schema(Element aSide)
	{
		// For example, root Order in file order.xsd gives "Order (order.xsd)"; with both parts
		// missing, the result is " ()".
		return GNVBase.getSubElementString(aSide, "SCHEMAROOT", "") + " (" + GNVBase.getSubElementString(aSide, "FILENAME", "") + ")";
	}

	public boolean isOK()
	{
		return mbOK;
	}

	public IGVAdapterInterface getIGVAdapter()
	{
		try
		{
			return mWindow.getIGVAdapter();
		}
		catch (GVException e)
		{
			return null;
		}
	}

	public IGNVAdapterInterface getIGNVAdapter()
	{
		try
		{
			return mCase.getGNVAdapter();
		}
		catch (GNVException e)
		{
			return null;
		}
	}

	/** Gives the adapter's description of the case's function to the request and response pages. */
	public void updatePanels(IGNVRecord aRecord)
	{
		try
		{
			// A GVException from the request page stops the loop, so the response page is not
			// updated.
			for (int i = 0; i < mPanels.length; i++)
				if (mPanels[i] != null)
					mPanels[i].update(aRecord);
		}
		catch (GVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
		}
		// validate re-lays out the dialog after the pages have changed.
		validate();
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		for (int i = 0; i < mPanels.length; i++)
			if (mPanels[i] != null && !mPanels[i].isValidInput())
				return;
		// A page whose save returns false stops here, before the alias and expression are set,
		// though an earlier page may already have saved.
		for (int i = 0; i < mPanels.length; i++)
			if (mPanels[i] != null && !mPanels[i].saveProperties())
				return;
		mCase.setCaseAlias(mAlias.getText().trim());
		mCase.setExpr(mExpr.getTextArea().getText().trim());
		// mbOK becomes true only once everything has been saved; the dialog is hidden, not
		// disposed.
		mbOK = true;
		setVisible(false);
	}
}
