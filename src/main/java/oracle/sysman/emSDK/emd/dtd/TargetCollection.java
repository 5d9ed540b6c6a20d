package oracle.sysman.emSDK.emd.dtd;

import java.io.File;
import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The collections of a target type or target, the <TargetCollection>
 * element: collection levels and collection items.
 */
public class TargetCollection implements XmlPrintable, XmlParseable
{
  static final String TAGNAME = "TargetCollection";
  private static final String ATTR_TYPE = "TYPE";
  private static final String ATTR_NAME = "NAME";

  private String  m_targetType;
  private String  m_targetName;
  private Vector  m_levels = new Vector();  // Vector<CollectionLevel>
  private Vector  m_colls  = new Vector();  // Vector<CollectionItem>

  /**
   * The file is not kept; type and name are set only by init.
   */
  public TargetCollection(File file)
  {
  }

  public void init(Attributes attrs) throws SAXException
  {
    // A parsed element is never the default collection, so NAME is required.
    init(attrs, false);
  }

  /**
   * TYPE is required; NAME too unless this is the default collection of the type.
   */
  public void init(Attributes attrs, boolean isDefaultCollection) throws SAXException
  {
    m_targetType = attrs.getValue(ATTR_TYPE);
    m_targetName = attrs.getValue(ATTR_NAME);
    // An empty value counts as missing.
    if (m_targetType == null || m_targetType.equals(""))
      throw new SAXException(TAGNAME + " given null attribute value for " + ATTR_TYPE);
    // Only the default collection of a type may omit NAME.
    if (!isDefaultCollection && (m_targetName == null || m_targetName.equals("")))
      throw new SAXException(TAGNAME + " given null attribute value for " + ATTR_NAME);
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public void addCollectionLevel(CollectionLevel level)
  {
    m_levels.addElement(level);
  }

  public void addCollectionItem(CollectionItem item)
  {
    m_colls.addElement(item);
  }

  /** the collection items, Vector<CollectionItem> */
  public Vector getColls()
  {
    // The live vector; changes show in later printing.
    return m_colls;
  }

  public void printXml(XmlPrintWriter pw)
  {
    // No level filter: every item is printed.
    printXml(pw, null, m_colls);
  }

  /**
   * Print the collection levels and those of the given items that belong
   * to the given collection level (all of them when level is null).
   */
  public void printXml(XmlPrintWriter pw, String level, Vector colls)
  {
    pw.printIndent();
    pw.print('<');
    pw.print(TAGNAME);
    pw.printAttr(ATTR_TYPE, m_targetType);
    pw.printAttr(ATTR_NAME, m_targetName);
    pw.println('>');
    pw.indentIn();
    // The levels are always printed in full, whatever the filter.
    pw.printXml(m_levels);
    // With null colls only the levels are printed.
    for (int i = 0; colls != null && i < colls.size(); i++)
    {
      CollectionItem item = (CollectionItem)colls.elementAt(i);
      // An item with no level never matches a non-null filter.
      if (level == null || level.equals(item.getLevel()))
        pw.printXml(item);
    }
    pw.indentOut();
    pw.printIndent();
    pw.endTag(TAGNAME);
  }
}
