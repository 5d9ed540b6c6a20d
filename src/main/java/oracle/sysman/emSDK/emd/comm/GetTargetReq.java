/*
 * Carries a request for one target by type and name, plus a flag to accept broken targets; senders
 * build it with a constructor and writeReqXml emits one empty GetTgReq element, while receivers
 * fill it through init from that element's attributes.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetTargetReq extends Request
{
	public static final String TAGNAME = "GetTgReq";
	
	private static final String ATTR_TTYPE = "TARGET_TYPE";
	private static final String ATTR_TNAME = "TARGET_NAME";
	private static final String ATTR_ALLOW_BROKEN = "ALLOW_BROKEN";
	
	private String m_targetType = null;
	private String m_targetName = null;
	private boolean m_allowBroken = false;
	
	public GetTargetReq()
	{
		super(10);
	}
	
	public GetTargetReq(String targetType, String targetName)
	{
		this();
		m_targetType = targetType;
		m_targetName = targetName;
	}
	
	public GetTargetReq(String targetType, String targetName, boolean allowBroken) 
	{
		this(targetType, targetName);
		m_allowBroken = allowBroken;
	}
	
	public void init(Attributes attrlist) throws SAXException
	{
		m_targetType = attrlist.getValue(ATTR_TTYPE);
		m_targetName = attrlist.getValue(ATTR_TNAME);
		// Only an attribute that is present overrides the flag; Boolean.valueOf gives true just
		// for "true" in any case, so the "TRUE" written below reads back as true, and text such as
		// "yes" reads as false.
		if(attrlist.getValue(ATTR_ALLOW_BROKEN) != null)
			m_allowBroken = Boolean.valueOf(attrlist.getValue(ATTR_ALLOW_BROKEN)).booleanValue();
		
		// A missing or empty type or name rejects the whole element with a SAXException naming
		// that attribute.
		if(m_targetType == null || m_targetType.equals(""))
			throw new SAXException("Invalid value for " + ATTR_TTYPE + " in " + TAGNAME);
		if(m_targetName == null || m_targetName.equals(""))
			throw new SAXException("Invalid value for " + ATTR_TNAME + " in " + TAGNAME);
	}
	
    /**
     *  Gets the value of attribute TARGET_TYPE.
     */
    public String getTargetType()
    {
    	return (m_targetType);
    }
    
    /**
     *  Gets the value of attribute TARGET_NAME
     */
    public String getTargetName()
    {
    	return (m_targetName);
    }
    
    /**
     * Check if "broken" targets should be included
     * @return true for broken targets will be included
     */
	public boolean allowBroken()
	{
		return m_allowBroken;
	}
	
	protected void writeReqXml(XmlPrintWriter w)
	{
    	w.print('<');
    	w.print(TAGNAME);
    	w.printAttr(ATTR_TTYPE, m_targetType);
    	w.printAttr(ATTR_TNAME, m_targetName);
    	// Written in every case, so the receiver's flag matches the sender's even when it is
    	// false.
    	w.printAttr(ATTR_ALLOW_BROKEN, m_allowBroken ? "TRUE" : "FALSE");
    	w.println("/>");
	}

}
