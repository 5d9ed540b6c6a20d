/*
 * Reply to TargetInstancesReq that gathers TargetInstance objects in a Vector and writes them
 * inside a GetTIRes element. The array constructor and addTargetInstance fill it, and
 * getTargetInstances hands the instances back as an array.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*************************************************************
 * Contains TargetInstance objects in response
 * to TargetInstancesReq
 * @see TargetInstancesReq
 ************************************************************/
class TargetInstancesResp extends Response 
{
  public static final String TAGNAME = "GetTIRes";
  private Vector m_targetInstances = null;

  public TargetInstancesResp()
  {
    super(2);
  }

  public TargetInstancesResp(TargetInstance[] tinfos)
  {
    super(2);
    // A null array is treated as empty, which leaves the Vector uncreated.
    int num_instances = (tinfos == null ? 0 : tinfos.length);
    for (int i = 0; i < num_instances; i++)
      addTargetInstance(tinfos[i]);
  }

  @Override
public void init(Attributes attributes) throws SAXException 
  {}

  public void addTargetInstance(TargetInstance ti)
  {
    if (m_targetInstances == null)
      m_targetInstances = new Vector();
    m_targetInstances.addElement(ti);
  }


  public TargetInstance[] getTargetInstances()
  {
    // Builds a fresh array sized to the Vector, or of length 0 when nothing was added, so the
    // result is never null; three added instances give a new array of length 3.
    TargetInstance[] instances = new TargetInstance[(m_targetInstances != null ? m_targetInstances.size() : 0)];
    if (m_targetInstances != null)
    {
      m_targetInstances.copyInto(instances);
    }
    return instances;
  }

  /**
   * Writes the XML element of this response.
   */
  @Override
protected void writeResponseXml(XmlPrintWriter out)
  {
    out.beginTag(TAGNAME);
    out.printXml(m_targetInstances);
    out.endTag(TAGNAME);
  }

}
