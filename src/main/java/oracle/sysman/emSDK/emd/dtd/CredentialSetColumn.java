package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Provides methods for generating CredentialSetColumn XML.
 *
 */
public class CredentialSetColumn implements XmlPrintable
{

    public static final String TAGNAME = "CredentialSetColumn";
    
    /** CredentialSetColumn attribute names */
    static final String ATTR_TYPECOLUMN  = "TYPE_COLUMN";
    /**
     * Both attributes are required by init.
     */
    static final String ATTR_SET_COLUMN      = "SET_COLUMN";

    private String  m_typeCol   = null;
    private String  m_setColumn     = null;
    private Display m_display   = null;


    /**
     * Constructor.
     */
    public CredentialSetColumn()
    {
    }

    /**
     * Initializes class from XML.
     * @param attributes Attributes.
     * @exception SAXException Thrown on invalid attribute values.
     */
    public void init(Attributes attributes) throws SAXException
    {
        // TYPE_COLUMN and SET_COLUMN must both be present and non-empty. Otherwise the
        // SAXException ends the parse.
        m_typeCol  = attributes.getValue(ATTR_TYPECOLUMN);
        m_setColumn  = attributes.getValue(ATTR_SET_COLUMN);

        // Validate that values are not null or empty
        if (m_typeCol == null || m_typeCol.equals(""))
            throw new SAXException("Invalid value for " + ATTR_TYPECOLUMN + " in " + TAGNAME);

        if (m_setColumn == null || m_setColumn.equals(""))
            throw new SAXException("Invalid value for " + ATTR_SET_COLUMN + " in " + TAGNAME);
    }

    /**
     * Gets set column name.
     * @return The set column name.
     */
    public String getSetColumn()
    {
        return m_setColumn;
    }

    /**
     * Gets credential type column name.
     * @return The credential type column name.
     */
    public String getTypeColumn()
    {
        return m_typeCol;
    }

    /**
     * Sets Display object.
     * @param display Display object pointer.
     */
    public void setDisplay(Display display)
    {
        // Called by CredentialInfoHandler when a Display ends inside this column.
        m_display = display;
    }

    /** Gets Display object. */
    public Display getDisplay()
    {
        return m_display;
    }

    /**
     * Generates XML to print writer.
     * @param printwriter PrintWriter to write XML to.
     */
    public void printXml(XmlPrintWriter printwriter)
    {
        printwriter.print('<');
        printwriter.print(TAGNAME);
        printwriter.printAttr(ATTR_TYPECOLUMN, m_typeCol);
        printwriter.printAttr(ATTR_SET_COLUMN, m_setColumn);
        printwriter.println('>');

        // The Display, if any, is the only child element.
        printwriter.printXml(m_display);

        printwriter.endTag(TAGNAME);
    }
}
