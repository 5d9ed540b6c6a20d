/*
 * Holds a remote operation request as serialized XML bytes, together with an optional key.
 * setSourceOp turns a request into those bytes, and getSourceOp parses them back into a
 * RemoteOperationReq. printXml emits the bytes as hex text inside a SourceRemoteOperation element,
 * encrypting them with the key first when one is set. init reads no attributes, so the bytes and
 * key come only from the constructors and setters.
 */
package oracle.sysman.emSDK.emd.comm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;
import oracle.sysman.util.crypt.Crypt;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SourceRemoteOperation implements XmlPrintable, XmlParseable
{
  public static final String TAGNAME = "SourceRemoteOperation";

  private byte[] m_sourceOp = null;
  private String m_sourceKey = null;

  public SourceRemoteOperation()
  {}

  public SourceRemoteOperation (RemoteOperationReq req, String sourceKey)
  {
    this();
    setSourceOp(req);
    m_sourceKey = sourceKey;
  }

  public SourceRemoteOperation (byte[] req, String sourceKey)
  {
    this();
    setSourceOp(req);
    m_sourceKey = sourceKey;
  }


  public void init(Attributes attrs) throws SAXException
  {}

  public RemoteOperationReq getSourceOp()
      throws SAXException, IOException, RemoteOperationException
  {
    ByteArrayInputStream baip = new ByteArrayInputStream(m_sourceOp);
    // Throws RemoteOperationException when the bytes parse into some other Request type.
    Request req = RequestDispatcher.readRequestXML(baip);
    if (req instanceof RemoteOperationReq)
      return (RemoteOperationReq)req;
    else
      throw new RemoteOperationException("Source operation not RemoteOperationReq");
  }

  public void setSourceOp(RemoteOperationReq op)
  {
    RemoteStreamOperationReq streamOp = null;
    if (op instanceof RemoteStreamOperationReq)
      streamOp = (RemoteStreamOperationReq)op;
    else
    {
      // A plain request is copied into a RemoteStreamOperationReq with no input stream, keeping
      // the user name, password, command, arguments and output conversion, so every stored
      // operation is serialized in that one form.
      streamOp = new RemoteStreamOperationReq(op.getUsername(),
                                              op.getPassword(),
                                              op.getCommand(),
                                              op.getArgs(),
                                              (InputStream)null);
      streamOp.setOutputConversion(op.getOutputConversion());
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    XmlPrintWriter out = new XmlPrintWriter(baos, true);
    out.setDontEncrypt(true);
    out.printXml(streamOp);
    m_sourceOp = baos.toByteArray();
  }

  public void setSourceOp(byte[] op)
  {
    m_sourceOp = op;
  }

  public void printXml(XmlPrintWriter out)
  {
    // without a key, the operation is masked unless the writer allows plain output
    boolean print_filler = !out.shouldNotEncrypt() && (m_sourceKey == null);
    byte[] pegged_source = null;

    if (m_sourceOp != null)
    {
      if (m_sourceKey != null)
        pegged_source = new Crypt().encryptAsByteArray(m_sourceOp, m_sourceKey.getBytes());
      else
        pegged_source = m_sourceOp;
    }

    out.startTag(TAGNAME);
    if (print_filler)
       out.printPCData("********");
    else
    {
       out.printPCData(hexEncode(pegged_source));
    }
    out.endTag(TAGNAME);

  }

  static String hexEncode(byte seq[])
  {
    StringBuffer hexBuf = new StringBuffer();

    for (int i = 0; i < seq.length; i++)
    {
       // Masking with 0xff turns a signed byte into 0..255, so byte -1 becomes "ff" and byte 10
       // becomes "a", which is padded below to "0a"; the result has two hex digits per byte.
       String out = Integer.toHexString(0xff & seq[i]);

       if (out.length() < 2)
         hexBuf.append("0");

       hexBuf.append(out);
    }

    return hexBuf.toString();

  }
}
