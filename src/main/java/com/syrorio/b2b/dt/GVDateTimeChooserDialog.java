/*
 * Modal dialog whose spinner starts at the calendar's time and shows it as a date or as a time of
 * day, depending on the mode. The OK handler is the only place that copies the spinner's value
 * into mDate, which getDate returns.
 */
package com.syrorio.b2b.dt;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Asks for a date (mode 1) or a time of day (mode 2), starting at the given calendar's.
 * getDate is null after Cancel.
 */
public class GVDateTimeChooserDialog extends GVStandardDialog
{
	public static final int DATE = 1, TIME = 2;

	private final JSpinner mSpinner;
	private Date mDate = null;

	public GVDateTimeChooserDialog(GVFrame aFrame, GregorianCalendar aCalendar, int aiMode)
	{
		super(aFrame, GVMessage.getMsg(aiMode == TIME ? "GVDateTimeChooserDialog.Time" : "GVDateTimeChooserDialog.Date"), true);
		// The model has no lower or upper bound, and MINUTE is its step field.
		mSpinner = new JSpinner(new SpinnerDateModel(aCalendar.getTime(), null, null, java.util.Calendar.MINUTE));
		// Any mode other than TIME gets the date pattern; the parts of the value that the pattern
		// hides keep the calendar's.
		mSpinner.setEditor(new JSpinner.DateEditor(mSpinner, aiMode == TIME ? "HH:mm" : "yyyy-MM-dd"));
		mSpinner.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(mSpinner);
		setStandardBehavoir();
	}

	public Date getDate()
	{
		return mDate;
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		mDate = (Date) mSpinner.getValue();
		setVisible(false);
	}
}
