/*
 * Represents an In element holding three required name attributes: COLUMN_NAME, IN_TABLE_NAME and
 * IN_COLUMN_NAME. init reads them in that order and throws a SAXException at the first one that is
 * missing or empty, so the fields read before it stay set. printXml writes all three back as one
 * indented, self-closing tag.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
  Emd class for In element.
 */
  public class In implements XmlPrintable, XmlParseable {

	public void init (Attributes attrs) throws SAXException
	{
		m_columnName = attrs.getValue (ATTR_COLUMN_NAME);
		if (m_columnName == null || m_columnName.equals(""))
			throw new SAXException ("In given null attribute value for COLUMN_NAME");

		m_inTableName = attrs.getValue (ATTR_IN_TABLE_NAME);
		if (m_inTableName == null || m_inTableName.equals(""))
			throw new SAXException ("In given null attribute value for IN_TABLE_NAME");

		// An empty string counts as missing here, just as a null does.
		m_inColumnName = attrs.getValue(ATTR_IN_COLUMN_NAME);
		if (m_inColumnName == null || m_inColumnName.equals("")){
			throw new SAXException("In given null attribute value for IN_COLUMN_NAME");
		}
	}


	public void printXml (XmlPrintWriter pw)
	{
		pw.printIndent();
		pw.print('<');  pw.print (TAGNAME);
		pw.printAttr (ATTR_COLUMN_NAME, m_columnName);
		pw.printAttr (ATTR_IN_TABLE_NAME, m_inTableName);
		pw.printAttr (ATTR_IN_COLUMN_NAME, m_inColumnName);
		pw.println("/>");
	}

	static final String TAGNAME = "In";
	private static final String ATTR_COLUMN_NAME = "COLUMN_NAME";
	private static final String ATTR_IN_TABLE_NAME = "IN_TABLE_NAME";
	private static final String ATTR_IN_COLUMN_NAME = "IN_COLUMN_NAME";

	private String m_columnName = null;
	private String m_inTableName = null;
	private String m_inColumnName = null;
}
