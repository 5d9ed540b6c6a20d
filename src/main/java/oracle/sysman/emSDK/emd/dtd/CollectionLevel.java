/*
 * Holds the single required name read from a CollectionLevel element and writes it back as an
 * empty element. Two levels are equal when their names are equal, and cloning is a plain field
 * copy since the only state is that String.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.util.jdk.ObjUtil;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CollectionLevel implements Cloneable, XmlPrintable
{
  private static final Category m_log = Category.getInstance("emd.collector");
  public static final String TAGNAME = "CollectionLevel";

  // XML attributes
  private static final String ATTR_NAME    = "NAME";
  private String m_name = null;

  //-------------------------------------------------------------------
  // Parsing methods
  //-------------------------------------------------------------------
  public void init(Attributes attrs) throws SAXException
  {
    // Parsing simple attributes
    setName(attrs.getValue(ATTR_NAME));
  }


  //-------------------------------------------------------------------
  // Public methods
  //-------------------------------------------------------------------

  // Setter methods

  public void setName(String name) throws SAXException
  {
    // setName enforces the non-empty rule for direct callers as well as for init, so a level built
    // through either path always has a name.
    if (name == null || name.equals(""))
    {
      throw new SAXException
        ("CollectionLevel given null attribute value for NAME");
    }

    m_name = name;
  }

  // Getter methods

  public String getName()
  {
    return m_name;
  }

  // Other public methods

  protected Object clone() throws CloneNotSupportedException
  {
    // A shallow copy is sufficient because the only field is an immutable String.
    return super.clone();
  }

  public boolean equals(Object other)
  {
    if (!(other instanceof CollectionLevel))
      return false;

    CollectionLevel that = (CollectionLevel)other;

    // The name is the only state, so it alone decides equality.
    if (!ObjUtil.equals(m_name, that.m_name)) return false;

    return true;
  }

  public void printXml(XmlPrintWriter xpw)
  {
    xpw.printIndent();
    xpw.print('<');
    xpw.print(TAGNAME);

    xpw.printAttr(ATTR_NAME, getName());
    xpw.println("/>");
  }

}
