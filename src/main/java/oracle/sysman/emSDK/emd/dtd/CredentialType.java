package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Provides methods for generating CredentialType XML.
 *
 */
public class CredentialType implements XmlPrintable, XmlParseable
{
    /**
     * Tag name matched by CredentialInfoHandler when it builds and closes this element.
     */
    static final   String TAGNAME   = "CredentialType";

    /** <CODE>Log category</CODE> */
    private static final Category m_log = Category.getInstance("emSDK.dtd");

    /** CredentialType attribute names */
    private static final String ATTR_NAME       = "NAME";

    private String      m_name      = null;
    private Display     m_display   = null;
    private Vector      m_cols      = new Vector();
    /**
     * Columns and refs are kept in separate lists, so document order between the two kinds is not
     * preserved.
     */
    private Vector      m_refTypes  = new Vector();

    /**
     * Constructor.
     */
    public CredentialType()
    {
    }

    /**
     * Constructor.
     * @param name  Name.
     */
    public CredentialType(String name)
    {
        m_name      = name;
    }

    /**
     * Initializes class from XML.
     * @param attributes Attributes.
     * @exception SAXException Thrown on invalid attribute values.
     */
    public void init(Attributes attributes) throws SAXException
    {
        // NAME is the only attribute and is required.
        m_name      = attributes.getValue(ATTR_NAME);

        // Validate that values are not null or empty
        if (m_name == null || m_name.equals(""))
            throw new SAXException("Invalid value for " + ATTR_NAME + " in " + TAGNAME);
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
     * Gets collection of CredentialTypeColumn objects.
     * @return The collection.
     */
    public Vector getCredentialTypeColumns()
    {
        // Returns the live vector, not a copy.
        return m_cols;
    }

    /**
     * Gets collection of CredentialTypeRef objects.
     * @return The collection.
     */
    public Vector getCredentialTypeRef()
    {
        // Returns the live vector of CredentialTypeRef objects, not a copy.
        return m_refTypes;
    }

    /**
     * Adds CredentialTypeColumn object to collection.
     * @param col The object to add to the collection.
     */
    public void addCredentialTypeColumn(CredentialTypeColumn col)
    {
        m_cols.addElement(col);
    }

    /**
     * Adds CredentialTypeRef object to collection.
     * @param ref The object to add to the collection.
     */
    public void addCredentialTypeRef(CredentialTypeRef ref)
    {
        m_refTypes.addElement(ref);
    }

    /**
     * Sets Display object.
     * @param display Display object pointer.
     */
    public void setDisplay(Display display)
    {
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
        printwriter.printAttr(ATTR_NAME, m_name);
        printwriter.println('>');

        // Output order is fixed: Display, then all columns, then all refs, whatever order they
        // were read in.
        printwriter.printXml(m_display);
        printwriter.printXml(m_cols);
        printwriter.printXml(m_refTypes);

        printwriter.endTag(TAGNAME);
    }
}
