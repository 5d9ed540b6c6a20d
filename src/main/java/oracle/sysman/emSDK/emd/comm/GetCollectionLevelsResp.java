/*
 * Holds a collection-levels reply: CollectionLevel entries gathered through addLevel plus an
 * optional NoSuchTargetException, both written inside a single GetCollectionLevelsRes element.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.CollectionLevel;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetCollectionLevelsResp extends Response
{
	public static final String TAGNAME = "GetCollectionLevelsRes";

	private Vector m_levels = new Vector();

	private NoSuchTargetException m_error = null;

	public GetCollectionLevelsResp()
	{
		super(20);
	}

	/**
	 * Ignores the element's attributes, so levels and the error must be set afterwards through
	 * addLevel and setError.
	 */
	public void init(Attributes attr) throws SAXException {}

	public void setError(NoSuchTargetException e)
	{
		m_error = e;
	}

	public NoSuchTargetException getError() { return(m_error); }

	public void addLevel(CollectionLevel level)
	{
		m_levels.addElement(level);
	}

	/**
	 * Returns the live vector rather than a copy, so changes made by callers also change what
	 * writeResponseXml prints.
	 */
	public Vector getLevels()
	{
		return(m_levels);
	}

	protected void writeResponseXml(XmlPrintWriter xpw)
	{	
		xpw.beginTag(TAGNAME);
		// The error is written before the levels, so it comes first inside the element.
		xpw.printXml(m_error);
		xpw.printXml(m_levels);
		xpw.endTag(TAGNAME);
	}

	
}
