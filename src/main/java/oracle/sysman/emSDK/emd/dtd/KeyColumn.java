package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** KeyColumn Element, part of @bnf Key @enbnf
 * 
 * <pre>
 * &lt!ELEMENT KeyColumn #PCDATA&gt;
 * &lt!ATTLIST	KeyColumn
 * 	COLUMN_NAME CDATA #REQUIRED&gt;
 * </pre>	
*/

public class KeyColumn implements Cloneable, XmlPrintable
{
	private static final Category m_log  = Category.getInstance("emd.collector");
	//--------------------------------------------------------------
	//	Const members
	//--------------------------------------------------------------
	static final String TAGNAME = "KeyColumn";
	//--------------------------------------------------------------
	//	Instance members
	//--------------------------------------------------------------
	private static final String ATTR_NAME = "COLUMN_NAME";
	/**  COLUMN_NAME attribute of KeyColumn. */
	private String m_name = null;
	/**  #PCDATA  of KeyColumn. */
	private String m_value= null;
	/* Index of the named column in the metric, resolved by checkValid. */
	private int m_columnId = -1;
	
	/**
	 * The fields start as empty strings so that equals can compare name and value without a null
	 * check.
	 */
	public KeyColumn() 
	{
		m_name = "";
		m_value = "";
	}
	//--------------------------------------------------------------
	//	Constructor & init methods
	//--------------------------------------------------------------
	/** Called by parser */
	void init(Attributes attrs) throws SAXException 
	{
		this.setName ( attrs.getValue(ATTR_NAME) );
	}
	
	public String getName() 	{ return m_name; 	}
	
	public String getValue() 	{ return m_value; 	}
	
	public void setName(String name) throws SAXException 
	{
		if  ( name == null || name.equals("") )
			throw new SAXException("COLUMN_NAME can't be null");
		this.m_name = name ; 	
	}
	
	public void setValue(String value)throws SAXException
	{  
		if  ( value == null || value.equals("") )
			throw new SAXException("value can't be null");
		this.m_value = value; 
	}

   	public boolean equals(Object obj)
	{
		if (!(obj instanceof KeyColumn))
			return false;
		KeyColumn kc = (KeyColumn)obj;
		// Compares name and value only; the resolved column index is ignored.
		return m_name.equals(kc.m_name) && m_value.equals(kc.m_value);
	}
	/**
	 * Clones itself.
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone(); 
	}

	boolean isRowMatch(ValueRow vr) 
	{
		// Before checkValid has resolved the column, the key matches every row and logs a warning
		// on each call.
		if (m_columnId < 0 || m_value == null) {
			m_log.warn("KeyColumn is not valid, COLUMN_NAME=" + m_name);
			return true;
		}
		// Compares against the row's value at the index that checkValid resolved.
		return	m_value.equals(vr.getValue(m_columnId));
				
	}

	//--------------------------------------------------------------
	//	XmlPrintable methods
	//--------------------------------------------------------------
	/** print xml. */
	public void printXml(XmlPrintWriter w)
  	{
		/*
   			<!ELEMENT KeyColumn #PCDATA>
   			<!ATTLIST	KeyColumn
   			    COLUMN_NAME CDATA #REQUIRED>
		 */
		w.printIndent();
		w.print('<');
		w.print(TAGNAME);
		w.printAttr(ATTR_NAME, getName());
		w.print('>');
		w.printPCData(getValue());
		w.endTag(TAGNAME);
	}
	void checkValid(Metric metric) throws SAXException
	{
		// Must run before isRowMatch. An unknown column name fails validation and leaves the index
		// negative.
		m_columnId = metric.findColumnId(m_name);
		if (m_columnId < 0)
			throw new SAXException("Column: "+ m_name + " does not exist");
	}
}
