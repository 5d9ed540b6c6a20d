/*
 * Holds one named value parsed from an ItemProperty element and writes it back as XML. The parser
 * calls init for the NAME and ENCRYPTED attributes, then setValue with the element text; printXml
 * then emits the pair. When the property is marked encrypted and the writer's shouldNotEncrypt
 * returns false, the value is replaced by a fixed mask. equals compares only name and value, so
 * the encrypted flag does not affect equality.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.util.jdk.ObjUtil;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ItemProperty implements Cloneable, XmlPrintable
{
	//--------------------------------------------------------------
	//	Static members
	//--------------------------------------------------------------
	static final String TAGNAME 	= "ItemProperty";
	static final String ATTR_NAME 	= "NAME";
	static final String ATTR_ENCRYPTED = "ENCRYPTED";
	//--------------------------------------------------------------
	//	Instance members
	//--------------------------------------------------------------
	/** Mapped from NAME attribute */
	private String	m_name 		= null;
	/** Mapped from #PCDATA */
	private String	m_value 	= null;
	private boolean m_encrypted = false;

	/**
	 * Starting with empty strings rather than null means the getters return "" before parsing, and
	 * two fresh instances compare equal.
	 */
	public ItemProperty()
	{
		m_name = "";
		m_value = "";
	}
	//--------------------------------------------------------------
	//	Constructor & init methods
	//--------------------------------------------------------------

	/**
	 * Called by parser. 
	 * User should not directly use this method to create ItemProperty object.
	 */
	void init(Attributes attrs) throws SAXException
	{
		setName(attrs.getValue(ATTR_NAME));
        	// Any result other than -1 sets the flag. A -1 leaves m_encrypted as it was, which is
        	// false on a new object.
        	int index = TargetProperty.getEncryptId(attrs.getValue(ATTR_ENCRYPTED));
		if(index != -1)
			m_encrypted = true;
	}

	//--------------------------------------------------------------
	//	Getter & setter & utility methods 
	//--------------------------------------------------------------
	
	public void setName(String name) throws SAXException 
	{
		// Both null and "" are rejected, and on failure m_name keeps its previous value.
		if  ( name == null || name.equals("") )
			throw new SAXException("ItemProperty can't be null attribute value of NAME");
		this.m_name = name ; 	
	}
	
	public void setValue(String value)throws SAXException
	{  
		if  ( value == null || value.equals("") )
			throw new SAXException("ItemProperty can't have null #PCDATA");
		this.m_value = value; 
	}
	
	public String getName() 	{ return m_name; 	}
	
	public String getValue() 	{ return m_value; 	}
	

	/**
	 * This is a shallow copy, so the clone shares the same String objects, which are immutable.
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone(); 
	}
	
	/**
	 * tst both value and name are equal
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ItemProperty))
			return false;
		ItemProperty ip = (ItemProperty)obj;
		if (!ObjUtil.equals(m_name, ip.m_name))
			return false;
		if (!ObjUtil.equals(m_value, ip.m_value))
			return false;
		return true;
	}
	public void setEncrypted(boolean encrypted)
	{
		m_encrypted = encrypted;
	}
	public boolean isEncrypted()
	{
		return m_encrypted;
	}

	/** Masks the value so it is not printed in clear text. */
	private String encryptValue(String s)
	{
		// The mask is the same whatever the input, so its length tells nothing about the real
		// value.
		return "********";
	}

	//--------------------------------------------------------------
	//	XmlPrintable methods
	//--------------------------------------------------------------
	/** print xml. */
	public void printXml(XmlPrintWriter w)
	{
		/*
		   <!ELEMENT ItemProperty (#PCDATA)>
		   <!ATTLIST ItemProperty
		   NAME    	   CDATA	#REQUIRED>
		 */
		boolean show_encrypt_value = w.shouldNotEncrypt();
		String s = m_value;
		if (isEncrypted())
			if(!show_encrypt_value)
				s = encryptValue(s);
		w.printIndent();
		w.print('<');
		w.print(TAGNAME);
		w.printAttr(ATTR_NAME, getName());
		// For example, an encrypted property gives TRUE with a masked value when the writer allows
		// no clear text, and FALSE with the real value when it does. A non-encrypted property
		// always gives NA.
		w.printAttr(ATTR_ENCRYPTED, m_encrypted ? (!show_encrypt_value ? "TRUE" : "FALSE") : "NA");
		w.print('>');
		w.printPCData(s);
		w.endTag(TAGNAME);
	}
}
