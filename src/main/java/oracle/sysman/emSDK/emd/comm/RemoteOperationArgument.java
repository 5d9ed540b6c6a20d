/*
 * Holds one string argument of a remote operation command and carries it to and from XML as the
 * ARG attribute of an empty RemoteOperationArgument element: init fills it from parsed attributes
 * and printXml writes it back.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RemoteOperationArgument implements XmlPrintable, XmlParseable {
	public	static final  	String 			TAGNAME = "RemoteOperationArgument";
	private static final	String			ATTR_ARG = "ARG";
	private 				String			m_arg = null;

	/**
	 * default constructor for BioParser
	 */
	public RemoteOperationArgument() {}

	/**
	 * Constructor.
	 */
	public RemoteOperationArgument(String arg) {
		m_arg = arg;
	}

	/**
	 * @see XmlParseable.init
	 */
	public void init(Attributes attr) throws SAXException {
		m_arg = attr.getValue(ATTR_ARG);
		// A parsed element without ARG is rejected, so a parsed instance never holds a null
		// argument; the String constructor does no such check.
		if (m_arg == null) {
			throw new SAXException("Missing value for " + ATTR_ARG + " in RemoteOperationArgument");
		}
	}

	/**
	 * getter
	 */
	public String getArg() { return m_arg; }

	/**
	 * @see XmlPrintable.printXml
	 */
	public void printXml(XmlPrintWriter out) {
		out.print('<');
		out.print(TAGNAME);
		out.printAttr(ATTR_ARG, m_arg);
		out.println("/>");
	}
}
