/*
 * Asks for all targets, with one flag deciding whether broken targets are included; the flag is
 * sent and parsed back as the ALLOW_BROKEN attribute of an empty GetTargetsReq element.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetTargetsReq extends Request
{
	public final static String TAGNAME = "GetTargetsReq";
	
	private final static String ATTR_ALLOW_BROKEN = "ALLOW_BROKEN";
	
	private boolean m_allowBroken = false;
	
	public GetTargetsReq()
	{
		super(2);
	}
	
	public GetTargetsReq(boolean allowBroken)
	{
		this();
		m_allowBroken = allowBroken;
	}
	
	public void init(Attributes attrlist) throws SAXException
	{
		// A missing attribute keeps the constructor's value, false by default; any text other than
		// "true" in any case gives false.
		String attrval = attrlist.getValue(ATTR_ALLOW_BROKEN);
		if(attrval != null)
			m_allowBroken = Boolean.valueOf(attrval).booleanValue();
	}
	
	protected void writeReqXml(XmlPrintWriter out)
	{
		out.print('<');
		out.print(TAGNAME);
		out.printAttr(ATTR_ALLOW_BROKEN, m_allowBroken);
		// No elements
		out.print("/>");
	}


}
