package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This is a class to mapped with <code>JoinTables</code> element. 
 * 
 * <pre>
 * 	&lt;! ELEMENT JoinTables (Table*, Where*, @Order.Join.Condition@(Column | ComputeColumn)*)&gt;
 * 	&lt;! ATTLIST	JoinTables
 * 	  NAME 		CDATA #REQUIRED
 * 	  OUTER (true | false) #IMPLIED
 * 	  BOTH_SIDE (true | false) #IMPLIED&gt;
 * </pre>
 */

public class JoinTables implements XmlPrintable, XmlParseable
{
	//--------------------------------------------------------------
	//	Static constants.
	//--------------------------------------------------------------
	static final String TAGNAME = "JoinTables";
	private static final String ATTR_NAME = "NAME";
	private static final String ATTR_OUTER = "OUTER";
	private static final String ATTR_BOTH_SIDE = "BOTH_SIDE";
	//--------------------------------------------------------------
	//	Instance members
	//--------------------------------------------------------------
	/** Mapped from ATTR_NAME attribute. */
	private String	m_name 		= null;
	private boolean	m_outer 	= false;
	private boolean	m_bothSide 	= false;
	
	/** Mapped from the Table elements */
	private Vector m_tables = new Vector();
	/** Mapped from the @Order.Join.Where@ elements */
	private Vector m_wheres = new Vector();
	/** Mapped from the @Order.Join.Select@ elements */
	private Vector m_columns = new Vector();

	//--------------------------------------------------------------
	//	Constructor & init methods
	//--------------------------------------------------------------

	/** Called by parser */

	public void init(Attributes attrs) throws SAXException
  	{
		m_name = attrs.getValue(ATTR_NAME);
		// OUTER and BOTH_SIDE are set only by "true" in any case. An absent flag or any other
		// value gives false without an error.
		m_outer = "true".equalsIgnoreCase(attrs.getValue(ATTR_OUTER));
		m_bothSide = "true".equalsIgnoreCase(attrs.getValue(ATTR_BOTH_SIDE));
		
		// NAME is validated after the flags are read; a missing or empty name fails the parse.
		if (m_name == null || m_name.equals("") ) 
			throw new SAXException("JoinTables given null attribute value for NAME");
	}

	public void addTable(Table tab)
  	{
		m_tables.add(tab);
	}

	public void addWhere(Where w)
	{
                m_wheres.add(w);
	}

	public void addColumn(Column c)
	{
                m_columns.add(c);
	}

	/**
	 * Columns and compute columns share one Vector, so their relative document order is kept when
	 * printing.
	 */
	public void addComputeColumn(ComputeColumn cc)
  	{
                m_columns.add(cc);
	}

	//--------------------------------------------------------------
	//	XmlPrintable methods
	//--------------------------------------------------------------
	public void printXml(XmlPrintWriter w)
  	{
		/*
			<! ELEMENT JoinTables (Table*, Where*, @Order.Join.Condition@(Column | ComputeColumn)*)>
			<! ATTLIST	JoinTables
				NAME 		CDATA #REQUIRED
		 		OUTER (true | false) #IMPLIED
				BOTH_SIDE (true | false) #IMPLIED>
		*/
		w.print('<');
		w.print(TAGNAME);
		w.printAttr(ATTR_NAME, m_name);
		w.printAttr(ATTR_OUTER, m_outer, false);
		w.printAttr(ATTR_BOTH_SIDE, m_bothSide, false);
		w.println(">");
		
		// Children are printed in DTD order: tables, then wheres, then columns. The vectors are
		// created with the object and are never null.
		w.printXml(m_tables);
		w.printXml(m_wheres);
		w.printXml(m_columns);
		w.endTag(TAGNAME);
	}
}
