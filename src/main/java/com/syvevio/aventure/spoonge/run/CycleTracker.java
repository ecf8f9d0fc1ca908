package com.syvevio.aventure.spoonge.run;

import android.content.Context;
import android.database.Cursor;

import com.syvevio.aventure.spoonge.run.database.LogDb;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Predicts period starts and ovulation days from the last period date, the cycle length and the
 * ovulation day (days before a period start); a null last date means there is no history.
 */
public class CycleTracker {
	private String lastPeriodDate = null; 
	private int cycleLength = 0;
	private int ovulationDay = 0;
	
	public static final int STATUS_NONE      = 0;
	public static final int STATUS_BOY       = 1;
	public static final int STATUS_GIRL      = 2;
	public static final int STATUS_MAYBE     = 3;
	public static final int STATUS_OVULATION = 4;
	private Context context = null;
	
	
    public CycleTracker(Context ctx, String date , int cycleLength , int ovulationDay)
    { 
    	if(date!=null)
    		this.lastPeriodDate = date;
    	else
    		this.lastPeriodDate = null ;
    	this.cycleLength = cycleLength;
    	this.ovulationDay  = ovulationDay;
    	this.context = ctx;
    	
    }
    
    public void setCycleLength(int cycleLen)
    {
    	this.cycleLength = cycleLen ;
    }
    
    public int getCycleLength()
    { 
    	return this.cycleLength; 
    }
    
    public void setOvulationDay(int day)
    { 
    	this.ovulationDay = day ;
    }
    
    public int getOvulationDay()
    {
    	return this.ovulationDay ;
    } 
      
    public void setLastPeriodDate(String date)
    { 
    	if(date!=null)
    	   this.lastPeriodDate = date;
    	else
     	   this.lastPeriodDate = null ;
    }

	/**
	 * Order matters and the first match wins: ovulation day, then up to 4 days before the next
	 * ovulation, then the first 3 days after the previous one, then the fertile window.
	 */
	public int getStatus()
	{
		if (this.lastPeriodDate == null )
			return STATUS_NONE;

		if (this.daysUntilNextOvulation() == 0)
			return STATUS_OVULATION;

		if (this.daysUntilNextOvulation() <= 4 && this.daysUntilNextOvulation() > 0)
			return STATUS_GIRL;

		if (this.daysSincePreviousOvulation() <=3 && this.daysSincePreviousOvulation() > 0)
			return STATUS_BOY;

		if (isInFertileWindow())
			return STATUS_MAYBE;
		return STATUS_NONE;
	}

	public int daysSincePreviousOvulation()
	{
		// Positive count of days since the previous ovulation; it needs lastPeriodDate to be set,
		// which getStatus() checks first.
		return (int) -DateUtil.daysFromToday(this.previousOvulationDate());
	}
     
	public int daysUntilNextOvulation()
	{
		if (this.lastPeriodDate == null)
			return -1;
		
		return (int)DateUtil.daysFromToday(nextOvulationDate());
	}
  
	public String previousOvulationDate()
	{
		return DateUtil.minusDays(nextOvulationDate(), this.cycleLength);
	}

	public String nextOvulationDate()
	{
		String ovulationDate;
		if (this.lastPeriodDate == null) 
			return null;
		// Last date plus cycle minus the ovulation day; with cycle 28 and ovulation day 14 that is
		// 14 days after the last date.
		ovulationDate = DateUtil.plusDays(this.lastPeriodDate, this.cycleLength);
		ovulationDate = DateUtil.minusDays(ovulationDate, this.ovulationDay);
		
		// Steps forward by whole cycles until the date is today or later; cycleLength must be
		// positive for this loop to end.
		while(DateUtil.isBeforeToday(ovulationDate))
		{ 			
			ovulationDate = DateUtil.plusDays(ovulationDate, this.cycleLength); 
		}  
		
		return ovulationDate ;
	}


	public String nextPeriodStart()
	{
		String startDate;
		if (this.lastPeriodDate == null) 
			return null;
		
		// Same as nextOvulationDate() but without subtracting the ovulation day.
		startDate = DateUtil.plusDays(this.lastPeriodDate, this.cycleLength);
		while (DateUtil.isBeforeToday(startDate))
			startDate = DateUtil.plusDays(startDate, this.cycleLength);
		return startDate   ;
	}

	
	public int daysUntilNextPeriod()
	{
		if (this.lastPeriodDate == null)
			return -1;
		
		return (int)DateUtil.daysFromToday(nextPeriodStart());
	}
	
	
	public String predictCycleStartAfter(String date)
	{ 
		if (this.lastPeriodDate == null) 
			return null;

		
		//date in the past
		DateUtil du = new DateUtil(this.lastPeriodDate);
		// A date earlier than the last period is moved up to the last period date.
		if (du.isBaseDateAfter(date))
			date = this.lastPeriodDate;
								
		long resultDate = DateUtil.daysBetween(date, this.lastPeriodDate );	
		
		// Moves to the next multiple of the cycle after the last date. With cycle 28 and date 30
		// days after it, 30 % 28 = 2, so it adds 26. A remainder of 0 adds a full cycle, so the
		// result is always strictly later than date.
		String newDate = DateUtil.plusDays(date, (int)(this.cycleLength - (resultDate % this.cycleLength)) );
		
		return newDate;
	}

	public ArrayList<String> getCycleDates(int year, int month)
	{

		String monthStart, monthEnd;
		ArrayList<String> events = new ArrayList<String>();
		 
		LogDb db = new LogDb(this.context);
		
		DecimalFormat mFormatter = new DecimalFormat("00");
		monthStart = year + "-" + mFormatter.format(month) + "-01";
		
		int endYear, endMonth;
		if (month == 12 ) {
			endMonth = 1;
			endYear = year + 1;
		} else {
			endMonth = month + 1;
			endYear = year;
		}
		 
		// The range runs from the 1st of the requested month to day 31 of the following month.
		monthEnd = endYear + "-" + mFormatter.format(endMonth) + "-31";
		
		Cursor c = db.getBetween(monthStart, monthEnd);
		
		//Collect the recorded cycle start dates of the range
		for (int i=0; i<c.getCount(); i++)
		{
			c.moveToPosition(i);
			// Column 0 is startDate in getBetween()'s projection.
			events.add(c.getString(0));
			 
		}
		c.close();
		db.close(); 

		//Add predicted entries

		Calendar calListTime             = Calendar.getInstance();
		// Calendar.MONTH is zero-based; adding 1 matches the 1-based month argument.
		int next_event_month = calListTime.get(Calendar.MONTH);
		next_event_month++;

		int next_event_year  = calListTime.get(Calendar.YEAR);
		// The day is not zero-padded; re-parsing it in minusDays() returns a padded string.
		String nextcal =    next_event_year + "-" + mFormatter.format(next_event_month)
		                   + "-" + calListTime.get(Calendar.DAY_OF_MONTH);
		//predict from the day before today
		String startcal = DateUtil.minusDays(nextcal, 1);
		
		
		// The requested month is the current month or the month before it, so predictions start
		// from yesterday, not from the month start.
		if ((month == 12 && next_event_month == 1 && next_event_year == year+1)
		    || (next_event_year == year && month == next_event_month-1)
		    || (month == next_event_month && next_event_year == year )) 
		{
			startcal = predictCycleStartAfter(startcal);
			if (startcal == null)
				return events;
			
		   do {
			   
			// Ends once a prediction passes the end of the range; each prediction is strictly
			// later, so the loop advances.
			if (  DateUtil.daysBetween(startcal,  monthEnd) > 0)
			   break;
					
		    events.add(startcal);
			   
		    startcal = predictCycleStartAfter(startcal);
		   }
		  
			while (startcal != null);
		}
		//Later months: predict from the day before the month start
		else if ((month > next_event_month && next_event_year == year)
		             || (year > next_event_year)) {
			startcal = predictCycleStartAfter(DateUtil.minusDays(monthStart, 1));
			if (startcal == null)
				return events;

			do {
				if (  DateUtil.daysBetween(startcal,  monthEnd) > 0)
					break;

				events.add(startcal);


				startcal = predictCycleStartAfter(startcal);
			}

			while (startcal != null);
		}
	
		return events  ;
		
	}
	
	/**
	 * Cycle 30 gives 5 to 7 days before the next ovulation. Cycle 26 gives 4 to 6 days after the
	 * previous ovulation. Cycles of 24 or less give 4 to 8. Cycle 28 gives a single day on either
	 * count.
	 */
	private boolean isInFertileWindow()
	{
		//the window depends on how the cycle length compares to 28 days
		if (this.cycleLength > 28)
			return (this.daysUntilNextOvulation() >= 5) && (this.daysUntilNextOvulation() < (5 + (this.cycleLength-28 + 1))); 
		else if (this.cycleLength < 28)
		{ 
		    if (this.cycleLength <= 24)
		    	return ( this.daysSincePreviousOvulation() > 3) && (this.daysSincePreviousOvulation() <= 8);
		    else
		    	return ( this.daysSincePreviousOvulation() > 3) && (this.daysSincePreviousOvulation() <= (3 + (5-(this.cycleLength-24))));
		}
		else //cycle == 28
			return (this.daysSincePreviousOvulation() == 4 || this.daysUntilNextOvulation() == 5) ;

	}


}
