/*
 * Wraps a metric data response in a request that passes 29 to the Request base, printing a
 * PostMetricDataReq element with REQ_ID and CHILD_ID attributes around the response's own XML.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PostMetricDataReq extends Request
{

//
// Tag-related constants.
//

  static final public String TAGNAME = "PostMetricDataReq";
  static final private String ATTR_REQ_ID = "REQ_ID";
  static final private String ATTR_CHILD_ID = "CHILD_ID";

//
// Member data.
//

  private MetricDataResp m_resp = null;
  private int m_reqid;
  private int m_child_id; 

//
// Construction
//

  public PostMetricDataReq(int child_id, int reqid, MetricDataResp resp)
  {
    super(29);
    m_child_id = child_id;
    m_reqid = reqid;
    m_resp = resp;
  }

//
// XmlParseable methods.
//

  public void init(Attributes attrs)
         throws SAXException
  {
  }

  public void writeReqXml(XmlPrintWriter xmlPrinter)
  {
    xmlPrinter.print('<');
    xmlPrinter.print(TAGNAME);
     xmlPrinter.printAttr(ATTR_REQ_ID, m_reqid);
    xmlPrinter.printAttr(ATTR_CHILD_ID, m_child_id);
    xmlPrinter.println('>');

    // Calls the response's writer directly, so m_resp must be non-null here; the constructor is
    // the only place that sets it.
    m_resp.writeResponseXml(xmlPrinter);

    xmlPrinter.endTag(TAGNAME);

  }

 
}
