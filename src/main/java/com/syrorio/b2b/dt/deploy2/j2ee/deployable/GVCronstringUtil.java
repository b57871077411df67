package com.syrorio.b2b.dt.deploy2.j2ee.deployable;

import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reads the schedule back out of a timer's cron string, as the recurrence dialog writes it:
 * "0 mm HH * * ?" daily, "0 mm HH ? * d,d" weekly (Sunday 0), "0 mm HH [1,][n,][L] * ?" monthly.
 */
public class GVCronstringUtil
{
	/**
	 * Always six fields: missing ones become "" and extra tokens are ignored, so the index lookups
	 * below never go out of range. Fields are second, minute, hour, day of month, month and day of
	 * week.
	 */
	private static String[] fields(String asCron)
	{
		StringTokenizer lTok = new StringTokenizer(asCron, " ");
		String[] lsFields = new String[6];
		for (int i = 0; i < lsFields.length; i++)
			lsFields[i] = lTok.hasMoreTokens() ? lTok.nextToken() : "";
		return lsFields;
	}

	private static List list(String asField)
	{
		return Arrays.asList(asField.split(","));
	}

	public static boolean isDaily(String asCron)
	{
		// Daily puts "*" and weekly "?" in the day-of-month field. Anything else counts as
		// monthly.
		return "*".equals(fields(asCron)[3]);
	}

	public static boolean isWeekly(String asCron)
	{
		return "?".equals(fields(asCron)[3]);
	}

	public static boolean isMonthly(String asCron)
	{
		return !isDaily(asCron) && !isWeekly(asCron);
	}

	public static boolean hasWeekDay(int aiDay, String asCron)
	{
		// Sunday is 0, so hasWeekDay(1, "0 0 8 ? * 1,3") is true.
		return list(fields(asCron)[5]).contains(Integer.toString(aiDay));
	}

	public static boolean hasFirstMonthDay(String asCron)
	{
		// split always yields at least one element ("" gives [""]), so get(0) never fails. For
		// "1,15,L" this is true.
		return list(fields(asCron)[3]).get(0).equals("1");
	}

	public static boolean hasLastMonthDay(String asCron)
	{
		return list(fields(asCron)[3]).contains("L");
	}

	/** The day typed in besides the first and the last, or "" when there is none. */
	public static String getMonthDayText(String asCron)
	{
		List lDays = list(fields(asCron)[3]);
		// Skips a leading "1" and every "L": "1,15,L" gives "15", and "1,L" gives "".
		for (int i = hasFirstMonthDay(asCron) ? 1 : 0; i < lDays.size(); i++)
			if (!"L".equals(lDays.get(i)))
				return (String) lDays.get(i);
		return "";
	}

	public static boolean hasMonthDay(String asCron)
	{
		return getMonthDayText(asCron).length() > 0;
	}

	/** The time as "HH:mm". */
	public static String getHHMMString(String asCron)
	{
		String[] lsFields = fields(asCron);
		// Pads single digits: "0 5 9 * * ?" gives "09:05".
		return (lsFields[2].length() < 2 ? "0" : "") + lsFields[2] + ":" + (lsFields[1].length() < 2 ? "0" : "") + lsFields[1];
	}
}
