/*
 * Request with no parameters, written as a bare self-closing GetLastTargetErrorReq element; init
 * ignores all attributes, so every instance reads and writes the same way.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetLastTargetErrorReq extends Request
{
    public static final String TAGNAME = "GetLastTargetErrorReq";

    public GetLastTargetErrorReq()
    {
        super(14);
    }

    public void init(Attributes attr) throws SAXException {}

    protected void writeReqXml(XmlPrintWriter xpw)
    {
        xpw.print('<');
        xpw.print(TAGNAME);
        xpw.println("/>");
    }
}
