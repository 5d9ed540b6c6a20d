/*
 * Gathers the blackouts for a target, or a NoSuchTargetException if the target was not found.
 * getBlackouts throws the stored error instead of returning the list, so a caller sees blackouts
 * only when no error was set. The written element carries the error first, then the blackouts.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.Blackout;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetBlackoutsResp extends Response
{
	public static final String TAGNAME = "GetBlackoutsRes";

	private Vector m_blackouts = new Vector();

	private NoSuchTargetException m_error = null;

	public GetBlackoutsResp()
	{
		super(31);
	}

	public void init(Attributes attr) throws SAXException {}

	public void setError(NoSuchTargetException e)
	{
		m_error = e;
	}

	public void addBlackout(Blackout bo)
	{
		m_blackouts.addElement(bo);
	}

	public Vector getBlackouts() throws NoSuchTargetException 
	{
		if (m_error != null)
   			throw m_error;

		return(m_blackouts);
	}

	protected void writeResponseXml(XmlPrintWriter xpw)
	{	
		xpw.beginTag(TAGNAME);
		xpw.printXml(m_error);
		xpw.printXml(m_blackouts);
		xpw.endTag(TAGNAME);
	}

	
}
