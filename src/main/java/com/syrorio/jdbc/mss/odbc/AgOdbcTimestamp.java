package com.syrorio.jdbc.mss.odbc;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class AgOdbcTimestamp {
	int year,month,day;
	int hour,minute,second;

	/**
	 * Timestamps have nanosecond precision, but times and dates
	 * do not.  This field is provided to hold the nanosecond
	 * component of timestamps.
	 */
	int nanos;

	/**
	 * Shared by every instance. getDate and setDate both overwrite its fields and
	 * synchronize on it.
	 */
	final static Calendar cal = Calendar.getInstance();

	AgOdbcTimestamp() {}

	AgOdbcTimestamp(long millis, int nanos) { setTime(millis,nanos); }
	AgOdbcTimestamp(Timestamp T) { setDate(T,T.getNanos()); }
	AgOdbcTimestamp(java.util.Date D) { setDate(D,0); }

	/**
	 * Milliseconds are taken from nanos; finer precision is dropped.
	 * Year -44 becomes era BC, year 44.
	 */
	java.util.Date getDate()
	{
		synchronized (cal) {
		// Negative years are stored as BC
		if (year >= 0)
		{
			if (cal instanceof GregorianCalendar) 
				cal.set(Calendar.ERA,GregorianCalendar.AD);
			cal.set(Calendar.YEAR,year);
		}
		else
		{
			if (cal instanceof GregorianCalendar) 
				cal.set(Calendar.ERA,GregorianCalendar.BC);
			cal.set(Calendar.YEAR,-year);
		}
		cal.set(Calendar.MONTH,month-1);
		cal.set(Calendar.DAY_OF_MONTH,day);
		cal.set(Calendar.HOUR_OF_DAY,hour);
		cal.set(Calendar.MINUTE,minute);
		cal.set(Calendar.SECOND,second);
		cal.set(Calendar.MILLISECOND,nanos / 1000000);

		return cal.getTime();
		}
	}

	long getTime() { return getDate().getTime(); }

	void setDate(java.util.Date D, int nanos)
	{
		synchronized (cal) {
		cal.setTime(D);
		year = cal.get(Calendar.YEAR);
		if (cal instanceof GregorianCalendar)
			if (cal.get(Calendar.ERA) == GregorianCalendar.BC) year = -year;
		// Calendar months start at 0, while stored months run from 1 to 12.
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		second = cal.get(Calendar.SECOND);
		this.nanos = nanos; // maintain nanos for timestamps
		}
	}
	void setTime(long millis, int nanos) { setDate(new java.util.Date(millis),nanos); }
}
