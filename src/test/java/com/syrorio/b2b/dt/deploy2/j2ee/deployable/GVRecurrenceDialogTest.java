/*
 * Checks that a weekly cron string fills the dialog's radio button, day boxes and time field, and
 * that changed choices are written back as cron.
 */
package com.syrorio.b2b.dt.deploy2.j2ee.deployable;

import static org.junit.Assert.*;

import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVTimerDeployable;


import org.junit.Test;

/** The recurrence dialog reads a timer's cron string into its choices and writes the choices back as one. */
public class GVRecurrenceDialogTest
{
	@Test public void choicesRoundTripTheCronString() throws Exception
	{
		GNVTimerDeployable timer = new GNVTimerDeployable();
		timer.setRecurrent(true);
		timer.setCronstring("0 5 09 ? * 1,3");
		GVRecurrenceDialog d = new GVRecurrenceDialog(null, "Schedule", timer);
		assertTrue(d.mWeeklyRB.isSelected() && d.mMondayCkB.isSelected() && d.mWednesdayCkB.isSelected() && !d.mFridayCkB.isSelected());
		assertEquals("09:05", d.mTimeField.getText());
		// The minutes are written zero-padded, so 5 comes back as 05.
		assertEquals("0 05 09 ? * 1,3", d.getCronstring());
		d.mMonthlyRB.doClick();
		d.mFirstDayCkB.setSelected(true);
		d.mLastDayCkB.setSelected(true);
		// Monthly with first and last day gives 1,L as day-of-month and ? as day-of-week.
		assertEquals("0 05 09 1,L * ?", d.getCronstring());
		d.dispose();
	}
}
