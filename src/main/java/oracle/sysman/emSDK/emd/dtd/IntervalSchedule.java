package oracle.sysman.emSDK.emd.dtd;

public class IntervalSchedule extends TimeUnit implements Scheduleable
{
	static final String TAGNAME = "IntervalSchedule";
	private static final String ATTR_INTERVAL	= "INTERVAL" ;

	String getTagName()
	{
		return TAGNAME;
	}
	String getLengthAttrName()
	{
		return ATTR_INTERVAL;
	}
	public int getScheduleType()
	{
		return 0;
	}
	
	/**
	 * Calculates the earliest time when this scheduler finishes next run.
	 * use currently associated schedule information and the lastcycle time. returns the first time the
	 * the exec cycle of its owned items.
	 * @param lastCycle endcycle of the current schedule of the task it belongs to.
	 * @param curTime current time or the (re)started time for this schedule.
	 * @return The milliseconds value which indicates the time when period finishes on this schedule.
	 */
	public long getFirstTime(long lastCycle,long curTime)
	{
		long l;
		
		// A lastCycle of 0 means there is no previous cycle, so start at curTime. A lastCycle at
		// or after curTime is used as is. Otherwise curTime is rounded up to the next interval
		// boundary counted from lastCycle. For example, with a 60 s interval, lastCycle 1000 and
		// curTime 151000: 150000 % 60000 = 30000, so the result is 151000 + 60000 - 30000 =
		// 181000, which is lastCycle + 3 intervals.
		if(lastCycle == 0)
			l = curTime;
		else if (lastCycle >= curTime)
		   	l = lastCycle;
		else
		{
			// round curTime up to the next interval boundary counted from lastCycle
	       		if ((l=(curTime -lastCycle) % (getLengthInSec()*1000)) == 0)
				l = curTime;
			else
				l = curTime + getLengthInSec()*1000 -  l;
		}
		return l;
	}
	
	/**
	 * Calculate the next time when key trigger (data collection) should start.
	 * 
	 * @param lastStart the end/start cycle of its associated Schedule.  
	 * @return the time when the key should be triggered.
	 */
	public long getNextTime(long lastStart)
	{
		// The result is one interval after lastStart, in milliseconds.
		return lastStart + getLengthInSec() * 1000;
	}
	
}
