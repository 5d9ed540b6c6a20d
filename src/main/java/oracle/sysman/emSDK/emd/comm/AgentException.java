package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of the errors the agent sends back inside a response. The message
 * travels as the ERRMSG attribute of the subclass's tag.
 */
public class AgentException extends Exception
{
	private static final String ATTR_ERRMSG = "ERRMSG";

	private String m_errMsg = null;

	public AgentException()
	{
	}

	public AgentException(String errMsg)
	{
		super(errMsg);
		m_errMsg = errMsg;
	}

	/**
	 * Reads the message from the element's attributes.
	 */
	public void init(Attributes attrs) throws SAXException
	{
		// Replaces the message; without an ERRMSG attribute it becomes null.
		m_errMsg = attrs.getValue(ATTR_ERRMSG);
	}

	public String getErrMsg()
	{
		return m_errMsg;
	}

	public String getMessage()
	{
		// Returns the ERRMSG value, so after init it may differ from the detail given to the
		// superclass.
		return m_errMsg;
	}

	/**
	 * Names the translated message and the module holding it; neither is kept.
	 */
	public void setErrorInfoArgs(String msgName, String moduleName)
	{
	}

	/**
	 * The tag a subclass prints itself as; none here.
	 */
	protected String getTagName()
	{
		// Null here; a subclass that prints itself needs its own tag.
		return null;
	}

	/**
	 * Prints the attributes common to all agent errors.
	 */
	public void printAttrs(XmlPrintWriter out)
	{
		out.printAttr(ATTR_ERRMSG, m_errMsg);
	}
}
