package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Refresh response; it uses the same REFRESH_REQUEST type as RefreshReq so the two are matched as
 * one exchange.
 */
class RefreshResp extends Response {
	public	static final  	String 			TAGNAME = "RefreshRes";
	/**
	 * Stays null until an error is added, so a response with no errors reports null rather than an
	 * empty list.
	 */
	private	Vector	m_errors = null;

	/**
	 * default constructor for Parser
	 */
	public RefreshResp() {
		super(REFRESH_REQUEST);
	}

	/**
	 * Constructor
	 * @param errors vector of RefreshException objects
	 */
	public RefreshResp(Vector errors) {
		super(REFRESH_REQUEST);
		// Keeps the caller's Vector itself rather than copying it.
		m_errors = errors;
	}

	/**
	 * Constructor
	 * @param err RefreshException object
	 */
	public RefreshResp(RefreshException err) {
		super(REFRESH_REQUEST);
		addRefreshException(err);
	}

	/**
	 * Implement absract routine in specific Response subtypes.
	 * @see 	oracle.sysman.emSDK.emd.comm.Response.init
	 */
	public void init(Attributes attr) throws SAXException {}

	/**
	 * Adder
	 */
	public void addRefreshException(RefreshException err) { 
		// Creates the list on first use, which also covers a null Vector passed to the
		// constructor.
		if (m_errors == null) 
			m_errors = new Vector();
		m_errors.addElement(err); 
	}

	/**
	 * getter
	 */
	public Vector getRefreshExceptions() { return m_errors; }

	/**
	 * write response-specifics in XML format.
	 * This must be implemented in subclasses.
	 */
	protected void writeResponseXml(XmlPrintWriter out) {
		out.beginTag(TAGNAME);
		out.printXml(m_errors);
		out.endTag(TAGNAME);
	}
}
