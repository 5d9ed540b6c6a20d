/*
 * Reads an XML request from an HTTP servlet request, turns it into a Response, and writes that
 * response back as XML on the same servlet response. handleRequest drives the flow: parseRequest
 * and readRequestXML build a Request object, getResponseForRequest maps its numeric type code to a
 * call on the RequestImplementor, and Response.printXml writes the result. Parse failures and
 * unchecked errors from the implementor become an ErrorResponse, so the client receives an XML
 * reply in those cases too. The servlet output stream is handed to the dispatch step so a
 * streaming remote-operation response can write command output straight to the client.
 */
package oracle.sysman.emSDK.emd.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.emd.dtd.TargetMetadata;
import oracle.sysman.emSDK.xml.MultiHandler;
import oracle.sysman.emSDK.xml.ReaderFactory;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 *	A Request dispatcher. This manages the web side of point-to-point
 *	messaging: it receives a request and provides the appropriate response. 
 */

public class RequestDispatcher {

	/**
	 * Shared by all dispatchers; request flow and caught exceptions are logged only at debug
	 * level.
	 */
	private static final Category m_log = Category.getInstance ( "emSDK.comm" );
	/**
	 * Every case of the dispatch switch except the default calls into this object; the dispatcher
	 * only picks the call and wraps its result or exception.
	 */
	private RequestImplementor m_impl;
	
	/**
	*	Constructor. Initializes its RequestImplementor.
	*/
	
	public RequestDispatcher (RequestImplementor impl) {
		m_impl = impl;
	}
	
	/**
	 *	Handles a request from servlet. First, tries parsing the request
	 *	If parsed ok, returns the appropriate Response object from RequestImplementor.
	 *	If not, returns an ErrorResponse. Finally, writes response to the client.
	 *	
	 *	@param req the servlet request
	 *	@param resp the servlet response
	 */

	public void
	handleRequest (HttpServletRequest req, HttpServletResponse resp) {
		Request request = null;
		Response response = null;
		m_log.debug ("handling Request");

		// A parse failure leaves request null and sets response to an ErrorResponse, which makes
		// the dispatch step below be skipped.
		try {
			request = parseRequest (req);
		}
		catch (SAXException sax) {
			m_log.debug (sax, sax);
			response = new ErrorResponse ("SAX Exception in parsing request " + 
				"::" + sax.getMessage ());
		}
		catch (IOException io) {
			m_log.debug (io, io);
			response = new ErrorResponse ("IO Exception in reading request " + 
				"::" + io.getMessage ());
		}
		if (request != null)
				System.err.println ("RequestDispatcher :: Successfully read " + request.getClass().getName());


		// An IOException from obtaining or writing the output stream is only logged, so the client
		// may receive a partial or empty body.
		try {
			// response is non-null here only when parsing failed, since readRequestXML throws
			// rather than return without a request.
			if (response == null) {
				try {
					// The raw output stream is passed so a remote stream operation response can be
					// pointed at it before it is printed.
					response = getResponseForRequest (request, resp.getOutputStream ());	
				}
				catch (RuntimeException e) {
					m_log.debug ("*********" + e.toString(), e);
					response = new ErrorResponse (e.getClass().getName() + "::" + e.getMessage());
				}
			}

			m_log.debug ("response is ready, writing it back");
			// The whole response object is built before anything is written; printXml wraps the
			// subclass content in the EMDResponse tag.
			XmlPrintWriter pw = new XmlPrintWriter (resp.getOutputStream ());
			response.printXml (pw);
			pw.flush ();
		}
		catch (IOException io) {
			m_log.debug (io, io);
		}
		if (response != null)
				System.err.println ("RequestDispatcher :: Successfully generated " + response.getClass().getName());
	}
	
	/**
	*	Returns the appropriate Response object for a request.
	*	Exceptions thrown by the RequestImplementor are wrapped in the
	*	response type matching the request.
	*/

	public Response
	getResponseForRequest (Request req, OutputStream ros) {
		Response resp = null;
		// Dispatch is by numeric type code, not by class; each case casts req to the class
		// expected for that code. Checked exceptions from the implementor are caught per case and
		// passed to the matching response constructor, so the client gets an error of the expected
		// response kind; cases 1 and 7 catch nothing, so only unchecked errors leave them.
		switch (req.getReqType ()) {
			case 1: // target types
				TargetTypesReq ttreq = (TargetTypesReq)req;
				String[] targettypes = m_impl.getTargetTypes ();
				resp = new TargetTypesResp (targettypes);
				break;

			case 2: // target instances
				TargetInstancesReq tireq = (TargetInstancesReq)req;
				TargetInstance[] targetinstances = m_impl.getTargetInstances (tireq.getTargetType ());
				resp = new TargetInstancesResp (targetinstances);
				break;

			case 3: // target metadata
				TargetMDataReq tmdreq = (TargetMDataReq)req;
				try {
					TargetMetadata mdata = m_impl.getTargetMetadata (tmdreq.getTargetType (), tmdreq.getTargetName ());
					resp = new TargetMDataResp (mdata);
				}
				catch (NoSuchTargetException nste) {
					resp = new TargetMDataResp (nste);
				}
				break;

			case 4: // metric data
				MetricDataReq mdreq = (MetricDataReq)req;
				try {
					// For example, a NoSuchMetricException becomes MetricDataResp(nsme), so the
					// client sees a metric-data response carrying the error rather than a generic
					// ErrorResponse.
					MetricResult mdata = m_impl.getMetric (mdreq.getQuery(), mdreq.getCache ());
					resp = new MetricDataResp (mdata);
				}
				catch (MetricGetException mge) {
					resp = new MetricDataResp (mge);
				}
				catch (NoSuchTargetException nste) {
					resp = new MetricDataResp (nste);
				}
				catch (NoSuchMetricException nsme) {
					resp = new MetricDataResp (nsme);
				}
				break;

			case 7: // batch metric data
				BatchMetricDataReq bmdreq = (BatchMetricDataReq)req;
				// The whole batch of queries goes to the implementor in one call and the returned
				// Vector is wrapped as a single response.
				Vector results = m_impl.getMetrics (bmdreq.getQueries (), bmdreq.getCache ());
				resp = new BatchMetricDataResp (results);
				break;
			case 5: // refresh
			   	RefreshReq rreq = (RefreshReq)req;
				try {
					m_impl.refreshSubsystems ();
					resp = new RefreshResp ();
				}
				catch (RefreshException rexp) {
					resp = new RefreshResp (rexp);
				}
				break;
			case 8: // upload
				UploadReq ureq = (UploadReq)req;
				try {
					m_impl.uploadData ();
					// OperationResp carries the request code (8 here, 9 for save target) so one
					// response class serves both operations.
					resp = new OperationResp (8);
				}
				catch (OperationException oex) {
					resp = new OperationResp(8, oex);
				}
				break;
				
			case 9: // save target
			   	SaveTargetReq streq = (SaveTargetReq)req;
				try {
					m_impl.saveTarget (streq.getTarget (), streq.getStartColl ());
					resp = new OperationResp (9);
				}
				catch (OperationException oex) {
					resp = new OperationResp (9, oex);
				}
				break;
			case 10: // get target
			   	GetTargetReq gtreq = (GetTargetReq)req;
				try {
					TargetInstance ti = m_impl.getTarget (gtreq.getTargetType (), gtreq.getTargetName());
					resp = new GetTargetResp (ti);
				}
				catch (NoSuchTargetException nste) {
					resp = new GetTargetResp (nste);
				}
				break;
			case 6: // remote operation
				RemoteOperationReq opreq = (RemoteOperationReq)req;
				try {
					// A streaming request also passes its input stream and its synchronous,
					// notification and channel settings; the result is cast to
					// RemoteStreamOperationResp and given ros so its output goes to the servlet
					// response.
					if (isStreaming (opreq)) {						
						m_log.debug ("running RSO command");
						RemoteStreamOperationReq streamreq = (RemoteStreamOperationReq)opreq;
						RemoteStreamOperationResp response = (RemoteStreamOperationResp)
							m_impl.runRemoteCommand (streamreq.getUsername(), streamreq.getPassword (), 
								streamreq.getCommand(), streamreq.getArgs (), 
								streamreq.getInputStream() , streamreq.isSynchronous(), streamreq.getNotificationId(),
								streamreq.isCommandChannel());
						response.setOutput (ros);
						resp = response;
					}
					else {
						RemoteOperationResult oper = m_impl.runRemoteCommand (opreq.getUsername(), 
								opreq.getPassword (), opreq.getCommand(), opreq.getArgs (), opreq.getInput());
					   	resp = new RemoteOperationResp (oper);
					}
				}				
				catch (RemoteOperationException roe) {
					// The error response kind follows the request kind, so a streaming request
					// still gets a streaming-shaped response.
					if (isStreaming (opreq))
						resp = new RemoteStreamOperationResp(roe);
					else
						resp = new RemoteOperationResp(roe);
				}
				break;
			case 11: // file from remote EMD
				FileFromRemoteEMDReq freq = (FileFromRemoteEMDReq) req;
				try {
					m_impl.getFileFromRemoteEMD (freq.getDestUsername(), freq.getDestPassword(), 
						freq.getDestPath(), freq.getSourceURL(), freq.getSourceUsername(),
						freq.getSourcePassword(), freq.getSourcePath(), freq.getNotificationId());
					resp = new FileFromRemoteEMDResp();
				}				
				catch (RemoteOperationException roe) {
					resp = new FileFromRemoteEMDResp(roe);
				}
				break;
			case 12: // piped remote operations
				m_log.debug ("RequestDispatcher, running PipedRemoteOpsReq");
				PipedRemoteOpsReq pipedreq = (PipedRemoteOpsReq) req;
				try {
					m_impl.pipedRemoteOps (pipedreq.getSourceURL(), pipedreq.getSourceOp(), 
						pipedreq.getDestOp(), pipedreq.getNotificationId());
					resp = new PipedRemoteOpsResp();
				}				
				catch (RemoteOperationException roe) {
					resp = new PipedRemoteOpsResp(roe);
				}
				catch (IOException ioe) {
					// IO and SAX failures from the piped operation are rewrapped as
					// RemoteOperationException, with the exception name prefixed to the message,
					// e.g. "IOException: Connection reset".
					resp = new PipedRemoteOpsResp(new 
						RemoteOperationException("IOException: " + ioe.getMessage()));
				}
				catch (SAXException se) {
					resp = new PipedRemoteOpsResp(new 
						RemoteOperationException("SAXException: " + se.getMessage()));
				}
				break;
			default:
				// For example, a request whose code is 13 gets "Request not understood : 13".
				resp = new ErrorResponse ("Request not understood : " + req.getReqType ());
				break;
		}
		return resp;
	}
	
	/***
	*	Convenience method to parse an HTTP servlet request.
	*
	*	@param request the servlet request
	*	@return the parsed Request object
	*	@throws SAXException, IOException in case of parsing errors
	*/	
	private Request parseRequest(HttpServletRequest request) throws SAXException, IOException {
		m_log.debug ("parsing Request");
		// The closing request tag is given to HeaderInputStream as its trailer marker, so the XML
		// document is read apart from what the stream later returns as its trailer stream.
		String trailerString = "</EMDRequest>";
		ServletInputStream ris = request.getInputStream ();
		HeaderInputStream is = new HeaderInputStream (ris, trailerString);
		Request parsed = readRequestXML (is);
		is.close ();
		// Only a remote stream operation receives the trailer stream as its command input; other
		// request types ignore it.
		if (parsed instanceof RemoteStreamOperationReq) {
			m_log.debug ("set trailer stream in RSORequest");
			((RemoteStreamOperationReq)parsed).setInputStream (is.getTrailerStream ());
		}
		return parsed;
	}

	/***
	*	Convenience method to check if a request is streaming
	*
	*	@param req the parsed request
	*	@return true if it is a RemoteStreamOperationReq, false otherwise
	*/
	private boolean 
	isStreaming (RemoteOperationReq req) {
		if (req instanceof RemoteStreamOperationReq)
			return true;
		return false;
	}

	/**
	*	Turns off external entity resolution where the parser supports it.
	*/
	private static void
	disableExternalEntities (XMLReader parser) {
		// Each feature is set in its own try, so a parser lacking one still gets the other turned
		// off; an unsupported feature raises a SAXException subclass, which is ignored, and
		// parsing goes ahead.
		try {
			parser.setFeature ("http://xml.org/sax/features/external-general-entities", false);
		}
		catch (SAXException ignored) {
		}
		try {
			parser.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (SAXException ignored) {
		}
	}
	
	/**
	 * Borrows a reader from the ReaderFactory pool, parses with a fresh MultiHandler, and returns
	 * the object stored under the "EMDRequest" key.
	 */
	static Request
	readRequestXML (InputStream xmlstream) 
		throws SAXException, IOException {
		m_log.debug ("reading Request XML");
		ReaderFactory factory = ReaderFactory.instance ();
		XMLReader parser = 	null;
		oracle.sysman.emSDK.xml.XmlParseable result = null;
		try {
			parser = factory.getReader ();
			// Applied on every borrow, before parse, so each parse runs with external entities
			// turned off where supported.
			disableExternalEntities (parser);
			// A new handler per call keeps the parse state of one request out of the next.
			MultiHandler handler = RequestHandler.getFullRequestHandler ();
			InputSource is = new InputSource (xmlstream);
			parser.setContentHandler (handler);
			parser.parse (is);
			Hashtable parsed = handler.getParsedObjects ();
			// A document whose root matched no request element yields no "EMDRequest" entry;
			// reporting it as a SAXException makes handleRequest answer with an ErrorResponse.
			if (parsed == null || parsed.get ("EMDRequest") == null)
				throw new SAXException ("Request not understood");
			result = (oracle.sysman.emSDK.xml.XmlParseable)parsed.get ("EMDRequest");
		}
		catch (SAXException sax) {
			throw sax;
		}
		catch (IOException io) {
			throw io;
		}
		finally {
			// The reader goes back to the pool even when parsing fails; parser is null only if
			// getReader itself threw.
			if (parser != null)
				factory.returnReader (parser);
		}
		return (Request)result;
	}
}
