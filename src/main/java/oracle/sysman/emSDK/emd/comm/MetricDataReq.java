/*
 * Wraps a MetricQuery with two switches, whether data may come from cache and whether to upload,
 * and writes them as a GetMDReq element whose attributes hold the switches and whose body holds
 * the query.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class MetricDataReq extends Request
{
	public final static String TAGNAME = "GetMDReq";
	
	private final static String ATTR_CACHE = "CACHE";
	private final static String ATTR_DO_UPLOAD = "DO_UPLOAD";
	
	private MetricQuery m_query = null;
	/**
	 * Defaults to true, so a request parsed without a CACHE attribute still reports getCache() as
	 * true.
	 */
	boolean m_fromCache = true;
	boolean m_doUpload = false;
	
	public MetricDataReq()
	{
		super(4);
	}
	
	public MetricDataReq(MetricQuery q)
	{
		this();
		setQuery(q);
	}
	
	public MetricDataReq(MetricQuery query, boolean fromCache)
	{
		this();
		setQuery(query);
		m_fromCache = fromCache;
	}
	
	/**
	 * Reads only the two switches; the query is nested content and is not set here, so getQuery
	 * returns null until setQuery is called.
	 */
	public void init(Attributes attrlist) throws SAXException
	{
		// An attribute that is present overrides the default; for example, CACHE="false" turns the
		// cache switch off, while an absent DO_UPLOAD leaves upload false.
		if(attrlist.getValue(ATTR_CACHE) != null)
			m_fromCache = Boolean.valueOf(attrlist.getValue(ATTR_CACHE)).booleanValue();
		if(attrlist.getValue(ATTR_DO_UPLOAD) != null)
			m_doUpload = Boolean.valueOf(attrlist.getValue(ATTR_DO_UPLOAD)).booleanValue();
	}
	
	public void setQuery(MetricQuery q)
	{
		m_query = q;
	}
	
	public MetricQuery getQuery()
	{
		return m_query;
	}
	
	public void setCache(boolean b)
	{
		m_fromCache = b;
	}
	
	public void setDoUpload(boolean b)
	{
		m_doUpload = b;
	}
	
	public boolean getCache()
	{
		return m_fromCache;
	}
	
	public boolean getDoUpload()
	{
		return m_doUpload;
	}
	
	protected void writeReqXml(XmlPrintWriter w)
	{
    	w.print('<');
    	w.print(TAGNAME);
    	w.printAttr(ATTR_CACHE, m_fromCache);
    	w.printAttr(ATTR_DO_UPLOAD, m_doUpload);
    	// The start tag is ended with '>' instead of being closed, because the query follows as a
    	// child before endTag closes the element.
    	w.println('>');
    	w.printXml(m_query);
    	w.endTag(TAGNAME);
	}

}
