/*
 * SAX handler that builds one Display and creates each of its sub-elements itself, so
 * addParsedObject has nothing to do. startElement creates the object for the opening tag and keeps
 * it in a field, characters buffers text, and endElement copies the text into the open Label,
 * ShortName, Icon, Description or Unit and attaches it to the Display; CategoryProp goes into the
 * open ValidIf. getParsedObjects returns the result, and init clears the state for reuse.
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

public class DisplayHandler extends HandlerImpl
{
  private final static Category m_log = Category.getInstance("emSDK.dtd");

  // The main object we're creating
   private Display m_display                         = null;

  // Sub elements of Display
  private Label m_label                          = null;
  private ShortName m_shortName                  = null;
  private Icon m_icon                            = null;
  private Description m_description              = null;
  private Unit m_unit                            = null;
  private ValidIf m_validIf                      = null;
  private CategoryProp m_categoryProp            = null;

  // content of element
  private StringBuffer m_text = null;

  // used to issue error messages
  private Locator m_locator;

  /**
   * Called only after a null check of m_text, which stays null until characters() runs.
   */
  private String getText()
  {
    return m_text.toString();
  }

  public DisplayHandler()
  {
    addTag(Display.TAGNAME);
  }
  /**
   * Clears all state for reuse; without it, a later parse that lacks a Display element would still
   * report the previous one.
   */
  public void init()
  {
    m_display = null;

    m_label = null;
    m_icon = null;
    m_description = null;
    m_unit = null;
    m_shortName = null;
    m_validIf = null;
    m_categoryProp = null;
    m_text = null;
  }

  // return the single object that we parsed
  public Hashtable getParsedObjects()
  {
    Hashtable result = new Hashtable();

    // An empty table means no Display element was seen; otherwise the single entry is keyed by
    // Display.TAGNAME.
    if( m_display != null )
      result.put(Display.TAGNAME, m_display);

    return result;
  }
  public void addParsedObject(String name, XmlParseable obj)
  {
    // sub elements are handled directly by this handler
  }

  public void startElement(String uri, String localName, String name, Attributes atts)
    throws SAXException
  {
    // Names match case-insensitively. A second Display tag replaces the first, dropping
    // sub-elements already attached to it.
    if(name.equalsIgnoreCase(Display.TAGNAME))
    {
       m_display = new Display();
       m_display.init(atts);
    }
    else if (name.equalsIgnoreCase("Label"))
      {
      m_label = new Label();
      m_label.init(atts);
      // Discarding buffered text keeps whitespace or text seen before this tag out of the
      // element's contents, since characters() accumulates everywhere.
      m_text = null;
    }
    else if (name.equalsIgnoreCase("ShortName"))
    {
      m_shortName = new ShortName();
      m_shortName.init(atts);
      m_text = null;
    }
    else if (name.equalsIgnoreCase("Icon"))
    {
      m_icon = new Icon();
      m_icon.init(atts);
      m_text = null;
    }
    else if (name.equalsIgnoreCase(Description.TAGNAME))
    {
      m_description = new Description();
      m_description.init(atts);
      m_text = null;
    }
    else if (name.equalsIgnoreCase("Unit"))
    {
      m_unit = new Unit();
      m_unit.init(atts);
      m_text = null;
    }
    else if (name.equalsIgnoreCase("ValidIf"))
    {
      // ValidIf and CategoryProp carry no text, so the buffer is left alone.
      m_validIf = new ValidIf();
      m_validIf.init(atts);
    }
    else if (name.equalsIgnoreCase("CategoryProp"))
    {
      m_categoryProp = new CategoryProp();
      m_categoryProp.init(atts);
    }
    else
    {
       m_log.warn("Unknown element:"+name);
    }
  }

  /**
   * SAX may split one text run over several calls, so pieces are appended: "Disk" then " Usage"
   * leaves "Disk Usage" in the buffer.
   */
  public void characters(char[] ch, int start, int length) throws SAXException
  {
    if (m_text == null)
      m_text = new StringBuffer();
    m_text.append(ch, start, length);
  }

  /**
   * Closing Display needs no action; the object stays in m_display for getParsedObjects, and
   * unknown closing tags are ignored.
   */
  public void endElement(String uri, String localName, String name)
    throws SAXException
  {
    if (name.equalsIgnoreCase("Label"))
    {
      // Text is copied only if some arrived; for an empty element setContents is not called.
      if( m_text != null )
      {
        m_label.setContents( getText() );
        m_text = null;
      }
      // A Label closed outside a Display has nowhere to go, so parsing fails with the parser's
      // position; the same check guards the other sub-elements.
      if( m_display == null )
        throw new SAXParseException("No container for Label", m_locator);

      m_display.setLabel(m_label);
      m_label = null;
    }
    else if (name.equalsIgnoreCase("ShortName"))
    {
      if( m_text != null )
      {
        m_shortName.setContents( getText() );
        m_text = null;
      }
      if( m_display == null )
        throw new SAXParseException("No container for ShortName", m_locator);

      m_display.setShortName(m_shortName);
      m_shortName = null;
    }
    else if (name.equalsIgnoreCase("Icon"))
    {
      if( m_text != null )
      {
        m_icon.setContents( getText() );
        m_text = null;
      }
      if( m_display == null )
        throw new SAXParseException("No container for Icon", m_locator);

      m_display.setIcon(m_icon);
      m_icon = null;
    }
    else if (name.equalsIgnoreCase(Description.TAGNAME))
    {
      if( m_text != null )
      {
        m_description.setContents( getText() );
        m_text = null;
      }
      if( m_display == null )
        throw new SAXParseException("No container for Description", m_locator);

      m_display.setDescription(m_description);
      m_description = null;
    }
    else if (name.equalsIgnoreCase("Unit"))
    {
      if( m_text != null )
      {
        m_unit.setContents( getText() );
        m_text = null;
      }
      if( m_display == null )
        throw new SAXParseException("No container for Unit", m_locator);

      m_display.setUnit(m_unit);
      m_unit = null;
    }
    else if (name.equalsIgnoreCase("ValidIf"))
    {
      if( m_display == null )
        throw new SAXParseException("No container for ValidIf", m_locator);

      m_display.addValidIf(m_validIf);
      m_validIf = null;
    }
    else if (name.equalsIgnoreCase("CategoryProp"))
    {
      // CategoryProp must sit inside an open ValidIf, which is set to null again when ValidIf
      // closes.
      if( m_validIf == null )
        throw new SAXParseException("No container for CategoryProp", m_locator);

      m_validIf.addCategoryProp(m_categoryProp);
      m_categoryProp = null;
    }
  }


  /**
   * SAX supplies the locator before parsing; here it only gives the errors above a position.
   */
  public void setDocumentLocator(Locator locator)
  {
    m_locator = locator;
  }
}
