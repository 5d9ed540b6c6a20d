/*
 * Builds a TargetCollection from a collection XML file using SAX events. startElement creates a
 * pending object for each recognised tag and keeps it in a field. characters gathers text for it,
 * and endElement attaches it to the object that encloses it: TargetCollection, CollectionItem,
 * MetricColl, Condition or FixitJob. Schedule elements are parsed by a separate ScheduleHandler,
 * which sits beside this one in a MultiHandler and hands its result back through addParsedObject.
 * parseXMLFile and parseXML drive the parse and return the collected target.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

import oracle.sysman.emSDK.xml.AlreadyRegisteredException;
import oracle.sysman.emSDK.xml.HandlerImpl;
import oracle.sysman.emSDK.xml.MultiHandler;
import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlUtil;
import oracle.xml.parser.v2.SAXParser;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class CollectionHandler extends HandlerImpl
{
  /**
   * Shared log4j category "emd.collector"; malformed child elements are reported here and dropped
   * rather than ending the parse.
   */
  private static final Category m_log = Category.getInstance("emd.collector");
  /**
   * Set by both parse methods before parsing starts, then passed to the TargetCollection
   * constructor when its element opens.
   */
  private File m_xmlFile;
  private TargetCollection m_target = null;
  private CollectionItem   m_tempCollectionItem = null;
  private CollectionLevel m_collectionLevel = null;
  private MetricColl       m_metricColl = null;
  private ItemProperty     m_tempItemProperty = null;
  private Filter           m_tempFilter = null;
  private LimitRows        m_tempLimitRows = null;
  private Condition        m_tempCondition = null;
  private KeyColumn        m_tempKeyColumn   = null;
  private FixitJob         m_tempFixitJob    = null;
  private Property         m_tempProperty    = null;
  /**
   * Text gathered since the most recent start tag; startElement clears it, so a parent's text that
   * comes before a child element is lost.
   */
  private String           m_tempText;
  private ValidIf          m_validIf         = null;
  private CategoryProp    m_categoryProp    = null;
  private Metric            m_metric          = null;
  /**
   * Handed to TargetCollection.init, so every target built by this handler carries the same flag.
   */
  private boolean            m_isDefaultCollection; 
  
  

  public CollectionHandler(boolean isDefaultCollection)
  {
    super();
    m_isDefaultCollection = isDefaultCollection;
    // Registers the root tag with HandlerImpl; Schedule elements are left to ScheduleHandler.
    addTag("TargetCollection");
  }

  public void init()
  {
  }

 
  /**
   * Puts the locator's current position in front of the message, e.g. " Line = 12 ,Pos = 5
   * ,Message = bad value". It needs setDocumentLocator to have run first, because m_locator starts
   * as null.
   */
  private String getErrorMsg(String msg)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(" Line = ");
    sb.append(m_locator.getLineNumber());
    sb.append(" ,Pos = ");
    sb.append(m_locator.getColumnNumber());
    sb.append(" ,Message = ");
    sb.append(msg);
    return sb.toString();
  }

  public void startElement(String uri, String name, String qName, Attributes atts) throws SAXException
  {
    // Clearing here means characters collects only text that follows this opening tag.
    m_tempText = null;
    
    if (qName.equals("TargetCollection"))
    {    
      // Unlike the other branches, a SAXException from TargetCollection.init is not caught, so it
      // ends the whole parse.
      m_target = new TargetCollection(m_xmlFile);
      m_target.init(atts, m_isDefaultCollection);
    }
    else
    if (qName.equals("CollectionLevel"))
    {
      try
      {
        m_collectionLevel  = new CollectionLevel();
        m_collectionLevel.init(atts);
      }
      catch(SAXException e)
      {
        m_log.error(getErrorMsg(e.getMessage()));
        m_collectionLevel = null;
      }
    }
    else
    if (qName.equals("CollectionItem"))
    {
      try
      {
        // Needs TargetCollection to be open already, since the target type comes from m_target.
        m_tempCollectionItem  = new CollectionItem(m_target.getTargetType(), null);
        m_tempCollectionItem.init(atts);
      }
      catch(SAXException e)
      {
        m_log.error(getErrorMsg(e.getMessage()));
        // A nulled pending item makes endElement skip it, so the whole CollectionItem is dropped
        // instead of failing the parse.
        m_tempCollectionItem = null;
      }
    }
    else if(qName.equalsIgnoreCase("ValidIf"))
    {
      // create "ValidIf"
      m_validIf = new ValidIf();
      m_validIf.init(atts);
    }
    else if(qName.equalsIgnoreCase("CategoryProp"))
    {
      // create "CategoryProp"
      m_categoryProp = new CategoryProp();
      m_categoryProp.init(atts);
    }
    else
    if (qName.equals("MetricColl"))
    {
      try
      {
        // A MetricColl outside any CollectionItem is ignored; no object is created for it.
        if (m_tempCollectionItem != null)
        {
          m_metricColl = new MetricColl(m_target.getTargetType(), m_tempCollectionItem.getCollName(), null);
          m_metricColl.init(atts);
        }
      }
      catch(SAXException e)
      {
        m_log.error(getErrorMsg(e.getMessage()));
        m_metricColl = null;
      }
    }
    else
    if (qName.equals("Condition"))
    {
      try
      {
        // Creates an implicit MetricColl named after the item when Condition appears with no
        // explicit MetricColl around it.
        checkMetricColl(false);
        if (m_metric != null && m_metric.getTypeId() == 3)
        {
          throw(new SAXException("Can't evaluate condition for RAW metric"));
        }
        m_tempCondition  = new Condition();
        m_tempCondition.init(atts);
        if (m_metric != null)
        {
          m_tempCondition.checkValid(m_metric);
        }
      }
      catch(SAXException e)
      {
        // The condition is discarded, so any KeyColumn or FixitJob inside it has nothing to attach
        // to in endElement.
        m_tempCondition = null;
        m_log.error(getErrorMsg(e.getMessage() + " , this condition will be ignored"));
      }
    }
    else
    if (qName.equals("FixitJob"))
    {
      try
      {
        m_tempFixitJob  = new FixitJob();
        m_tempFixitJob.init(atts);
      }
      catch(SAXException e)
      {
        m_tempFixitJob = null;
        m_log.error(getErrorMsg(e.getMessage() + " , this FixitJob will be ignored"));
      }
    }
    else
    if (qName.equals("Property"))
    {
      try
      {
        m_tempProperty  = new Property();
        m_tempProperty.init(atts);
      }
      catch(SAXException e)
      {
        m_tempProperty = null;
        m_log.error(getErrorMsg(e.getMessage() + " , this Property will be ignored"));
      }
    }
    else
    if (qName.equals("Filter"))
    {
      try
      {
        // Like Condition, a Filter directly under a CollectionItem gets an implicit MetricColl.
        checkMetricColl(false);
        m_tempFilter  = new Filter();
        m_tempFilter.init(atts);
        if (m_metric != null)
        {
          m_tempFilter.checkValid(m_metric);
        }
      }
      catch(SAXException e)
      {
        m_tempFilter = null;
        m_log.error(getErrorMsg(e.getMessage() + " , this Filter will be ignored"));
      }
    }
    else
    if (qName.equals("ItemProperty"))
    {
      try
      {
        m_tempItemProperty  = new ItemProperty();
        m_tempItemProperty.init(atts);
      }
      catch(SAXException e)
      {
        // ItemProperty, LimitRows and KeyColumn failures are logged as warnings, not errors; the
        // element is still dropped.
        m_log.warn(getErrorMsg(e.getMessage() + " , this ItemProperty will be ignored"));
        m_tempItemProperty = null;
      }
    }
    else
    if (qName.equals("LimitRows"))
    {
      try
      {
        m_tempLimitRows  = new LimitRows();
        m_tempLimitRows.init(atts);
      }
      catch(SAXException e)
      {
        m_log.warn(getErrorMsg(e.getMessage() + " this LimitRows will be ignored"));
        m_tempLimitRows = null;
      }
    }
    else
    if (qName.equals("KeyColumn"))
    {
      try
      {
        m_tempKeyColumn = new KeyColumn();
        m_tempKeyColumn.init(atts);
        if (m_metric != null)
        {
          m_tempKeyColumn.checkValid(m_metric);
        }
      }
      catch(SAXException e)
      {
        m_log.warn(getErrorMsg(e.getMessage() + " , this KeyColumn will be ignored"));
        m_tempKeyColumn = null;
      }
    }
  }

  /**
   * Makes sure a MetricColl is open while a CollectionItem is open. It does nothing if a
   * MetricColl is already open or if no item is open. With inoptional true and an item that
   * already has collections, it reuses the item's first one without adding it again. Otherwise it
   * builds one that uses the item's collection name for both name arguments and adds it to the
   * item.
   */
  private void checkMetricColl(boolean inoptional) throws SAXException
  {
    if (m_metricColl == null && m_tempCollectionItem != null)
    {
      if (inoptional && !m_tempCollectionItem.hasNoMetricColls())
      {
        m_metricColl = (MetricColl) m_tempCollectionItem.getMetricCollsEn().nextElement();
      }
      else
      {
        String collName = m_tempCollectionItem.getCollName();
        String targetType = m_tempCollectionItem.getTargetType();
        m_metricColl = new MetricColl(targetType, collName, collName);
        m_tempCollectionItem.addMetricColl(m_metricColl);
      }
    }
  }

  public void endElement(String uri, String name, String qName) throws SAXException
  {
    if (qName.equals("CollectionLevel"))
    {
      if (m_collectionLevel != null && m_target != null)
      {
        m_target.addCollectionLevel(m_collectionLevel);
      }
      m_collectionLevel = null;
    }
    if (qName.equals("CollectionItem"))
    {
      // Passing true means an item with no MetricColl gets a default one before it is handed to
      // the target. An item that already has collections is left unchanged.
      checkMetricColl(true);
      if (m_tempCollectionItem != null && m_target != null)
      {
        m_target.addCollectionItem(m_tempCollectionItem);
      }
      // Resetting the item, collection and metric together keeps state from leaking into the next
      // CollectionItem.
      m_tempCollectionItem = null;
      m_metricColl     = null;
      m_metric         = null;
    }
    else if(qName.equalsIgnoreCase("ValidIf"))
    {
      if (m_tempCollectionItem == null)
      {
        // A misplaced ValidIf ends the parse, while most other misplaced elements are dropped
        // silently.
        throw(new SAXParseException("No container for ValidIf", m_locator));
      }
      m_tempCollectionItem.addValidIf(m_validIf);
      m_validIf = null;
    }
    else if(qName.equalsIgnoreCase("CategoryProp"))
    {
      if (m_validIf == null)
      {
        throw(new SAXParseException("No container for CategoryProp", m_locator));
      }
      m_validIf.addCategoryProp(m_categoryProp);
      m_categoryProp = null;
    }
    else
    if (qName.equals("MetricColl"))
    {
      if (m_metricColl != null && m_tempCollectionItem != null)
      {
        m_tempCollectionItem.addMetricColl(m_metricColl);
      }
      m_metricColl = null;
    }
    else
    if (qName.equals("Condition"))
    {
      // Runs again at the end tag because the open MetricColl may have been cleared between the
      // start and end of the Condition.
      checkMetricColl(false);
      if (m_tempCondition != null && m_metricColl != null)
      {
        m_metricColl.addCondition(m_tempCondition);
      }
      m_tempCondition = null;
    }
    else
    if (qName.equals("Filter"))
    {
      checkMetricColl(false);
      if (m_tempFilter != null && m_metricColl != null)
      {
        // The filter value is set only when text was seen; an empty Filter element keeps whatever
        // value init gave it.
        if (m_tempText != null)
        {
          m_tempFilter.setValue(getText());
        }
        m_metricColl.addFilter(m_tempFilter);
      }
      m_tempFilter = null;
      m_tempText = null;
    }
    else
    if (qName.equals("ItemProperty"))
    {
      checkMetricColl(false);
      if (m_tempItemProperty != null && m_metricColl != null)
      {
        // Unlike Filter, the value is set even when no text was collected, so it may be null.
        m_tempItemProperty.setValue(getText());
        m_metricColl.addItemProperty(m_tempItemProperty);
      }
      m_tempItemProperty = null;
      m_tempText = null;
    }
    else
    if (qName.equals("LimitRows"))
    {
      checkMetricColl(false);
      if (m_tempLimitRows != null && m_metricColl != null)
      {
        m_metricColl.setLimitRows(m_tempLimitRows);
      }
      m_tempLimitRows = null;
    }
    else
    if (qName.equals("KeyColumn"))
    {
      // KeyColumn and FixitJob attach to the open Condition, so they must close before their
      // Condition does, because the Condition's end tag clears m_tempCondition.
      if (m_tempKeyColumn != null && m_tempCondition != null)
      {
        m_tempKeyColumn.setValue(getText());
        m_tempCondition.addKeyColumn(m_tempKeyColumn);
      }
      m_tempKeyColumn = null;
    }
    else
    if (qName.equals("FixitJob"))
    {
      if (m_tempCondition != null && m_tempFixitJob != null)
      {
        m_tempCondition.setFixitJob(m_tempFixitJob);
      }
      m_tempFixitJob = null;
    }
    else
    if (qName.equals("Property"))
    {
      if (m_tempFixitJob != null && m_tempProperty != null)
      {
        // The text is whatever followed the Property start tag, since startElement cleared the
        // buffer when it opened.
        m_tempProperty.setContents(getText());
        m_tempFixitJob.addProperty(m_tempProperty);
      }
      m_tempProperty = null;
    }
  }

  /**
   * SAX may split one text node into several calls, so chunks are joined: "ab" followed by "c"
   * gives "abc".
   */
  public void characters(char[] ch, int start, int length) throws SAXException
  {
    String str = new String(ch, start, length);
    if (m_tempText == null)
    {
      m_tempText = str;
    }
    else
    {
      m_tempText = m_tempText + str;
    }
  }
  private String getText()
  {
    return m_tempText;
  }
  
  /**
   * Receives objects built by the other registered handlers. Only a Schedule that arrives while a
   * CollectionItem is open is used.
   */
  public void addParsedObject(String name, XmlParseable object)
  {
    if (name.equalsIgnoreCase("Schedule") && m_tempCollectionItem != null)
    {
      if (object instanceof Schedule)
      {
        Schedule theSched = (Schedule)object;
        if (theSched.getParseError() == null)
        {
          m_tempCollectionItem.setSchedule((Schedule)object);
        }
        else
        {
          m_log.error("Schedule error: " + theSched.getParseError() + 
                      ", CollectionItem discarded:" + m_tempCollectionItem.getCollName());
          // Nulling the item discards it: endElement will not add it, and checkMetricColl will no
          // longer create collections for it.
          m_tempCollectionItem = null;
        }
      }
    }
  }

  /**
   * Holds the single key "TargetCollection" once a root element has been parsed; otherwise the
   * table is empty.
   */
  public Hashtable getParsedObjects()
  {
    Hashtable tab = new Hashtable();
    if (m_target != null)
    {
      tab.put("TargetCollection", m_target);
    }
    return(tab);
  }

  /**
   * Supplied by the parser before content events arrive, and used by getErrorMsg and by the
   * SAXParseExceptions in endElement.
   */
  private Locator m_locator = null;

  public void setDocumentLocator(Locator locator)
  {
    m_locator  = locator;
  }
  

  /**
   * Uses the reader from XmlUtil and sends events through a MultiHandler to this handler and to
   * ScheduleHandler. Bytes are decoded as UTF-8 through a Reader whatever the XML declaration
   * says. A registration clash and a SAXParseException are rethrown as plain SAXExceptions, the
   * latter with its line and column. Other SAXExceptions pass through unchanged. Returns null if
   * no TargetCollection element was seen.
   */
  public TargetCollection parseXMLFile(File file) throws SAXException
  {

    FileInputStream    fileReader = null;
    m_xmlFile = file;
    try
    {
      XMLReader xmlReader = XmlUtil.createrXMLReader(); 
      fileReader = new FileInputStream(file);

      MultiHandler multiHandler = new MultiHandler();
      multiHandler.registerHandler(this);
      multiHandler.registerHandler(new ScheduleHandler());
      xmlReader.setContentHandler(multiHandler);

      xmlReader.parse(new InputSource(new InputStreamReader(fileReader, "UTF8")));
    }
    catch(AlreadyRegisteredException ex)
    {  
      throw(new SAXException(ex.getMessage()));
    }
    catch(SAXParseException e)
    {
      StringBuffer sb = new StringBuffer();
      sb.append(" Line = ");
      sb.append(e.getLineNumber());
      sb.append(", col = ");
      sb.append(e.getColumnNumber());
      sb.append(", Message = ");
      sb.append(e.getMessage());
      throw(new SAXException(sb.toString()));
    }
    catch(IOException ioe)
    {
      StringBuffer sb = new StringBuffer();
      sb.append(" Message = ");
      sb.append(ioe.getMessage());
      throw(new SAXException(sb.toString()));
    }
    finally
    {
      // Closing in finally releases the file on both success and failure; an error while closing
      // is ignored.
      if (fileReader != null) 
      {
        try
        {
          fileReader.close();
        }
        catch (IOException ioe) {}
      }
    }
    return(m_target);
  }

  /**
   * Does the same as parseXMLFile, but uses the Oracle SAXParser directly.
   */
  public TargetCollection parseXML(File file) throws SAXException
  {

    FileInputStream    fileReader = null;
    m_xmlFile = file;
    try
    {
      SAXParser saxParser = new SAXParser();
      // Gives the parser the file's own location as its base URL, which it can use to resolve
      // relative references in the document.
      URL url = new URL("file://" + file.getAbsolutePath());
      saxParser.setBaseURL(url);
      XMLReader xmlReader = saxParser;
      fileReader = new FileInputStream(file);

      MultiHandler multiHandler = new MultiHandler();
      multiHandler.registerHandler(this);
      multiHandler.registerHandler(new ScheduleHandler());
      xmlReader.setContentHandler(multiHandler);

      xmlReader.parse(new InputSource(new InputStreamReader(fileReader, "UTF8")));
    }
    catch(AlreadyRegisteredException ex)
    {  
      throw(new SAXException(ex.getMessage()));
    }
    catch(SAXParseException e)
    {
      StringBuffer sb = new StringBuffer();
      sb.append(" Line = ");
      sb.append(e.getLineNumber());
      sb.append(", col = ");
      sb.append(e.getColumnNumber());
      sb.append(", Message = ");
      sb.append(e.getMessage());
      throw(new SAXException(sb.toString()));
    }
    catch(IOException ioe)
    {
      StringBuffer sb = new StringBuffer();
      sb.append(" Message = ");
      sb.append(ioe.getMessage());
      throw(new SAXException(sb.toString()));
    }
    finally
    {
      if (fileReader != null) 
      {
        try
        {
          fileReader.close();
        }
        catch (IOException ioe) {}
      }
    }
    return(m_target);
  }
}
