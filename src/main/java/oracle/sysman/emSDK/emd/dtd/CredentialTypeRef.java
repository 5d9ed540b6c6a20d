package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Provides methods for generating CredentialTypeRef XML.
 *
 */
public class CredentialTypeRef implements XmlPrintable, XmlParseable
{
    /**
     * Tag name matched by CredentialInfoHandler; children are CredentialTypeRefColumn elements.
     */
    static final   String TAGNAME = "CredentialTypeRef";

    /** <CODE>Log category</CODE> */
    private static final Category m_log = Category.getInstance("emSDK.dtd");

    /** CredentialTypeRef attribute names */
    private static final String ATTR_REFNAME    = "REF_NAME";
    private static final String ATTR_REFTYPE    = "REF_TYPE";
    private static final String ATTR_REFTTYPE   = "REF_TARGETTYPE";
    private static final String ATTR_ASSOC      = "ASSOCIATION";
    
    private String  m_refName      = null;
    private String  m_refType      = null;
    private String  m_refTargetType= null;
    private String  m_association  = null;
    private Vector  m_refCols      = new Vector();

    /**
     * Constructor.
     */
    public CredentialTypeRef()
    {
    }

    /**
     * Constructor.
     * @param refName   Name.
     * @param refType   Type.
     * @param refTargetType Target type.
     * @param association   Association.
     */
    public CredentialTypeRef(String refName, String refType, String refTargetType,
        String association)
    {
        m_refName       = refName;
        m_refType       = refType;
        m_refTargetType = refTargetType;
        m_association   = association;
    }

    /**
     * Initializes class from XML.
     * @param attributes Attributes.
     * @exception SAXException Thrown on invalid attribute values.
     */
    public void init(Attributes attributes) throws SAXException
    {
        // REF_NAME and REF_TYPE are required. REF_TARGETTYPE and ASSOCIATION may be absent and
        // stay null.
        m_refName       = attributes.getValue(ATTR_REFNAME);
        m_refType       = attributes.getValue(ATTR_REFTYPE);
        m_refTargetType = attributes.getValue(ATTR_REFTTYPE);
        m_association   = attributes.getValue(ATTR_ASSOC);

        // Validate that values are not null or empty
        if (m_refName == null || m_refName.equals(""))
            throw new SAXException("Invalid value for " + ATTR_REFNAME + " in " + TAGNAME);

        if (m_refType == null || m_refType.equals(""))
            throw new SAXException("Invalid value for " + ATTR_REFTYPE + " in " + TAGNAME);

        if (m_refTargetType != null && !m_refTargetType.equals("")
                && (m_refType == null || m_refType.equals("")))
            throw new SAXException("Invalid value for " + ATTR_ASSOC + " in " + TAGNAME);

    }

    /**
     * @return Reference name.
     */
    public String getRefName()
    {
        return m_refName;
    }

    /**
     * @return Reference type.
     */
    public String getRefType()
    {
        return m_refType;
    }

    /**
     * @return Reference target.
     */
    public String getRefTargetType()
    {
        return m_refTargetType;
    }

    /**
     * @return Association.
     */
    public String getAssociation()
    {
        return m_association;
    }

    /**
     * @return Collection of CredentialTypeRefColumn objects.
     */
    public Vector getCredentialTypeRefColumns()
    {
        // Returns the live vector, not a copy.
        return m_refCols;
    }

    /**
     * Adds CredentialTypeRefColumn object to collection.
     * @param refCol The CredentialTypeRefColumn object to add to the collection.
     */
    public void addCredentialTypeRefColumn(CredentialTypeRefColumn refCol)
    {
        m_refCols.addElement(refCol);
    }

    /**
     * Generates XML to print writer.
     * @param printwriter PrintWriter to write XML to.
     */
    public void printXml(XmlPrintWriter printwriter)
    {
        printwriter.print('<');
        printwriter.print(TAGNAME);
        printwriter.printAttr(ATTR_REFNAME, m_refName);
        printwriter.printAttr(ATTR_REFTYPE, m_refType);
        printwriter.printAttr(ATTR_REFTTYPE, m_refTargetType);
        printwriter.printAttr(ATTR_ASSOC, m_association);
        printwriter.println('>');

        // Ref columns are the only child elements.
        printwriter.printXml(m_refCols);

        printwriter.endTag(TAGNAME);
    }
}
