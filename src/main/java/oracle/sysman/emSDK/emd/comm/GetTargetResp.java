/*
 * Holds the reply to a single-target lookup, a TargetInstance or a NoSuchTargetException, set by
 * constructor or setter and written inside one GetTgRes element with the error before the target.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetTargetResp extends Response
{
	public final static String TAGNAME = "GetTgRes";
	
	private TargetInstance m_target = null;
	private NoSuchTargetException m_error = null;
	
	public GetTargetResp()
	{
		super(10);
	}
	
	public GetTargetResp(TargetInstance target)
	{
		this();
		m_target = target;
	}
	
	public GetTargetResp(NoSuchTargetException error)
	{
		this();
		setError(error);
	}

	public void init(Attributes attrlist) throws SAXException
	{
	}
	
	public void setError(NoSuchTargetException e)
	{
		m_error = e;
	}
	
	public void setTarget(TargetInstance target)
	{
		m_target = target;
	}
	
	/**
	 * A stored error wins: it is thrown even if a target was also set, and only when no error is
	 * stored is the target, possibly null, returned.
	 */
	public TargetInstance getTarget() throws NoSuchTargetException
	{
		if(m_error != null)
			throw m_error;
		return m_target;
	}
	
	protected void writeResponseXml(XmlPrintWriter w)
	{
		w.beginTag(TAGNAME);
		w.printXml(m_error);
		w.printXml(m_target);
		w.endTag(TAGNAME);
	}
}
