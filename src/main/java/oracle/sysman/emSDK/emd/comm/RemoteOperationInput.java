/*
 * Carries the text input of a remote operation as the character content of a RemoteOperationInput
 * element. When printing, the text is replaced by a length notice unless the writer's
 * shouldNotEncrypt() returns true.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RemoteOperationInput implements XmlPrintable, XmlParseable {
	public	static final  	String 			TAGNAME = "RemoteOperationInput";
	private					String			m_text = null;

	/**
	 * default constructor for BioParser
	 */
	public RemoteOperationInput() {}

	/**
	 * Constructor.
	 */
	public RemoteOperationInput(String text) {
		m_text = text;
	}

	/**
	 * @see XmlParseable.init
	 */
	public void init(Attributes attr) throws SAXException {
		// Parsing starts from empty text rather than null, so an element with no content yields
		// ""; setText can replace it.
		m_text = "";
	}

	/**
	 * getter
	 */
	public String getText() { return m_text; }

	/**
	 * setter
	 */
	public void setText(String t) { m_text = t; }

	/**
	 * @see XmlPrintable.printXml
	 */
	public void printXml(XmlPrintWriter out) {
		boolean obfuscate = !out.shouldNotEncrypt();
		out.beginTag(TAGNAME);
		// A 12-character input prints as "(12 bytes suppressed)"; the count is the string length,
		// and null text goes to printPCData unchanged.
		if (obfuscate && m_text != null) {
			out.printPCData("(" + m_text.length() + " bytes suppressed)");
		} else {
			out.printPCData(m_text);
		}
		out.endTag(TAGNAME);
	}
}
