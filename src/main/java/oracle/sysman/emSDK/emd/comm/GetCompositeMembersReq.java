/*
 * Request for the members of a composite target, naming it by type and name plus an optional
 * association, all written as attributes of a self-closing GetCompositeMembersReq element. Parsing
 * with init requires a non-empty type and name but leaves the association unchecked, so it may be
 * null after a read. The three-argument constructor validates nothing.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetCompositeMembersReq extends Request
{
    public static final String TAGNAME = "GetCompositeMembersReq";

    private static final String ATTR_TTYPE = "TARGET_TYPE";
    private static final String ATTR_TNAME = "TARGET_NAME";
    private static final String ATTR_ASSOC = "ASSOCIATION";

    private String m_targetType = null;
    private String m_targetName = null;
    private String m_association = null;

    public GetCompositeMembersReq()
    {
        super(35);
    }

    public GetCompositeMembersReq(	String targetType, 
                                    String targetName, 
                                    String association)
    {
        this();
        m_targetType = targetType;
        m_targetName = targetName;
        m_association = association;
    }

    public void init(Attributes attr) throws SAXException
    {
        m_targetType = attr.getValue(ATTR_TTYPE);
        m_targetName = attr.getValue(ATTR_TNAME);
        // All three fields are assigned before validation, so even when init throws, they already
        // hold the incoming values.
        m_association = attr.getValue(ATTR_ASSOC);

        // check parameters
        if ((m_targetType == null) || (m_targetType.equals("")))
            throw new SAXException("Invalid value for " + ATTR_TTYPE + " in " + TAGNAME );

        if ((m_targetName == null) || (m_targetName.equals("")))
            throw new SAXException("Invalid value for " + ATTR_TNAME + " in " + TAGNAME );
    }

    public String getTargetType() { return(m_targetType); }

    public String getTargetName() { return(m_targetName); }

    public String getAssociation() { return(m_association); }
    
    protected void writeReqXml(XmlPrintWriter xpw)
    {
        xpw.print('<');
        xpw.print(TAGNAME);
        xpw.printAttr(ATTR_TTYPE, m_targetType);
        xpw.printAttr(ATTR_TNAME, m_targetName);
        // A null association goes to the writer unchanged.
        xpw.printAttr(ATTR_ASSOC, m_association);
        xpw.println("/>");
        
    }
}
