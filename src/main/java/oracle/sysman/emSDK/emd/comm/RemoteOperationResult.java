/*
 * Holds a remote command's exit value and text output and moves them through XML. printXml writes
 * the exit value as an attribute and the output as hex of its UTF-8 bytes in the element body,
 * while init reads only the attribute back. setRawOutput turns that hex back into text through
 * convertOutput.
 */
package oracle.sysman.emSDK.emd.comm;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RemoteOperationResult implements XmlPrintable, XmlParseable
{
    public static final String TAGNAME = "RemoteOperationResult";
    protected static final String ATTR_OUTPUT = "OUTPUT";
    protected static final String ATTR_EXITVAL = "EXITVAL";

    private String m_output = null;
    private int    m_exitval = 0;

    public RemoteOperationResult()
    {
    }

    public RemoteOperationResult(String output, int exitval)
    {
        m_output = output;
        m_exitval = exitval;
    }

    public void init(Attributes attrs)
        throws SAXException
    {
        // The attributes carry only the exit value, so output starts empty until setOutput or
        // setRawOutput fills it.
        m_output = "";

        try
        {
            // A missing EXITVAL attribute passes null to parseInt, which also throws
            // NumberFormatException, so it too becomes a SAXException.
            m_exitval = Integer.parseInt(attrs.getValue(ATTR_EXITVAL));
        }
        catch (NumberFormatException ne)
        {
            throw new SAXException("Invalid value for exit value  : "
                                       + attrs.getValue(ATTR_EXITVAL) + " in " + TAGNAME);
        }
    }

    public String getOutput()
    {
        return m_output;
    }

    public void setOutput(String output)
    {
        m_output = output;
    }

    public void setRawOutput(String o) throws UnsupportedEncodingException
    {
        m_output = convertOutput(o);
    }

    public int getExitVal()
    {
        return m_exitval;
    }

    public void setExitVal(int v)
    {
        m_exitval = v;
    }

    public void printXml(XmlPrintWriter p)
    {
        p.print('<');
        p.print(TAGNAME);
        p.printAttr(ATTR_EXITVAL, m_exitval);
        p.print(">");
        if (m_output != null)   // hex of the UTF-8 bytes, as convertOutput reads it
            p.print(SourceRemoteOperation.hexEncode(m_output.getBytes(StandardCharsets.UTF_8)));
        p.endTag(TAGNAME);
    }

    // Decodes a hex string into bytes and reads them as UTF-8 text
    private String convertOutput (String m_output) throws UnsupportedEncodingException
    {
        char[] c = m_output.toCharArray();
        int len = c.length, i, opos=0;
        byte output[] = new byte[len/2];
        byte c0,c1;
        // Each pair of hex digits makes one byte; for example "4869" gives 0x48 and 0x69, read as
        // "Hi". With an odd length the last digit is dropped, since the loop needs i+1 < len.
        for (i=0; i+1< len; i+=2)
        {
            c0 =(byte) Character.digit(c[i],16);
            c1 =(byte) Character.digit(c[i+1],16);
            output[opos++] =(byte) ((c0<<4) | c1);
        }
        return new String(output,0,opos, "UTF8");
    }
}
