/*
 * Asks for the collection levels of one target type, sent as the TARGET_TYPE attribute of a
 * self-closing GetCollectionLevelsReq element. init rejects an absent or empty type with a
 * SAXException naming the attribute. The constructor that takes a type stores it without checks.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetCollectionLevelsReq extends Request
{
    public static final String TAGNAME = "GetCollectionLevelsReq";

    private static final String ATTR_TTYPE = "TARGET_TYPE";

    private String m_targetType = null;

    public GetCollectionLevelsReq()
    {
        super(20);
    }
    public GetCollectionLevelsReq(String targetType)
    {
        this();
        m_targetType = targetType;
    }

    public void init(Attributes attr) throws SAXException
    {
        m_targetType = attr.getValue(ATTR_TTYPE);

        // check parameters
        if ((m_targetType == null) || (m_targetType.equals("")))
            throw new SAXException("Invalid value for " + ATTR_TTYPE + " in " + TAGNAME );
    }

    public String getTargetType() { return(m_targetType); }

    protected void writeReqXml(XmlPrintWriter xpw)
    {
        xpw.print('<');
        xpw.print(TAGNAME);
        xpw.printAttr(ATTR_TTYPE, m_targetType);
        xpw.println("/>");
    }
}
