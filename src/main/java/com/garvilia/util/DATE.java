package com.garvilia.util;

import java.util.Calendar;

/**
 * A calendar date (and time of day) read once, for date elements and file time stamps.
 */
public class DATE
{
private Calendar Cal;

/** The current date. */
public DATE()
{
  // Captured once here; the getters read this moment, not the current clock.
  this(Calendar.getInstance());
}

public DATE(Calendar cal)
{
  Cal = cal;
}

public int GetDay()   { return Cal.get(Calendar.DAY_OF_MONTH); }
/** @return The month, 1 to 12. */
public int GetMonth() { return Cal.get(Calendar.MONTH) + 1; }
public int GetYear()  { return Cal.get(Calendar.YEAR); }

/** @return The date as the number yyyymmdd, so dates sort in time order. */
public int GetSortableDate()
{
  return GetYear() * 10000 + GetMonth() * 100 + GetDay();
}

/** @return The current time of day as hhmmss, zero padded. */
public static String GetCurrentTime()
{
  Calendar c = Calendar.getInstance();
  int t = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
  // Adding one million forces seven digits, and dropping the leading 1 pads to six: 9:05:07 gives
  // 1090507, then "090507".
  String s = String.valueOf(1000000 + t);
  return s.substring(1);
}
}
