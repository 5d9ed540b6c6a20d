package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.emd.dtd.TargetMetadata;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**************************************************************
 * Class representing target type's metadata information, which
 * is returned in response to a <code>TargetMDataReq</code>
 * @see oracle.sysman.emSDK.emd.dtd.TargetMetadata
 *************************************************************/
class TargetMDataResp extends Response 
{
  public static final String TAGNAME = "GetTMRes";

  private TargetMetadata m_metadata;
  private NoSuchTargetException m_error;

  public TargetMDataResp()
  {
    super(3);
  }

  public TargetMDataResp(TargetMetadata metadata)
  {
    this();
    m_metadata = metadata;
  }

  /**
   * Leaves the metadata null, so getTargetMetadata throws this error instead of returning.
   */
  public TargetMDataResp(NoSuchTargetException error)
  {
    this();
    setError(error);
  }

  /**
   * Nothing is read from the attributes; the error and metadata come only from the setters.
   */
  @Override
public void init(Attributes attributes) throws SAXException 
  {}

  /**
   * Use this method to tell the client that an error occurred
   * in processing its request
   * @param error NoSuchTargetException giving details about
   *        the error
   */
  public void setError(NoSuchTargetException error)
  {
    m_error = error;
  }
  
  /**
   * Use this method to set the target metadata object that
   * will be returned to the client
   * @param metadata The metadata list of the target
   */
  public void setTargetMetadata(TargetMetadata metadata)
  {
    m_metadata = metadata;
  }

  /**
   * Use this method to get details the metadata information
   * itself
   * @return The target's metadata
   * @exception NoSuchTargetException thrown if there was an
   *            exception while processing the corresponding
   *            request
   **/
  public TargetMetadata getTargetMetadata() throws NoSuchTargetException
  {
    // A recorded error takes priority: once it is set, the metadata is never returned, even when
    // present.
    if (m_error != null)
      throw m_error;
    return m_metadata;
  }

  /**
   * Writes the XML element of this response.
   */
  @Override
protected void writeResponseXml(XmlPrintWriter out)
  {
    out.beginTag(TAGNAME);
    // The error is written before the metadata.
    out.printXml(m_error);
    out.printXml(m_metadata);
    out.endTag(TAGNAME);
  }
}
