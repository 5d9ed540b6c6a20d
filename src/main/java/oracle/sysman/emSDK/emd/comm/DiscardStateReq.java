/*
 * Sends a request with no attributes or content. It writes only a self-closing DiscardStateReq
 * element, under the discard-state request code it passes to Request.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Asks the agent to discard its saved state.
 */
class DiscardStateReq extends Request {
	public	static final  	String 			TAGNAME = "DiscardStateReq";

	public DiscardStateReq() {
		super(REQ_DISCARD_STATE);
	}

	public void init(Attributes attr) throws SAXException {}

	protected void writeReqXml(XmlPrintWriter out) {
		out.print('<');
		out.print(TAGNAME);
		out.println("/>");
	}
}
