/*
 * Carries the reply to a metric-data request: a MetricResult or one of four exception kinds, each
 * with its own field, constructor and setter. The receiver calls getResult, which turns a stored
 * error back into a thrown exception, and writeResponseXml writes every field inside one GetMDRes
 * element.
 */
package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MetricDataResp extends Response
{
	public final static String TAGNAME = "GetMDRes";
	
	/**
	 * Several of these fields may be set together; getResult and writeResponseXml then both follow
	 * the same fixed order.
	 */
	private MetricResult m_result = null;
	private MetricGetException m_mgError = null;
	private NoSuchTargetException m_nstError = null;
	private NoSuchMetricException m_nsmError = null;
	private OperationException m_moError = null ;
	
	public MetricDataResp()
	{
		super(4);
	}
	
	public MetricDataResp(MetricResult result)
	{
		this();
		setResult(result);
	}
	
	public MetricDataResp(OperationException error)
	{
		this();
		setMOError(error);
	}
	
	public MetricDataResp(MetricGetException error)
	{
		this();
		setMGError(error);
	}
	
	public MetricDataResp(NoSuchTargetException error)
	{
		this();
		setNSTError(error);
	}

	public MetricDataResp(NoSuchMetricException error)
	{
		this();
		setNSMError(error);
	}

	public void init(Attributes attrlist) throws SAXException
	{
	}
	
	public void setMOError(OperationException error)
	{
		m_moError = error;
	}
	
	public void setMGError(MetricGetException error)
	{
		m_mgError = error;
	}
	
	public void setNSTError(NoSuchTargetException error)
	{
		m_nstError = error;
	}
	
	public void setNSMError(NoSuchMetricException error)
	{
		m_nsmError = error;
	}

	public void setResult(MetricResult mr)
	{
		m_result = mr;
	}
	
	public MetricResult getResult() 
		throws NoSuchTargetException, NoSuchMetricException, 
		MetricGetException, OperationException
	{
		// The first non-null error in the order MetricGet, NoSuchTarget, NoSuchMetric, Operation
		// is thrown; for example, with both m_nstError and m_moError set, NoSuchTargetException is
		// thrown and the other is never seen. Only when no error is set is the result, possibly
		// null, returned.
		if(m_mgError != null)
			throw m_mgError;
		if(m_nstError != null)
			throw m_nstError;
		if(m_nsmError != null)
			throw m_nsmError;
		if(m_moError != null )
			throw m_moError ;

		return m_result;
	}
	
	public void writeResponseXml(XmlPrintWriter w)
	{
		// Errors are written before the result, in the same order that getResult checks them.
		w.beginTag(TAGNAME);
		w.printXml(m_mgError);
		w.printXml(m_nstError);
		w.printXml(m_nsmError);
		w.printXml(m_moError);
		w.printXml(m_result);
		w.endTag(TAGNAME);
	}
	
}
