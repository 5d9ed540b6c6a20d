/*
 * Request that wraps one Blackout and writes the blackout's own XML between SetBlackoutReq tags;
 * the no-argument constructor leaves the blackout null, and init ignores attributes.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.emd.dtd.Blackout;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SetBlackoutReq extends Request
{
  public static final String TAGNAME = "SetBlackoutReq";
  private Blackout m_blackout = null;

  public SetBlackoutReq()
  {
    super(32);
  }

  public SetBlackoutReq(Blackout blackout)
  {
    this();
    this.m_blackout = blackout;
  }

  public void init(Attributes atts)
    throws SAXException
  {
  }

  protected void writeReqXml(XmlPrintWriter writer)
  {
    writer.beginTag("SetBlackoutReq");
    writer.printXml(this.m_blackout);
    writer.endTag("SetBlackoutReq");
  }
}
