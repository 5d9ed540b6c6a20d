/*
 * Batch request that collects SaveTargetReq entries in insertion order and writes them one after
 * another inside a single SaveTargetsReq element, each carrying its own START_COLL flag and
 * target.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SaveTargetsReq extends Request
{
  public static final String TAGNAME = "SaveTargetsReq";
  private Vector m_requests = new Vector();

  public SaveTargetsReq() {
    super(19);
  }

  /**
   * Attributes are ignored.
   */
  public void init(Attributes atts)
    throws SAXException
  {
  }

  public void addRequest(SaveTargetReq req)
  {
    this.m_requests.addElement(req);
  }

  protected void writeReqXml(XmlPrintWriter writer)
  {
    writer.startTag("SaveTargetsReq");

    // With no entries added, the output is an empty SaveTargetsReq element.
    int count = this.m_requests == null ? 0 : this.m_requests.size();
    for (int i = 0; i < count; i++) {
      ((SaveTargetReq)this.m_requests.elementAt(i)).writeReqXml(writer);
    }
    writer.endTag("SaveTargetsReq");
  }
}
