package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Request that carries a list of targets; only the list is written, inside one
 * RecomputeDynPropsReq element.
 */
class RecomputeDynPropsReq extends Request {
	public	static final  	String 			TAGNAME = "RecomputeDynPropsReq";
	private	Vector	m_targets = new Vector();

	/**
	 * default constructor for Parser
	 */
	public RecomputeDynPropsReq() {
		super(RECOMPUTE_DYNPROPS_REQUEST);
	}

	/**
	 * Constructor
	 * @param targets vector of TargetInstance objects
	 */
	public RecomputeDynPropsReq(Vector targets) {
		this();
		// Keeps the caller's Vector itself, so later addTarget calls also change the caller's
		// list; passing null leaves no list for addTarget to add to.
		m_targets = targets;
	}

	/**
	 * Implement absract routine in specific Request subtypes.
	 * @see 	oracle.sysman.emSDK.emd.comm.Request.init
	 */
	public void init(Attributes attr) throws SAXException {}

	/**
	 * getter
	 */
	public Vector getTargets() { return m_targets; }

	/**
	 * Adder
	 */
	public void addTarget(TargetInstance t) { m_targets.addElement(t); };

	/**
	 * write request-specifics in XML format.
	 * This must be implemented in subclasses.
	 * @see oracle.sysman.emSDK.emd.comm.Request#writeReqXml
	 */
	protected void writeReqXml(XmlPrintWriter out) {
		out.beginTag(TAGNAME);
		out.printXml(m_targets);
		out.endTag(TAGNAME);
	}
}
