package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Implements EMD icon element
 */
public class Icon implements XmlPrintable, XmlParseable
{
	/**
	 * Create an icon with no gif attribute and no contents
	 */
	public Icon()
	{
	}

	/**
	 * Create an icon with the given gif attribute and no contents
	 */
	public Icon(String gif)
	{
		m_gif = gif;
	}

	public void init(Attributes attrs) throws SAXException
	{
		// Replaces any GIF given to the constructor; a missing attribute leaves it null.
		m_gif = attrs.getValue (ATTR_GIF);
	}

	public String getGif()
	{
		return m_gif;
	}

	/**
	 * Contents are stored as given and written through printPCData by printXml.
	 */
	public void setContents(String contents)
	{
		m_contents = contents;
	}

	public String getContents()
	{
		return m_contents;
	}

	/**
	pretty-print this object as an XML String
	*/
	public void printXml (XmlPrintWriter pw)
	{
		pw.print ('<');  pw.print (TAGNAME);
		pw.printAttr (ATTR_GIF, m_gif);
		pw.print ('>');
		pw.printPCData (m_contents);
		pw.endTag (TAGNAME);
	}

	// XML elements
	static final String TAGNAME = "Icon";
	private static final String ATTR_GIF = "GIF";

	private String m_gif = null;
	private String m_contents = null;
}
