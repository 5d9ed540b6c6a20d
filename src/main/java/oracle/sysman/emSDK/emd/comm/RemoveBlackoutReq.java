/*
 * Asks to remove a blackout identified by a GUID, optionally with a request time, and moves both
 * to and from a RemoveBlackoutReq element under the code REQ_REMOVE_BLACKOUT. The time is kept as
 * a string formatted by DateTimeParser.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Date;

import oracle.sysman.emSDK.util.jdk.DateTimeParser;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RemoveBlackoutReq extends Request
{
	public static final String TAGNAME = "RemoveBlackoutReq";

	/**
	 * attribute name of GUID
	 */
	private static final String ATTR_GUID = "GUID";

	private String m_GUID = null;
	private String m_reqTime = null;

	/**
	 * attribute name of the request time
	 */
	private static final String ATTR_REQTIME = "REQUEST_TIME";

	public RemoveBlackoutReq()
	{
		super(REQ_REMOVE_BLACKOUT);
	}

	public RemoveBlackoutReq(String guid)
	{
		this();
		m_GUID = guid;
		m_reqTime = null;
	}

	public RemoveBlackoutReq(String guid, Date requestedTime)
	{
		this();
		m_GUID = guid;
		m_reqTime=formatReqTime(requestedTime);
	}

	private String formatReqTime(Date reqDate)
	{
		Object dateFormat = null;
		// A null date gives a null time string, the same as the constructor without a date.
		if (reqDate == null)
		{
			return null;
		}
		return DateTimeParser.formatTime(reqDate);
	}
	/*
	  Parser entry
	*/
	public void init(Attributes attrs)
		throws SAXException
	{
		m_GUID = attrs.getValue("GUID");
		m_reqTime = attrs.getValue(ATTR_REQTIME);
		// The GUID is required and must be non-empty, while REQUEST_TIME may be absent and then
		// stays null.
		if (m_GUID == null || m_GUID.equals(""))
		{
			throw new SAXException("Invalid value for GUID in " +
								   TAGNAME);
		}
	}

	public String getGUID()
	{
		return m_GUID;
	}

	public String getReqTimeStr()
	 {
		  return m_reqTime;
	}

	protected void writeReqXml(XmlPrintWriter p)
	{
		p.print('<');
		p.print(TAGNAME);
		p.printAttr(ATTR_GUID, m_GUID);
		p.printAttr(ATTR_REQTIME, m_reqTime);
		p.println("/>");
	}
}
