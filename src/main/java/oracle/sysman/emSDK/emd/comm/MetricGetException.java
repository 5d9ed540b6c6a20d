package oracle.sysman.emSDK.emd.comm;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Agent exception carrying a numeric error code and an optional metric result, printable as and
 * parseable from a MetricGetError element.
 */
public class MetricGetException  extends AgentException implements XmlPrintable, XmlParseable
{
	public final static String TAGNAME = "MetricGetError";
	
	private final static String ATTR_ERRCODE = "ERRCODE";
	
	private int m_errCode;
	private MetricResult m_result = null;

	
	/**
	 * CHA200 keyword begin error code. Not to use
	 */
	public static final int BEGIN_ERR				= 0;

	/**
	 * Error during Metric compuatation
	 */
	public static final int METRIC_COMPUTE_ERR		= 1;

	/** 
	 * Required input parameter was missing in the Jobspec
	 */
	public static final int MISSING_INPUT_ERR		= 2 ;
	
	/**
	 * Internal error.
	 */
	public static final int INTERNAL_ERR			= 3 ;
	
	/**
	 * Fetchlet specified not found
	 */
	public static final int NO_SUCH_FETCHLET_ERR	= 4;
	
	/**
	 * Unable to create UploadOdpDeliveryContext
	 */

	public static final int COULD_NOT_CREATE_UOD_CTX = 5;

	/** 
	 * Could Not send the data to Upload Manager
	 */

	public static final int COULD_NOT_SEND_DATA_TO_REPOS = 6;
	
	/**
	 * Unable to get the TargetCollection information 
	 */
	public static final int NO_SUCH_TARGET_COLLECTION = 7;

	/**
	 *	Metric verification failed ! CollectionDescriptor does not
	 *  have FetchletID
	 */

	public static final int NO_FETCHLET_ID = 8;
	
	/**
	 *	Metric verification failed ! CollectionDescriptor does not
	 *  have FetchDescriptor
	 */

	public static final int NO_FETCH_DESCRIPTOR = 9;
	
	/**
	 * The error code stays 0 until init or the other constructor sets it.
	 */
	public MetricGetException()
	{
	}
	
	public MetricGetException(int errCode, String message)
	{
		super(message);
		m_errCode = errCode;
	}
	
	public void init(Attributes attrlist) throws SAXException
	{
		super.init(attrlist);
		try
		{
			// A missing ERRCODE makes parseInt throw NumberFormatException, so it is reported the
			// same way as a non-numeric value.
			m_errCode = Integer.parseInt(attrlist.getValue(ATTR_ERRCODE));
			// Codes below 1 are rejected, so BEGIN_ERR (0) is never accepted from XML. The local
			// NumberFormatException sends this case to the same SAXException.
			if(m_errCode <= 0)
				throw new NumberFormatException("");
		}
		catch(NumberFormatException e)
		{
			throw new SAXException("Invalid value for error code "
				+ " : " + attrlist.getValue(ATTR_ERRCODE) + " in "
				+ TAGNAME); 
		}
	}
	
	protected String getTagName()
	{
		return TAGNAME;
	}
	
	/** Returns the CHA.... like error code as an int
	 * @return the code 
	 */
	public int getErrCode()
	{
		return m_errCode;
	}
	
	public MetricResult getResult()
	{
		
		return m_result;
	}
	
	public void setResult(MetricResult mr)
	{
		m_result = mr;
	}
		
	public void printXml(XmlPrintWriter out)
	{
		out.print('<');
		out.print(TAGNAME);
		printAttrs(out);
		// The code is written unchecked. A code below 1, such as the default 0, would fail init
		// when parsed back.
		out.printAttr(ATTR_ERRCODE, m_errCode);
		out.println('>');
		out.printXml(m_result);
		out.endTag(TAGNAME);
	}

}
