/*
 * Request for a single blackout identified by a GUID, written as a self-closing GetBlackoutReq
 * element whose only attribute is that GUID. init rejects a missing or empty GUID with a
 * SAXException; the constructor that takes a GUID does no such check.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetBlackoutReq extends Request
{
    public static final String TAGNAME = "GetBlackoutReq";

    private static final String ATTR_GUID = "GUID";

    private String m_GUID = null;
    
    public GetBlackoutReq()
    {
        super(30);
    }

    public GetBlackoutReq(String GUID)
    {
        this();
        m_GUID = GUID;
    }

    public void init(Attributes attr) throws SAXException
    {
        m_GUID = attr.getValue(ATTR_GUID);

        // check parameters
        if ((m_GUID == null) || (m_GUID.equals("")))
            throw new SAXException("Invalid value for " + ATTR_GUID + " in " + TAGNAME );
    }

    public String getGUID() { return(m_GUID); }
    
    protected void writeReqXml(XmlPrintWriter xpw)
    {
        xpw.print('<');
        xpw.print(TAGNAME);
        xpw.printAttr(ATTR_GUID, m_GUID);
        xpw.println("/>");
    }
}
