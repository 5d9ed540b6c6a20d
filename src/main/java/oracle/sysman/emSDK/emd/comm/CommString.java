package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A string sent as element text, e.g. one line of a target error.
 */
public class CommString implements XmlPrintable, XmlParseable
{
	public static final String TAGNAME = "CommString";

	/**
	 * The text is set only through setCommString; init reads nothing.
	 */
	private String m_str = null;

	public CommString()
	{
	}

	/**
	 * No attributes; the text arrives through setCommString.
	 */
	public void init(Attributes attrs) throws SAXException
	{
	}

	public void setCommString(String str)
	{
		m_str = str;
	}

	public String getCommString()
	{
		return m_str;
	}

	public void printXml(XmlPrintWriter out)
	{
		// The text is printed as the element's value.
		out.printTagValue(TAGNAME, m_str);
	}
}
