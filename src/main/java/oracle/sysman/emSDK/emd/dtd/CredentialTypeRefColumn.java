package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Leaf element inside CredentialTypeRef with no children and no Display.
 */
public class CredentialTypeRefColumn implements XmlPrintable
{
    public static final String TAGNAME = "CredentialTypeRefColumn";
    
    /** CredentialTypeRefColumn attribute names */
    static final String ATTR_NAME       = "NAME";
    static final String ATTR_REFTYPECOLUMN   = "REF_TYPECOLUMN";

    private String m_name           = null;
    private String m_refTypeCol     = null;

    /**
     * Constructor.
     */
    public CredentialTypeRefColumn()
    {
    }

    /**
     * Initializes class from XML.
     * @param attributes Attributes.
     * @exception SAXException Thrown on invalid attribute values.
     */
    public void init(Attributes attributes) throws SAXException
    {
        m_name  = attributes.getValue(ATTR_NAME);
        // NAME and REF_TYPECOLUMN must both be present and non-empty.
        m_refTypeCol  = attributes.getValue(ATTR_REFTYPECOLUMN);

        // Validate that values are not null or empty
        if (m_name == null || m_name.equals(""))
            throw new SAXException("Invalid value for " + ATTR_NAME + " in " + TAGNAME);

        if (m_refTypeCol == null || m_refTypeCol.equals(""))
            throw new SAXException("Invalid value for " + ATTR_REFTYPECOLUMN + " in " + TAGNAME);
    }

    /**
     * Gets name.
     * @return Name.
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Gets referenced type column name.
     * @return Referenced type column name.
     */
    public String getRefTypeColumn()
    {
        return m_refTypeCol;
    }

    /**
     * Generates XML to print writer.
     * @param printwriter PrintWriter to write XML to.
     */
    public void printXml(XmlPrintWriter printwriter)
    {
        printwriter.print('<');
        printwriter.print(TAGNAME);
        printwriter.printAttr(ATTR_NAME, m_name);
        printwriter.printAttr(ATTR_REFTYPECOLUMN, m_refTypeCol);
        // Written as a self-closing tag because the element has no content, so no endTag is
        // needed.
        printwriter.print("/>");
    }
}
