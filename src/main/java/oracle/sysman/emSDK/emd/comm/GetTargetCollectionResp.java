/*
 * Holds the reply to a target-collection lookup, either a TargetCollection or a
 * NoSuchTargetException, each set by its own setter and written inside one GetTargetCollectionRes
 * element.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.emd.dtd.TargetCollection;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetTargetCollectionResp extends Response
{
	public final static String TAGNAME = "GetTargetCollectionRes";
	
	private TargetCollection m_collection = null;
	private NoSuchTargetException m_error = null;
	
	public GetTargetCollectionResp()
	{
		super(21);
	}

	/**
	 * The element's attributes are ignored because the collection and the error travel as nested
	 * content, not as attributes.
	 */
	public void init(Attributes attrlist) throws SAXException
	{
	}

	public void setTargetCollection(TargetCollection tc)
	{
		m_collection = tc;
	}
	
	public void setError(NoSuchTargetException nste)
	{
		m_error = nste;
	}
	
	public NoSuchTargetException getError()
	{
		return m_error;
	}
	
	/**
	 * Returns the collection without looking at the error, so callers should test getError first;
	 * either may be null.
	 */
	public TargetCollection getTargetCollection()
	{
		return m_collection;
	}
	
	protected void writeResponseXml(XmlPrintWriter w)
	{
		w.beginTag(TAGNAME);
		w.printXml(m_error);
		w.printXml(m_collection);
		w.endTag(TAGNAME);
	}
}
