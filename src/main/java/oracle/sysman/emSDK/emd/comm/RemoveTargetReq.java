package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RemoveTargetReq extends Request
{
	public static final String TAGNAME = "RemoveTargetReq";

	/**
	 * Attribute name of the target type
	 */
	private static final String ATTR_TTYPE = "TARGET_TYPE";

	/**
	 * Attribute name of the target name
	 */
	private static final String ATTR_TNAME = "TARGET_NAME";

	private String m_targetType = null;
	private String m_targetName = null;
	
	/**
     * Construct a blank object.
     */
	public RemoveTargetReq()
	{
		super(REQ_REMOVE_TARGET);
	}

	/**
     * Construct an object with the given properties.
     */
	public RemoveTargetReq(String targetType,
						   String targetName)
	{
		this();
		m_targetType = targetType;
		m_targetName = targetName;
	}
  
    /**
     * Parser entry point.  Reads the target type and name
     * from the attribute list.
     */
	public void init(Attributes attrs)
		throws SAXException
	{
		// Both attributes are required and must be non-empty. The type is checked first, so when
		// both are missing the error names TARGET_TYPE.
		m_targetType = attrs.getValue("TARGET_TYPE");
		m_targetName = attrs.getValue("TARGET_NAME");
		if (m_targetType == null || m_targetType.equals(""))
		{
			throw new SAXException("Invalid value for TARGET_TYPE in " +
								   TAGNAME);
		}
		if (m_targetName == null || m_targetName.equals(""))
		{
			throw new SAXException("Invalid value for TARGET_NAME in " +
								   TAGNAME);
		}		
	}

	public String getTargetType()
	{
		return m_targetType;
	}

	public String getTargetName()
	{
		return m_targetName;
	}
	
	protected void writeReqXml(XmlPrintWriter p)
	{
		p.print('<');
		p.print(TAGNAME);
		// Written inside the EMDRequest element that Request.printXml provides.
		p.printAttr(ATTR_TTYPE,m_targetType);
		p.printAttr(ATTR_TNAME,m_targetName);
		p.println("/>");
	}
}
