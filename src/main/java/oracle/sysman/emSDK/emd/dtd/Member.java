package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Member Element, part of @bnf JobMember@ or @bnf UserDefinedMember @enbnf
 *  <br>
 *<!ELEMENT Member EMPTY>
 *<!ATTLIST	Member
 *	TYPE CDATA #REQUIRED
 *	NAME CDATA #REQUIRED
 *	ASSOCIATION CDATA #IMPLIED>
 * 
 * <PRE>
 *          &lt;Job&gt;
 *                &lt;Member TYPE="host" NAME="host1"&gt;
 *  *              &lt;Member TYPE="host" NAME="host2"&gt;
 *          &lt;/Job&gt;
 * </PRE>
 * 
 * <UL>
 * <LI>Member is defined with Job element. You can have multiple Member
 * tags in Job. 
 * <LI>Member has two attributes, TYPE and NAME. And optional
 * attribute is the ASSOCIATION.
 * <LI>Attribute TYPE and NAME are required.
 * <LI>An empty ASSOCIATION is treated as absent.
 * </UL>
 * 
 **/

public class Member implements XmlPrintable, XmlParseable, Cloneable
{
	//--------------------------------------------------------------
	//	Const members
	//--------------------------------------------------------------
	/**
		* Xml tag name
		* <PRE>
		* <!ELEMENT Job(JobMember)+ >
		* <!ATTLIST Job
		* 	NAME CDATA #REQUIRED
	    * <!ELEMENT Member EMPTY>
		* <!ATTLIST Member 
		*	ATTR_TYPE CDATA #REQUIRED
		*	ATTR_NAME CDATA #REQUIRED
		*	ATTR_ASSOCIATION CDATA #IMPLIED
		* </PRE>
		**/
	static final String TAGNAME = "Member";
	
	
	//--------------------------------------------------------------
	//	Static members
	//--------------------------------------------------------------
	private static final String ATTR_TYPE		= "TYPE";
	private static final String ATTR_NAME		= "NAME";
	private static final String ATTR_ASSOCIATION = "ASSOCIATION";
	
	//--------------------------------------------------------------
	//	Instance members
	//--------------------------------------------------------------
	/** Mapped from ATTR_TYPE attribute. */
	private String	m_type 		= null;
	/** Mapped from ATTR_NAME attribute. */
	private String	m_name  	= null;
	/** Mapped from ATTR_ASSOCIATION attribute. */
	private String	m_association = null;
	
	//--------------------------------------------------------------
	//	Constructor & init methods
	//--------------------------------------------------------------
	Member() {super();}
	
	/**
	 * This applies the same rules as init, but reports failures as IllegalArgumentException
	 * instead of SAXException.
	 */
	public Member(String type,String name, String assoication) throws IllegalArgumentException
	{
		this();
		if  ( type == null || type.equals("") )
			throw new IllegalArgumentException("Member:Invalid value for TYPE in "+TAGNAME);	
		if  ( name == null || name.equals("") )
			throw new IllegalArgumentException("Member:Invalid value for NAME in "+TAGNAME);
		// An empty association is stored as null, so an empty value and an absent one are
		// indistinguishable afterwards.
		if  ( assoication != null && assoication.equals("") )
			assoication = null;
			
		this.m_type = type;
		this.m_name = name;
		this.m_association = assoication;
			
	}

	/** Called by parser */
	public void init(Attributes attrs) throws SAXException 
	{
		// All three attributes are stored before validation, so a failed init leaves the fields
		// partly set.
		this.m_type = attrs.getValue(ATTR_TYPE);
		this.m_name = attrs.getValue(ATTR_NAME);
		this.m_association = attrs.getValue(ATTR_ASSOCIATION);
		
		if  ( m_type == null || m_type.equals("") )
			throw new SAXException("Invalid value for TYPE in "+TAGNAME);	
		if  ( m_name == null || m_name.equals("") )
			throw new SAXException("Invalid value for NAME in "+TAGNAME);
		if  ( m_association != null && m_association.equals("") )
			m_association = null;
	}

	public String getType() 
	{
		return m_type;
	}

	public String getName() 
	{
		return m_name;
	}
	public String getAssociation() 
	{
		return m_association;
	}
	/**
	 * Tests that type, name and association are all set and equal.
	 */
	boolean equals(Member member)
	{
		boolean retVal = false;
		String type = member.getType();
		String name = member.getName();
		String assoc = member.getAssociation();
		if(m_type != null && type != null && m_type.equals(type) && 
			m_name != null && name != null && m_name.equals(name) && 
			m_association != null && assoc != null && m_association.equals(assoc))
				retVal = true;
		return retVal; 
	}
	//--------------------------------------------------------------
	//	XmlPrintable methods
	//--------------------------------------------------------------
	/** print xml. */
	public void printXml(XmlPrintWriter w)
  	{
		
		/* PRINT ****************************
		   <!ELEMENT Member EMPTY>
		   <!ATTLIST	Member
		   TYPE CDATA #REQUIRED
		   NAME CDATA #REQUIRED
		   ASSOCIATION CDATA #IMPLIED>
		 */
	
		w.printIndent();
		w.print('<');
		w.print(TAGNAME);
		w.printAttr(ATTR_TYPE, m_type);
		w.printAttr(ATTR_NAME, m_name);
		// The association is null when it was absent or empty; it is passed to printAttr as is.
		w.printAttr(ATTR_ASSOCIATION, m_association);
		// Member is written as an empty element and closed with "/>" instead of an end tag.
		w.println("/>");

	}
	
	/**
	 * Clones itself.
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone(); 
	}
}
