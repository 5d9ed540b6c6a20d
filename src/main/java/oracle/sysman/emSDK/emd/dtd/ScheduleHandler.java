/*
 * SAX handler that builds a Schedule from a Schedule element and its children. Each Schedule start
 * tag creates a new Schedule; later schedule-type and Duration elements are parsed and attached to
 * the most recent one, and getParsedObjects hands it back keyed by the Schedule tag name. Errors
 * raised while handling an element are logged with their line number and stored on the current
 * Schedule instead of stopping the parse.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Hashtable;

import oracle.sysman.emSDK.xml.HandlerImpl;
import oracle.sysman.emSDK.xml.XmlParseable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ScheduleHandler extends HandlerImpl
{
    final private static Category m_log = Category.getInstance("emd.scheduler");
    
    /**
     * Most recently started Schedule; it is replaced on each Schedule tag, so only the last one is
     * returned.
     */
    Schedule m_schedule = null;
    private Locator m_locator;

    
    public ScheduleHandler()
    {
        addTag(Schedule.TAGNAME);
    }
    public void init()
    {
    }
    
    public Hashtable getParsedObjects()
    {
        Hashtable rst = new Hashtable();
        if (m_schedule != null)
            rst.put(Schedule.TAGNAME, m_schedule);
    	return rst;
    }

    public void addParsedObject(String uri, XmlParseable object)
    {   	
    }

    /**
     * Catches SAXException so parsing goes on; the message gets a line prefix from the locator,
     * which must be set through setDocumentLocator before the first element.
     */
    public void startElement(String namespaceURI, String localName, String qName,
                             Attributes atts) throws SAXException
    {
        try {
            myStartElement(qName, atts);
        }
		catch (SAXException e) {
			String s = "Line=" + m_locator.getLineNumber() + ":" + e.getMessage();
			// If the Schedule tag itself failed, m_schedule already holds the new partial
			// Schedule, so its error is recorded there.
			if (m_schedule != null)
				m_schedule.setParseError(s);
			m_log.error(s);
		}
    }

    private void myStartElement(String name, Attributes attrs)
        throws SAXException
    {
        if (name.equalsIgnoreCase(Schedule.TAGNAME)) {
           m_schedule = new Schedule();
           m_schedule.init(attrs);
        }
        else if (name.equalsIgnoreCase(SkipSchedule.TAGNAME)) {
            // Every SkipSchedule element attaches the same shared instance.
            if (m_schedule != null)
               m_schedule.setScheduleable(SkipSchedule.getInstance());
        }
        else if (name.equalsIgnoreCase("IntervalSchedule")) {
            // Child elements seen before any Schedule tag are still parsed, so bad attributes
            // still raise errors, but the result is dropped.
            IntervalSchedule intvSched = new IntervalSchedule();
            intvSched.init(attrs);
            if (m_schedule != null)
               m_schedule.setScheduleable(intvSched);
        }
        else if (name.equalsIgnoreCase("WeekSchedule")) {
            WeekSchedule weekSched = new WeekSchedule();
            weekSched.init(attrs);
            if (m_schedule != null)
               m_schedule.setScheduleable(weekSched);
            
        }
        else if (name.equalsIgnoreCase("MonthSchedule")) {
            MonthSchedule monthSched = new MonthSchedule();
            monthSched.init(attrs);
            if (m_schedule != null)
               m_schedule.setScheduleable(monthSched);
        }
        else if (name.equalsIgnoreCase("YearSchedule")) {
            YearSchedule yearSched = new YearSchedule();
            yearSched.init(attrs);
            if (m_schedule != null)
               m_schedule.setScheduleable(yearSched);
        }
		else if (name.equalsIgnoreCase("Duration")) {
			Duration duration = new Duration();
			duration.init(attrs);
			if (m_schedule != null)
				m_schedule.setDuration(duration);			
		}
        else {
            m_log.warn("Unknown element:" + name);
        }
    }
    
    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException
    {
    }

	public void setDocumentLocator(Locator locator)
	{
		m_locator = locator;
	}	
}
