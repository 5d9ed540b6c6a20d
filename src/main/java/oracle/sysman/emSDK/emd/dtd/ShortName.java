/*
 * Holds a ShortName element: a required NLSID attribute and text contents that the caller sets
 * separately after init. printXml writes it inline, with no indent or line break.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ShortName
	implements XmlPrintable, XmlParseable
{
	static final String TAGNAME = "ShortName";
	private final static String ATTR_NLSID = "NLSID";

	private String m_nlsId = null;
	private String m_contents = null;
	
	public ShortName()
	{
	}

	public void init(Attributes attrs) throws SAXException
	{
		// A missing or empty NLSID is rejected; a whitespace-only value passes.
		m_nlsId = attrs.getValue(ATTR_NLSID);
		if (m_nlsId == null || m_nlsId.equals(""))
			throw new SAXException("Invalid value for " + ATTR_NLSID
								   + " in " + TAGNAME);

	}

	public String getNlsId()
	{
		return m_nlsId;
	}

	public void setContents(String str)
	{
		m_contents = str;
	}

	public String getContents()
	{
		return m_contents;
	}
		
	public void printXml(XmlPrintWriter out)
	{
		out.print('<');
		out.print(TAGNAME);
		out.printAttr(ATTR_NLSID, m_nlsId);
		out.print('>');
		out.printPCData(m_contents);
		out.endTag(TAGNAME);
	}
}
