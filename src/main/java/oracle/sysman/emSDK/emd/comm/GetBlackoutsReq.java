/*
 * Request for the blackouts of one target, identified by type and name and written as attributes
 * of a self-closing GetBlackoutsReq element. init requires both attributes to be present and
 * non-empty, and throws a SAXException naming the first one that fails, type before name. The
 * two-argument constructor stores whatever it is given without checks.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetBlackoutsReq extends Request
{
    public static final String TAGNAME = "GetBlackoutsReq";

    private static final String ATTR_TTYPE = "TARGET_TYPE";
    private static final String ATTR_TNAME = "TARGET_NAME";

    private String m_targetType = null;
    private String m_targetName = null;
    
    public GetBlackoutsReq()
    {
        super(31);
    }
    public GetBlackoutsReq(String targetType, String targetName)
    {
        this();
        m_targetType = targetType;
        m_targetName = targetName;
    }

    public void init(Attributes attr) throws SAXException
    {
        m_targetType = attr.getValue(ATTR_TTYPE);
        m_targetName = attr.getValue(ATTR_TNAME);

        // check parameters
        if ((m_targetType == null) || (m_targetType.equals("")))
            throw new SAXException("Invalid value for " + ATTR_TTYPE + " in " + TAGNAME );

        if ((m_targetName == null) || (m_targetName.equals("")))
            throw new SAXException("Invalid value for " + ATTR_TNAME + " in " + TAGNAME );
    }

    public String getTargetType() { return(m_targetType); }

    public String getTargetName() { return(m_targetName); }
    
    protected void writeReqXml(XmlPrintWriter xpw)
    {
        xpw.print('<');
        xpw.print(TAGNAME);
        xpw.printAttr(ATTR_TTYPE, m_targetType);
        xpw.printAttr(ATTR_TNAME, m_targetName);
        xpw.println("/>");
    }
}
