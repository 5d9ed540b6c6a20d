/*
 * Wraps a CommException as an EMDError response. Parsing fills the exception from the element's
 * attributes, throwException rethrows it to the caller, and writing emits a self-closing element
 * whose attributes come from the exception.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ErrorResponse extends Response
{
    public static final String TAGNAME = "EMDError";
    private CommException m_ex = null;

    public ErrorResponse()
    {
        super(-1);
        m_ex = new CommException(3);
    }

    public ErrorResponse(String errMsg)
    {
        super(-1);
        m_ex = new CommException(3, errMsg);
    }

    public void init(Attributes attr) throws SAXException
    {
        // Parsing and checking of attributes are left entirely to the held exception.
        m_ex.init(attr);
    }

    public void throwException() throws CommException
   	{
   		throw m_ex;
   	}

    public String getErrMsg()
    {
        return(m_ex.getErrMsg());
    }

   protected void writeResponseXml(XmlPrintWriter xpw)
   {
        xpw.print('<');
        xpw.print(TAGNAME);
        m_ex.printAttrs(xpw);
        xpw.println("/>");
   }
}
