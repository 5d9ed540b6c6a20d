/*
 * Builds a Targets tree from a SAX parse of a targets document, keeping one "current" object per
 * element kind while its element is open. startElement creates and initialises the object for the
 * tag, characters collects text, and endElement attaches the finished child to the open Target, or
 * the Target to the Targets root, then clears the slot. Properties whose attributes fail to parse
 * or decrypt are logged and skipped, not fatal. Other errors are rethrown as SAXParseException
 * carrying the locator position, and discovery warnings are gathered in a separate Vector.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import oracle.sysman.emSDK.xml.HandlerImpl;
import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlUtil;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Handler for DTD targets.dtd. Implemented for handling an Array of
 * TargetInstance objects.
 *
 */
public class TargetsHandler extends HandlerImpl
{
  private static final Category m_log = Category.getInstance("emd.targets");

  private Targets      m_targets     = null;
  private TargetInstance   m_target      = null;
  private TargetProperty   m_targetProp  = null;
  private CompositeTarget  m_comptgt     = null;
  private Member           m_member      = null;
  private Vector           m_discWarns   = null;
  private DiscoveryWarning m_discWarn    = null;
  private AssocTargetInstance m_assocInstance = null;
  private String           m_text        = null;
  /**
   * Default true, so a handler used without setAutoEncrypt decrypts encrypted property values
   * while parsing.
   */
  private boolean          m_autoEncrypt = true;
  /**
   * Stays null unless setAutoEncrypt is called; a null key leaves TargetProperty's static key as
   * it was.
   */
  private String           m_encryptionKey = null;

  public TargetsHandler()
  {
    // Registers the three container tags with the base handler.
    addTag(Targets.TAGNAME);
    addTag("Target");
    addTag("DiscoveryWarning");
  }

  /**
   * Control encryption during parsing.
   * @param b  Yes or No.
   * @see TargetProperty.setAutoEncrypt().
   */
  public void setAutoEncrypt(boolean b, String key)
  {
    // The key is handed to every TargetProperty created later, and TargetProperty stores a
    // non-null key in a static field, so it changes the key used by all properties, not only those
    // from this parse.
    m_autoEncrypt = b;
    m_encryptionKey = key;
  }

  public void init()
  {
    m_targets     = null;
    m_target      = null;
    m_discWarn    = null;
    m_discWarns   = null;
    m_targetProp  = null;
    m_comptgt     = null;
    m_assocInstance = null;
    m_text = null;
  }

  public void startElement(String uri, String localName,
                           String qname, Attributes attrs) throws SAXException
  {
    // Text is reset at every start tag, so a DiscoveryWarning's message only keeps the characters
    // that come after its last nested start tag.
    m_text = null;

    try
    {
      // Tag names match without regard to case; a new Targets root also starts a fresh, empty
      // warning list.
      if (qname.equalsIgnoreCase(Targets.TAGNAME))
      {
        m_targets = new Targets();
        m_targets.init(attrs);
        m_discWarns = new Vector();
      }
      else if (qname.equalsIgnoreCase("Target"))
      {
        m_target = new TargetInstance();
        m_target.init(attrs);
      }
      else if (qname.equalsIgnoreCase("DiscoveryWarning"))
      {
        m_discWarn = new DiscoveryWarning();
        m_discWarn.init(attrs);
      }
      else if (qname.equalsIgnoreCase(TargetProperty.TAGNAME))
      {
        m_targetProp = new TargetProperty();
        // Must run before init, since init may decrypt the VALUE attribute using the flag and key
        // set here.
        m_targetProp.setAutoEncrypt(m_autoEncrypt, m_encryptionKey);

        try
        {
          m_targetProp.init(attrs);
        }
        catch(SAXException s)
        {
          // Skip, but log this.
          m_log.warn("Failure in parse of property :" + m_targetProp.getName() + " of target {" +
                     m_target.getName() + ", " + m_target.getType() + "}" + " :: decryption error");

          // A null slot tells endElement to drop this property, so one bad property does not end
          // the whole parse.
          m_targetProp = null;
        }
      }
      else if (qname.equalsIgnoreCase("MemberOf"))
      {
        m_comptgt = new CompositeTarget();
        m_comptgt.init(attrs);
      }
      else if (qname.equalsIgnoreCase("Member"))
      {
        m_member = new Member();
        m_member.init(attrs);
      }
      else if (qname.equalsIgnoreCase("AssocTargetInstance"))
      {
        m_assocInstance = new AssocTargetInstance();
        m_assocInstance.init(attrs);
      }
    }
    catch(SAXException e)
    {
      // extract the SAXException details as part of the SAXParseException
      throw new SAXParseException(null, m_locator, e);
    }
  }

  public void characters(char[] ch, int start, int length) throws SAXException
  {
    String text = new String(ch, start, length);
    // SAX may deliver one text run in several calls, so the pieces are joined.
    if (m_text != null)
    {
      m_text = m_text+text;
    }
    else
    {
      m_text = text;
    }
  }

  private String getText()
  {
    return(m_text);
  }

  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    try
    {
      if (qName.equalsIgnoreCase(TargetProperty.TAGNAME))
      {
        // skip the current property as a decryption error occurred
        if( m_targetProp == null)
          return;

        TargetProperty[] tgtProps = null;
        // A Property outside any open Target is a hard error, while a Property that already failed
        // in startElement was dropped just above, before this check.
        if (m_target == null)
        {
          throw new SAXParseException("No container <" + "Target" +
                                      "> found for " + TargetProperty.TAGNAME, m_locator);
        }
        else
        {
          // Add the TargetProperty object to TargetPropertySet object
          m_target.getProperties().setProperty(m_targetProp);
        }

        m_targetProp = null;
      }
      else if (qName.equalsIgnoreCase("MemberOf"))
      {
        if (m_target == null)
        {
          throw new SAXParseException("No container  <" + "Target" + "> found for " +
                                      "MemberOf", m_locator);
        }
        else
        {
          m_target.addMembership(m_comptgt);
        }

        m_comptgt = null;
      }
      else if (qName.equalsIgnoreCase("Member"))
      {
        if (m_target == null)
        {
          throw new SAXParseException("No container  <" + "Target" + "> found for " +
                                      "Member", m_locator);
        }
        else
        {
          m_target.addMember(m_member);
        }

        m_member = null;
      }
      else if (qName.equalsIgnoreCase("AssocTargetInstance"))
      {
        if (m_target == null)
        {
         throw new SAXParseException("No container  <" + "Target" + "> found for " +
                                     "AssocTargetInstance", m_locator);
        }
        else
        {
         m_target.addAssocTargetInstance(m_assocInstance);
        }

        m_assocInstance = null;
      }
      else if (qName.equalsIgnoreCase("Target"))
      {
        // A Target that is closed while no Targets root is open is not stored, and m_target keeps
        // pointing at it.
        if (m_targets != null)
        {
          m_targets.addTarget(m_target);
          m_target = null;
        }
      }
      else if (qName.equalsIgnoreCase("DiscoveryWarning"))
      {
        if (m_discWarns != null)
        {
          // The warning message is the text collected since the last start tag.
          m_discWarn.setWarningMsg(getText());
          m_discWarns.addElement(m_discWarn);
          m_discWarn = null;
        }
      }
    }
    catch (SAXException e)
    {
      // extract the SAXException details as part of the SAXParseException
      throw new SAXParseException(null, m_locator, e);
    }
  }

  public Vector getTargets()
  {
    // Takes the targets from the root built in startElement, so it is only meaningful after a
    // document with a Targets element has been parsed.
    return m_targets.getTargets();
  }

  public Vector getDiscWarns()
  {
    return m_discWarns;
  }

  /**
   * Returns whatever objects are open or finished at the time of the call, keyed by tag name; an
   * open DiscoveryWarning gets its text attached first.
   */
  public Hashtable getParsedObjects()
  {
    Hashtable objs = new Hashtable();

    if (m_targets != null)
    {
      objs.put(Targets.TAGNAME, m_targets);
    }
    if (m_target != null)
    {
      objs.put("Target", m_target);
    }
    if (m_discWarn != null)
    {
      m_discWarn.setWarningMsg(getText());
      objs.put("DiscoveryWarning", m_discWarn);
    }

    return(objs);
  }

  public void addParsedObject(String key, XmlParseable xmlObject){}

  /**
   * Supplied by the parser through setDocumentLocator and used to add the line and column to every
   * SAXParseException thrown above.
   */
  private Locator m_locator = null;

  /**
   * Receive an object for locating the origin of SAX document events.
   */
  public void setDocumentLocator(final Locator locator)
  {
    this.m_locator = locator;
  }

  /**
   * Convenience method for parsing an InputStream directly
   *
   * @param  instream  InputStream containing the xml data
   * @return           Vector populated with TargetInstance objects
   * @exception  SAXException  Thrown if the xml data is invalid
   * @exception  IOException   Thrown if the parser cannot read the InputStream
   */
   public static Vector parseTargetsFromStream(InputStream instream) throws SAXException, IOException
   {
     // A new handler keeps the defaults: auto-decryption on and no key passed on to the
     // properties.
     TargetsHandler handler = new TargetsHandler();

     // Set this as the content handler
     XMLReader parser = null;
     InputSource inSrc = new InputSource(instream);

     // Parse the source
     parser = XmlUtil.createrXMLReader();
     parser.setContentHandler(handler);
     parser.parse(inSrc);

     // Only the target list is returned; discovery warnings gathered during the parse are dropped
     // with the handler.
     return(handler.getTargets());
   }
}
