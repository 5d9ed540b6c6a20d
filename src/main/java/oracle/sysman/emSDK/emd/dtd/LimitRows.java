package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LimitRows implements Cloneable, XmlPrintable
{
	private static final Category m_log = Category.getInstance("emd.collector");
	//--------------------------------------------------------------
	//	Const members
	//--------------------------------------------------------------
	/*
	 <!ELEMENT LimitRows EMPTY>
	 <!ATTLIST	LimitRows
		    LIMIT_TO	CDATA	#REQUIRED>
	 
	 LIMIT_TO defines the number of rows to be returned in the Datatable
	 */
	
	static final String TAGNAME = "LimitRows";
	//--------------------------------------------------------------
	//	Static members
	//--------------------------------------------------------------
	/** Mapped from "LIMIT_TO" attribute */
	private static final String	ATTR_LIMIT_TO = "LIMIT_TO";
	//--------------------------------------------------------------
	//	Instance members
	//--------------------------------------------------------------
	/** Mapped from "LIMIT_TO" attribute */
	private int m_limitTo		= -1;
	
	/**
	 * The limit is -1 until setLimitTo succeeds, and a failed call leaves the previous value.
	 */
	public int getLimitTo() {return m_limitTo;}
	
	public void setLimitTo( String limitTo) throws SAXException 
	{ 
		try{
			// A null, non-numeric or out-of-range string throws NumberFormatException, which is
			// reported as a SAXException. Zero is accepted.
			int tmp = Integer.valueOf(limitTo);
			// This SAXException is not caught by the NumberFormatException handler below, so it
			// propagates with its own message.
			if (tmp < 0)
				throw new SAXException("LIMIT_TO cannot have negative values.");
			m_limitTo = tmp;
		} catch(NumberFormatException ne){
			throw new SAXException("LIMIT_TO = "+ limitTo +" is a not a valid value.");
		}
	}
	
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone(); 
	}
	
	/**
	 * Compares the limits only; null gives false.
	 */
	public boolean equals(LimitRows lr)
	{
		if(lr == null || !(lr instanceof LimitRows))
			return false;
		return this.m_limitTo == lr.getLimitTo();
	}
	
	/**
	 * Returns the same value as getLimitTo: -1 when no limit was set, otherwise a count of zero or
	 * more.
	 */
	public int checkLimit()
	{
		return this.m_limitTo;
	}
	//--------------------------------------------------------------
	//	Constructor & init methods
	//--------------------------------------------------------------
	void init(Attributes attrs) throws SAXException 
	{
		setLimitTo( attrs.getValue(ATTR_LIMIT_TO) );
	}


	//--------------------------------------------------------------
	//	XmlPrintable methods
	//--------------------------------------------------------------
	/** print xml. */
	public void printXml(XmlPrintWriter w)
  	{
		/*
		 <!ELEMENT LimitRows EMPTY>
		 <!ATTLIST	LimitRows
	        LIMIT_TO	CDATA	#REQUIRED>
		 */
		
		w.printIndent();
		w.print('<');
		w.print(TAGNAME);
 		// Prints -1 if no limit was ever set.
 		w.printAttr(ATTR_LIMIT_TO, m_limitTo);
		w.print('>');
        w.endTag(TAGNAME);
	}
}
