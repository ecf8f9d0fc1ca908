/*
 * Converts "yyyy-MM-dd" strings to calendar dates and back, so that callers can add or subtract
 * days and count whole days between two dates or from today. Every method parses and formats
 * through the one shared static formatter. today() is parsed back the same way, so comparisons
 * with today work on midnight values with the time of day dropped. The only instance method reads
 * the static baseDate, which each constructor call overwrites, so it compares against the date
 * given to the most recently built instance.
 */
package com.syvevio.aventure.spoonge.run;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * Set on each call to today() and shared by all callers.
	 */
	static Date currentDate;
	static String baseDate;
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public DateUtil(String baseDate)
	{
		this.baseDate        = baseDate;
	}
	
	public static String today()
	{ 
		currentDate =  new Date();
		return dateFormat.format(currentDate);
	} 

	/**
	 * If the string fails to parse, the calendar keeps the current moment it got from getInstance,
	 * so the days are counted from now instead.
	 */
	public static String minusDays(String date, int days)
	{
		java.util.Calendar calendar = java.util.Calendar.getInstance( );
	    try {
			calendar.setTime (dateFormat.parse (date));
		
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    // Calendar.add rolls across month and year ends, so subtracting 3 days from the 2nd of a
	    // month lands near the end of the previous month.
	    calendar.add(java.util.Calendar.DATE, -days);  
	    return dateFormat.format(calendar.getTime());
	}
	
	
	
	public static String plusDays(String date, int days)
	{
		java.util.Calendar calendar = java.util.Calendar.getInstance( );
	    try {
			calendar.setTime (dateFormat.parse (date));
		
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    calendar.add(java.util.Calendar.DATE, days);  
	    return dateFormat.format(calendar.getTime());
	}
	
	public static boolean isBeforeToday(String date)
	{
		Calendar calendar = Calendar.getInstance( );
		Calendar calToday = Calendar.getInstance( );
		
		 try {
			calendar.setTime(dateFormat.parse(date));
			calToday.setTime(dateFormat.parse(today())); 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 // Both sides are midnight values, so today itself is not before today.
		 return calendar.before(calToday);
		
	} 
	
	public static boolean isAfterToday(String date)
	{
		Calendar calendar = Calendar.getInstance( );
		Calendar calToday = Calendar.getInstance( );
		
		 try {
			calendar.setTime(dateFormat.parse(date));
			calToday.setTime(dateFormat.parse(today())); 
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 return calendar.after(calToday);
		
	} 
	
	
	public static long daysFromToday(String date)
	{
		java.util.Calendar calendar = java.util.Calendar.getInstance( );
		java.util.Calendar calToday = java.util.Calendar.getInstance( );
        try {
			calendar.setTime (dateFormat.parse (date));
			calToday.setTime(dateFormat.parse (today()));
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure counts as 0, the same result as today.
			return 0;
		}
        long diff = calendar.getTime().getTime() - calToday.getTime().getTime();
		 
        // Rounded to whole days, so a daylight-saving hour is absorbed; a date three days ahead
        // gives 3, and a past date gives a negative count.
        return Math.round(diff / (1000.0 * 60 * 60 * 24));
	} 
	
	public static long daysBetween(String date1, String date2)
	{
		java.util.Calendar calendar1 = java.util.Calendar.getInstance( );
		java.util.Calendar calendar2 = java.util.Calendar.getInstance( );
        try {
			calendar1.setTime (dateFormat.parse (date1));
			calendar2.setTime(dateFormat.parse (date2));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
        // Positive when date1 is later than date2; date1 three days after date2 gives 3, and
        // swapping them gives -3.
        long diff = calendar1.getTime().getTime() - calendar2.getTime().getTime();
		 
        return Math.round(diff / (1000.0 * 60 * 60 * 24));
	} 
	
	
	public boolean isBaseDateAfter(String date)
	{
		java.util.Calendar calendar = java.util.Calendar.getInstance( );
		java.util.Calendar calendar2 = java.util.Calendar.getInstance( );
	     try {
			// baseDate is static, so this reads the value set by the most recent DateUtil
			// constructor call.
			calendar.setTime (dateFormat.parse (baseDate));
			calendar2.setTime(dateFormat.parse (date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    return calendar.after(calendar2);
	}
	
	
}
