/*
 * Builds a request that passes 17 to the Request base and holds a list of target instances, which
 * writeReqXml prints as child XML inside a MonitorTestReq element; addTarget and both filling
 * constructors add to that one list.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class MonitorTestReq extends Request
{

//
// Tag-related constants.
//

  static final public String TAGNAME = "MonitorTestReq";

//
// Member data.
//

  private Vector m_targets = new Vector();


//
// Construction
//


  public MonitorTestReq()
  {
    super(17);
  }

  public MonitorTestReq(Vector targets)
  {
    this();
    // Replaces the empty Vector from the field initializer with the caller's own Vector, not a
    // copy, so later addTarget calls also change the caller's Vector.
    m_targets = targets;
  }

  public MonitorTestReq(TargetInstance targets[])
  {
    this();
    for (int i = 0; i < targets.length; i++)
    {
      m_targets.addElement(targets[i]);
    }
  }

//
// XmlParseable methods.
//

  public void init(Attributes attrs)
         throws SAXException
  {
  }

//
// Access methods.
//

  //
  // TargetInstance related methods.
  //

  public void addTarget(TargetInstance target)
  {
    m_targets.addElement(target);
  }

  public Vector getTargets()
  {
    return m_targets;
  }

//
// Request implementation.
//

  protected void writeReqXml(XmlPrintWriter xmlPrinter)
  {
    xmlPrinter.beginTag(TAGNAME);
      xmlPrinter.printXml(m_targets);
    xmlPrinter.endTag(TAGNAME);
  }

}
