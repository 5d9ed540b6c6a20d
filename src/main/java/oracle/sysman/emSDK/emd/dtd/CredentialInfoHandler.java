/*
 * Builds a tree of credential objects from a SAX event stream whose root is CredentialInfo.
 * startElement creates one object per recognized tag, fills it from the tag's attributes and keeps
 * it in the field for that nesting level. endElement attaches the finished child to the parent
 * held in another field and then clears the child field. Display objects handed in through
 * addParsedObject go to the innermost open holder. After parsing, getParsedObjects returns the
 * root, and init clears all levels before another document is parsed.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Hashtable;

import oracle.sysman.emSDK.xml.HandlerImpl;
import oracle.sysman.emSDK.xml.XmlParseable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Provides handler for processing CredentialInfo XML.
 *
 */
public class CredentialInfoHandler extends HandlerImpl
{
    /** <CODE>Log category</CODE> */
    private static final Category m_log = Category.getInstance("emSDK.dtd");

    /**
     * Each field holds the open element at one nesting level: it is non-null between that
     * element's start and end tags. CredentialInfo stays set after its end tag, because endElement
     * has no branch for it, and that is what lets getParsedObjects return it.
     */
    private CredentialInfo      m_credInfo = null;
    private CredentialType      m_credType = null;
    private CredentialTypeColumn m_credTypeCol = null;
    private CredentialTypeColumnValue m_credTypeColVal = null;
    private CredentialTypeRef   m_credTypeRef = null;
    private CredentialTypeRefColumn m_credTypeRefCol = null;
    private CredentialSet       m_credSet = null;
    private CredentialSetColumn m_credSetCol = null;
    /**
     * Supplied by the parser so that each SAXParseException reports where a misplaced element
     * sits; init does not reset it.
     */
    private Locator m_locator;

    /** Accepted handler tag. */
    public CredentialInfoHandler()
    {
        addTag("CredentialInfo");
    }

    /** Initialize handler. */
    public void init()
    {
        // Clearing every level keeps a stale parent from the previous document from receiving
        // children or Display objects from the next one.
        m_credInfo = null;

        m_credType     = null;
        m_credTypeCol  = null;
        m_credTypeColVal = null;
        m_credTypeRef  = null;
        m_credTypeRefCol = null;

        m_credSet    = null;
        m_credSetCol = null;
    }

    /**
     * Returns collection of parsed objects.
     */
    public Hashtable getParsedObjects()
    {
        // A new table is built on each call: it is empty if no CredentialInfo start tag was seen,
        // otherwise it holds one entry keyed "CredentialInfo".
        Hashtable list = new Hashtable();

        if (m_credInfo != null)
            list.put("CredentialInfo", m_credInfo);

        return list;
    }

    /**
     * Add parsed object to member variable.
     * @param tagid   tag id.
     * @param xml     XML object to add.
     */
    public void addParsedObject(String tagid, XmlParseable xml) 
    {
        // Any tag id other than Display is ignored, and a Display with no open holder is dropped.
        if (tagid.equalsIgnoreCase("Display"))
        {
            Display disp = (Display)xml;

            // Holders are tried from innermost to outermost so the Display lands on its nearest
            // enclosing element. For example, inside a CredentialSetColumn within a CredentialSet,
            // only the column receives it. This relies on endElement nulling each closed element.
            if (m_credSetCol != null)
                m_credSetCol.setDisplay(disp);
            else if (m_credSet != null)
                m_credSet.setDisplay(disp);
            else if (m_credTypeCol != null)
                m_credTypeCol.setDisplay(disp);
            else if (m_credType != null)
                m_credType.setDisplay(disp);
        }
    }        

    /**
     * Start element processing.
     * @param namespaceURI Namespace uri.
     * @param sName Name.
     * @param tagid Tag id.
     * @param attributes Tag attributes.
     * @exception SAXException Thrown on errors.
     */
    public void startElement(String namespaceURI, String sName, String tagid, Attributes attributes)
        throws SAXException
    {
        // Tag names match case-insensitively. A repeated tag replaces the object at its level, and
        // a SAXException from init, raised on a missing required attribute, stops the parse.
        if (tagid.equalsIgnoreCase("CredentialInfo"))
        {
            m_credInfo = new CredentialInfo();
            m_credInfo.init(attributes);
        }
        else if (tagid.equalsIgnoreCase(CredentialType.TAGNAME))
        {
            m_credType = new CredentialType();
            m_credType.init(attributes);
        }
        else if (tagid.equalsIgnoreCase(CredentialTypeColumn.TAGNAME))
        {
            m_credTypeCol = new CredentialTypeColumn();
            m_credTypeCol.init(attributes);
        }
        else if (tagid.equalsIgnoreCase(CredentialTypeColumnValue.TAGNAME))
        {
            m_credTypeColVal = new CredentialTypeColumnValue();
            m_credTypeColVal.init(attributes);
        }
        else if (tagid.equalsIgnoreCase(CredentialTypeRef.TAGNAME))
        {
            m_credTypeRef = new CredentialTypeRef();
            m_credTypeRef.init(attributes);
        }
        else if (tagid.equalsIgnoreCase(CredentialTypeRefColumn.TAGNAME))
        {
            m_credTypeRefCol = new CredentialTypeRefColumn();
            m_credTypeRefCol.init(attributes);
        }
        else if (tagid.equalsIgnoreCase(CredentialSet.TAGNAME))
        {
            m_credSet = new CredentialSet();
            m_credSet.init(attributes);
        }
        else if (tagid.equalsIgnoreCase(CredentialSetColumn.TAGNAME))
        {
            m_credSetCol = new CredentialSetColumn();
            m_credSetCol.init(attributes);
        }
        else
            m_log.warn("Unknown element:" + tagid);
    }

    /**
     * End element processing.
     * @param namespaceURI Namespace uri.
     * @param sName Name.
     * @param tagid Tag id.
     * @exception SAXException Thrown on errors.
     */
    public void endElement(String namespaceURI, String sName, String tagid)
        throws SAXException
    {
        // Each branch attaches the finished child to its parent and nulls the child field, so the
        // next sibling starts fresh. If the parent is not open, a SAXParseException carrying the
        // locator's position is thrown.
        if (tagid.equalsIgnoreCase(CredentialType.TAGNAME))
        {
            if (m_credInfo == null)
                throw new SAXParseException("No container for CredentialType", m_locator);

            m_credInfo.addCredentialType(m_credType);
            m_credType = null;
        }
        else if (tagid.equalsIgnoreCase(CredentialTypeColumn.TAGNAME))
        {
            // CredentialTypeColumn and CredentialTypeRef both attach to the currently open
            // CredentialType.
            if (m_credType == null)
                throw new SAXParseException("No container for CredentialTypeColumn", m_locator);

            m_credType.addCredentialTypeColumn(m_credTypeCol);
            m_credTypeCol = null;
        }
        else if (tagid.equalsIgnoreCase(CredentialTypeColumnValue.TAGNAME))
        {
            // Column values attach to the open CredentialTypeColumn, which is cleared at its own
            // end tag, so a value outside any column fails here.
            if (m_credTypeCol == null)
                throw new SAXParseException("No container for CredentialTypeColumnValue", m_locator);

            m_credTypeCol.addCredentialTypeColumnValue(m_credTypeColVal);
            m_credTypeColVal = null;
        }
        else if (tagid.equalsIgnoreCase(CredentialTypeRef.TAGNAME))
        {
            if (m_credType == null)
                throw new SAXParseException("No container for CredentialTypeRef", m_locator);

            m_credType.addCredentialTypeRef(m_credTypeRef);
            m_credTypeRef = null;
        }
        else if (tagid.equalsIgnoreCase(CredentialTypeRefColumn.TAGNAME))
        {
            if (m_credTypeRef == null)
                throw new SAXParseException("No container for CredentialTypeRefColumn", m_locator);

            m_credTypeRef.addCredentialTypeRefColumn(m_credTypeRefCol);
            m_credTypeRefCol = null;
        }
        else if (tagid.equalsIgnoreCase(CredentialSet.TAGNAME))
        {
            // CredentialSet attaches directly to the root, beside the CredentialType entries.
            if (m_credInfo == null)
                throw new SAXParseException("No container for CredentialSet", m_locator);

            m_credInfo.addCredentialSet(m_credSet);
            m_credSet = null;
        }
        else if (tagid.equalsIgnoreCase(CredentialSetColumn.TAGNAME))
        {
            if (m_credSet == null)
                throw new SAXParseException("No container for CredentialSetColumn", m_locator);

            m_credSet.addCredentialSetColumn(m_credSetCol);
            m_credSetCol = null;
        }
    }

    /**
     * Sets locator.
     * @param locator Locator pointer.
     */
    public void setDocumentLocator(Locator locator) 
    {
        // Called by the parser before any element events, so the locator is in place when the
        // first end tag is checked.
        m_locator = locator;
    }
}
