/*
 * Collects clone variables in the order they are added and prints them as children of one
 * "varList" element, one indent level deeper.
 */
package oracle.sysman.emd.ecm.clone;

import java.util.ArrayList;

import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

public class CloneVariableList implements XmlPrintable
{
  static public final String TAGNAME = "varList";

  private ArrayList m_vars = new ArrayList();



  public void addVariable( CloneVariable var )
  {
    m_vars.add(var);
  }

  public void printXml(XmlPrintWriter prWr)
  {
    prWr.printIndent();
    prWr.print('<');
    prWr.print(TAGNAME);
    prWr.println('>');

    // indentIn and indentOut must stay paired. An empty list prints just the start and end tags.
    prWr.indentIn();

    for (int i=0; i < m_vars.size(); i++)
    {
      XmlPrintable var = (XmlPrintable)m_vars.get(i);
      prWr.printXml(var);
    }

    prWr.indentOut();
    prWr.printIndent();
    prWr.endTag(TAGNAME);
  }
}
