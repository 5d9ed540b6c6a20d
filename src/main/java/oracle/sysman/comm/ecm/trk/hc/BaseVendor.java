package oracle.sysman.comm.ecm.trk.hc;

import java.util.Hashtable;

import oracle.xml.parser.v2.XMLDocument;

/**
 * This class actually represents "subcomponents" of the Vendor info.
 */
public class BaseVendor {

	private XMLDocument	m_doc;

	private Hashtable	m_subComponents;

	/**
	 * constructor -- need comps to be filled.
	 */
	public BaseVendor(XMLDocument doc) throws IllegalArgumentException {
		// A null doc is rejected. Subcomponents are indexed once here, so later edits to the
		// document are not reflected.
		super();

		if (doc == null)
			throw new IllegalArgumentException(
					"Unable to create BaseVendorSubComponent");

		m_doc = doc;
		m_subComponents = BaseCommonUtility.getSubComponents(m_doc);
	}

	/**
	 * @return XMLDocument
	 */
	public XMLDocument getDocument() {
		return m_doc;
	}

	/**
	 * @return Hashtable
	 */
	public Hashtable getSubComponents() {
		return m_subComponents;
	}

	/**
	 * Leaves both the document and the table null, and the getters then return null.
	 */
	public BaseVendor() {
		super();
	}

}
