/*
 * Wraps a clone variable list in a versioned homeInfo XML element for the clone source output. A
 * new instance always carries version 1.0; setVariableList supplies the content, and printXml
 * writes the opening tag, the nested list one indent level deeper, and the closing tag.
 */
package oracle.sysman.emd.ecm.clone;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

/**************************************************************************
 ** This class provides a container structure for the home info XML output. 
 **************************************************************************/

public class SourceHomeInfo implements XmlPrintable
{
  public static final String TAGNAME = "homeInfo";
  private static final String ATTR_VERSION = "version";
  private static final String CURRENT_VERSION = "1.0";
 
  private String m_version = null;
  private CloneVariableList m_varList = null;

  public SourceHomeInfo()
  {
    m_version = CURRENT_VERSION;
  }

  public void setVariableList(CloneVariableList pVarList)
  {
    m_varList = pVarList;
  }

  public void printXml(XmlPrintWriter pxml)
  {
    pxml.printIndent();
    pxml.print('<');
    pxml.print(TAGNAME);
    pxml.printAttr(ATTR_VERSION, m_version);
    pxml.println('>');

    // With no list set, only an empty homeInfo element with its version attribute is written.
    if (null != m_varList)
    {
      // Raising the indent before the nested list and lowering it afterwards keeps the closing tag
      // aligned with the opening tag.
      pxml.indentIn();
      pxml.printXml(m_varList);
      pxml.indentOut();
    }

    pxml.printIndent();
    pxml.endTag(TAGNAME);
  }
}
