package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Refresh request with no parameters of its own.
 */
class RefreshReq extends Request {
	public	static final  	String 			TAGNAME = "RefreshReq";

	/**
	 * default constructor for Parser
	 */
	public RefreshReq() {
		super(REFRESH_REQUEST);
	}

	/**
	 * Implement absract routine in specific Request subtypes.
	 * @see 	oracle.sysman.emSDK.emd.comm.Request.init
	 */
	public void init(Attributes attr) throws SAXException {}

	/**
	 * write request-specifics in XML format.
	 * This must be implemented in subclasses.
	 * @see oracle.sysman.emSDK.emd.comm.Request#writeReqXml
	 */
	protected void writeReqXml(XmlPrintWriter out) {
		// Written as an empty self-closing RefreshReq element, so it carries no data.
		out.print('<');
		out.print(TAGNAME);
		out.println("/>");
	}
}
