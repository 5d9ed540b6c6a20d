package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;

/**
 * This class serves as a container for CredentialSet and CredentialType.
 */
public class CredentialInfo implements XmlPrintable, XmlParseable
{
	public static final String TAGNAME = "CredentialInfo";

	public Vector m_credTypes = new Vector();
	public Vector m_credSets = new Vector();

	/**
	 * Adds a CredentialType Object to the internal structure.
	 */
	public void addCredentialType(CredentialType credType) {
		m_credTypes.add(credType);
	}

	/**
	 * Adds a CredentialSet Object to the internal structure.
	 */
	public void addCredentialSet(CredentialSet credSet) {
		m_credSets.add(credSet);
	}

	/**
	 * The element carries no attributes of its own.
	 */
	public void init(Attributes attr) {}

	/**
	 * Returns the vector of all CredentialTypes.
	 */
	public Vector getCredentialTypes() {
		// The live vector is returned, so callers' changes alter this object.
		return m_credTypes;
	}

	/**
	 * Returns the vector of all CredentialSets.
	 */
	public Vector getCredentialSets() {
		return m_credSets;
	}

	public void printXml(XmlPrintWriter out) {
		out.beginTag(TAGNAME);
		out.printXml(m_credTypes);
		out.printXml(m_credSets);
		out.endTag(TAGNAME);
	}
}
