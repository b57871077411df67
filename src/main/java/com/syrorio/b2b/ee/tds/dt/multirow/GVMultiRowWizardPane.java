package com.syrorio.b2b.ee.tds.dt.multirow;

import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.dt.properties.GVBasicWizardPane;
import com.syrorio.b2b.ee.tds.dt.GV3270ComponentWindow;
import com.syrorio.b2b.ee.tds.dt.GVTdsMessage;
import com.syrorio.b2b.ee.tds.rt.GNVMultiRow3270;

import java.awt.GridLayout;

import javax.swing.JLabel;

/**
 * The layout of a multi-row (a table of records on the screen): where the records start, how
 * many lie down and across and how many lines and columns each takes, the key that pages to
 * the next records, when paging ends, and the document path each record goes to.
 */
public class GVMultiRowWizardPane extends GVBasicWizardPane
{
	/**
	 * Order matters: index i links the label key, the value in the constructor and the slot finish
	 * reads, and finish parses the first six as integers.
	 */
	static final String[] FIELDS = {"StartLine", "StartColumn", "RecordsDown", "LinesPerRecord", "RecordsAcross", "ColumnsPerRecord",
		"IterateAID", "FinishCondition", "XMLExpression"};

	private final GNVMultiRow3270 mMultiRow;
	private final GVTextField[] mFields = new GVTextField[FIELDS.length];

	public GVMultiRowWizardPane(GV3270ComponentWindow aWindow, GVMultiRowDialog aDialog, GNVMultiRow3270 aMultiRow)
	{
		// Any number of rows in two columns, so each label sits beside its field.
		setLayout(new GridLayout(0, 2, 6, 4));
		mMultiRow = aMultiRow;
		Object[] lValues = {aMultiRow.getStartLine(), aMultiRow.getStartColumn(), aMultiRow.getRecordsDown(), aMultiRow.getLinesPerRecord(),
			aMultiRow.getRecordsAcross(), aMultiRow.getColumnsPerRecord(), aMultiRow.getIterateAID(), aMultiRow.getFinishCondition(),
			aMultiRow.getXMLExpression()};
		for (int i = 0; i < FIELDS.length; i++)
		{
			add(new JLabel(GVTdsMessage.getMsg("GVMultiRowWizardPane." + FIELDS[i])));
			// A null property shows as an empty field.
			add(mFields[i] = new GVTextField(lValues[i] == null ? "" : lValues[i].toString(), 16));
		}
	}

	/** Takes the layout into the multi-row; false (nothing taken) when a number is not one. */
	protected boolean finish()
	{
		int[] liNumbers = new int[6];
		try
		{
			// All six are parsed before any setter runs, so one bad or empty number leaves the
			// multi-row unchanged; surrounding spaces are allowed.
			for (int i = 0; i < liNumbers.length; i++)
				liNumbers[i] = Integer.parseInt(mFields[i].getText().trim());
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		mMultiRow.setStartLine(liNumbers[0]);
		mMultiRow.setStartColumn(liNumbers[1]);
		mMultiRow.setRecordsDown(liNumbers[2]);
		mMultiRow.setLinesPerRecord(liNumbers[3]);
		mMultiRow.setRecordsAcross(liNumbers[4]);
		mMultiRow.setColumnsPerRecord(liNumbers[5]);
		// Text properties are stored trimmed.
		mMultiRow.setIterateAID(mFields[6].getText().trim());
		mMultiRow.setFinishCondition(mFields[7].getText().trim());
		mMultiRow.setXMLExpression(mFields[8].getText().trim());
		return true;
	}
}
