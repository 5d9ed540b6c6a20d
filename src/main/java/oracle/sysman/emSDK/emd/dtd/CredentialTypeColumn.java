package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Provides methods for generating CredentialTypeColumn XML.
 *
 */
public class CredentialTypeColumn implements XmlPrintable, XmlParseable
{
    /** <CODE>Log category</CODE> */
    private static final Category m_log = Category.getInstance("emSDK.dtd");

    /**
     * Tag name matched by CredentialInfoHandler; children are CredentialTypeColumnValue and
     * Display.
     */
    static final   String TAGNAME = "CredentialTypeColumn";

    /** CredentialTypeColumn attribute names */
    private static final String ATTR_NAME   = "NAME";
    private static final String ATTR_ISKEY  = "IS_KEY";

    private String  m_name      = null;
    private boolean m_isKey     = false;
    private Display m_display   = null;
    private Vector  m_colValues = new Vector();

    /**
     * Constructor.
     */
    public CredentialTypeColumn()
    {
    }

    /**
     * Constructor.
     * @param name  Name.
     */
    public CredentialTypeColumn(String name)
    {
        m_name = name;
    }

    /**
     * Initializes class from XML.
     * @param attributes Attributes.
     * @exception SAXException Thrown on invalid attribute values.
     */
    public void init(Attributes attributes) throws SAXException
    {
        m_name  = attributes.getValue(ATTR_NAME);
        // Boolean.valueOf is true only for "true", ignoring case. A missing attribute or any other
        // text gives false.
        m_isKey = (Boolean.valueOf(attributes.getValue(ATTR_ISKEY))).booleanValue();

        // Validate that values are not null or empty
        if (m_name == null || m_name.equals(""))
            throw new SAXException("Invalid value for " + ATTR_NAME + " in " + TAGNAME);
    }

    /**
     * @return Name of the column.
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * @return True if column is key, false otherwise.
     */
    public boolean isKey()
    {
        return m_isKey;
    }

    /**
     * @return Collection of CredentialTypeColumnValue objects.
     */
    public Vector getCredentialTypeColumnValues()
    {
        // Returns the live vector, not a copy.
        return m_colValues;
    }

    /**
     * Adds CredentialTypeColumnValue object to collection.
     * @param colValue The object to add to the collection.
     */
    public void addCredentialTypeColumnValue(CredentialTypeColumnValue colValue)
    {
        m_colValues.addElement(colValue);
    }

    /**
     * Sets Display object.
     * @param display Display object pointer.
     */
    public void setDisplay(Display display)
    {
        m_display = display;
    }

    /** @return Display object. */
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
        printwriter.printAttr(ATTR_NAME, m_name);
        printwriter.printAttr(ATTR_ISKEY, m_isKey, false);
        printwriter.println('>');

        printwriter.printXml(m_display);
        printwriter.printXml(m_colValues);

        printwriter.endTag(TAGNAME);
    }
}
