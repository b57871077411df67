package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVExpressionDialogFactory;
import com.syrorio.b2b.dt.GVExpressionEditField;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceCaseElement;
import com.syrorio.b2b.rt.GNVBase;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * The documents of a case's function: its name and location in the adapter's metadata and the
 * schemas of its request (event) and response (event reply). The case's alias and expression are
 * set here; OK puts them into the case.
 */
public class GVAdapterServiceDocsDialog extends GVStandardDialog
{
	private final GNVAdapterServiceCaseElement mCase;
	private final GVTextField mAlias;
	private final GVExpressionEditField mExpr;
	private boolean mbOK;

	public GVAdapterServiceDocsDialog(GVAdapterServiceComponentWindow aFrame, GNVAdapterServiceCaseElement aCase, boolean abNewCase)
	{
		super(aFrame, new GVAdapterServiceMessage(abNewCase ? "dtJCASERVICE000530" : "dtJCASERVICE000531").getText(), true);
		mCase = aCase;
		Element lInfo = aCase.getInteractionInfoElement();
		JPanel lFields = new JPanel(new GridLayout(0, 2, 6, 4));
		String[] lsRows = {GNVBase.getSubElementString(lInfo, "COMPNAME", ""), GNVBase.getSubElementString(lInfo, "COMPLOCATION", ""),
			schema(aCase.getRequestElement()), schema(aCase.getResponseElement())};
		for (int i = 0; i < lsRows.length; i++)
		{
			lFields.add(new JLabel(new GVAdapterServiceMessage("dtJCASERVICE00053" + (2 + i)).getText()));
			lFields.add(new JLabel(lsRows[i]));
		}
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
		getContentPane().add(lContent);
		setStandardBehavoir();
	}

	/** The schema root and file of one side of the case. */
	private static String schema(Element aSide)
	{
		return GNVBase.getSubElementString(aSide, "SCHEMAROOT", "") + " (" + GNVBase.getSubElementString(aSide, "FILENAME", "") + ")";
	}

	public boolean isOK()
	{
		return mbOK;
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		mCase.setCaseAlias(mAlias.getText().trim());
		mCase.setExpr(mExpr.getTextArea().getText().trim());
		mbOK = true;
		setVisible(false);
	}
}
