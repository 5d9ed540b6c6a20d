/*
 * Acts as a SAX content handler that builds a Request object from the body of an EMDRequest
 * document. startElement creates the object for each recognised tag and keeps it in a field,
 * characters collects element text, and endElement attaches the finished child to its container,
 * throwing a SAXException when none fits. Because of this, a container's start tag must come
 * before its children. A PipedRemoteOpsReq is handled specially: a nested RemoteOperationReq is
 * built in m_op, and its source operation is taken as hex text decoded to bytes.
 * getFullRequestHandler pairs this handler with a TargetsHandler in one MultiHandler, and
 * getParsedObjects returns the built request under "EMDRequest".
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Hashtable;
import java.util.HexFormat;

import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.emd.dtd.TargetsHandler;
import oracle.sysman.emSDK.xml.AlreadyRegisteredException;
import oracle.sysman.emSDK.xml.HandlerImpl;
import oracle.sysman.emSDK.xml.MultiHandler;
import oracle.sysman.emSDK.xml.XmlParseable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RequestHandler extends HandlerImpl {
	/**
	 * The top-level request being built; each request start tag replaces it.
	 */
	private Request m_request = null;
	/**
	 * The metric query open since its start tag; Property children attach to it.
	 */
	private MetricQuery m_query = null;
	private NVProperty m_property = null;
	private RemoteOperationCommand m_command = null;
	private RemoteOperationInput m_input = null;
	private RemoteOperationArgument m_arg = null;
	/**
	 * A RemoteOperationReq nested inside a PipedRemoteOpsReq, kept apart so it does not replace
	 * the piped request.
	 */
	private RemoteOperationReq m_op = null;
	private String m_whichOp = null;
	/**
	 * Character data received since the most recent start tag.
	 */
	private String m_text = null;
	private TargetInstance m_targetInstance = null;
	
	private static final Category m_log = Category.getInstance ( "emSDK.comm" );

	/**
	 * Registers the EMDRequest tag with HandlerImpl.
	 */
	public RequestHandler () {
		addTag ("EMDRequest");
	}
	
	/**
	 * A duplicate registration is only logged, and the MultiHandler is returned anyway.
	 */
	public static MultiHandler
	getFullRequestHandler () {
		MultiHandler mh = new MultiHandler ();
		RequestHandler rh = new RequestHandler ();
		TargetsHandler th = new TargetsHandler ();
		try {
			mh.registerHandler (rh);
			
			mh.registerHandler (th);
		}
		catch (AlreadyRegisteredException are) {
			m_log.debug (are, are);
		}
		return mh;
	}

	/**
	 * Clears the in-progress request pieces; m_op and m_targetInstance are left as they are.
	 */
	public void init () {
		m_request = null;
		m_query = null;
		m_property = null;
		m_command = null;
		m_input = null;
		m_arg = null;
		m_text = null;
	}

	public void startElement (String uri, String localName, String qName, Attributes attrib)
		throws SAXException {
		// Resetting text at each start tag means m_text holds only the characters after the latest
		// opening tag.
		m_text = null;
		// Tag names are compared case-insensitively; an element that matches no branch is ignored,
		// and a later request element in the same document replaces an earlier one.
		if (qName.equalsIgnoreCase ("GetTTReq")) {
			m_request = new TargetTypesReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("Target")) {
			m_targetInstance = new TargetInstance ();
			m_targetInstance.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("UploadManagerStatusReq")) {
			m_request = new UploadManagerStatusReq  ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("MonitorTestReq")) {
			m_request = new MonitorTestReq  ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("GetTIReq")) {
			m_request = new TargetInstancesReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("GetTMReq")) {
			m_request = new TargetMDataReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("GetMDReq")) {
			m_request = new MetricDataReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("GetBatchMDReq")) {
			m_request = new BatchMetricDataReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("MetricQuery")) {
			m_query = new MetricQuery ();
			m_query.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("Property")) {
			m_property = new NVProperty ();
			m_property.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("RefreshReq")) {
			m_request = new RefreshReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("UploadReq")) {
			m_request = new UploadReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("RemoteOperationReq")) {
			// Inside a piped request, the operation goes to m_op; it is attached when the
			// enclosing DestinationRemoteOperation ends.
			if (m_request != null && m_request instanceof PipedRemoteOpsReq) {
				m_log.debug ("Found RemoteOperationReq, child of a Piped...");
				m_op = new RemoteOperationReq ();
				m_op.init (attrib);
			}
			else {
				m_log.debug ("Found RemoteOperationReq, free-standing");
				m_request = new RemoteOperationReq ();
				m_request.init (attrib);
			}
		}
		else if (qName.equalsIgnoreCase ("RemoteStreamOperationReq")) {
			//change request to RSOP request
			m_log.debug ("parsing RSORequest");
			m_request = new RemoteStreamOperationReq ();
			m_request.init (attrib);
		} 
		else if (qName.equalsIgnoreCase ("RemoteOperationCommand")) {
			m_command = new RemoteOperationCommand ();
			m_command.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("RemoteOperationArgument")) {
			m_arg = new RemoteOperationArgument ();
			m_arg.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("RemoteOperationInput")) {
			m_input = new RemoteOperationInput ();
			m_input.init (attrib);
		}

		else if (qName.equalsIgnoreCase ("SaveTargetReq")) {
			m_request = new SaveTargetReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("SetMasterAgentStatusForTgtReq")) {
			m_request = new SetMasterAgentStatusForTgtReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("GetTgReq")) {
			m_request = new GetTargetReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("FileFromRemoteEMDReq")) {
			m_request = new FileFromRemoteEMDReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("PipedRemoteOpsReq")) {
			m_log.debug ("Found PipedRemoteOpsReq");
			m_request = new PipedRemoteOpsReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("DiscoverNowReq")) {
			m_log.debug ("Found DiscoverTargetsNowReq");
			m_request = new DiscoverTargetsNowReq();
			m_request.init (attrib);
		}else if (qName.equalsIgnoreCase ("GetCompositeMembersReq")) {
			m_log.debug ("Found GetCompositeMembersReq");
			m_request = new GetCompositeMembersReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("DiscardStateReq")) {
			m_log.debug ("Found DiscardStateReq");
			m_request = new DiscardStateReq ();
			m_request.init (attrib);
		}
		else if (qName.equalsIgnoreCase ("RecomputeDynPropsReq")) {
			m_log.debug ("Found RecomputeDynPropsReq");
			m_request = new RecomputeDynPropsReq ();
			m_request.init (attrib);
		}
	}

	public void characters (char[] ch, int start, int length) throws SAXException {
		String chunk = new String (ch, start, length);
		// SAX may deliver one element's text in several calls, so chunks are joined; e.g. "ab"
		// then "c" gives "abc".
		m_text = (m_text == null) ? chunk : m_text + chunk;
	}

	public void endElement (String uri, String localName, String qName) throws SAXException {
		// On each closing tag the finished child is attached and its field cleared, so the next
		// sibling starts fresh; a child with no suitable container aborts the parse with a
		// SAXException.
		if (qName.equalsIgnoreCase ("MetricQuery")) {
			// A MetricDataReq holds one query, which is set; a BatchMetricDataReq collects them,
			// so it is added.
			if (m_request != null && m_request instanceof MetricDataReq)
				((MetricDataReq)m_request).setQuery (m_query);
			else if (m_request != null && m_request instanceof BatchMetricDataReq)
				((BatchMetricDataReq)m_request).addQuery (m_query);
			else 
				throw new SAXException ("No container for MetricQuery");
			m_query = null;
		}
		else if (qName.equalsIgnoreCase ("Target")) {
			if (m_request != null && m_request instanceof MonitorTestReq)
				((MonitorTestReq)m_request).addTarget (m_targetInstance);
			else if (m_request != null && m_request instanceof RecomputeDynPropsReq)
				((RecomputeDynPropsReq)m_request).addTarget (m_targetInstance);
			else 
				throw new SAXException ("No container for Target");
			m_targetInstance = null;
		}
		else if (qName.equalsIgnoreCase ("Property")) {
			// Text becomes the property value only if some arrived; an empty Property keeps the
			// value it had.
			if (m_text != null) {
				m_property.setValue (m_text);
				m_text = null;
			}
			// A Property is accepted only while a MetricQuery is open.
			if (m_query != null)
				m_query.addNVProperty (m_property);
			else
				throw new SAXException ("No container for Property");
			m_property = null;
		}
		else if (qName.equalsIgnoreCase ("RemoteOperationInput")) {
			if (m_text != null) {
				m_input.setText (m_text);
				m_text = null;
			}
			if (m_command != null)
				m_command.setInput (m_input);
			else
				throw new SAXException ("No container for RemoteOperationInput");
			m_input = null;
		}
		else if (qName.equalsIgnoreCase ("RemoteOperationArgument")) {
			if (m_command != null)
				m_command.addArg (m_arg);
			else
				throw new SAXException ("No container for RemoteOperationArgument");
			m_arg = null;
		}
		else if (qName.equalsIgnoreCase ("RemoteOperationCommand")) {
			// The command goes to the top-level request when that is a RemoteOperationReq,
			// otherwise to the nested m_op.
			if (m_request != null && m_request instanceof RemoteOperationReq)
				((RemoteOperationReq)m_request).setCommand (m_command);
			else if (m_op != null && m_op instanceof RemoteOperationReq)
				((RemoteOperationReq)m_op).setCommand (m_command);
			else 
				throw new SAXException ("No container for RemoteOperationCommand");
			m_command = null;
		}
		else if (qName.equalsIgnoreCase ("SourceRemoteOperation")) {
			m_log.debug ("Attaching RemoteOperationReq as source command");
			byte[] src;	// the element text is the hex SourceRemoteOperation printed
			try {
				// With no text, String.valueOf gives "null", which parseHex rejects like any
				// odd-length or non-hex text; the failure becomes a SAXException.
				src = HexFormat.of ().parseHex (String.valueOf (m_text).trim ());
			}
			catch (IllegalArgumentException iae) {
				throw new SAXException ("Invalid SourceRemoteOperation: " + iae.getMessage ());
			}
			if (m_request != null && m_request instanceof PipedRemoteOpsReq)
				((PipedRemoteOpsReq)m_request).setSourceOp (src);
			else if (m_request != null && m_request instanceof FileFromRemoteEMDReq)
				((FileFromRemoteEMDReq)m_request).setSourceOp (src);
			else 
				throw new SAXException ("No container for SourceRemoteOperation");
			m_op = null;
		}
		else if (qName.equalsIgnoreCase ("DestinationRemoteOperation")) {
			m_log.debug ("Attaching RemoteOperationReq as destination command");
			// The destination takes the RemoteOperationReq built since its start tag, while the
			// source above is taken as decoded bytes.
			if (m_request != null && m_request instanceof PipedRemoteOpsReq)
				((PipedRemoteOpsReq)m_request).setDestOp (m_op);
			else 
				throw new SAXException ("No container for DestinationRemoteOperation");
			m_op = null;
		}
	}

	public Request 
	getRequest () {
		return m_request;
	}
	
	/**
	 * Returns a new table each call, holding the request under "EMDRequest" only when one was
	 * built.
	 */
	public Hashtable getParsedObjects () {
		Hashtable ht = new Hashtable ();
		if (m_request != null)
			ht.put ("EMDRequest", m_request);
		return ht;
	}

	public void 
	addParsedObject (String key, XmlParseable entity) {
		// Only the "Target" key is used: it sets the target of a SaveTargetReq or is added to a
		// MonitorTestReq, and is dropped for any other current request.
		if (key.equalsIgnoreCase ("Target")) {
			TargetInstance ti = (TargetInstance)entity;
			if (m_request instanceof SaveTargetReq)
				((SaveTargetReq)m_request).setTarget (ti);
			else if (m_request instanceof MonitorTestReq) 	
				((MonitorTestReq)m_request).addTarget (ti); 	
		}
	}
}
