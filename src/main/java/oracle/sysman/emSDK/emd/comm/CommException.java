/*
 * Holds a numeric error code and a message, set either by a constructor or from the parsed ERRCODE
 * and ERRMSG attributes. printAttrs writes them back out as the same two attributes.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A failure of the request/response exchange itself, carried by the
 * EMDError element.
 */
public class CommException extends Exception
{
	private static final String ATTR_ERRCODE = "ERRCODE";
	private static final String ATTR_ERRMSG = "ERRMSG";

	private int m_errCode = 0;
	private String m_errMsg = null;

	public CommException(int errCode)
	{
		m_errCode = errCode;
	}

	public CommException(int errCode, String errMsg)
	{
		m_errCode = errCode;
		m_errMsg = errMsg;
	}

	public CommException(String errMsg)
	{
		m_errMsg = errMsg;
	}

	public void init(Attributes attrs) throws SAXException
	{
		m_errMsg = attrs.getValue(ATTR_ERRMSG);
		String code = attrs.getValue(ATTR_ERRCODE);
		// ERRMSG is always overwritten, even with null. A missing ERRCODE keeps the earlier code,
		// which is 0 unless a constructor set one. A non-numeric value such as "x1" is rethrown as
		// a SAXException.
		if (code == null)
			return;
		try
		{
			m_errCode = Integer.parseInt(code);
		}
		catch (NumberFormatException nfe)
		{
			throw new SAXException("Invalid non-numeric value for " + ATTR_ERRCODE);
		}
	}

	public String getErrMsg()
	{
		return m_errMsg;
	}

	public String getMessage()
	{
		return m_errMsg;
	}

	public void printAttrs(XmlPrintWriter out)
	{
		out.printAttr(ATTR_ERRCODE, m_errCode);
		out.printAttr(ATTR_ERRMSG, m_errMsg);
	}
}
