/*
 * Parses a Column element's NAME, COLUMN_NAME and TABLE_NAME attributes and writes them back as an
 * empty Column element. NAME is required; COLUMN_NAME falls back to NAME, and TABLE_NAME is
 * optional.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Column implements XmlPrintable, XmlParseable
{
  // XML attributes
  static final String TAGNAME = "Column";
  private static final String ATTR_NAME    = "NAME";
  private static final String ATTR_COLUMN_NAME    = "COLUMN_NAME";
  private static final String ATTR_TABLE_NAME = "TABLE_NAME";

  private String m_name = null; // attribute 'NAME' 
  private String m_columnName = null; // Optional attribute 'COLUMN_NAME'
  private String m_tableName = null; // Optional attribute 'TABLE_NAME'

  public void init(Attributes attrs) throws SAXException
  {
    // Parsing simple attributes
    m_name = attrs.getValue(ATTR_NAME);
    if (m_name == null || m_name.equals(""))
    {
      throw new SAXException("Column given null attribute value for NAME");
    }
    m_columnName = attrs.getValue(ATTR_COLUMN_NAME);
    // An absent or empty COLUMN_NAME takes the value of NAME, so after init the column name is
    // never null or empty.
    if (m_columnName == null || m_columnName.equals("")) {
      m_columnName = m_name;
    }
    // TABLE_NAME has no fallback and may stay null.
    m_tableName = attrs.getValue(ATTR_TABLE_NAME);
  }

  public void printXml(XmlPrintWriter xpw)
  {
    xpw.printIndent();
    xpw.print('<');
    xpw.print(TAGNAME);
    xpw.printAttr(ATTR_NAME, m_name);
    // After init, COLUMN_NAME always has a value to write, even when the source element omitted
    // it.
    xpw.printAttr(ATTR_COLUMN_NAME, m_columnName);
    xpw.printAttr(ATTR_TABLE_NAME, m_tableName);
    xpw.println("/>");
  }
}
