package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Provides methods for generating CredentialSet XML.
 *
 */
public class CredentialSet implements XmlPrintable, XmlParseable
{
    /**
     * Tag name matched by CredentialInfoHandler and written by printXml.
     */
    static final   String TAGNAME = "CredentialSet";

    /** <CODE>Log category</CODE> */
    private static final Category m_log = Category.getInstance("emSDK.dtd");

    /** CredentialSet attribute names */
    private static final String ATTR_NAME       = "NAME";
    private static final String ATTR_CREDTYPE   = "CREDENTIAL_TYPE";
    private static final String ATTR_USAGE      = "USAGE";
    private static final String ATTR_CTXTTYPE   = "CONTEXT_TYPE";
    private static final String ATTR_CTXT       = "CONTEXT";

    /** CredentialSet attribute values ids */
    private static final int USAGEID_MONITORING = 0;
    /**
     * Each id is the index of its string in USAGES. printXml looks the string up by id, so the two
     * lists must stay in the same order.
     */
    private static final int USAGEID_PREFCRED   = 1;
    private static final int USAGEID_SYSTEM     = 2;

    /**
     * Each id is the index of its string in CTXTTYPES and must stay aligned with that array.
     */
    private static final int CTXTTYPEID_TARGET      = 0;
    private static final int CTXTTYPEID_CONTAINER   = 1;
    private static final int CTXTTYPEID_COLLECTION  = 2;

    /** CredentialSet attribute values */
    private static final String USAGE_MONITORING = "MONITORING";
    private static final String USAGE_PREFCRED   = "PREFERRED_CRED";
    private static final String USAGE_SYSTEM     = "SYSTEM";

    private static final String CTXTTYPE_TARGET     = "TARGET";
    private static final String CTXTTYPE_CONTAINER  = "CONTAINER";
    private static final String CTXTTYPE_COLLECTION = "COLLECTION";

    /** Recognized usage values */
    private static final String USAGES[] = {USAGE_MONITORING, USAGE_PREFCRED, USAGE_SYSTEM};

    /** Recognized context values */
    private static final String CTXTTYPES[] = {CTXTTYPE_TARGET, CTXTTYPE_CONTAINER, CTXTTYPE_COLLECTION};

    private String      m_name      = null;
    private String      m_credType  = null;
    private String      m_context   = null;
    /**
     * 0 maps to MONITORING and TARGET, the same defaults the lookups return.
     */
    private int         m_usageId   = 0;
    private int         m_ctxtTypeId = 0;
    private Display     m_display   = null;
    private Vector      m_setCols   = new Vector();


    /**
     * Constructor.
     */
    public CredentialSet()
    {
    }

    /**
     * Constructor.
     * @param name  Name.
     * @param credType The credential type.
     * @param context The context.
     * @param usage The usage as String.
     * @param ctxtType The context type as String.
     */
    public CredentialSet(String name, String credType, String context, String usage,
        String ctxtType)
    {
        m_name          = name;
        m_credType      = credType;
        m_context       = context;
        // Unrecognised strings fall back to the default ids instead of failing.
        m_usageId       = getUsageId(usage);
        m_ctxtTypeId    = getCtxtTypeId(ctxtType);
    }

    /**
     * Initializes class from XML.
     * @param attributes Attributes.
     * @exception SAXException Thrown on invalid attribute values.
     */
    public void init(Attributes attributes) throws SAXException
    {
        // NAME and CREDENTIAL_TYPE are required. CONTEXT, USAGE and CONTEXT_TYPE are optional and
        // take defaults when absent.
        m_name      = attributes.getValue(ATTR_NAME);
        m_credType  = attributes.getValue(ATTR_CREDTYPE);
        m_context   = attributes.getValue(ATTR_CTXT);
        m_usageId   = getUsageId(attributes.getValue(ATTR_USAGE));
        m_ctxtTypeId= getCtxtTypeId(attributes.getValue(ATTR_CTXTTYPE));

        // Validate that values are not null or empty
        if (m_name == null || m_name.equals(""))
            throw new SAXException("Invalid value for " + ATTR_NAME + " in " + TAGNAME);

        if (m_credType == null || m_credType.equals(""))
            throw new SAXException("Invalid value for " + ATTR_CREDTYPE + " in " + TAGNAME);
    }

    /**
     * Gets usage id for String representation.
     * @param usage The usage String.
     * @return The usage id.
     */
    public static int getUsageId(String usage)
    {
        // Null, empty or unmatched input returns MONITORING (0). Matching is exact and
        // case-sensitive: "SYSTEM" gives 2, "system" gives 0.
        int result = USAGEID_MONITORING;

        if (usage == null || usage.length() == 0)
            return result;

        for (int i = 0; i < USAGES.length; i++)
        {
            if (USAGES[i].equals(usage))
            {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Gets context type id for String representation.
     * @param ctxtType The context type String.
     * @return The context type id.
     */
    public static int getCtxtTypeId(String ctxtType)
    {
        // Null, empty or unmatched input returns TARGET (0). For example "COLLECTION" gives 2,
        // "Collection" gives 0.
        int result = CTXTTYPEID_TARGET;

        if (ctxtType == null || ctxtType.length() == 0)
            return result;

        for (int i = 0; i < CTXTTYPES.length; i++)
        {
            if (CTXTTYPES[i].equals(ctxtType))
            {
                result = i;
                break;
            }
        }

        return result;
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
     * Gets credential type name for reference.
     */
    public String getCredType()
    {
        return m_credType;
    }

    /**
     * Gets usage id.
     */
    public int getUsage()
    {
        return m_usageId;
    }

    /**
     * Gets context type id.
     */
    public int getContextType()
    {
        return m_ctxtTypeId;
    }

    /**
     * Gets context.
     */
    public String getContext()
    {
        return m_context;
    }

    /**
     * Gets collection of CredentialSetColumn objects.
     */
    public Vector getCredentialSetColumns()
    {
        // Returns the live vector, so changes made by callers show up in printXml output.
        return m_setCols;
    }

    /**
     * Adds CredentialSetColumn object to collection.
     */
    public void addCredentialSetColumn(CredentialSetColumn col)
    {
        m_setCols.addElement(col);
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
        printwriter.printAttr(ATTR_CREDTYPE, m_credType);
        printwriter.printAttr(ATTR_CTXT, m_context);
        // Ids come only from the lookups above, so they are always valid indexes. An unrecognised
        // input value is written back as its default string.
        printwriter.printAttr(ATTR_USAGE, USAGES[m_usageId]);
        printwriter.printAttr(ATTR_CTXTTYPE, CTXTTYPES[m_ctxtTypeId]);
        printwriter.println('>');

        // Children are written in a fixed order: Display first, then the set columns.
        printwriter.printXml(m_display);
        printwriter.printXml(m_setCols);

        printwriter.endTag(TAGNAME);
    }
}
