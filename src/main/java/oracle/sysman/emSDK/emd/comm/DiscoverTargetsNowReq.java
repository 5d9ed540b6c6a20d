/*
 * Sends a request with no attributes or content. It writes only a self-closing DiscoverNowReq
 * element, under the discover-now request code it passes to Request.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Asks the agent to discover its targets now.
 */
class DiscoverTargetsNowReq extends Request {
	public	static final  	String 			TAGNAME = "DiscoverNowReq";

	public DiscoverTargetsNowReq() {
		super(REQ_DISCOVER_TARGETS_NOW);
	}

	public void init(Attributes attr) throws SAXException {}

	protected void writeReqXml(XmlPrintWriter out) {
		out.print('<');
		out.print(TAGNAME);
		out.println("/>");
	}
}
