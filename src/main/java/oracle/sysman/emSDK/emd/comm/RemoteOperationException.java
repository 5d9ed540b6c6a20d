/*
 * Represents a failed remote operation as an agent exception that can also be written as XML.
 * printXml emits one empty RemoteOperationError element whose attributes come from the inherited
 * printAttrs.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

public class RemoteOperationException extends AgentException implements XmlPrintable, XmlParseable {
	public	static final	String	TAGNAME = "RemoteOperationError";

	public RemoteOperationException() { super(); }

	public RemoteOperationException(String emsg) { super(emsg); }

	/**
	 * Get tagname to use when printing XML
	 */
	protected String getTagName() { return TAGNAME; }

	/**
	 * @see XmlPrintable.printXml
	 */
	public void printXml(XmlPrintWriter out) {
		out.print('<');
		out.print(TAGNAME);
		printAttrs(out);
		out.println("/>");
	}
}
