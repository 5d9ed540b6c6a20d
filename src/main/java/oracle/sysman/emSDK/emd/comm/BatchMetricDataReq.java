/*
 * Keeps the queries added through addQuery in arrival order, along with a cache flag. It writes
 * them as one GetBatchMDReq element that has a CACHE attribute, followed by each query's own XML.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Asks for several metrics at once, one MetricQuery each.
 */
class BatchMetricDataReq extends Request
{
	public final static String TAGNAME = "GetBatchMDReq";

	private final static String ATTR_CACHE = "CACHE";

	private Vector m_queries = new Vector();
	private boolean m_fromCache = true;

	public BatchMetricDataReq()
	{
		super(REQ_BATCH_METRIC_DATA);
	}

	public void init(Attributes attrlist) throws SAXException
	{
		// With no CACHE attribute the default true stands. A present value reads as true only if
		// it is "true" in any case, since Boolean.valueOf accepts nothing else; so "yes" or "1"
		// turns the cache off.
		if(attrlist.getValue(ATTR_CACHE) != null)
			m_fromCache = Boolean.valueOf(attrlist.getValue(ATTR_CACHE)).booleanValue();
	}

	public void addQuery(MetricQuery q)
	{
		m_queries.addElement(q);
	}

	public Vector getQueries()
	{
		return m_queries;
	}

	public boolean getCache()
	{
		return m_fromCache;
	}

	protected void writeReqXml(XmlPrintWriter w)
	{
		w.print('<');
		w.print(TAGNAME);
		w.printAttr(ATTR_CACHE, m_fromCache);
		w.println('>');
		w.printXml(m_queries);
		w.endTag(TAGNAME);
	}
}
