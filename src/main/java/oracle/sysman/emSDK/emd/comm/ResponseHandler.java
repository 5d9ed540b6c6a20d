/*
 * Builds a Response object from an EMDResponse XML document as SAX parse events arrive.
 * startElement matches each element name, ignoring case, creates the matching response or child
 * object from the element's attributes and parks it in a field. characters collects text, and
 * endElement attaches the parked child to the current response according to that response's
 * runtime type, throwing SAXException when no type fits. addParsedObject takes already-built
 * objects such as metric results, targets and blackouts and attaches them the same way, but drops
 * them silently when nothing fits. The fields are shared across these callbacks, so one document's
 * events must reach one instance in order; init clears the main fields before that instance is
 * reused.
 */
package oracle.sysman.emSDK.emd.comm;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import oracle.sysman.emSDK.emd.dtd.Blackout;
import oracle.sysman.emSDK.emd.dtd.BlackoutHandler;
import oracle.sysman.emSDK.emd.dtd.CollectionHandler;
import oracle.sysman.emSDK.emd.dtd.CollectionLevel;
import oracle.sysman.emSDK.emd.dtd.CredentialInfoHandler;
import oracle.sysman.emSDK.emd.dtd.DiscoveryWarning;
import oracle.sysman.emSDK.emd.dtd.DisplayHandler;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.MetricResultHandler;
import oracle.sysman.emSDK.emd.dtd.ScheduleHandler;
import oracle.sysman.emSDK.emd.dtd.TargetCollection;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.emd.dtd.TargetMetadata;
import oracle.sysman.emSDK.emd.dtd.TargetMetadataHandler;
import oracle.sysman.emSDK.emd.dtd.TargetsHandler;
import oracle.sysman.emSDK.xml.AlreadyRegisteredException;
import oracle.sysman.emSDK.xml.HandlerImpl;
import oracle.sysman.emSDK.xml.MultiHandler;
import oracle.sysman.emSDK.xml.XmlParseable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ResponseHandler extends HandlerImpl
{
  /**
   * The top-level response being built; each top-level start tag replaces it, and child elements
   * are attached to whatever it holds when they end.
   */
  private Response m_response;
  private TargetType m_targetType;
  private TargetInstance m_target;
  private NoSuchTargetException m_nstError;
  private NoSuchMetricException m_nsmError;
  private MetricGetException m_mgError;
  private RefreshException m_refError;
  private RemoteOperationException m_remopError;
  private RemoteOperationResult m_remopResult;
  private OperationException m_opError;
  /**
   * Kept apart from m_response because an OperationRes can either be the whole response or sit
   * inside a BatchOperationRes; endElement decides which when the element closes.
   */
  private OperationResp m_opResp;
  private CollectionLevel m_level;
  /**
   * Character data gathered since the most recent start tag, or null if none has arrived yet; read
   * by the CommString and RemoteOperationResult end handlers.
   */
  private String m_text;
  private TargetException m_tgtException;
  private CommString m_commString;
  private NVProperty m_nvProperty;
  /**
   * Used here only to log a failed handler registration at debug level.
   */
  private static final Category m_log = Category.getInstance("emSDK.comm");

  public ResponseHandler()
  {
    this.m_response = null;
    this.m_targetType = null;
    this.m_text = null;

    this.m_target = null;
    this.m_nstError = null;
    this.m_mgError = null;
    this.m_refError = null;
    this.m_remopError = null;
    this.m_opError = null;

    addTag("EMDResponse");
  }

  /**
   * Puts this handler into one MultiHandler together with the handlers for metric results, target
   * metadata, blackouts, targets, collections, schedules, credentials and display data. All
   * registrations share one try block, so the first AlreadyRegisteredException skips every later
   * registration; it is only logged, and the partly filled handler is still returned.
   */
  public static MultiHandler getFullResponseHandler()
  {
    MultiHandler handler = new MultiHandler();
    ResponseHandler rHandler = new ResponseHandler();
    MetricResultHandler mrHandler = new MetricResultHandler();
    TargetMetadataHandler tmHandler = new TargetMetadataHandler();
    TargetsHandler tHandler = new TargetsHandler();
    CollectionHandler chandler = new CollectionHandler(true);
    ScheduleHandler sHandler = new ScheduleHandler();
    BlackoutHandler bHandler = new BlackoutHandler();
    CredentialInfoHandler cHandler = new CredentialInfoHandler();
    DisplayHandler dHandler = new DisplayHandler();
    try
    {
      handler.registerHandler(rHandler);
      handler.registerHandler(mrHandler);
      handler.registerHandler(tmHandler);
      handler.registerHandler(bHandler);
      handler.registerHandler(tHandler);
      handler.registerHandler(chandler);
      handler.registerHandler(sHandler);
      handler.registerHandler(cHandler);
      handler.registerHandler(dHandler);
    }
    catch (AlreadyRegisteredException are) {
      m_log.debug(are, are);
    }
    return handler;
  }

  /**
   * Sets the response, the pending operation response, the text, the target type, the target and
   * most error fields back to null; the other pending-object fields keep their values.
   */
  public void init() {
    this.m_response = null;
    this.m_opResp = null;
    this.m_targetType = null;
    this.m_text = null;

    this.m_target = null;
    this.m_nstError = null;
    this.m_mgError = null;
    this.m_refError = null;
    this.m_remopError = null;
    this.m_opError = null;
  }

  public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
    throws SAXException
  {
    // Text is reset at every start tag, so m_text holds only character data after the latest start
    // tag: for <CommString>abc</CommString> it ends as "abc", while any text a parent had before a
    // child element starts is dropped.
    this.m_text = null;
    // Top-level response elements replace m_response; nested items such as TargetType,
    // CollectionLevel or the error elements go to their own fields and are attached only in
    // endElement. Element names outside this chain are ignored here.
    if (qName.equalsIgnoreCase("GetTTRes"))
    {
      this.m_response = new TargetTypesResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("CommString"))
    {
      this.m_commString = new CommString();
      this.m_commString.init(atts);
    }
    else if (qName.equalsIgnoreCase("Property"))
    {
      this.m_nvProperty = new NVProperty();
      this.m_nvProperty.init(atts);
    }
    else if (qName.equalsIgnoreCase("TargetError"))
    {
      this.m_tgtException = new TargetException();
      this.m_tgtException.init(atts);
    }
    else if (qName.equalsIgnoreCase("UploadManagerStatusRes"))
    {
      this.m_response = new UploadManagerStatusRes();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("MonitorTestRes"))
    {
      this.m_response = new MonitorTestRes();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("GetTIRes"))
    {
      this.m_response = new TargetInstancesResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("GetTMRes"))
    {
      this.m_response = new TargetMDataResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("GetMDRes"))
    {
      this.m_response = new MetricDataResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("GetBatchMDRes"))
    {
      this.m_response = new BatchMetricDataResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("RefreshRes"))
    {
      this.m_response = new RefreshResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("OperationRes"))
    {
      // Stored in m_opResp rather than m_response so that endElement can decide whether it joins a
      // BatchOperationResp or becomes the response itself.
      this.m_opResp = new OperationResp();
      this.m_opResp.init(atts);
    }
    else if (qName.equalsIgnoreCase("EMDError"))
    {
      this.m_response = new ErrorResponse();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("TargetType"))
    {
      this.m_targetType = new TargetType();
      this.m_targetType.init(atts);
    }
    else if (qName.equalsIgnoreCase("NoSuchTargetError"))
    {
      this.m_nstError = new NoSuchTargetException();
      this.m_nstError.init(atts);
    }
    else if (qName.equalsIgnoreCase("NoSuchMetricError"))
    {
      this.m_nsmError = new NoSuchMetricException();
      this.m_nsmError.init(atts);
    }
    else if (qName.equalsIgnoreCase("MetricGetError"))
    {
      this.m_mgError = new MetricGetException();
      this.m_mgError.init(atts);
    }
    else if (qName.equalsIgnoreCase("RefreshError"))
    {
      this.m_refError = new RefreshException();
      this.m_refError.init(atts);
    }
    else if (qName.equalsIgnoreCase("OperationError"))
    {
      this.m_opError = new OperationException();
      this.m_opError.init(atts);
    }
    else if (qName.equalsIgnoreCase("RemoteOperationRes"))
    {
      this.m_response = new RemoteOperationResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("RemoteOperationResult"))
    {
      this.m_remopResult = new RemoteOperationResult();
      this.m_remopResult.init(atts);
    }
    else if (qName.equalsIgnoreCase("RemoteStreamOperationRes"))
    {
      this.m_response = new RemoteStreamOperationResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("RemoteStreamOperationResult"))
    {
      // Shares m_remopResult with RemoteOperationResult; the two element kinds are told apart only
      // at their end tags.
      this.m_remopResult = new RemoteStreamOperationResult();
      this.m_remopResult.init(atts);
    }
    else if (qName.equalsIgnoreCase("RemoteOperationError"))
    {
      this.m_remopError = new RemoteOperationException();
      this.m_remopError.init(atts);
    }
    else if (qName.equalsIgnoreCase("GetTgRes"))
    {
      this.m_response = new GetTargetResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("FileFromRemoteEMDRes"))
    {
      this.m_response = new FileFromRemoteEMDResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("PipedRemoteOpsRes"))
    {
      this.m_response = new PipedRemoteOpsResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("DiscoverNowRes"))
    {
      this.m_response = new DiscoverTargetsNowResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("BatchOperationRes"))
    {
      this.m_response = new BatchOperationResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("GetCollectionLevelsRes"))
    {
      this.m_response = new GetCollectionLevelsResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("CollectionLevel"))
    {
      this.m_level = new CollectionLevel();
      this.m_level.init(atts);
    }
    else if (qName.equalsIgnoreCase("GetTargetCollectionRes"))
    {
      this.m_response = new GetTargetCollectionResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("SetTargetCollectionRes"))
    {
      this.m_response = new SetTargetCollectionResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("GetBlackoutRes"))
    {
      this.m_response = new GetBlackoutResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("GetBlackoutsRes"))
    {
      this.m_response = new GetBlackoutsResp();
      this.m_response.init(atts);
    }
    else if (qName.equalsIgnoreCase("GetCompositeMembersRes"))
    {
      this.m_response = new GetCompositeMembersResp();
      this.m_response.init(atts);
    }
  }

  /**
   * SAX may deliver one run of text over several calls, so the pieces are concatenated: "ab"
   * followed by "cd" gives "abcd".
   */
  public void characters(char[] ch, int start, int length)
    throws SAXException
  {
    if (this.m_text == null) {
      this.m_text = new String(ch, start, length);
    }
    else {
      this.m_text = this.m_text + new String(ch, start, length);
    }
  }

  public void endElement(String namespaceURI, String localName, String qName)
    throws SAXException
  {
    // Each child element's pending object goes to the first container type that m_response
    // matches. Single-result responses set it, and batch responses add it. When nothing matches, a
    // SAXException aborts the parse.
    if (qName.equalsIgnoreCase("NoSuchTargetError"))
    {
      if ((this.m_response instanceof MetricDataResp)) {
        ((MetricDataResp)this.m_response).setNSTError(this.m_nstError);
      }
      else if ((this.m_response instanceof BatchMetricDataResp)) {
        ((BatchMetricDataResp)this.m_response).addNSTError(this.m_nstError);
      }
      else if ((this.m_response instanceof TargetMDataResp)) {
        ((TargetMDataResp)this.m_response).setError(this.m_nstError);
      }
      else if ((this.m_response instanceof GetTargetResp)) {
        ((GetTargetResp)this.m_response).setError(this.m_nstError);
      }
      else if ((this.m_response instanceof GetTargetCollectionResp)) {
        ((GetTargetCollectionResp)this.m_response).setError(this.m_nstError);
      }
      else if ((this.m_response instanceof GetCollectionLevelsResp)) {
        ((GetCollectionLevelsResp)this.m_response).setError(this.m_nstError);
      }
      else if ((this.m_response instanceof SetTargetCollectionResp)) {
        ((SetTargetCollectionResp)this.m_response).setNoSuchTarget(this.m_nstError);
      }
      else if ((this.m_response instanceof GetBlackoutsResp)) {
        ((GetBlackoutsResp)this.m_response).setError(this.m_nstError);
      }
      else {
        throw new SAXException("No container for NoSuchTargetError");
      }
      this.m_nstError = null;
    }
    else if (qName.equalsIgnoreCase("Property"))
    {
      if ((this.m_response instanceof UploadManagerStatusRes)) {
        ((UploadManagerStatusRes)this.m_response).addNVProperty(this.m_nvProperty);
        this.m_nvProperty = null;
      }
      else
      {
        throw new SAXException("No container for Property");
      }
    }
    else if (qName.equalsIgnoreCase("TargetError"))
    {
      if ((this.m_response instanceof MonitorTestRes)) {
        ((MonitorTestRes)this.m_response).addTargetError(this.m_tgtException);
        this.m_tgtException = null;
      }
      else
      {
        throw new SAXException("No container for TargetError");
      }
    }
    else if (qName.equalsIgnoreCase("CommString"))
    {
      // Text is copied only if some arrived, so an empty <CommString/> keeps whatever its init
      // set.
      if (this.m_text != null)
      {
        this.m_commString.setCommString(this.m_text);
        this.m_text = null;
      }

      // A CommString must sit inside a TargetError, because m_tgtException is created at the
      // TargetError start tag and nulled when that element ends; a CommString anywhere else has no
      // container.
      if (this.m_tgtException != null)
      {
        this.m_tgtException.addErrorString(this.m_commString);
        this.m_commString = null;
      }
      else
      {
        throw new SAXException("No container for CommString");
      }
    }
    else if (qName.equalsIgnoreCase("NoSuchMetricError"))
    {
      // Metric errors are accepted only by the single and batch metric-data responses; the batch
      // form takes each one through an add call.
      if ((this.m_response instanceof MetricDataResp)) {
        ((MetricDataResp)this.m_response).setNSMError(this.m_nsmError);
      }
      else if ((this.m_response instanceof BatchMetricDataResp)) {
        ((BatchMetricDataResp)this.m_response).addNSMError(this.m_nsmError);
      }
      else {
        throw new SAXException("No container for NoSuchMetricError");
      }
      this.m_nsmError = null;
    }
    else if (qName.equalsIgnoreCase("MetricGetError"))
    {
      if ((this.m_response instanceof MetricDataResp)) {
        ((MetricDataResp)this.m_response).setMGError(this.m_mgError);
      }
      else if ((this.m_response instanceof BatchMetricDataResp)) {
        ((BatchMetricDataResp)this.m_response).addMGError(this.m_mgError);
      }
      else {
        throw new SAXException("No container for MetricGetError");
      }
      this.m_mgError = null;
    }
    else if (qName.equalsIgnoreCase("RefreshError"))
    {
      if ((this.m_response instanceof RefreshResp)) {
        ((RefreshResp)this.m_response).addRefreshException(this.m_refError);
        this.m_refError = null;
      }
      else
      {
        throw new SAXException("No container for RefreshError");
      }
    }
    else if (qName.equalsIgnoreCase("OperationError"))
    {
      // A non-null m_opResp takes precedence: the error goes to it regardless of what m_response
      // holds.
      if (this.m_opResp != null) {
        this.m_opResp.setError(this.m_opError);
      }
      else if ((this.m_response instanceof SetTargetCollectionResp)) {
        ((SetTargetCollectionResp)this.m_response).addOperationError(this.m_opError);
      }
      else if ((this.m_response instanceof MetricDataResp)) {
        ((MetricDataResp)this.m_response).setMOError(this.m_opError);
      }
      else if ((this.m_response instanceof BatchMetricDataResp)) {
        ((BatchMetricDataResp)this.m_response).addMOError(this.m_opError);
      }
      else {
        throw new SAXException("No container for OperationError");
      }
      this.m_opError = null;
    }
    else if (qName.equalsIgnoreCase("RemoteOperationError"))
    {
      if ((this.m_response instanceof RemoteOperationResp)) {
        ((RemoteOperationResp)this.m_response).setRemoteOperationException(this.m_remopError);
      }
      else if ((this.m_response instanceof FileFromRemoteEMDResp)) {
        ((FileFromRemoteEMDResp)this.m_response).setRemoteOperationException(this.m_remopError);
      }
      else if ((this.m_response instanceof PipedRemoteOpsResp)) {
        ((PipedRemoteOpsResp)this.m_response).setRemoteOperationException(this.m_remopError);
      }
      else
      {
        throw new SAXException("No container for RemoteOperationError");
      }
      this.m_remopError = null;
    }
    else if (qName.equalsIgnoreCase("RemoteOperationResult"))
    {
      // The gathered text becomes the raw output before the result is handed to the response; an
      // encoding failure from setRawOutput is rethrown as a SAXException carrying its message.
      if (this.m_text != null) {
        try
        {
          this.m_remopResult.setRawOutput(this.m_text);
        }
        catch (UnsupportedEncodingException e)
        {
          throw new SAXException("Unsupported encoding: " + e.getMessage());
        }
      }
      if ((this.m_response instanceof RemoteOperationResp))
      {
        ((RemoteOperationResp)this.m_response).setResult(this.m_remopResult);
        this.m_remopResult = null;
      }
      else {
        throw new SAXException("No container for RemoteOperationResult");
      }
    }
    else if (qName.equalsIgnoreCase("RemoteStreamOperationResult"))
    {
      // The cast to RemoteOperationResp relies on RemoteStreamOperationResp being a subtype of it,
      // and no text is attached to a stream result.
      if ((this.m_response instanceof RemoteStreamOperationResp))
      {
        ((RemoteOperationResp)this.m_response).setResult(this.m_remopResult);
        this.m_remopResult = null;
      }
      else {
        throw new SAXException("No container for RemoteStreamOperationResult");
      }
    }
    else if (qName.equalsIgnoreCase("TargetType"))
    {
      if ((this.m_response instanceof TargetTypesResp)) {
        ((TargetTypesResp)this.m_response).addTargetType(this.m_targetType);
        this.m_targetType = null;
      }
      else
      {
        throw new SAXException("No container for TargetType");
      }
    }
    else if (qName.equalsIgnoreCase("OperationRes"))
    {
      // Inside a BatchOperationRes each OperationRes is appended. Otherwise it becomes the
      // response, which must still be null. For example, a lone <OperationRes> with nothing parsed
      // before it sets m_response to m_opResp, while a second one, or one after GetTTRes, throws
      // "already have response".
      if ((this.m_response instanceof BatchOperationResp)) {
        ((BatchOperationResp)this.m_response).addResponse(this.m_opResp);
      }
      else {
        if (this.m_response != null) {
          throw new SAXException("already have response");
        }
        this.m_response = this.m_opResp;
      }
    }
    else if (qName.equalsIgnoreCase("CollectionLevel"))
    {
      if ((this.m_response instanceof GetCollectionLevelsResp)) {
        ((GetCollectionLevelsResp)this.m_response).addLevel(this.m_level);
        this.m_level = null;
      }
      else
      {
        throw new SAXException("No container for CollectionLevel");
      }
    }
  }

  /**
   * Null until a top-level response element has started or a standalone OperationRes has ended.
   */
  public Response getResponse() {
    return this.m_response;
  }

  /**
   * Hashtable rejects null values, so this throws NullPointerException when no response has been
   * built yet.
   */
  public Hashtable getParsedObjects() {
    Hashtable ht = new Hashtable();
    ht.put("EMDResponse", this.m_response);
    return ht;
  }

  /**
   * Attaches an object built elsewhere to the current response, choosing by its name (ignoring
   * case) and by the response's runtime type. Unlike endElement, it does not throw when no
   * container fits; the object is simply dropped, except in the TargetMetadata branch.
   */
  public void addParsedObject(String name, XmlParseable po)
  {
    if (name.equalsIgnoreCase("TargetMetadata"))
    {
      // Cast without a type check: TargetMetadata arriving when m_response is not a
      // TargetMDataResp raises ClassCastException, and when m_response is null it raises
      // NullPointerException.
      TargetMetadata tmData = (TargetMetadata)po;

      ((TargetMDataResp)this.m_response).setTargetMetadata(tmData);
    }
    else if (name.equalsIgnoreCase("TargetError"))
    {
      TargetException te = (TargetException)po;
      // Goes through the same addTargetError call that endElement uses for TargetError elements
      // parsed here.
      if ((this.m_response instanceof MonitorTestRes))
      {
        ((MonitorTestRes)this.m_response).addTargetError(te);
      }
    }
    else if (name.equalsIgnoreCase("Property"))
    {
      NVProperty np = (NVProperty)po;
      if ((this.m_response instanceof UploadManagerStatusRes))
      {
        ((UploadManagerStatusRes)this.m_response).addNVProperty(np);
      }
    }
    else if (name.equalsIgnoreCase("CommString"))
    {
      CommString cs = (CommString)po;
      // Attached only while a TargetError is open; otherwise the CommString is dropped.
      if (this.m_tgtException != null)
      {
        this.m_tgtException.addErrorString(cs);
      }
    }
    else if (name.equalsIgnoreCase("MetricResult"))
    {
      MetricResult mr = (MetricResult)po;
      // A non-null m_mgError, set between a MetricGetError start and end tag, takes the result
      // first, so a MetricResult inside such an error belongs to the error and not to the
      // response.
      if (this.m_mgError != null)
      {
        this.m_mgError.setResult(mr);
      }
      else if ((this.m_response instanceof MetricDataResp))
      {
        ((MetricDataResp)this.m_response).setResult(mr);
      }
      else if ((this.m_response instanceof BatchMetricDataResp))
      {
        ((BatchMetricDataResp)this.m_response).addResult(mr);
      }
    }
    else if (name.equalsIgnoreCase("Target"))
    {
      TargetInstance ti = (TargetInstance)po;
      // TargetInstancesResp, DiscoverTargetsNowResp and GetCompositeMembersResp add each target,
      // while GetTargetResp receives it through setTarget.
      if ((this.m_response instanceof TargetInstancesResp))
      {
        ((TargetInstancesResp)this.m_response).addTargetInstance(ti);
      }
      else if ((this.m_response instanceof GetTargetResp))
      {
        ((GetTargetResp)this.m_response).setTarget(ti);
      }
      else if ((this.m_response instanceof DiscoverTargetsNowResp))
      {
        ((DiscoverTargetsNowResp)this.m_response).addTargetInstance(ti);
      }
      else if ((this.m_response instanceof GetCompositeMembersResp))
      {
        ((GetCompositeMembersResp)this.m_response).addTargetInstance(ti);
      }

    }
    else if (name.equalsIgnoreCase("TargetCollection"))
    {
      TargetCollection tc = (TargetCollection)po;
      if ((this.m_response instanceof GetTargetCollectionResp))
      {
        ((GetTargetCollectionResp)this.m_response).setTargetCollection(tc);
      }
    }
    else if (name.equalsIgnoreCase("DiscoveryWarning"))
    {
      DiscoveryWarning dw = (DiscoveryWarning)po;
      if ((this.m_response instanceof DiscoverTargetsNowResp))
      {
        ((DiscoverTargetsNowResp)this.m_response).addWarning(dw);
      }
    }
    else if (name.equalsIgnoreCase("Blackout"))
    {
      Blackout bo = (Blackout)po;
      // GetBlackoutResp receives a single blackout through setBlackout, while GetBlackoutsResp
      // collects each one.
      if ((this.m_response instanceof GetBlackoutResp))
      {
        ((GetBlackoutResp)this.m_response).setBlackout(bo);
      }
      else if ((this.m_response instanceof GetBlackoutsResp))
      {
        ((GetBlackoutsResp)this.m_response).addBlackout(bo);
      }
    }
  }
}
