/*
 * Edits whether a timer deployable runs once or on a recurring schedule, and builds its cron
 * string and end date. The constructor builds the widgets in jbInit, loads them from the
 * deployable in initialize, and then calls setEnabledContainer, which enables the panels and
 * re-clicks the selected radio buttons so the mode and frequency listeners disable whatever does
 * not apply. The OK handler runs a chain of checks (main panel, recurrence, weekly or monthly, day
 * of month) and shows an error message at the first failure. Only when all checks pass does it
 * write the recurrent flag, the cron string from getCronstring and the end date back to the
 * deployable. isOK then reports whether that happened.
 */
package com.syrorio.b2b.dt.deploy2.j2ee.deployable;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVDateTimeChooserDialog;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVRadioButton;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;
import com.syrorio.b2b.dt.deploy2.GVDeployMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVTimerDeployable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A dialog which allows the editing of a scheduler deployable's cron string. 
 *
 */
public class GVRecurrenceDialog extends GVStandardDialog
{
	/**
	 * Parent window, also used as the owner of every validation error message.
	 */
	GVXComponentBaseWindow mFrame;
	/**
	 * Read in initialize and the date and time pickers; changed only by mOK_actionPerformed.
	 */
	GNVTimerDeployable mDeployable;

	/**
	 * Holds the one-off and recurring pair; getRecurrence returns the action command of whichever
	 * is selected.
	 */
	ButtonGroup mAvailabilityGroup;
	GVRadioButton mNonRecurringRB;
	GVRadioButton mRecurringRB;

	/**
	 * Holds the frequency, weekly, monthly, time and end date controls; AvailabilityModeListener
	 * enables it only while the recurring option is chosen.
	 */
	JPanel mRecurringPanel;

	/**
	 * Daily, weekly and monthly are exclusive; the selected one decides which branch getCronstring
	 * and validateRecurrence take.
	 */
	ButtonGroup mFrequencyGroup;
	GVRadioButton mDailyRB;
	GVRadioButton mWeeklyRB;
	GVRadioButton mMonthlyRB;

	JLabel mTimeLabel;
	GVTextField mTimeField;

	JLabel mEndDateLabel;
	GVTextField mEndDateField;

	/**
	 * Contains only the seven weekday checkboxes, so validateWeekly can treat any selected child
	 * checkbox as a chosen day.
	 */
	JPanel mWeeklyPanel;
	GVCheckBox mMondayCkB;
	GVCheckBox mTuesdayCkB;
	GVCheckBox mWednesdayCkB;
	GVCheckBox mThursdayCkB;
	GVCheckBox mFridayCkB;
	GVCheckBox mSaturdayCkB;
	GVCheckBox mSundayCkB;

	/**
	 * Contains three checkboxes plus the day text field; validateMonthly skips the text field
	 * because it is not a GVCheckBox.
	 */
	JPanel mMonthlyPanel;
	GVCheckBox mFirstDayCkB;
	GVCheckBox mLastDayCkB;
	GVCheckBox mDayOfMonthCkB;
	JTextField mDayOfMonthField;

	/**
	 * Set only after validation passes in the OK handler; cancelling or closing leaves it false.
	 */
	boolean mbOK = false;
	
	/**
	 * Constructor.
	 *
	 * @param aFrame The parent frame of this dialog.
	 * @param aTitle The title of this dialog. 
	 * @param aDeployable The deployable whose schedule this dialog is to edit.
	 */
	public GVRecurrenceDialog(GVXComponentBaseWindow aFrame, String aTitle, GNVTimerDeployable aDeployable)
	{
		// Modal, so the caller's show call blocks until OK or Cancel hides the dialog.
		super(aFrame, aTitle, true);

		mFrame = aFrame;
		mDeployable = aDeployable;

		// A failure while building is only printed, so the dialog is still constructed, possibly
		// with missing widgets.
		try 
		{
			jbInit();
			pack();
			setStandardBehavoir();
		} 
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception 
	{
		// The two buttons are instance field initializers, which run before the constructor body,
		// so they already exist here.
		mTimeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showTimeDialog();
			}
		}
		);
		mDateButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showDateDialog();
			}
		}
		);

		int lIndentX = 10;
		
		GVDeployMessage lMsg = null;

		AvailabilityModeListener lModeListener = new AvailabilityModeListener();

		lMsg = new GVDeployMessage("dtDEPLOYMENT001000");
		mNonRecurringRB = new GVRadioButton(lMsg.getText());
		mNonRecurringRB.setToolTipText(lMsg.getDetail());		
		// The action command is what AvailabilityModeListener compares to tell which option fired.
		mNonRecurringRB.setActionCommand(NONRECURRING);
		mNonRecurringRB.addActionListener(lModeListener);

		lMsg = new GVDeployMessage("dtDEPLOYMENT001001");
		mRecurringRB = new GVRadioButton(lMsg.getText());
		mRecurringRB.setToolTipText(lMsg.getDetail());		
		mRecurringRB.setActionCommand(RECURRING);
		mRecurringRB.addActionListener(lModeListener);

		mAvailabilityGroup = new ButtonGroup();
		mAvailabilityGroup.add(mNonRecurringRB);
		mAvailabilityGroup.add(mRecurringRB);

		FrequencyListener lFrequencyListener = new FrequencyListener();

		lMsg = new GVDeployMessage("dtDEPLOYMENT001002");
		mDailyRB = new GVRadioButton(lMsg.getText());
		mDailyRB.setToolTipText(lMsg.getDetail());		
		mDailyRB.setActionCommand(DAILY);
		mDailyRB.addActionListener(lFrequencyListener);

		lMsg = new GVDeployMessage("dtDEPLOYMENT001003");
		mWeeklyRB = new GVRadioButton(lMsg.getText());
		mWeeklyRB.setToolTipText(lMsg.getDetail());		
		mWeeklyRB.setActionCommand(WEEKLY);
		mWeeklyRB.addActionListener(lFrequencyListener);

		lMsg = new GVDeployMessage("dtDEPLOYMENT001011");
		mMonthlyRB = new GVRadioButton(lMsg.getText());
		mMonthlyRB.setToolTipText(lMsg.getDetail());		
		mMonthlyRB.setActionCommand(MONTHLY);
		mMonthlyRB.addActionListener(lFrequencyListener);

		mFrequencyGroup = new ButtonGroup();
		mFrequencyGroup.add(mDailyRB);
		mFrequencyGroup.add(mWeeklyRB);
		mFrequencyGroup.add(mMonthlyRB);

		int liXPos1;
		int liXPos2;

		// The weekday checkboxes get labels but no tooltips, unlike the other controls.
		mMondayCkB = new GVCheckBox(new GVDeployMessage("dtDEPLOYMENT001004").getText());
		mTuesdayCkB = new GVCheckBox(new GVDeployMessage("dtDEPLOYMENT001005").getText());
		mWednesdayCkB = new GVCheckBox(new GVDeployMessage("dtDEPLOYMENT001006").getText());
		mThursdayCkB = new GVCheckBox(new GVDeployMessage("dtDEPLOYMENT001007").getText());
		mFridayCkB = new GVCheckBox(new GVDeployMessage("dtDEPLOYMENT001008").getText());
		mSaturdayCkB = new GVCheckBox(new GVDeployMessage("dtDEPLOYMENT001009").getText());
		mSundayCkB = new GVCheckBox(new GVDeployMessage("dtDEPLOYMENT001010").getText());

		mWeeklyPanel = new JPanel();
		// XYLayout places each child at absolute pixel positions: three columns 100 pixels apart
		// over three rows, with Sunday alone in the middle column of the last row.
		mWeeklyPanel.setLayout(new XYLayout(300, 65));

		mWeeklyPanel.add(mMondayCkB   , new XYConstraints(lIndentX      ,  0, -1, -1));
		mWeeklyPanel.add(mTuesdayCkB , new XYConstraints(lIndentX + 100,  0, -1, -1));
		mWeeklyPanel.add(mWednesdayCkB, new XYConstraints(lIndentX + 200,  0, -1, -1));
		mWeeklyPanel.add(mThursdayCkB , new XYConstraints(lIndentX      , 20, -1, -1));
		mWeeklyPanel.add(mFridayCkB, new XYConstraints(lIndentX + 100, 20, -1, -1));
		mWeeklyPanel.add(mSaturdayCkB , new XYConstraints(lIndentX + 200, 20, -1, -1));
		mWeeklyPanel.add(mSundayCkB    , new XYConstraints(lIndentX + 100, 40, -1, -1));

		mWeeklyPanel.setBorder(BorderFactory.createEtchedBorder());

		lMsg = new GVDeployMessage("dtDEPLOYMENT001012");
		mFirstDayCkB = new GVCheckBox(lMsg.getText());
		mFirstDayCkB.setToolTipText(lMsg.getDetail());		

		lMsg = new GVDeployMessage("dtDEPLOYMENT001013");
		mLastDayCkB = new GVCheckBox(lMsg.getText());
		mLastDayCkB.setToolTipText(lMsg.getDetail());		

		lMsg = new GVDeployMessage("dtDEPLOYMENT001014");
		mDayOfMonthCkB = new GVCheckBox(lMsg.getText());
		mDayOfMonthCkB.setToolTipText(lMsg.getDetail());		

		lMsg = new GVDeployMessage("dtDEPLOYMENT001022");
		mDayOfMonthField = new JTextField(10);
		mDayOfMonthField.setToolTipText(lMsg.getDetail());		

		// Unchecking clears the text, so an old value is neither shown nor appended to the monthly
		// cron field.
		mDayOfMonthCkB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mDayOfMonthField.setEnabled(mDayOfMonthCkB.isSelected());

				if(!mDayOfMonthCkB.isSelected())
				{
					mDayOfMonthField.setText("");
				}
			}
		}
		);

		mMonthlyPanel = new JPanel();
		mMonthlyPanel.setLayout(new XYLayout(300, 70));

		mMonthlyPanel.add(mFirstDayCkB   , new XYConstraints(lIndentX      ,  0, -1, -1));
		mMonthlyPanel.add(mLastDayCkB   , new XYConstraints(lIndentX + 100, 0, -1, -1));
		mMonthlyPanel.add(mDayOfMonthCkB, new XYConstraints(lIndentX      , 20, -1, -1));
		mMonthlyPanel.add(mDayOfMonthField, new XYConstraints(lIndentX + 30 , 45, -1, -1));

		mMonthlyPanel.setBorder(BorderFactory.createEtchedBorder());

		lMsg = new GVDeployMessage("dtDEPLOYMENT001015");
		mTimeLabel = new JLabel(lMsg.getText());
		mTimeField = new GVTextField();
		mTimeField.setToolTipText(lMsg.getDetail());		
		
		lMsg = new GVDeployMessage("dtDEPLOYMENT001016");
		mEndDateLabel = new JLabel(lMsg.getText());
		mEndDateField = new GVTextField();
		mEndDateField.setToolTipText(lMsg.getDetail());		
		
		mRecurringPanel = new JPanel();
		mRecurringPanel.setLayout(new XYLayout(325, 310));

		liXPos1 = lIndentX;
		liXPos2 = lIndentX + 215;

		mRecurringPanel.add(mDailyRB  , new XYConstraints(liXPos1,   0, -1, -1));
		mRecurringPanel.add(mWeeklyRB, new XYConstraints(liXPos1,  20, -1, -1));
		mRecurringPanel.add(mWeeklyPanel, new XYConstraints(liXPos1,  45, -1, -1));
		mRecurringPanel.add(mMonthlyRB, new XYConstraints(liXPos1, 115, -1, -1));
		mRecurringPanel.add(mMonthlyPanel, new XYConstraints(liXPos1, 140, -1, -1));
		mRecurringPanel.add(mTimeLabel, new XYConstraints(liXPos1, 215, -1, -1));
		mRecurringPanel.add(mTimeField, new XYConstraints(liXPos1, 235, 210, -1));
		// The picker buttons sit just right of their 210-pixel-wide fields, at indent plus 215.
		mRecurringPanel.add(mTimeButton, new XYConstraints(liXPos2, 232, -1, -1));
		mRecurringPanel.add(mEndDateLabel, new XYConstraints(liXPos1, 260, -1, -1));
		mRecurringPanel.add(mEndDateField, new XYConstraints(liXPos1, 280, 210, -1));
		mRecurringPanel.add(mDateButton, new XYConstraints(liXPos2, 277, -1, -1));

		mRecurringPanel.setBorder(BorderFactory.createEtchedBorder());
				
		JPanel mPanel1 = new JPanel();
		mPanel1.setLayout(new XYLayout(350, 400));

		mPanel1.add(mNonRecurringRB, new XYConstraints(lIndentX, 0, -1, -1));
		mPanel1.add(mRecurringRB, new XYConstraints(lIndentX, 20, -1, -1));

		mPanel1.add(mRecurringPanel, new XYConstraints(lIndentX, 45, -1, -1));

		getContentPane().add(mPanel1);

		// initialize must run first so the radio buttons re-clicked by setEnabledContainer reflect
		// the loaded state; for a non-recurring deployable this leaves the whole recurring panel
		// disabled.
		initialize();
		setEnabledContainer(mPanel1, true);
	}

	/**
	 * Called to initialize the dialog and populate the fields from the deployable.
	 */
	protected void initialize()
	{
		// Everything after the early return depends on a stored cron string; the radio buttons are
		// set before it.
		String lsCronString = mDeployable.getCronstring();

		mNonRecurringRB.setSelected(!mDeployable.isRecurrent());
		mRecurringRB.setSelected(mDeployable.isRecurrent());
		// Daily is the default frequency when no cron string exists.
		mDailyRB.setSelected(true);

		if(GNVStringUtil.isEmpty(lsCronString))
		{
			return;
		}

		// A ButtonGroup keeps one button selected once any is, so setting a button to false does
		// not clear it; daily stays chosen if none of these tests match.
		mDailyRB.setSelected(GVCronstringUtil.isDaily(lsCronString));
		mWeeklyRB.setSelected(GVCronstringUtil.isWeekly(lsCronString));
		mMonthlyRB.setSelected(GVCronstringUtil.isMonthly(lsCronString));

		if(GVCronstringUtil.isWeekly(lsCronString))
		{
			// Weekdays are numbered with Sunday as 0 and Monday as 1, the same numbering
			// getCronstring writes.
			mMondayCkB.setSelected(GVCronstringUtil.hasWeekDay(1, lsCronString));
			mTuesdayCkB.setSelected(GVCronstringUtil.hasWeekDay(2, lsCronString));
			mWednesdayCkB.setSelected(GVCronstringUtil.hasWeekDay(3, lsCronString));
			mThursdayCkB.setSelected(GVCronstringUtil.hasWeekDay(4, lsCronString));
			mFridayCkB.setSelected(GVCronstringUtil.hasWeekDay(5, lsCronString));
			mSaturdayCkB.setSelected(GVCronstringUtil.hasWeekDay(6, lsCronString));
			mSundayCkB.setSelected(GVCronstringUtil.hasWeekDay(0, lsCronString));
		}
		else if(GVCronstringUtil.isMonthly(lsCronString))
		{
			mFirstDayCkB.setSelected(GVCronstringUtil.hasFirstMonthDay(lsCronString));
			mLastDayCkB.setSelected(GVCronstringUtil.hasLastMonthDay(lsCronString));

			
			// The day text field is filled only when the string has a specific month day, besides
			// the first or last day.
			if(GVCronstringUtil.hasMonthDay(lsCronString))
			{
				mDayOfMonthCkB.setSelected(true);				
				mDayOfMonthField.setText(GVCronstringUtil.getMonthDayText(lsCronString));
			}
		}

		// Time and end date are loaded only for a non-empty cron string; otherwise both fields
		// stay blank.
		mTimeField.setText(GVCronstringUtil.getHHMMString(lsCronString));
		mEndDateField.setText(mDeployable.getEnddate());		
	}

	/**
	 * Returns the recurrence schedule selected by the user.
	 *
	 * @return mAvailabilityGroup.getSelection().getActionCommand()
	 */
	public String getRecurrence()
	{
		// Returns either the NONRECURRING or the RECURRING message text, since those are the
		// commands set on the two buttons.
		return mAvailabilityGroup.getSelection().getActionCommand();
	}

	/**
	 * Returns whether the 'recurring' option was selected.
	 *
	 * @return mRecurringRB.isSelected()
	 */
	public boolean isRecurrenceSelected()
	{
		return mRecurringRB.isSelected();
	}

	/**
	 * Returns the cron string as specified by the users selections.
	 *
	 * @return The specified cron string.
	 */
	public String getCronstring()
	{
		// Builds six space-separated fields: seconds, minutes, hours, a day-of-month part, a month
		// part and a weekday part. For time 08:30 with Monday and Wednesday ticked the result is 0
		// 30 08 ? * 1,3; monthly with the first day, day 15 and the last day gives 0 30 08 1,15,L
		// * ?; daily gives 0 30 08 * * ?. It relies on validateRecurrence having accepted an HH:mm
		// time of at least five characters.
		StringBuffer lCronBuffer = new StringBuffer("");

		if(mTimeField.getText() != null)
		{
			String lsTime = mTimeField.getText();
			// Seconds are always 0; minutes come from characters 3 and 4 of the time text and
			// hours from characters 0 and 1.
			lCronBuffer.append('0');
			lCronBuffer.append(' ');
			lCronBuffer.append(lsTime.substring(3, 5));
			lCronBuffer.append(' ');
			lCronBuffer.append(lsTime.substring(0, 2));
		}
		else
		{
			lCronBuffer.append("0 0 0");		
		}

		lCronBuffer.append(' ');		

		if(mDailyRB.isSelected())
		{
			lCronBuffer.append("* * ?");			
		}	
		else if(mWeeklyRB.isSelected())
		{
			// In weekly mode the day-of-month part is ? and the ticked weekdays form the last
			// field, listed in ascending number order.
			lCronBuffer.append("? * ");
			if(mSundayCkB.isSelected())
			{
				lCronBuffer.append("0,");
			}
			if(mMondayCkB.isSelected())
			{
				lCronBuffer.append("1,");
			}
			if(mTuesdayCkB.isSelected())
			{
				lCronBuffer.append("2,");
			}
			if(mWednesdayCkB.isSelected())
			{
				lCronBuffer.append("3,");
			}
			if(mThursdayCkB.isSelected())
			{
				lCronBuffer.append("4,");
			}
			if(mFridayCkB.isSelected())
			{
				lCronBuffer.append("5,");
			}
			if(mSaturdayCkB.isSelected())
			{
				lCronBuffer.append("6");
			}			
			// Every weekday except Saturday is written with a trailing comma, so the final comma
			// is cut off when Saturday is not ticked.
			if(lCronBuffer.toString().endsWith(","))
			{
				String lsTemp = lCronBuffer.toString();
				lCronBuffer = new StringBuffer(lsTemp.substring(0, lsTemp.length() - 1));
			}
		}
		else if(mMonthlyRB.isSelected())
		{
			// The month days follow straight after the hours field, in the order first day, the
			// typed day, then L for the last day.
			if(mFirstDayCkB.isSelected())
			{
				lCronBuffer.append("1,");
			}
			if(mDayOfMonthCkB.isSelected())
			{
				lCronBuffer.append(mDayOfMonthField.getText());
				lCronBuffer.append(',');
			}
			if(mLastDayCkB.isSelected())
			{
				lCronBuffer.append("L");
			}
			
			// Removes the trailing comma left when the last-day box is unchecked, e.g. 1,15,
			// becomes 1,15.
			if(lCronBuffer.toString().endsWith(","))
			{
				String lsTemp = lCronBuffer.toString();
				lCronBuffer = new StringBuffer(lsTemp.substring(0, lsTemp.length() - 1));
			}
			
			// Adds the month part and a ? in the weekday position.
			lCronBuffer.append(" * ?");
		}
		
		return lCronBuffer.toString();
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		// An invalid form keeps the dialog open, and the validator has already shown the reason.
		if(!validateMainPanel())
		{
			return;
		}

		mbOK = true;

		// The recurrent flag is always written, while the cron string and end date are written
		// only for a recurring schedule. Switching to one-off therefore leaves the previous cron
		// string on the deployable.
		mDeployable.setRecurrent(isRecurrenceSelected());

		if(isRecurrenceSelected())
		{
			mDeployable.setCronstring(getCronstring());
			mDeployable.setEnddate(mEndDateField.getText());
		}

		setVisible(false);
	}

	/**
	 * Returns whether or not the 'OK' button was pressed.
	 *
	 * @return mbOK;
	 */
	public boolean isOK()
	{
		return mbOK;
	}
	
	/**
	 * Hides without touching the deployable, and mbOK stays false.
	 */
	protected void mCancel_actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}

	/**
	 * A one-off schedule needs no input, so it always passes.
	 */
	protected boolean validateMainPanel()
	{
		boolean lResult = true;

		if(isRecurrenceSelected())
		{
			lResult = validateRecurrence();
		}

		return lResult;
	}
	
	/**
	 * The frequency check runs first; time and end date are checked only if it passed, and each
	 * failure shows its own message.
	 */
	protected boolean validateRecurrence()
	{
		boolean lResult = true;

		if(mWeeklyRB.isSelected())
		{
			lResult = validateWeekly();
		}
		else if(mMonthlyRB.isSelected())
		{
			lResult = validateMonthly();
		}

		if(lResult)
		{
			String lsTime = mTimeField.getText();
			
			try
			{			
				// The text must start with two-digit hours, hold minutes at positions 3 and 4, and
				// be at least five characters long. 08:30 passes, 8:30 fails on length, and 24:00
				// fails on range. The separator at position 2 is not checked.
				if(lsTime.length() < 5)
				{
					throw new NumberFormatException();					
				}
				
				int liHours = Integer.parseInt(lsTime.substring(0, 2));
				
				if(liHours > 23 || liHours < 0)
				{
					throw new NumberFormatException();					
				}
				
				int liMinutes = Integer.parseInt(lsTime.substring(3, 5));
				
				if(liMinutes > 59 || liMinutes < 0)
				{
					throw new NumberFormatException();					
				}													
			}
			catch(NumberFormatException ex)
			{				
				GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.ERROR, new GVDeployMessage("dtDEPLOYMENT001017"));
				return false;
			}
			
			// The end date is typed as yyyy-MM-dd, so midnight is appended to match the full
			// date-time pattern before parsing.
			String lsDate = mEndDateField.getText() + " 00:00:00";
			SimpleDateFormat lEndDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			try
			{
				lEndDateFormat.parse(lsDate);
			}
			catch(ParseException ex)
			{
				GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.ERROR, new GVDeployMessage("dtDEPLOYMENT001018"));
				return false;
			}			
		}

		return lResult;
	}

	protected boolean validateWeekly()
	{
		boolean lResult = false;
		// Passes as soon as one weekday checkbox is ticked; an empty selection shows an error.
		Component[] lComponents = mWeeklyPanel.getComponents();

		for(int i=0; i< lComponents.length; i++)		
		{
			Component c = lComponents[i];

			if(c instanceof GVCheckBox)
			{
				if(((GVCheckBox)c).isSelected())
				{
					lResult = true;
					break;
				}
			}
		}

		if(!lResult)
		{
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.ERROR, new GVDeployMessage("dtDEPLOYMENT001019"));
		}

		return lResult;
	}

	protected boolean validateMonthly()
	{
		boolean lResult = false;
		// At least one of first day, last day or a specific day must be ticked.
		Component[] lComponents = mMonthlyPanel.getComponents();

		for(int i=0; i< lComponents.length; i++)		
		{
			Component c = lComponents[i];

			if(c instanceof GVCheckBox)
			{
				if(((GVCheckBox)c).isSelected())
				{
					lResult = true;
					break;
				}
			}
		}

		if(!lResult)
		{
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.ERROR, new GVDeployMessage("dtDEPLOYMENT001020"));
		}
		else if(mDayOfMonthCkB.isSelected())
		{
			// The typed day is checked only when its checkbox is ticked.
			lResult = validateDayOfMonth();
		}

		return lResult;
	}

	protected boolean validateDayOfMonth()
	{
		boolean lResult = true;

		// Surrounding spaces are ignored here, but getCronstring appends the field text as it is.
		String lsDay = mDayOfMonthField.getText().trim();
		int lDay = 0;

		try
		{
			lDay = Integer.parseInt(lsDay);

			// Accepts 1 to 31 whatever the month, so 31 passes even though some months are
			// shorter.
			if(lDay < 1 || lDay > 31)
			{
				lResult = false;
			}
		}
		catch(NumberFormatException e)
		{
			lResult = false;			
		}

		if(!lResult)
		{
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.ERROR, new GVDeployMessage("dtDEPLOYMENT001021"));
		}

		return lResult;
	}

	/**
	 * Recursively sets the enabled state of every descendant. When enabling, it then clicks the
	 * first selected radio button among the direct children only, so its listener can disable the
	 * parts that do not apply. Nested panels are handled the same way when that listener calls
	 * back into this method.
	 */
	protected static void setEnabledContainer(Container lContainer, boolean bEnabled)
	{
		Component[] lComponents = lContainer.getComponents();
		int i;

		for(i=0; i< lComponents.length; i++)		
		{
			Component c = lComponents[i];
			c.setEnabled(bEnabled);
			if(c instanceof Container)
			{
				setEnabledContainer((Container)c, bEnabled);
			}
		}

		if(bEnabled)
		{
			// Re-click the selected radio button so its listener re-applies the dependent enabled states.
			for(i=0; i< lComponents.length; i++)		
			{
				Component c = lComponents[i];
	        
				if((c instanceof JRadioButton))
				{
					if(((JRadioButton)c).isSelected())
					{
						((JRadioButton)c).doClick();    
						break;
					}	
				}
			}
		}
	}

	protected void showDateDialog()
	{
		// The picker starts at the deployable's start date, or at the current time when there is
		// none or it fails to parse; a parse failure shows a message and then continues.
		GregorianCalendar lCalendar = new GregorianCalendar();
		SimpleDateFormat lDateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);

		if(!GNVStringUtil.isEmpty(mDeployable.getStartdate()))
		{
			try
			{
				Date lDate = lDateFormat.parse(mDeployable.getStartdate());
				lCalendar.setTime(lDate);
			}
			catch(Exception ex)
			{
				GVMessageDialog.showMessageDialog(null, GVMessage.getMsg("deploy2.j2ee.deployable.GVRecurrenceDialog.Invalid_date"), new GVDeployMessage("dtDEPLOYMENT001201"));
			}
		}

		// The last argument chooses the picker's mode; showTimeDialog passes a different value.
		GVDateTimeChooserDialog lDlg = new GVDateTimeChooserDialog(null, lCalendar, 1);
		lDlg.show();
		Date lNewDate = lDlg.getDate();
		String lsDate;
		if(lNewDate != null)
		{
			lsDate = lDateFormat.format(lNewDate);
			// The first ten characters of the formatted yyyy-MM-dd HH:mm:ss text are the date
			// part.
			mEndDateField.setText(lsDate.substring(0,10));
		}
	}

	protected void showTimeDialog()
	{
		GregorianCalendar lCalendar = new GregorianCalendar();
		SimpleDateFormat lDateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
	
		if(!GNVStringUtil.isEmpty(mDeployable.getStartdate()))
		{
			try
			{
				Date lDate = lDateFormat.parse(mDeployable.getStartdate());
				lCalendar.setTime(lDate);
			}
			catch(Exception ex)
			{
				GVMessageDialog.showMessageDialog(null, GVMessage.getMsg("deploy2.j2ee.deployable.GVRecurrenceDialog.Invalid_date"), new GVDeployMessage("dtDEPLOYMENT001201"));
			}
		}	

		GVDateTimeChooserDialog lDlg = new GVDateTimeChooserDialog(null, lCalendar, 2);
		lDlg.show();
		Date lNewDate = lDlg.getDate();
		String lsDate;
		if(lNewDate != null)
		{		
			lsDate = lDateFormat.format(lNewDate);		
			// Characters 11 to 15 of the formatted text are the HH:mm part, e.g. 14:05 from a
			// value ending 14:05:00, which is the form validateRecurrence expects.
			mTimeField.setText(lsDate.substring(11,16));
		}
	}	
	
	/**
	 * Reacts to the daily, weekly and monthly buttons, enabling only the panel that matches the
	 * button that fired.
	 */
	class FrequencyListener
		implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			GVRecurrenceDialog.setEnabledContainer(mWeeklyPanel, mWeeklyRB.getActionCommand().equals(e.getActionCommand()));
			GVRecurrenceDialog.setEnabledContainer(mMonthlyPanel, mMonthlyRB.getActionCommand().equals(e.getActionCommand()));

			// Enabling the monthly panel also enables the day field, so the field's state is set
			// again here. It is enabled only when monthly and its checkbox are both chosen, and
			// cleared otherwise.
			boolean lbEnableDayOfMonthField = mMonthlyRB.isSelected() && mDayOfMonthCkB.isSelected();

			mDayOfMonthField.setEnabled(lbEnableDayOfMonthField);     

			if(!lbEnableDayOfMonthField)
			{
				mDayOfMonthField.setText("");
			}
		}
	}

	/**
	 * Enables the recurring panel only when the recurring button fired; enabling it also re-clicks
	 * the chosen frequency button.
	 */
	class AvailabilityModeListener
		implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			GVRecurrenceDialog.setEnabledContainer(mRecurringPanel, mRecurringRB.getActionCommand().equals(e.getActionCommand()));
		}
	}

	protected GVButton mDateButton = new GVButton(new GVDeployMessage("dtDEPLOYMENT001023").getText());
	protected GVButton mTimeButton = new GVButton(new GVDeployMessage("dtDEPLOYMENT001024").getText());	
	/**
	 * The pattern used to parse the start date and format picker results; the two pickers slice
	 * their text out of it by position.
	 */
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The one-off and recurring commands are the same message texts used as the two buttons'
	 * labels.
	 */
	public static final String NONRECURRING = new GVDeployMessage("dtDEPLOYMENT001000").getText();
	public static final String RECURRING = new GVDeployMessage("dtDEPLOYMENT001001").getText();
	public static final String DAILY = "recurs_daily";
	public static final String WEEKLY = "recurs_weekly";
	public static final String MONTHLY = "recurs_monthly";	
}
