/*
 * Collects one OperationResp per saved target and writes them in the order added inside a single
 * BatchOperationRes element. It answers under the save-targets request code.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The answer to a SaveTargetsReq: one OperationResp per target.
 */
class BatchOperationResp extends Response
{
	public static final String TAGNAME = "BatchOperationRes";

	private Vector m_responses = new Vector();

	public BatchOperationResp()
	{
		super(Request.REQ_SAVE_TARGETS);
	}

	public void init(Attributes attrs) throws SAXException
	{
	}

	public void addResponse(OperationResp resp)
	{
		m_responses.addElement(resp);
	}

	protected void writeResponseXml(XmlPrintWriter out)
	{
		out.beginTag(TAGNAME);
		// Each child writes through writeResponseXml, so every element must be an OperationResp or
		// the cast fails.
		for (int i = 0; i < m_responses.size(); i++)
			((OperationResp)m_responses.elementAt(i)).writeResponseXml(out);
		out.endTag(TAGNAME);
	}
}
