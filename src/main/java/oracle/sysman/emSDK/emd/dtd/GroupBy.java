/*
 * Represents a GroupBy element that takes rows from the required FROM_TABLE under the required
 * NAME, both checked in init. By entries are kept apart from the columns, and printXml writes
 * every By entry before any column.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
  Emd class for GroupBy element
 */
public class GroupBy implements XmlPrintable, XmlParseable
{
	public void init (Attributes attrs) throws SAXException
	{
		m_name = attrs.getValue (ATTR_NAME);
		if (m_name == null || m_name.equals(""))
			throw new SAXException ("GroupBy given null attribute value for NAME");

		m_fromTable = attrs.getValue (ATTR_FROM_TABLE);
		if (m_fromTable == null || m_fromTable.equals(""))
			throw new SAXException ("GroupBy given null attribute value for FROM_TABLE");
	}

	public void addBy (By by)
	{
		m_bys.add (by);
	}

	public void addAggregateColumn (AggregateColumn col)
	{
		// Aggregate and computed columns share one list, so they print mixed together in the order
		// they were added.
		m_columns.add (col);
	}


	public void addComputeColumn (ComputeColumn col)
	{
		m_columns.add (col);
	}
	

	public void printXml (XmlPrintWriter pw)
	{
		pw.print ('<');  pw.print (TAGNAME);
		pw.printAttr (ATTR_NAME, m_name);
		pw.printAttr (ATTR_FROM_TABLE, m_fromTable);
		pw.println (">");
		pw.printXml (m_bys);
		pw.printXml (m_columns);
		pw.endTag (TAGNAME);
	}

	static final String TAGNAME = "GroupBy";
	private static final String ATTR_NAME = "NAME";
	private static final String ATTR_FROM_TABLE = "FROM_TABLE";

	private String m_name = null;
	private String m_fromTable = null;
	private Vector m_bys = new Vector();
	private Vector m_columns = new Vector();
}
