/*
 * Describes the outcome of a streamed remote operation: an exit value, an optional file name and
 * byte length, and the input stream whose data is sent. printStream writes an optional header
 * carrying the length, pipes the stream to the caller's output, closes the input and then blocks
 * until another thread calls done(); the response then writes printXml as a trailer. The exit
 * value and the done flag are read and written under the object's lock, so the producing thread
 * and the writer see each other's changes.
 */
package oracle.sysman.emSDK.emd.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RemoteStreamOperationResult extends RemoteOperationResult
{
    public static final String TAGNAME = "RemoteStreamOperationResult";

    private static final String ATTR_FILE = "FILE";
    private static final String ATTR_LENGTH = "LENGTH";

    private String m_file = null;
    private String m_length = null;

    private InputStream m_resultStream = null;
    private boolean operationDone = false;

    private static final Category m_log =
        Category.getInstance("emSDK.comm");

    public void init(Attributes attrs)
        throws SAXException
    {
        setOutput("");

        // Unlike the parent, EXITVAL is optional here; when absent, the exit value keeps its
        // previous value, which is zero for a new object.
        String exitval = attrs.getValue(ATTR_EXITVAL);

        if (exitval != null)
        {
            try
            {
                setExitVal(Integer.parseInt(exitval));
            }
            catch (NumberFormatException ne)
            {
                throw new SAXException("Invalid value for exit value  : "
                                           + attrs.getValue(ATTR_EXITVAL)
                                           + " in " + TAGNAME);
            }
        }

        m_length = attrs.getValue(ATTR_LENGTH);

        if (m_length != null)
        {
            try
            {
                // The value is parsed only to reject bad input; the length is kept as the original
                // string, which the header in printStream writes unchanged.
                Long.parseLong(m_length);
            }
            catch (NumberFormatException ne)
            {
                throw new SAXException("Invalid value for length  : "
                                           + m_length
                                           + " in " + TAGNAME);
            }
        }

        m_file = attrs.getValue(ATTR_FILE);
    }

    public InputStream getResultStream()
    {
        return m_resultStream;
    }

    public void setResultStream(InputStream r)
    {
        m_resultStream = r;
    }

    public synchronized int getExitVal()
    {
        return super.getExitVal();
    }

    public synchronized void setExitVal(int v)
    {
        super.setExitVal(v);
    }

    public synchronized void done()
    {
        operationDone = true;
        notifyAll();
    }

    public synchronized boolean isDone()
    {
        return operationDone;
    }

    public String getFile()
    {
        return m_file;
    }

    public void setFile(String file)
    {
        m_file = file;
    }

    /**
     * The value is parsed on each call, and with no length set, parseLong(null) throws
     * NumberFormatException.
     */
    public long getLength()
    {
        return Long.parseLong(m_length);
    }

    public void setLength(long length)
    {
        m_length = ("" + length);
    }

    public void printStream(XmlPrintWriter p, OutputStream out)
                          throws IOException
    {
        try
        {
            boolean returnEarly = (m_length != null);

            // The header is written only when a length is known; for example, setLength(1024)
            // gives a nested RemoteStreamOperationResult element with LENGTH="1024" ahead of the
            // raw bytes.
            if (returnEarly)
            {
                p.print("<");
                p.print("EMDResponse");
                p.print("><");
                p.print(RemoteStreamOperationResp.TAGNAME);
                p.print("><");
                p.print(RemoteStreamOperationResult.TAGNAME);
                p.printAttr(ATTR_LENGTH, m_length);
                p.print("></");
                p.print(RemoteStreamOperationResult.TAGNAME);
                p.print("></");
                p.print(RemoteStreamOperationResp.TAGNAME);
                p.print("></");
                p.print("EMDResponse");
                p.print(">");
            }

            p.flush();

            StreamUtils.pipeData(out, m_resultStream);
        }
        catch(IOException e)
        {
            throw e;
        }
        finally
        {
            // Can't close out, let parent deal with it
            m_resultStream.close();
        }

        // Wait until we are done before we return and do any events, etc.
        synchronized(this)
        {
            // The loop polls every five seconds rather than waiting once, and it ignores
            // interrupts, so this returns only after done() has set the flag.
            while (!isDone())
            {
                try
                {
                    wait(5000);
                }
                catch(InterruptedException ie)
                {
                }
            }
        }

        m_log.debug("printStream is done....");
    }

    public void printXml(XmlPrintWriter p)
    {
        int v = getExitVal();
        p.print('<');
        p.print(TAGNAME);

        if (m_file != null)
        {
            p.printAttr(ATTR_FILE, m_file);
        }

        p.printAttr(ATTR_EXITVAL, v);
        // The element is self-closing, so unlike the parent this trailer carries no output text,
        // only FILE when set and EXITVAL.
        p.print("/>");

        if (m_log.isDebugEnabled())
        {
            m_log.debug("printStream is done, ExitVal = " + v);
        }
    }
}
