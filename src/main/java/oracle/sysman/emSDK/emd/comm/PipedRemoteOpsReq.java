package oracle.sysman.emSDK.emd.comm;

import java.io.IOException;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A <code>PipedRemoteOpsReq</code> pipes the output of a source remote
 * operation to a destination remote operation.
 *
 * @see RemoteOperationReq
 */

class PipedRemoteOpsReq
       extends Request
{

//
// Tag-related constants.
//

  static final public String TAGNAME = "PipedRemoteOpsReq";
  static final public String DEST_TAGNAME = "DestinationRemoteOperation";
  static final protected String ATTR_SOURCE_URL = "SOURCE_URL";
  static final protected String ATTR_NOTIFICATION_ID = "NOTIFICATION_ID";
  static final protected String ATTR_MAX_OUTPUT_LEN = "MAX_OUTPUT_LEN";

//
// Member data.
//

  private String m_sourceURL = null;
  private SourceRemoteOperation m_sourceOp = null;
  private RemoteOperationReq m_destOp = null;
  private int m_notificationId = 0;
  /**
   * -1 means unset; MAX_OUTPUT_LEN is only written when the value is 0 or more.
   */
  private int m_maxOutputLen = -1;

//
// Construction
//

  public PipedRemoteOpsReq()
  {
    // Request type passed to Request; PipedRemoteOpsResp passes the same value.
    super(12);
  }

  public PipedRemoteOpsReq(String sourceURL,
                           RemoteOperationReq sourceOp,
                           RemoteOperationReq destOp,
                           int notificationId,
                           String dataMarker,
                           int maxOutputLen)
  {
    this();
    m_sourceURL = sourceURL;
    // The data marker is kept only here; both setSourceOp overloads wrap the new operation with a
    // null marker.
    m_sourceOp = new SourceRemoteOperation(sourceOp, dataMarker);
    setDestOp(destOp);
    m_notificationId = notificationId;
    m_maxOutputLen = maxOutputLen;
  }

//
// XmlParseable methods.
//

  public void init(Attributes attrs)
         throws SAXException
  {
    m_sourceURL = attrs.getValue(ATTR_SOURCE_URL);
    // SOURCE_URL must be present; an empty value is accepted.
    if (m_sourceURL == null)
    {
      throw new SAXException("Missing value for " + ATTR_SOURCE_URL +
                             " in " + TAGNAME);
    }

    try
    {
      String value;
      // NOTIFICATION_ID is required: when it is absent, parseInt(null) throws
      // NumberFormatException and the tag is rejected. A non-numeric MAX_OUTPUT_LEN is rejected by
      // the same handler.
      m_notificationId = Integer.parseInt(attrs.getValue(ATTR_NOTIFICATION_ID));
      value = attrs.getValue(ATTR_MAX_OUTPUT_LEN);
      // An absent MAX_OUTPUT_LEN keeps -1, so a request printed without it reads back unchanged.
      if (value != null)
      {
        m_maxOutputLen = Integer.parseInt(value);
      }
    }
    catch (NumberFormatException nfe)
    {
      throw new SAXException("Invalid value for " + ATTR_NOTIFICATION_ID +
                             " in " + TAGNAME);
    }
  }

//
// Access methods.
//

  /**
   * Returns the source URL of this request.
   */
  public String getSourceURL()
  {
    return m_sourceURL;
  }

  /**
   * The source remote operation which generates the piped data.
   *
   */
  public RemoteOperationReq getSourceOp()
         throws SAXException, IOException, RemoteOperationException
  {
    return m_sourceOp.getSourceOp();
  }

  /**
   * The destination remote operation which gets the piped data.
   */
  public RemoteOperationReq getDestOp()
  {
    return m_destOp;
  }

  /**
   * Returns the notification ID of this request.
   */
  public int getNotificationId()
  {
    return m_notificationId;
  }

  /**
   * Sets the source remote operation which generates the piped data.
   *
   * @param sourceOp    operation as Java object
   */
  public void setSourceOp(RemoteOperationReq sourceOp)
  {
    m_sourceOp = new SourceRemoteOperation(sourceOp, null);
  }

  /**
   * Sets the source remote operation which generates the piped data.
   *
   * @param sourceOp    operation as byte array
   */
  public void setSourceOp(byte[] sourceOp)
  {
    m_sourceOp = new SourceRemoteOperation(sourceOp, null);
  }

  /**
   * Sets the destination remote operation which gets the piped data.
   *
   * @param destOp       the destination remote operation
   */
  public void setDestOp(RemoteOperationReq destOp)
  {
    m_destOp = destOp;
  }

  /**
   * Write the remote operations request as XML.
   */
  protected void writeReqXml(XmlPrintWriter xmlPrinter)
  {
    xmlPrinter.print('<');
    xmlPrinter.print(TAGNAME);
    xmlPrinter.printAttr(ATTR_SOURCE_URL, m_sourceURL);
    xmlPrinter.printAttr(ATTR_NOTIFICATION_ID, m_notificationId);
    if (m_maxOutputLen >= 0)
    {
      xmlPrinter.printAttr(ATTR_MAX_OUTPUT_LEN, m_maxOutputLen);
    }
    xmlPrinter.println('>');
    // The source operation comes before the wrapped destination. m_destOp must be set by now,
    // because its writeReqXml is called directly.
    xmlPrinter.printXml(m_sourceOp);
    xmlPrinter.beginTag(DEST_TAGNAME);
      m_destOp.writeReqXml(xmlPrinter);
    xmlPrinter.endTag(DEST_TAGNAME);
    xmlPrinter.endTag(TAGNAME);
  }

}
