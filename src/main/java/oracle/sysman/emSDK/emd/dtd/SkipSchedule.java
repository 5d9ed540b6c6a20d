/*
 * Scheduleable that never yields a run time: both time methods return Long.MAX_VALUE and its type
 * code is Schedule.SKIP. Schedule then throws ScheduleExpiredException when an end bound is set,
 * and otherwise hands back Long.MAX_VALUE.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SkipSchedule
	implements XmlPrintable, Scheduleable, XmlParseable
{
	final static String TAGNAME = "SkipSchedule";
	
	private SkipSchedule()
	{
	}
	
	public int getScheduleType()
	{
		return Schedule.SKIP;
	}
	
	private static SkipSchedule s_instance = null;
	/**
	 * Creates one shared instance on first use; the constructor is private, so every caller gets
	 * this one.
	 */
	public static SkipSchedule getInstance()
	{
		if (s_instance == null)
			s_instance = new SkipSchedule();
		return s_instance;
	}
	
	public void printXml(XmlPrintWriter out)
	{
		out.printIndent();
        out.print('<');
        out.print(TAGNAME);
        out.println("/>");
	}

	public void init(Attributes attrs)
		throws SAXException
    {
    }
	
	/**
	 *  Return Long.MAX_VALUE because there is no valid "next time".
	 */
	
	public long getNextTime(long outScheduleTime) 
	{
		return Long.MAX_VALUE;
	} 

	/**
	 *  Return Long.MAX_VALUE because there is no valid "first time".
	 */
	public long getFirstTime(long effectiveFrom, long currentTime)
	{
		return Long.MAX_VALUE;
	}
}
