/*
 * Holds one Blackout and writes it as the sole child of a GetBlackoutRes element. Reading takes no
 * attributes, so the blackout stays null until setBlackout is called.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.emd.dtd.Blackout;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetBlackoutResp extends Response
{
	public static final String TAGNAME = "GetBlackoutRes";

	private Blackout m_blackout = null;

	public GetBlackoutResp()
	{
		super(30);
	}

	public void init(Attributes attr) throws SAXException {}

	public void setBlackout(Blackout bo)
	{
		m_blackout = bo;
	}

	public Blackout getBlackout()
	{	
		return(m_blackout);
	}

	protected void writeResponseXml(XmlPrintWriter xpw)
	{	
		xpw.beginTag(TAGNAME);
		xpw.printXml(m_blackout);
		xpw.endTag(TAGNAME);
	}
	
}
