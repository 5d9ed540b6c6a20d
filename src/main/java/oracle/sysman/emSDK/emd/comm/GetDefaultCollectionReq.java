/*
 * Request for the default collection of a target type at a given collection level, both sent as
 * attributes of a self-closing GetDefaultCollectionReq element. init requires both values to be
 * non-empty and checks the type first, so an error naming COLLECTION_LEVEL means the type was
 * accepted. The two-argument constructor stores its values without checks.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetDefaultCollectionReq extends Request
{
    public static final String TAGNAME = "GetDefaultCollectionReq";

    private static final String ATTR_TTYPE = "TARGET_TYPE";
    private static final String ATTR_CLEVEL = "COLLECTION_LEVEL";

    private String m_targetType = null;
    private String m_collectionLevel = null;

    public GetDefaultCollectionReq()
    {
        super(21);
    }

    public GetDefaultCollectionReq(String targetType, String collectionLevel)
    {
        this();
        m_targetType = targetType;
        m_collectionLevel = collectionLevel;
    }

    public void init(Attributes attr) throws SAXException
    {
        m_targetType = attr.getValue(ATTR_TTYPE);
        m_collectionLevel = attr.getValue(ATTR_CLEVEL);

        // check parameters
        if ((m_targetType == null) || (m_targetType.equals("")))
            throw new SAXException("Invalid value for " + ATTR_TTYPE + " in " + TAGNAME );

        // Unlike the collection name in GetActiveCollectionReq, the level is mandatory here, so an
        // empty level is rejected rather than passed through.
        if ((m_collectionLevel == null) || (m_collectionLevel.equals("")))
            throw new SAXException("Invalid value for " + ATTR_CLEVEL + " in " + TAGNAME );
    }

    public String getTargetType() { return(m_targetType); }

    public String getCollectionLevel() { return(m_collectionLevel); }

    protected void writeReqXml(XmlPrintWriter xpw)
    {
        xpw.print('<');
        xpw.print(TAGNAME);
        xpw.printAttr(ATTR_TTYPE, m_targetType);
        xpw.printAttr(ATTR_CLEVEL, m_collectionLevel);
        xpw.println("/>");
        
    }
}
