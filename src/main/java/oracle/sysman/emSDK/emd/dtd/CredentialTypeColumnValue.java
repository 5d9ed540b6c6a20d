package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Provides methods for generating CredentialTypeColumnValue XML.
 *
 */
public class CredentialTypeColumnValue implements XmlPrintable
{

    /**
     * Tag name matched by CredentialInfoHandler; the value itself is element text, not an
     * attribute.
     */
    public static final String TAGNAME = "CredentialTypeColumnValue";
    
    /** CredentialTypeColumnValue attribute names */
    static final String ATTR_ISDEFAULT  = "IS_DEFAULT";

    /**
     * Only IS_DEFAULT is read from attributes. m_value is set through setValue alone.
     */
    private boolean m_isDefault = false;
    private String  m_value     = null;

    /**
     * Constructor.
     */
    public CredentialTypeColumnValue()
    {
    }

    /**
     * Initializes class from XML.
     * @param attributes Attributes.
     * @exception SAXException Thrown on invalid attribute values.
     */
    public void init(Attributes attributes) throws SAXException
    {
        // True only for "true" in any case; missing or other values give false.
        m_isDefault = (Boolean.valueOf(attributes.getValue(ATTR_ISDEFAULT))).booleanValue();
    }

    /**
     * Sets the value.
     * 
     * @param value Value.
     */
    public void setValue(String value)
    {
        m_value = value;
    }

    /**
     * @return True if the column value is default, false otherwise.
     */
    public boolean isDefault()
    {
        return m_isDefault;
    }

    /**
     * Sets the column value as default.
     * @param state True if value is default, false otherwise.
     */
    public void setDefault(boolean state)
    {
        m_isDefault = state;
    }

    /**
     * @return Value.
     */
    public String getValue()
    {
        return m_value;
    }

    /**
     * Generates XML to print writer.
     * @param printwriter PrintWriter to write XML to.
     */
    public void printXml(XmlPrintWriter printwriter)
    {
        printwriter.print('<');
        printwriter.print(TAGNAME);
        printwriter.printAttr(ATTR_ISDEFAULT,m_isDefault, false);
        // No line break after the start tag, so the text is written right after it and no extra
        // whitespace enters the value.
        printwriter.print('>');

        printwriter.printPCData(m_value);

        printwriter.endTag(TAGNAME);
    }
}
