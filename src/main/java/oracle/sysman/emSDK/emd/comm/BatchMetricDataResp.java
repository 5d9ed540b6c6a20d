/*
 * Sorts the outcomes of a batch metric query by exception type into one list of results and four
 * lists of errors. It writes them inside a GetBatchMDRes element in a fixed order: metric-get
 * errors, no-such-target errors, no-such-metric errors, operation errors, then results.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The answer to a BatchMetricDataReq: the results and the errors of
 * its queries.
 */
public class BatchMetricDataResp extends Response
{
	public final static String TAGNAME = "GetBatchMDRes";

	private Vector m_results = new Vector();
	private Vector m_nstErrors = new Vector();
	private Vector m_nsmErrors = new Vector();
	private Vector m_mgErrors = new Vector();
	private Vector m_moErrors = new Vector();

	public BatchMetricDataResp()
	{
		super(Request.REQ_BATCH_METRIC_DATA);
	}

	/**
	 * @param results MetricResults and the exceptions of failed queries
	 */
	public BatchMetricDataResp(Vector results)
	{
		this();
		// Each element must be a MetricResult or one of the four exception types. Anything else
		// falls through to the MetricResult cast and fails with ClassCastException.
		for (int i = 0; i < results.size(); i++)
		{
			Object o = results.elementAt(i);
			if (o instanceof NoSuchTargetException)
				addNSTError((NoSuchTargetException)o);
			else if (o instanceof NoSuchMetricException)
				addNSMError((NoSuchMetricException)o);
			else if (o instanceof MetricGetException)
				addMGError((MetricGetException)o);
			else if (o instanceof OperationException)
				addMOError((OperationException)o);
			else
				addResult((MetricResult)o);
		}
	}

	public void init(Attributes attrlist) throws SAXException
	{
	}

	public void addNSTError(NoSuchTargetException error)
	{
		m_nstErrors.addElement(error);
	}

	public void addNSMError(NoSuchMetricException error)
	{
		m_nsmErrors.addElement(error);
	}

	public void addMGError(MetricGetException error)
	{
		m_mgErrors.addElement(error);
	}

	public void addMOError(OperationException error)
	{
		m_moErrors.addElement(error);
	}

	public void addResult(MetricResult mr)
	{
		m_results.addElement(mr);
	}

	public void writeResponseXml(XmlPrintWriter w)
	{
		// Output is grouped by kind, not by input order. For a vector of result,
		// NoSuchTargetException, result, the error is printed before both results.
		w.beginTag(TAGNAME);
		w.printXml(m_mgErrors);
		w.printXml(m_nstErrors);
		w.printXml(m_nsmErrors);
		w.printXml(m_moErrors);
		w.printXml(m_results);
		w.endTag(TAGNAME);
	}
}
