/*
 * Holds one parsed Schedule element: start and end date/time strings, the offset type, an optional
 * Duration and an optional Scheduleable that sets the recurrence pattern. init reads the
 * attributes and turns start and end into millisecond bounds, and ScheduleHandler attaches the
 * Scheduleable and Duration from child elements afterwards. getFirstTime and getNextTime take
 * candidate times from the Scheduleable and reject any past the end bound with
 * ScheduleExpiredException; with no Scheduleable the schedule runs once. printXml writes the same
 * structure back out, and clone gives the copy its own Duration and, for the two Scheduleable
 * kinds it recognises, its own Scheduleable.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import oracle.sysman.emSDK.util.jdk.DateTimeParser;
import oracle.sysman.emSDK.util.jdk.ObjUtil;
import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Schedule
	implements XmlParseable, Cloneable, XmlPrintable
{
    final private static Category m_log = Category.getInstance("emd.scheduler");
    
    public final static String TAGNAME =  "Schedule";
    
    /**
     * Type codes reported by getScheduleType; the value -1 is what it returns when no Scheduleable
     * is attached.
     */
    public final static int ONCE       = -1;
    public final static int INTERVAL   =  0;
    public final static int DAYOFWEEK  =  1;
    public final static int DAYOFMONTH =  2;
    public final static int DAYOFYEAR  =  3;
    
	/**
	 * This is the code SkipSchedule.getScheduleType returns.
	 */
	public final static int SKIP       =  4;  // no valid next time for get_nexttime().    
    
	private final static String ATTR_START_DATE  = "START_DATE";
	private final static String ATTR_START_TIME  = "START_TIME";
    private final static String ATTR_END_DATE    = "END_DATE";
    private final static String ATTR_END_TIME    = "END_TIME";
	private final static String ATTR_OFFSET_TYPE = "OFFSET_TYPE";
	/**
	 * Accepted OFFSET_TYPE values, compared without regard to case in init.
	 */
	private final static String ATTRV_NO      = "NO";
	private final static String ATTRV_RANDOM  = "RANDOM";
	private final static String ATTRV_INCREMENTAL = "INCREMENTAL";	
        
	private String m_strStartDate;
	private String m_strStartTime;
    private String m_strEndDate;
    private String m_strEndTime;
	/**
	 * init replaces this initial value, storing null both when the attribute is absent and when it
	 * says RANDOM.
	 */
	private String m_offsetType = ATTRV_RANDOM; // null means default which is RANDOM

    private long     m_effectiveFrom = 0; // in millisec.   0 means always effective.    
    private long     m_effectiveTo   = 0; // in millisec.   0 means no end.
    
    private Scheduleable m_scheduleable = null;   // If it's null, means it's a "once" schedule.
	/**
	 * Collects every error reported while parsing this schedule; see setParseError.
	 */
	private String m_parseError         = null;
	/**
	 * Appends s to the collected message with no separator, so errors "a" then "b" read "ab"; the
	 * first call replaces the null.
	 */
	void setParseError(String s) {
		if (m_parseError == null)
			m_parseError = s;
		else	
			m_parseError += s;
	}
	public String getParseError() {
		return m_parseError;
	}
	/**
	 * Optional run length, set through setDuration, which may reject it.
	 */
	private Duration m_duration = null;
	/**
	 * These four string getters turn an unset value into "", which isImmediateSchedule relies on.
	 */
	public String getStartDateStr() {
		return (m_strStartDate == null)? "" : m_strStartDate;
	}
	
	public String getStartTimeStr() {
		return (m_strStartTime == null)? "" : m_strStartTime;
	}
	
    public String getEndDateStr() {
        return (m_strEndDate == null)? "" : m_strEndDate;
    }
    
    public String getEndTimeStr() {
        return (m_strEndTime == null)? "" : m_strEndTime;
    }
	
	public Duration getDuration() {
		return m_duration;
	}
    
    /**
     * Turns a blank or whitespace-only string into null so an empty END attribute counts as
     * absent; other strings, null included, pass through untrimmed.
     */
    private String NVL(String s) {
        return (s != null && s.trim().length() == 0)? null : s;
    }
    /**
     * Stores the start strings as given, without the blank-to-null step the end setter applies,
     * and derives m_effectiveFrom; both null gives 0, meaning effective at once.
     */
    public void setStartDateTime(String strStartDate, String strStartTime)
    	throws ParseException
    {
        this.m_strStartDate = strStartDate;
        this.m_strStartTime = strStartTime;
        m_effectiveFrom = getTime(m_strStartDate, m_strStartTime);
    }

    /**
     * Blanks are turned to null first, so END_DATE="" with no END_TIME leaves m_effectiveTo at 0,
     * meaning no end.
     */
    public void setEndDateTime(String strEndDate, String strEndTime)
        throws ParseException
    {
        this.m_strEndDate = NVL(strEndDate);
        this.m_strEndTime = NVL(strEndTime);        
        m_effectiveTo   = getTime(m_strEndDate, m_strEndTime);         
    }
	
	
	/**
	 * Rejects a Duration only for a once schedule that has both a start and an end. The
	 * Scheduleable check sees only what was attached before this call, so the outcome depends on
	 * the order in which child elements arrive.
	 */
	public void setDuration(Duration duration) throws SAXException {
		if (duration != null 
				&& m_scheduleable == null        // a "once" schedule
				&& (m_strStartDate != null || m_strStartTime != null) // start_date,time is specified
                && (m_strEndDate != null || m_strEndTime != null))     // end_date, time is specified.
            throw new SAXException("Ambigous:  can't have START, END, DURATION at same time");
			
		m_duration = duration;
	}
	 
    
    /**
     * Returns 0 when both parts are null, the value the bounds treat as unset; otherwise parses
     * each part with DateTimeParser and merges them, letting a ParseException from either part
     * propagate.
     */
    public long getTime(String strDate, String strTime)
        throws ParseException
    {
        if (strDate == null && strTime == null)
            return 0;

        Date dtDate = DateTimeParser.parseDate(strDate);
        Date dtTime = DateTimeParser.parseTime(strTime);

        return getTime(dtDate, dtTime);
    }
    
    /**
     *  Merge date & time to create 'date'.
     *  Don't return dtDate directly
     *  because it might not contain time part 00:00:00, or some of the date parts are null.
     */
    public static long getTime(Date dtDate, Date dtTime)
    {
    	// A missing part is taken from the time ScheduleComputer.getCurTime() reports, so a time
    	// with no date falls on that current day and a date with no time takes the current clock
    	// time.
    	if (dtDate == null) dtDate = new Date(ScheduleComputer.getCurTime());
    	if (dtTime == null) dtTime = new Date(ScheduleComputer.getCurTime());
    	
    	Calendar dateCal = GregorianCalendar.getInstance();
    	dateCal.setTime(dtDate);

    	Calendar timeCal = GregorianCalendar.getInstance();
    	timeCal.setTime(dtTime);
    	
    	// Copies hour, minute, second and millisecond from the time onto the date and keeps the
    	// date's year, month and day; a date part with a 08:30:00 time part gives that day at
    	// 08:30:00 in the default time zone.
    	dateCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
    	dateCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
    	dateCal.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));
		dateCal.set(Calendar.MILLISECOND, timeCal.get(Calendar.MILLISECOND));
        						
		return dateCal.getTime().getTime();
    }
    
    
    /**
     * The end is parsed after the start; a parse failure is rethrown as SAXException before the
     * offset type is read, leaving m_offsetType at its initial value.
     */
    public void init(Attributes attrs)
        throws SAXException
    {
        try {
            setStartDateTime(attrs.getValue(ATTR_START_DATE),
                             attrs.getValue(ATTR_START_TIME));
            setEndDateTime(attrs.getValue(ATTR_END_DATE),
                           attrs.getValue(ATTR_END_TIME));
        }
        catch (ParseException e) {
            throw new SAXException(e.getMessage());
        }
		// Absent and RANDOM both become null; NO and INCREMENTAL are kept in the case they were
		// written; anything else is rejected.
		m_offsetType = attrs.getValue(ATTR_OFFSET_TYPE);
		if (m_offsetType != null) {
			if (m_offsetType.equalsIgnoreCase(ATTRV_RANDOM))
				m_offsetType = null;
			else if (m_offsetType.equalsIgnoreCase(ATTRV_INCREMENTAL)
					|| m_offsetType.equalsIgnoreCase(ATTRV_NO)
					)   //null means default, which is RANDOM, so no need to check it.
				;
			else throw new SAXException("invalid offset_type: " + m_offsetType);
		}
    }
    
    /**
     * Writes the start and end strings as they were read and omits OFFSET_TYPE when it is null or
     * RANDOM, then nests the Scheduleable and Duration one indent deeper.
     */
    public void printXml(XmlPrintWriter out)
    {
		out.printIndent();
        out.print('<');
        out.print(TAGNAME);   
        out.printAttr(ATTR_START_DATE, m_strStartDate);
        out.printAttr(ATTR_START_TIME, m_strStartTime);
        out.printAttr(ATTR_END_DATE, m_strEndDate);
        out.printAttr(ATTR_END_TIME, m_strEndTime);   
        if (m_offsetType != null && !m_offsetType.equalsIgnoreCase(ATTRV_RANDOM))
        	out.printAttr(ATTR_OFFSET_TYPE, m_offsetType);
        out.println('>');   // end tag          

        out.indentIn();             
		// The cast requires any Scheduleable attached here to also be XmlPrintable.
		out.printXml((XmlPrintable)m_scheduleable);		
		out.printXml(m_duration);
        out.indentOut();

        out.printIndent(); // end tag
		out.endTag(TAGNAME);		
    }
    
    public void setScheduleable(Scheduleable s) {
        this.m_scheduleable = s;
    }

		
	public Scheduleable getScheduleable() {
		return m_scheduleable;
	}

    public void setOffsetType (String s){
        this.m_offsetType = s;
    }    

	public String getOffsetType(){
		return m_offsetType;
	}
    
    /**
     * super.clone copies fields shallowly; the Scheduleable is replaced by its own clone only for
     * DaySchedule and TimeUnit instances, otherwise the copy shares it, while a present Duration
     * is always cloned.
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        Schedule cloned = (Schedule)super.clone();
        
        if (m_scheduleable != null) {
            if (m_scheduleable instanceof DaySchedule)
                cloned.m_scheduleable = (Scheduleable)((DaySchedule)m_scheduleable).clone();
            if (m_scheduleable instanceof TimeUnit)
                cloned.m_scheduleable = (Scheduleable)((TimeUnit)m_scheduleable).clone();
        }
		if (m_duration != null)
	        cloned.m_duration = (Duration)m_duration.clone();
        return cloned;
    }
    
    /**
     * -1 matches ONCE; otherwise the attached Scheduleable reports its own type code.
     */
    public int getScheduleType() {
        return (m_scheduleable == null)? -1 :
               m_scheduleable.getScheduleType();
    }
    
    /**
     * Compares the four strings, the Duration and the Scheduleable; the offset type and the
     * derived millisecond bounds are not compared.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Schedule))
            return false;
            
        Schedule schedB = (Schedule)o;
        return ObjUtil.equals(m_strStartDate, schedB.m_strStartDate) &&
               ObjUtil.equals(m_strStartTime, schedB.m_strStartTime) &&
               ObjUtil.equals(m_strEndDate, schedB.m_strEndDate) &&
               ObjUtil.equals(m_strEndTime, schedB.m_strEndTime) &&
               ObjUtil.equals(m_duration, schedB.m_duration)  &&
               ObjUtil.equals(m_scheduleable, schedB.m_scheduleable);
    }        
 
    /**
     * True when neither start date nor start time was given, null and empty alike.
     */
    public boolean isImmediateSchedule(){
        if (getStartDateStr().length() == 0 && getStartTimeStr().length() == 0)
            return true;
        
        return false;
    }
    
    /**
     *   Get the first execution time.
     *   
     *   m_effectiveFrom:
	 *     when the schedule is first expanded to next exe time, effeftiveFrom is
	 *     still old. Because the parameter "now" is already greater than effectiveFrom,
	 *     it doesn't affect the computed nextTime.
     *   
     *    @param  currentTime - in millisecond
     *    @return next execute time in millisesond, if there's next execute time.
     *            If no more time, throw ScheduleExpiredException().
     */
    public long getFirstTime(long currentTime) 
    	throws ScheduleExpiredException
    {
        long rst;
        // With a Scheduleable, it picks the first time from the start bound and the current time;
        // a once schedule runs at its start, or at currentTime when no start is set.
        if (m_scheduleable != null) {    // not a once time schedule.
            rst = m_scheduleable.getFirstTime(m_effectiveFrom, currentTime);  // for other type of schedule
        }
        else
            rst = (m_effectiveFrom == 0)? currentTime : m_effectiveFrom; // once time schedule.
            
        // The end bound is inclusive here, so a first time equal to m_effectiveTo is still
        // returned; a SkipSchedule yields Long.MAX_VALUE, which expires whenever an end is set.
        if (m_effectiveTo != 0 && rst > m_effectiveTo) {
        	throw new ScheduleExpiredException("Schedule already expired at: "
                + DateTimeParser.formatTime(m_effectiveTo)
                + ", now is: " + DateTimeParser.formatTime(currentTime));
        }
        return rst;

    }    

    /**
     *   Return the next execution time after the given schedule time.
     *   Throws ScheduleExpiredException if there is no next time.
     */
    public long getNextTime(long outScheduleTime)
        throws ScheduleExpiredException
    {
        // A once schedule has a single run, so any request for a following one means it is over.
        if (m_scheduleable == null)
            throw new ScheduleExpiredException("Once Schedule ended");   // 'once' schedule is ended.

        long t = m_scheduleable.getNextTime(outScheduleTime); 
        

            // A candidate equal to the end bound is still returned when the previous run was
            // before it; it is refused if the previous run was already at or past the end, or if
            // the candidate lies beyond it. With end 1000: previous 900 and candidate 1000 returns
            // 1000, previous 1000 and candidate 1000 throws.
            if (m_effectiveTo != 0 && t >= m_effectiveTo) {
            		if (outScheduleTime >= m_effectiveTo || t > m_effectiveTo) {
                        throw new ScheduleExpiredException("Schedule already expired at: "
                            + DateTimeParser.formatTime(m_effectiveTo));
            		}

            }        
            return t;

    }
	
	/**
	 * Converts the Duration's seconds to milliseconds, so 90 seconds gives 90000; 0 when no
	 * Duration is set.
	 */
	public long getDurationInMilliSecond() {
		return (m_duration == null)? 0 : m_duration.getLengthInSec() * 1000;
	}
	
	public long getEffectiveTo() {
		return m_effectiveTo;
	}
	
	public long getEffectiveFrom() {
		return m_effectiveFrom;
	}
	
	/**
	 * Builds year-month-day in the default time zone with a one-based month and no zero padding,
	 * so Calendar month index 8 prints as 9, not 09.
	 */
	public static String getDateString(Date dtDate) {
		Calendar dateCal = GregorianCalendar.getInstance();
		StringBuffer buf = new StringBuffer("");
		
		dateCal.setTime(dtDate);
		int iYear =  dateCal.get(Calendar.YEAR);
		int iMonth =  dateCal.get(Calendar.MONTH);
		int iDay =  dateCal.get(Calendar.DAY_OF_MONTH);
		
		buf.append(iYear);
		buf.append("-");
		buf.append(iMonth+1);
		buf.append("-");
		buf.append(iDay);		
		
		return buf.toString();
		
	}
	
	/**
	 * Builds hour:minute:second on a 24-hour clock without zero padding, so 09:05:07 prints as
	 * 9:5:7.
	 */
	public static String getTimeString(Date dtDate) {
		Calendar dateCal = GregorianCalendar.getInstance();
		StringBuffer buf = new StringBuffer("");
		
		dateCal.setTime(dtDate);
		int iHour =  dateCal.get(Calendar.HOUR_OF_DAY);
		int iMin =  dateCal.get(Calendar.MINUTE);
		int iSec =  dateCal.get(Calendar.SECOND);
		
		buf.append(iHour);
		buf.append(":");
		buf.append(iMin);
		buf.append(":");
		buf.append(iSec);		
		
		return buf.toString();
		
	}	
	
}
