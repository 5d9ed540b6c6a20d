/*
 * Names one target by type and name to ask whether it is blacked out; the sender builds it with
 * the two-argument constructor and writes it with writeReqXml, and the receiver fills it through
 * init from the attributes of an empty IsBlackedoutReq element.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class IsBlackedoutReq extends Request
{
	public static final String TAGNAME = "IsBlackedoutReq";
	
	private static final String ATTR_TTYPE = "TARGET_TYPE";
	private static final String ATTR_TNAME = "TARGET_NAME";
	
	private String m_targetType = null;
	private String m_targetName = null;
	
	public IsBlackedoutReq()
	{
		super(34);
	}
	
	public IsBlackedoutReq(String targetType, String targetName)
	{
		this();
		m_targetType = targetType;
		m_targetName = targetName;
	}
	
	public void init(Attributes attrlist) throws SAXException
	{
		m_targetType = attrlist.getValue(ATTR_TTYPE);
		m_targetName = attrlist.getValue(ATTR_TNAME);
		
		// Both attributes are required: a missing or empty value makes the element fail to parse
		// with a SAXException that names the attribute.
		if(m_targetType == null || m_targetType.equals(""))
			throw new SAXException("Invalid value for " + ATTR_TTYPE + " in " + TAGNAME); 
		if(m_targetName == null || m_targetName.equals(""))
			throw new SAXException("Invalid value for " + ATTR_TNAME + " in " + TAGNAME); 
	}

	public String getTargetType()
	{
		return m_targetType;
	}
	
	public String getTargetName()
	{
		return m_targetName;
	}
	
	/**
	 * Writing does not check the fields, so the type and name are validated only when the element
	 * is parsed.
	 */
	protected void writeReqXml(XmlPrintWriter out)
	{
    	out.print('<');
    	out.print(TAGNAME);
    	out.printAttr(ATTR_TTYPE, m_targetType);
    	out.printAttr(ATTR_TNAME, m_targetName);
    	out.println("/>");
		
	}
}
