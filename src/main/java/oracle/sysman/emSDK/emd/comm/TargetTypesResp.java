/*
 * Holds the reply to a target-types request as an ordered Vector of TargetType objects. The Vector
 * is filled either from a name array in the constructor or by repeated addTargetType calls.
 * getTargetTypeNames turns it back into plain names, and writeResponseXml writes each entry inside
 * a GetTTRes element.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 Get available target types response
 *
 * 
 */
class TargetTypesResp extends Response
{
  public final static String TAGNAME = "GetTTRes";

  // Vector{TargetType}
  private Vector m_targetTypes = new Vector();

  /*============================================================================*/
  public TargetTypesResp()
  {
    super(1);
  }

  /*============================================================================*/
  public TargetTypesResp(String[] targetTypes)
  {
    super(1);
    // Wraps each name in its own TargetType, in array order, so getTargetTypeNames later returns
    // the names in that same order; an empty array leaves the response empty.
    int numberOfGUIDs = targetTypes.length;
    for (int i=0; i < numberOfGUIDs; i++)
    {
      TargetType aTypeResp = new TargetType(targetTypes[i]);
      addTargetType(aTypeResp);
    }
  }

  /*============================================================================*/
  public void init(Attributes attrs) throws SAXException
  {
  }

  /*============================================================================*/
  public void addTargetType(TargetType type)
  {
    m_targetTypes.addElement(type);
  }

  /*============================================================================*/
  public Vector getTargetTypes()
  {
    // Returns the internal Vector itself, not a copy, so a caller that adds to or removes from it
    // changes what this response prints.
    return m_targetTypes;
  }

  /*============================================================================*/
  public String[] getTargetTypeNames()
  {
    // Builds a fresh array sized to the current Vector, so an empty response gives a zero-length
    // array rather than null.
    int numOfTargetType = m_targetTypes.size();
    String[] targetTypes = new String[numOfTargetType];
    for (int i=0; i < numOfTargetType; i++)
    {
      TargetType aType = (TargetType)m_targetTypes.elementAt(i);
      targetTypes[i] = aType.getTypeName();
    }
    return targetTypes;
  }

  /*============================================================================*/
  protected void writeResponseXml(XmlPrintWriter pw)
  {
    pw.beginTag(TAGNAME);
    // Prints every stored TargetType between the GetTTRes begin and end tags.
    pw.printXml(m_targetTypes);
    pw.endTag(TAGNAME);
  }

}
