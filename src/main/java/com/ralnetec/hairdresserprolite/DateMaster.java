/*
 * Converts dates between the readable "d MMM yyyy" form, SQL-style "yyyy-MM-dd HH:mm:ss" text and
 * plain ints, and supplies the fixed lists and index positions used to fill date and time pickers.
 * Readable dates are parsed by splitting on spaces and mapping month names through monthToInt,
 * then rebuilt with intToMonth, so both sides rely on the same three-letter English names. The
 * padding helpers make two-digit text by prefixing zeros and keeping the last two characters.
 * Methods that use the current time read a fresh GregorianCalendar on each call, so results follow
 * the device clock and default time zone.
 */
package com.ralnetec.hairdresserprolite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateMaster 
{
	/**
	 * Selects the output shape of getCurrentDate; at 3 Mar 2024 09:05, NUMERIC gives 3/3/2024,
	 * MEDIUM 3 Mar 2024, and SQLDATE and FILE both give 2024-03-03.
	 */
	public enum Format { NUMERIC, MEDIUM, SQLDATE, SQLDATETIME, FULLSQLDATETIME, SQLDATETIMEEND, FILE };
	
	/** Returns the current date depending on the format specied. ***/
	
	public String getCurrentDate(Format format)
	{
		String theOutPut;
		Calendar cal = new GregorianCalendar();
		
		// Time split into parts.
		int year = cal.get(Calendar.YEAR);
		// Calendar months are 0-based, so 1 is added here; intToMonth and the SQL helpers all
		// expect 1 to 12.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		
		switch (format)
		{
			case NUMERIC:
				theOutPut = Integer.toString(day) + "/" + Integer.toString(month) + "/" + Integer.toString(year);
				break;
					
			case MEDIUM:
				theOutPut = Integer.toString(day) + " " + intToMonth(month) + " " + Integer.toString(year);
				break;
					
			case SQLDATE:
				theOutPut = SQLDateFromInts(year, month, day);
				break;
					
			// SQLDATETIME ignores the clock and gives midnight, such as 2024-03-03 00:00:00, while
			// SQLDATETIMEEND gives the same day at 23:59:59.
			case SQLDATETIME:
				theOutPut = SQLFromInts(year, month, day);
				break;

			case FULLSQLDATETIME:
				// Only the minute is padded; month, day and hour are not, so 09:05 on 3 Mar 2024
				// gives 2024-3-3 9:05:00.
				String m = "000" + min;
				theOutPut = year + "-" + month + "-" + day + " " + hour + ":" + m.substring(m.length() - 2) + ":00";
				break;
		
			case SQLDATETIMEEND:
				theOutPut = SQLFromIntsEnd(year, month, day);
				break;
					
			case FILE:
				theOutPut = FileFromInts(year, month, day);
				break;										
				
			// Every Format value has its own case above, so this runs only if a value is added to
			// the enum without a case here.
			default:
				theOutPut = SQLFromInts(year, month, day);
		}

		return theOutPut;
	}

	/** Returns custom date in dd MMM HH:mm:ss format. ***/
	
	public String DateByFormat(String date)
	{
		// Expects year-month-day and hour:min:sec separated by one space; a missing part or
		// non-number throws and is caught, giving an empty string. For 2024-03-03 14:30:00 the
		// result is 03 Mar 14:30:00, with the month name from the default locale.
		String s = "";
		try 
		{
			String[] dte = date.split(" ");
			String[] d = dte[0].split("-");
			String[] hh = dte[1].split(":");
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM HH:mm:ss", Locale.getDefault());
			Calendar cal = new GregorianCalendar();
			cal.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]), Integer.parseInt(hh[0]), Integer.parseInt(hh[1]), Integer.parseInt(hh[2]));
			s = sdf.format(cal.getTime());
		}
		catch (Exception e) 
		{
			s = "";
		}		
		return s;
	}
	
	/** Changes one day forwards or backwards from a given date. ***/
	
	public String ChangeOneDay(String date, int val)
	{
		// The date must be in d MMM yyyy form; 31 Dec 2024 with val 1 gives 1 Jan 2025.
		String[] dte = date.split(" ");
			
		int day = Integer.parseInt(dte[0]);
		int month = monthToInt(dte[1]);
		int year = Integer.parseInt(dte[2]);
			
		return rollDate(year, month, day, val);
	}
	
	/**
	 * Built for dir of 1 or -1, crossing at most one month boundary; 1 Mar 2024 with -1 sets i to
	 * 0, steps back to February and lands on its last day, giving 29 Feb 2024.
	 */
	private String rollDate(int year, int month, int day, int dir)
	{
		int i = day + dir;

		if (i < 1)
		{
			if (--month < 1)
			{
				year--;
				month = 12;
			}
			i = lastDay(month, year);
		}

		// Checked after the backward step, so a forward overflow wraps to day 1 of the next month.
		if (i > lastDay(month, year))
		{
			i = 1;
			month++;
		}

		// The month 13 left by the forward wrap rolls into January of the next year.
		if (month > 12)
		{
			year++;
			month = 1;
			i = 1;
		}

		return Integer.toString(i) + " " + intToMonth(month) + " " + year;
	}

	/**
	 * Month is 1-based; any value outside 1 to 12 falls through to 31.
	 */
	private int lastDay(int month, int year)
	{
		int day = 31;

		switch(month)
		{
			case 4 :
			case 6 :
			case 9 :
			case 11 :
				 day = 30;
				 break;

			case 2 :
				 day = 28;
				 if (isLeapYear(year))
				     day = 29;
				 break;
		}
		return day;
	}
		
	/** Returns SQL date only from readable date. ***/
	
	public String SQLDateFromDate(String date)
	{
		// Turns d MMM yyyy into yyyy-MM-dd, so 5 Jun 2024 gives 2024-06-05; an unknown month name
		// maps to 0 and is written as 00.
		String[] dte = date.split(" ");
		
		int day = Integer.parseInt(dte[0]);
		int month = monthToInt(dte[1]);
		int year = Integer.parseInt(dte[2]);

		return SQLDateFromInts(year, month, day);
	}
	
	/** Returns SQL Date/Time from readable date. ***/
	
	public String SQLDateTime(String year, String mth, String day, String hour, String min)
	{
		// Only the month is converted and padded; year, day, hour and min are used as given, so
		// picker values such as 07 keep their zeros. An unknown month name returns null, which
		// string concatenation writes as the text null.
		return year + "-" + NumericMonth(mth) + "-" + day + " " + hour + ":" + min + ":00";
	}			
		
	/** Returns time portion of Date/Time ***/

	public String GetTimePortion(String dte)
	{
		// Needs a date, one space, then a time with at least hours and minutes; 2024-03-03
		// 14:30:00 gives 14:30.
		String[] dt = dte.split(" ");
		String[] tm = dt[1].split(":");
		
		return tm[0] + ":" + tm[1];
	}
	
	/** Returns SQL range of date/time from current time taking into account time period.
	 *  The first entry is 6 minutes later than the second. **/
	
	public String[] GetReminderDateTimeRangeSQL(String period)
	{
		// arr[1] is now moved ahead by the period and arr[0] is six minutes after that. At
		// 10:00:00 with 24 hrs, arr[1] is tomorrow at 10:00:00 and arr[0] is tomorrow at 10:06:00.
		// A period other than the two listed leaves the base time at now.
		String[] arr = new String[2];
		
		Date dte = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(dte);
		
		if (period.equalsIgnoreCase("24 hrs"))
			cal.add(Calendar.DATE, 1);
		
		if (period.equalsIgnoreCase("48 hrs"))
			cal.add(Calendar.DATE, 2);
	
		arr[1] = cal.get(Calendar.YEAR) + "-" + SQLMonthFromInt((cal.get(Calendar.MONTH)+1)) + "-" + SQLDayFromInt(cal.get(Calendar.DATE))
		 + " " + SQLDayFromInt(cal.get(Calendar.HOUR_OF_DAY)) + ":" + SQLDayFromInt(cal.get(Calendar.MINUTE)) + ":" + SQLDayFromInt(cal.get(Calendar.SECOND));
		
		cal.add(Calendar.MINUTE, 6);
		
		arr[0] = cal.get(Calendar.YEAR) + "-" + SQLMonthFromInt((cal.get(Calendar.MONTH)+1)) + "-" + SQLDayFromInt(cal.get(Calendar.DATE))
				 + " " + SQLDayFromInt(cal.get(Calendar.HOUR_OF_DAY)) + ":" + SQLDayFromInt(cal.get(Calendar.MINUTE)) + ":" + SQLDayFromInt(cal.get(Calendar.SECOND));

		return arr;
	}

	/** Returns SQL date yyyy-mm-dd 23:59:59 X weeks before now. ***/
		
	public String GetAdvertDate(String period)
	{
		// The period must match a GetAdverPeriod entry, ignoring case; any other text leaves the
		// date at today. The time is fixed at 23:59:59, so 2 weeks on 20 Mar 2024 gives 2024-03-06
		// 23:59:59.
		Date dte = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(dte);
		
		if (period.equalsIgnoreCase("2 weeks"))
			cal.add(Calendar.DATE, -14);
		
		if (period.equalsIgnoreCase("3 weeks"))
			cal.add(Calendar.DATE, -21);
		
		if (period.equalsIgnoreCase("4 weeks"))
			cal.add(Calendar.DATE, -28);
		
		if (period.equalsIgnoreCase("5 weeks"))
			cal.add(Calendar.DATE, -35);
		
		if (period.equalsIgnoreCase("6 weeks"))
			cal.add(Calendar.DATE, -42);

		if (period.equalsIgnoreCase("7 weeks"))
			cal.add(Calendar.DATE, -49);
		
		if (period.equalsIgnoreCase("8 weeks"))
			cal.add(Calendar.DATE, -56);
		
		return cal.get(Calendar.YEAR) + "-" + SQLMonthFromInt((cal.get(Calendar.MONTH)+1)) + "-" + SQLDayFromInt(cal.get(Calendar.DATE))
				 + " 23:59:59";
	}
	
	/** Takes in int year, month and day and returns whether it is a Monday. ***/
	
	public boolean isMonday(int year, int month, int day)
	{
	    Calendar c = Calendar.getInstance();
	    // month is 1-based here but Calendar wants 0-based.
	    c.set(year, month -1, day);
	    return c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
	}
	
	/** Returns various lists of items from various functions. ***/

	public List<String> GetDaysOfMonth()
	{
		// Position i holds day i + 1, which GetDayIndex and GetLastDayIndex rely on.
		List<String> sa = new ArrayList<String>();
		
		sa.add("01");
		sa.add("02");
		sa.add("03");
		sa.add("04");
		sa.add("05");
		sa.add("06");
		sa.add("07");
		sa.add("08");
		sa.add("09");
		sa.add("10");
		sa.add("11");
		sa.add("12");
		sa.add("13");
		sa.add("14");
		sa.add("15");
		sa.add("16");
		sa.add("17");
		sa.add("18");
		sa.add("19");
		sa.add("20");
		sa.add("21");
		sa.add("22");
		sa.add("23");
		sa.add("24");
		sa.add("25");
		sa.add("26");
		sa.add("27");
		sa.add("28");
		sa.add("29");
		sa.add("30");
		sa.add("31");
		
		return sa;
	}
	
	public List<String> GetMonthsOfYear()
	{
		List<String> sa = new ArrayList<String>();
		
		sa.add("Jan");
		sa.add("Feb");
		sa.add("Mar");
		sa.add("Apr");
		sa.add("May");
		sa.add("Jun");
		sa.add("Jul");
		sa.add("Aug");
		sa.add("Sep");
		sa.add("Oct");
		sa.add("Nov");
		sa.add("Dec");
		
		return sa;
	}
	
	public List<String> GetListOfYears()
	{
		List<String> sa = new ArrayList<String>();
		
		// Index 0 must stay 2013 because GetYearIndex subtracts 2013 from the current year.
		sa.add("2013");
		sa.add("2014");
		sa.add("2015");
		sa.add("2016");
		sa.add("2017");
		sa.add("2018");
		sa.add("2019");
		sa.add("2020");
		sa.add("2021");
		sa.add("2022");
		sa.add("2023");
		sa.add("2024");
		sa.add("2025");
		sa.add("2026");
		sa.add("2027");
		sa.add("2028");
		sa.add("2029");
		sa.add("2030");
		// Later years run to next year, so GetYearIndex stays inside the list.
		for (int y = 2031; y <= new GregorianCalendar().get(Calendar.YEAR) + 1; y++)
			sa.add(Integer.toString(y));
		
		return sa;
	}

	public List<String> GetHours()
	{
		// Runs 01 to 23 and then 00, so hour h sits at index h - 1 and midnight is last, at 23.
		List<String> sa = new ArrayList<String>();
		
		sa.add("01");
		sa.add("02");
		sa.add("03");
		sa.add("04");
		sa.add("05");
		sa.add("06");
		sa.add("07");
		sa.add("08");
		sa.add("09");
		sa.add("10");
		sa.add("11");
		sa.add("12");
		sa.add("13");
		sa.add("14");
		sa.add("15");
		sa.add("16");
		sa.add("17");
		sa.add("18");
		sa.add("19");
		sa.add("20");
		sa.add("21");
		sa.add("22");
		sa.add("23");
		sa.add("00");
		
		return sa;
	}

	public List<String> GetMins()
	{
		// Five-minute steps from 05 to 55, then 00 last at index 11.
		List<String> sa = new ArrayList<String>();
		
		sa.add("05");
		sa.add("10");
		sa.add("15");
		sa.add("20");
		sa.add("25");
		sa.add("30");
		sa.add("35");
		sa.add("40");
		sa.add("45");
		sa.add("50");
		sa.add("55");
		sa.add("00");
		
		return sa;
	}
	
	public List<String> GetReminderPeriod()
	{
		// These texts must match the checks in GetReminderDateTimeRangeSQL, or the range stays at
		// the current time.
		List<String> sa = new ArrayList<String>();
		
		sa.add("24 hrs");
		sa.add("48 hrs");

		return sa;
	}
		
	public List<String> GetAdverPeriod()
	{
		// These texts must match the checks in GetAdvertDate, or the date stays at today.
		List<String> sa = new ArrayList<String>();
		sa.add("2 weeks");
		sa.add("3 weeks");
		sa.add("4 weeks");
		sa.add("5 weeks");
		sa.add("6 weeks");
		sa.add("7 weeks");
		sa.add("8 weeks");
		
		return sa;
	}
		
	/** Returns various index positions. ***/
	
	public int GetDayIndex()
	{
		// 0-based position in GetDaysOfMonth; the 15th gives 14.
		return new GregorianCalendar().get(Calendar.DAY_OF_MONTH)-1;	
	}

	public int GetLastDayIndex(int month, int year)
	{
		// Month is 1-based; February 2023 gives 27, the position of 28 in GetDaysOfMonth.
		return lastDay(month, year)-1;	
	}
	
	public int GetMonthIndex()
	{
		// Calendar.MONTH is already 0-based, matching GetMonthsOfYear with Jan at 0.
		return new GregorianCalendar().get(Calendar.MONTH);	
	}

	public int GetYearIndex()
	{
		// 2024 gives 11, the position of 2024 in GetListOfYears.
		return new GregorianCalendar().get(Calendar.YEAR)-2013;	
	}
	
	/** Internal - Determines leap year. ***/
	
	private boolean isLeapYear(int year)
	{
		// Divisible by 4 but not by 100, or divisible by 400; && binds tighter than ||, so 1900 is
		// not a leap year and 2000 is.
		if (((year % 4) == 0) && ((year % 100) != 0) || ((year % 400) == 0)) 
			return true; 
		else
			return false;
	}

	/** Returns relevant value for corresponding text month. ***/
	
	private String NumericMonth(String mth)
	{
		// Matches three-letter English names, ignoring case; any other text returns null.
		String val = null;
		if (mth.equalsIgnoreCase("jan"))
			val = "01";
		if (mth.equalsIgnoreCase("feb"))
			val = "02";
		if (mth.equalsIgnoreCase("mar"))
			val = "03";
		if (mth.equalsIgnoreCase("apr"))
			val = "04";
		if (mth.equalsIgnoreCase("may"))
			val = "05";
		if (mth.equalsIgnoreCase("jun"))
			val = "06";
		if (mth.equalsIgnoreCase("jul"))
			val = "07";
		if (mth.equalsIgnoreCase("aug"))
			val = "08";
		if (mth.equalsIgnoreCase("sep"))
			val = "09";
		if (mth.equalsIgnoreCase("oct"))
			val = "10";
		if (mth.equalsIgnoreCase("nov"))
			val = "11";
		if (mth.equalsIgnoreCase("dec"))
			val = "12";
		
		return val;
	}  

	/** Returns relevant text for corresponding int month. ***/
	
	private String intToMonth(int mth)
	{
		// Month names are English whatever the locale; values outside 1 to 12 return null.
		String val = null;

		switch (mth)
		{
			case 1 :
				val = "Jan";
				break;

			case 2 :
				val = "Feb";
				break;
				
			case 3 :
				val = "Mar";
				break;

			case 4 :
				val = "Apr";
				break;

			case 5 :
				val = "May";
				break;
				
			case 6 :
				val = "Jun";
				break;

			case 7 :
				val = "Jul";
				break;
				
			case 8 :
				val = "Aug";
				break;

			case 9 :
				val = "Sep";
				break;
				
			case 10 :
				val = "Oct";
				break;

			case 11 :
				val = "Nov";
				break;
				
			case 12 :
				val = "Dec";
				break;				
		}

		return val;
	}
	
	/** Returns relevant value for corresponding text month. ***/
	
	public int monthToInt(String mth)
	{
		// Unknown names return 0. The literals 01 to 07 are octal in Java, but they equal their
		// decimal values.
		int val = 0;
		
		if (mth.equalsIgnoreCase("jan"))
			val = 01;
		if (mth.equalsIgnoreCase("feb"))
			val = 02;
		if (mth.equalsIgnoreCase("mar"))
			val = 03;
		if (mth.equalsIgnoreCase("apr"))
			val = 04;
		if (mth.equalsIgnoreCase("may"))
			val = 05;
		if (mth.equalsIgnoreCase("jun"))
			val = 06;
		if (mth.equalsIgnoreCase("jul"))
			val = 07;
		if (mth.equalsIgnoreCase("aug"))
			val = 8;
		if (mth.equalsIgnoreCase("sep"))
			val = 9;
		if (mth.equalsIgnoreCase("oct"))
			val = 10;
		if (mth.equalsIgnoreCase("nov"))
			val = 11;
		if (mth.equalsIgnoreCase("dec"))
			val = 12;

		return val;
	}	
	
	/** Puts intergers into correct format for SQL. ***/
	
	public String SQLFromInts(int year, int month, int day)
	{
		// Prefixing zeros and keeping the last two characters pads to two digits: day 7 becomes
		// 0007 and then 07. A value of 100 or more would keep only its last two digits.
		String dd = "000" + Integer.toString(day);
		String mm = "000" + Integer.toString(month);		
		// Start-of-day time 00:00:00; SQLFromIntsEnd uses 23:59:59 for end of day.
		return Integer.toString(year) + "-" + mm.substring(mm.length() - 2) + "-" + dd.substring(dd.length() - 2) + " 00:00:00";
	}

	public String SQLFromIntsEnd(int year, int month, int day)
	{
		String dd = "000" + Integer.toString(day);
		String mm = "000" + Integer.toString(month);		
		return Integer.toString(year) + "-" + mm.substring(mm.length() - 2) + "-" + dd.substring(dd.length() - 2) + " 23:59:59";
	}
	
	/**
	 * Gives the date only, with dashes and no time, such as 2024-03-05.
	 */
	public String FileFromInts(int year, int month, int day)
	{
		String dd = "000" + Integer.toString(day);
		String mm = "000" + Integer.toString(month);		
		return Integer.toString(year) + "-" + mm.substring(mm.length() - 2) + "-" + dd.substring(dd.length() - 2);
	}

	private String SQLDateFromInts(int year, int month, int day)
	{
		String dd = "000" + Integer.toString(day);
		String mm = "000" + Integer.toString(month);		
		return Integer.toString(year) + "-" + mm.substring(mm.length() - 2) + "-" + dd.substring(dd.length() - 2);
	}

	private String SQLMonthFromInt(int mth)
	{
		// Two-digit padding used by the reminder and advert date builders for months;
		// SQLDayFromInt does the same for days, hours, minutes and seconds.
		String mm = "000" + Integer.toString(mth);				
		return mm.substring(mm.length() - 2);
	}
	
	private String SQLDayFromInt(int dy)
	{
		String dd = "000" + Integer.toString(dy);				
		return dd.substring(dd.length() - 2);
	}
}
