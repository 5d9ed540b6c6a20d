package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Label Element. <br>
 * 
 * <pre>
 * &lt;!ELEMENT Label #PCDATA&gt;
 * &lt;!ATTLIST Label
 *          NLSID               CDATA             #REQUIRED&gt;
 * @enbnf
 * Composites:
 * #PCDATA
 * Attributes:
 * NLS ID.
 * @end
 * </pre>
*/
public class Label implements XmlPrintable, XmlParseable 
{
	//--------------------------------------------------------------
	//	Constant members
	//--------------------------------------------------------------
	static final String TAGNAME = "Label";
	//--------------------------------------------------------------
	//	Static members
	//--------------------------------------------------------------
	/** Mapped from "NLSID" attribute */
	private static final String	ATTR_NLSID = "NLSID";
	//--------------------------------------------------------------
	//	Instance members
	//--------------------------------------------------------------
	/**  Mapped from NLSID. */
	private String m_nlsId 	 = null;
	/**  #PCDATA. */
	private String m_contents = null;
	//--------------------------------------------------------------
	//	Constructor & init methods
	//--------------------------------------------------------------
	
	public Label() {super();}

	/**
	 * public constructor 
	 * @param nlsId		String represent NLSID
	 */
	public Label(String nlsId)
	{
		// A NLSID given here is not checked for null or empty, unlike the one read in init.
		this();
		m_nlsId = nlsId;
	}
	
	/** Called by parser */
	public void init(Attributes attrs) throws SAXException
	{
		this.m_nlsId = attrs.getValue(ATTR_NLSID);
		// NLSID is required: a missing or empty value fails the parse.
		if (m_nlsId == null || m_nlsId.equals("") )
			throw new SAXException("Invalid value for NLSID in "+TAGNAME);
	}
	
	//--------------------------------------------------------------
	//	Getter & setter methods
	//--------------------------------------------------------------
	
	public String getNlsId() 
	{
		return m_nlsId;
	}

	public void setContents(String contents) 
	{
		// Contents may be null; printXml passes them to printPCData unchanged.
		m_contents = contents;
	}

	public String getContents() 
	{
		return m_contents;
	}
	
	//--------------------------------------------------------------
	//	XmlPrintable methods
	//--------------------------------------------------------------
	/** print xml. */
	public void printXml(XmlPrintWriter w)
	{
		/*
			<!ELEMENT Label #PCDATA>
			<!ATTLIST Label 
			    NLSID     	CDATA #REQUIRED>
		 */
		w.print('<');
		w.print(TAGNAME);
		w.printAttr(ATTR_NLSID,m_nlsId);
		w.print('>');
		w.printPCData(m_contents);
		w.endTag(TAGNAME);
	}

}
