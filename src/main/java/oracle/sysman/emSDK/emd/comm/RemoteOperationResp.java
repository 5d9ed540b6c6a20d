/*
 * Carries the outcome of a remote operation under the request code REQ_REMOTE_OP, as either a
 * result or a RemoteOperationException, and writes it as XML inside a RemoteOperationRes element.
 * When both are set, the exception wins and the result is not written.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 * This class is responsible for output of result of a remote operation.
 *
 */
public class RemoteOperationResp extends Response
{
    public static final String TAGNAME = "RemoteOperationRes";

    private RemoteOperationResult m_result = null;
    private RemoteOperationException m_error = null;

    public RemoteOperationResp()
    {
        super(Request.REQ_REMOTE_OP);
    }
    public RemoteOperationResp(RemoteOperationResult result)
    {
        this();
        m_result = result;
    }
    public RemoteOperationResp(RemoteOperationException e)
    {
        this();
        m_error = e;
    }

    /**
     * Reads no attributes, so a parsed instance keeps both fields null until the setters fill
     * them.
     */
    public void init(Attributes attrs)
      	throws SAXException
    {
    }
    public RemoteOperationResult getResult()
    {
        return m_result;
    }
    public void setResult(RemoteOperationResult result)
    {
        m_result = result;
    }
    public RemoteOperationException getRemoteOperationException()
    {
        return(m_error);
    }
    public void setRemoteOperationException(RemoteOperationException up)
    {
        m_error = up;
    }

    protected void writeResponseXml(XmlPrintWriter p)
    {
        p.beginTag(TAGNAME);

        if (m_error != null)
        {
            p.printXml(m_error);
        }
        else
        {
            p.printXml(m_result);
        }

        p.endTag(TAGNAME);
    }
}
