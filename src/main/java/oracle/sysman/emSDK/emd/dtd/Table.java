/*
 * Parses and prints a Table element whose only attribute, NAME, must be present and non-empty;
 * printXml writes it as a self-closing indented tag.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Table
	implements XmlPrintable, XmlParseable
{
	static final String TAGNAME = "Table";
	private final static String ATTR_NAME = "NAME";

	private String m_name = null;
	public Table()
	{
	}

	public void init(Attributes attrs) throws SAXException
	{
		// An absent or empty NAME makes init fail with SAXException.
		m_name = attrs.getValue(ATTR_NAME);
		if (m_name == null || m_name.equals(""))
			throw new SAXException(new StringBuffer().append("Table given null attribute value for ").append(ATTR_NAME).toString());
	}

	public void printXml(XmlPrintWriter out)
	{
		out.printIndent();
        out.print('<');
        out.print(TAGNAME);
		out.printAttr(ATTR_NAME, m_name);
        out.println("/>");
	}
}
