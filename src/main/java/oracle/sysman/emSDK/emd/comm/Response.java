package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

/**
*	This is the abstract class for the response to any Request.
*	Subclasses write their own content inside the EMDResponse tag
*	by implementing writeResponseXml.
*/
public abstract class Response implements XmlPrintable, XmlParseable {

	/**
	 * printXml wraps every response in this element.
	 */
	public final static String 
		TAGNAME = "EMDResponse";

	public final static int
		ERROR_REQUEST = Request.RESP_EMD_ERROR,
		REFRESH_REQUEST = Request.REQ_REFRESH;

	/**
	 * Stays 0 when the no-argument constructor is used and setReqType is never called.
	 */
	private int 
		m_reqType = 0;

	protected 
	Response () {
	}

	protected 
	Response (int restype) {
		m_reqType = restype;
	}

	public int 
	getReqType () {
		return m_reqType;
	}

	public void 
	setReqType (int reqtype) {
		m_reqType = reqtype;
	}
	
	/**
	*	Writes out the response xml
	*
	*	@param pw an XmlPrintWriter
	*/
	protected abstract void
	writeResponseXml (XmlPrintWriter pw);

	/**
	*	Writes Response tag, delegates actual writing to subclasses
	*
	*	@param pw an XmlPrintWriter
	*/
	public void 
	printXml (XmlPrintWriter pw) {
		// Subclasses write only the inner content, and the enclosing tag is always written here.
		pw.beginTag (TAGNAME);
		writeResponseXml (pw);
		pw.endTag (TAGNAME);
	}
}
