/*
 * Writes the response to a streamed remote operation: either an error wrapped in EMDResponse tags,
 * or the result's data piped to an output stream followed by a trailer element. The exception can
 * be set while streaming runs, so its accessors are synchronized and only the first exception set
 * is kept. The trailer re-reads it, so an error raised during streaming replaces the result.
 */
package oracle.sysman.emSDK.emd.comm;

import java.io.IOException;
import java.io.OutputStream;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;

public class RemoteStreamOperationResp extends RemoteOperationResp
{
	public static final String TAGNAME = "RemoteStreamOperationRes";

	private OutputStream m_output = null;

	private static final Category m_log = Category.getInstance ("emSDK.comm");

	public RemoteStreamOperationResp()
	{
	}

	public RemoteStreamOperationResp(RemoteOperationException e)
	{
		super(e);
	}

	public synchronized RemoteOperationException getRemoteOperationException()
	{
		return super.getRemoteOperationException();
	}

	public synchronized void setRemoteOperationException(RemoteOperationException up)
	{
		if (getRemoteOperationException() == null)
		{
			super.setRemoteOperationException(up);
		}
	}

	public void setResult(RemoteOperationResult result)
	{
		// This forces the stream subtype, so passing a plain RemoteOperationResult throws
		// ClassCastException.
		setResult((RemoteStreamOperationResult)result);
	}

	public void setResult(RemoteStreamOperationResult result)
	{
		super.setResult(result);
	}

	public void setOutput(OutputStream output)
	{
		m_output = output;
	}

	protected void writeResponseXml(XmlPrintWriter p)
	{
		RemoteOperationException currentException =
			getRemoteOperationException();

		if (currentException!=null)
		{
			p.beginTag("EMDResponse");
			p.beginTag(RemoteStreamOperationResp.TAGNAME);
			p.printXml(currentException);
			p.endTag(RemoteStreamOperationResp.TAGNAME);
			p.endTag("EMDResponse");
		}
		else
		{
			//Start another tag indicating we have a stream result
			RemoteStreamOperationResult result =
				(RemoteStreamOperationResult) getResult();
		  
			// Flushing here makes XML already buffered reach the stream before printStream writes
			// the header and the raw data.
			p.flush();
		  
            // In here, handle the actual data.
			try
			{
				// printStream blocks until the result's done() is called. An IOException during
				// piping is only logged, and the trailer is still written.
				result.printStream(p, m_output);
			}
			catch(IOException e)
			{
				m_log.debug(e,e);
			}
		  
			m_log.debug("printStream is done, writing trailer");
		  
            // then trailer tag
			p.beginTag("EMDResponse");
			p.beginTag(RemoteStreamOperationResp.TAGNAME);	

			RemoteOperationException localException =
				getRemoteOperationException();

			if (localException != null)
			{
				p.printXml(localException);
			}
			else
			{
				p.printXml(result);
			}
	  	
			p.endTag(RemoteStreamOperationResp.TAGNAME);
			p.endTag("EMDResponse");

			p.flush();
			m_log.debug("writeResponseXML is done");
		}
	}
	
	public void printXml(XmlPrintWriter p)
	{
		writeResponseXml(p);
	}
}
