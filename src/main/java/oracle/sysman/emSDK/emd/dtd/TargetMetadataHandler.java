/*
 * Builds a TargetMetadata object tree from SAX events. startElement creates an object for each
 * recognised tag and keeps it in the field for that tag. endElement attaches the finished object
 * to an enclosing object, taking the first non-null field in a fixed order, and throws
 * SAXParseException "No container" when no field is set. Character data is buffered in m_text for
 * Property, Filter and InstanceProperty. createMetaDataHandler joins this handler with the
 * credential and display handlers in a MultiHandler, and parseMetadata runs a pooled XMLReader
 * over a stream and reads the result back under the key "TargetMetadata".
 */
package oracle.sysman.emSDK.emd.dtd;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import oracle.sysman.emSDK.xml.AlreadyRegisteredException;
import oracle.sysman.emSDK.xml.HandlerImpl;
import oracle.sysman.emSDK.xml.MultiHandler;
import oracle.sysman.emSDK.xml.ReaderFactory;
import oracle.sysman.emSDK.xml.XmlParseable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Starts parsing over at new top level tag
 *  identified by the handler
 *  generates TargetMetadata object tree
 *@see TargetMetadata
 */


public class TargetMetadataHandler  extends HandlerImpl
{

  /**
   * Logger used here only to record a failed handler registration at debug level.
   */
  private static final Category m_log            = Category.getInstance("emd.targets");

  /**
   * Root of the tree, created when TargetMetadata starts; getMetadata and getParsedObjects hand it
   * out.
   */
  private TargetMetadata        m_metadata       = null;

  private MonitoringMode        m_monitoringMode = null;

  private Metric                m_metric         = null;

  private ValidIf               m_validIf        = null;

  private CategoryProp          m_categoryProp   = null;

  private QueryDescriptor       m_queryDesc      = null;

  private PushDescriptor        m_pushDesc       = null;

  private ExecutionDescriptor   m_execDesc       = null;

  private GetTable              m_getTable       = null;

  private GetView               m_getView        = null;

  private Union                 m_union          = null;

  private JoinTables            m_joinTables     = null;

  private GroupBy               m_groupBy        = null;

  private In                    m_in             = null;

  private By                    m_by             = null;

  private GetViewFilter         m_getViewFilter  = null;

  private Column                m_column         = null;

  private ComputeColumn         m_computeColumn  = null;

  private AggregateColumn       m_aggregateColumn = null;

  private Table                 m_table          = null;

  private Where                 m_where          = null;

  private TableDescriptor       m_tblDesc        = null;

  /**
   * Second-level table descriptor, accepted only while the outer column descriptor has type id 3.
   */
  private TableDescriptor       m_nstTblDesc     = null;

  private ColumnDescriptor      m_colDesc        = null;

  /**
   * Column descriptor being read inside the nested table descriptor; the outer one stays in
   * m_colDesc meanwhile.
   */
  private ColumnDescriptor      m_nstColDesc     = null;

  private Property              m_property       = null;

  private InstanceProperties    m_instanceProperties = null;

  private InstanceProperty      m_instanceProperty   = null;

  private DynamicProperties     m_dynQuery       = null;

  private AssocTarget           m_assocTarget    = null;

  private AltSkipCondition      m_altSkipCond    = null;

  /**
   * Character data gathered since the last reset; null means nothing has been collected, and the
   * Property, Filter and InstanceProperty end handlers test for that before reading it.
   */
  private StringBuffer          m_text           = null;

  /**
   * Callers must check m_text for null first, since this dereferences it directly.
   */
  private String getText()
  {
    return m_text.toString();
  }

  /**
   * Registers the tag name TargetMetadata with HandlerImpl; parseMetadata and getParsedObjects use
   * the same name as the lookup key.
   */
  public TargetMetadataHandler()
  {
    addTag("TargetMetadata");
  }

  /**
   * Creates multihandler to handle all relevent tags
   */
  public static MultiHandler createMetaDataHandler()
  {
    // A new MultiHandler with fresh handlers is built on each call, so no element state carries
    // over between parses.
    MultiHandler        mh = new MultiHandler();
    TargetMetadataHandler tmh = new TargetMetadataHandler();
    CredentialInfoHandler cih = new CredentialInfoHandler();
    DisplayHandler     dh = new DisplayHandler();

    try {
      mh.registerHandler(tmh);
      mh.registerHandler(cih);
      mh.registerHandler(dh);
    }
    catch (AlreadyRegisteredException are) {
      m_log.debug(are,are);
    }
    return mh;
  }

  /**
   * Convenience method to parse entire file
   *@param stream input stream to read from
   *@return metadata generated 
   *@exception IOException thrown if impossible or bad read
   *@exception SAXException thrown if parse error thrown by parser
   */
  public static TargetMetadata parseMetadata(InputStream stream)
    throws IOException, SAXException
  {
    XMLReader reader = null;
    MultiHandler mh = createMetaDataHandler();
    TargetMetadata result = null;
    ReaderFactory factory = ReaderFactory.instance();
    try {
      // The reader is borrowed from the shared factory, and the finally block hands it back even
      // when parsing throws.
      reader = factory.getReader();
      InputSource source = new InputSource(stream);
      reader.setContentHandler(mh);
      reader.parse(source);
      // Looks up the root under the same key that getParsedObjects puts it under and casts it back
      // to TargetMetadata.
      result = (TargetMetadata) mh.getParsedObject("TargetMetadata");
    }
    finally {
      if(reader != null) {
        factory.returnReader(reader);
      }
    }
    return result;
  }
  
  /**
   * Clears the in-progress fields so one handler instance can parse another document.
   */
  public void init()
  {
    m_metadata       = null;
    m_metric         = null;
    m_validIf        = null;
    m_categoryProp   = null;
    m_queryDesc      = null;
    m_execDesc       = null;
    m_getTable       = null;
    m_getView        = null;
    m_union          = null;
    m_joinTables     = null;
    m_groupBy        = null;
    m_in             = null;
    m_by             = null;
    m_getViewFilter  = null;
    m_column         = null;
    m_computeColumn  = null;
    m_aggregateColumn = null;
    m_table          = null;
    m_where          = null;
    m_tblDesc        = null;
    m_nstTblDesc     = null;
    m_colDesc        = null;
    m_nstColDesc     = null;
    m_property       = null;
    m_instanceProperty = null;
    m_instanceProperties = null;
    m_monitoringMode = null;
    m_altSkipCond    = null;
    m_assocTarget    = null;
    m_text           = null;
  }

  /**
   * Tag names are matched without regard to case, and unrecognised tags are ignored. A repeated
   * start tag replaces the object held in its field.
   */
  public void startElement(String uri,String localName,String qName, Attributes attrs)
    throws SAXException
  {

    if(qName.equalsIgnoreCase("TargetMetadata")) {
      m_metadata = new TargetMetadata();
      m_metadata.init(attrs);
    }
    else if(qName.equalsIgnoreCase("MonitoringMode")) {
      m_monitoringMode = new MonitoringMode();
      m_monitoringMode.init(attrs);
    }
    else if(qName.equalsIgnoreCase("Metric")) {
      m_metric = new Metric();
      m_metric.init(attrs);
    }
    else if(qName.equalsIgnoreCase("ValidIf")) {
      m_validIf = new ValidIf();
      m_validIf.init(attrs);
    }
    else if(qName.equalsIgnoreCase("CategoryProp")) {
      m_categoryProp = new CategoryProp();
      m_categoryProp.init(attrs);
    }
    else if(qName.equalsIgnoreCase("QueryDescriptor")) {
      m_queryDesc = new QueryDescriptor();
      m_queryDesc.init(attrs);
    }
    else if(qName.equalsIgnoreCase("PushDescriptor")) {
      m_pushDesc = new PushDescriptor();
      m_pushDesc.init(attrs);
    }
    else if(qName.equalsIgnoreCase("ExecutionDescriptor")) {
      m_execDesc = new ExecutionDescriptor();
      m_execDesc.init(attrs);
    }
    else if(qName.equalsIgnoreCase("GetTable")) {
      m_getTable = new GetTable();
      m_getTable.init(attrs);
    }
    else if(qName.equalsIgnoreCase("GetView")) {
      m_getView = new GetView();
      m_getView.init(attrs);
    }
    else if(qName.equalsIgnoreCase("Union")) {
      m_union = new Union();
      m_union.init(attrs);
    }
    else if(qName.equalsIgnoreCase("JoinTables")) {
      m_joinTables = new JoinTables();
      m_joinTables.init(attrs);
    }
    else if(qName.equalsIgnoreCase("GroupBy")) {
      m_groupBy = new GroupBy();
      m_groupBy.init(attrs);
    }
    else if(qName.equalsIgnoreCase("Filter")) {
      m_getViewFilter = new GetViewFilter();
      m_getViewFilter.init(attrs);
    }
    else if(qName.equalsIgnoreCase("In")) {
      m_in = new In();
      m_in.init(attrs);
    }
    else if(qName.equalsIgnoreCase("By")) {
      m_by = new By();
      m_by.init(attrs);
    }
    else if(qName.equalsIgnoreCase("Column")) {
      m_column = new Column();
      m_column.init(attrs);
    }
    else if(qName.equalsIgnoreCase("ComputeColumn")) {
      m_computeColumn = new ComputeColumn();
      m_computeColumn.init(attrs);
    }
    else if(qName.equalsIgnoreCase("AggregateColumn")) {
      m_aggregateColumn = new AggregateColumn();
      m_aggregateColumn.init(attrs);
    }
    else if(qName.equalsIgnoreCase("Table")) {
      m_table = new Table();
      m_table.init(attrs);
    }
    else if(qName.equalsIgnoreCase("Where")) {
      m_where = new Where();
      m_where.init(attrs);
    }
    else if(qName.equalsIgnoreCase("AltSkipCondition")) {
      m_altSkipCond = new AltSkipCondition();
      m_altSkipCond.init(attrs);
    }
    else if(qName.equalsIgnoreCase("AssocTarget")) {
      m_assocTarget = new AssocTarget();
      m_assocTarget.init(attrs);
    }
    else if(qName.equalsIgnoreCase("TableDescriptor")) {
      // The first TableDescriptor becomes the outer one and is linked to the current metric. A
      // second one is accepted only if no nested one is open yet and the outer column descriptor
      // has type id 3; any other nesting is rejected.
      TableDescriptor td = new TableDescriptor();
      if(m_tblDesc == null) {
        m_tblDesc = td;
        m_tblDesc.setMetricRef(m_metric);
      }
      else if((m_nstTblDesc == null) &&
              (m_colDesc.getTypeId() == 3)) {

        m_nstTblDesc = td;
      }
      else {
        throw new SAXParseException("Nesting of Table Descriptors not allowed here",
                                    m_locator);

      }

      td.init(attrs);
      // For a raw metric, every table descriptor, nested or not, must carry a table name, or
      // parsing stops with the current locator.
      if(m_metric.isRawMetric()) {
        if(td.getTableName() == null) {
          throw new SAXParseException("RAW metric must define TABLE_NAME",
                                      m_locator);

        }
      }

    }
    else if(qName.equalsIgnoreCase("ColumnDescriptor")) {
      // The first open column descriptor fills m_colDesc; one opened while that is still set
      // becomes the nested descriptor.
      ColumnDescriptor cd = new ColumnDescriptor();

      if(m_colDesc == null) {
        m_colDesc = cd;
      }
      else {
        m_nstColDesc = cd;
      }

      cd.init(attrs);
      if(m_metric.isRawMetric()) {
        if(cd.getDBColumnName() == null) {
          throw new SAXParseException("RAW metric must define COLUMN_NAME",
                                      m_locator);

        }

      }

      // Type id 3 columns may hold a nested table, so they are refused inside a nested table and
      // outside raw metrics. Example: a raw metric has a column with type 3, and a TableDescriptor
      // opened inside that column is taken as m_nstTblDesc.
      if(cd.getTypeId() == 3) {
        if(m_nstColDesc != null) {
          throw new SAXParseException("RAW columns not allowed within nested Table Descriptors",
                      m_locator);

        }

        if(!m_metric.isRawMetric()) {
          throw new SAXParseException("RAW columns only allowed within RAW metrics",
                                      m_locator);
        }
      }

    }
    else if(qName.equalsIgnoreCase("Property")) {
      m_property = new Property();
      m_property.init(attrs);
      // Drops any text buffered before this start tag, so the contents hold only the text between
      // Property's own tags.
      m_text = null;
    }
    else if(qName.equalsIgnoreCase("InstanceProperty")) {
      m_instanceProperty = new InstanceProperty();
      m_instanceProperty.init(attrs);
      // The same reset as for Property keeps earlier whitespace out of the default value.
      m_text = null;
    }
    else if(qName.equalsIgnoreCase("DynamicProperties")) {
      m_dynQuery = new DynamicProperties();
      m_dynQuery.init(attrs);
    }
    else if(qName.equalsIgnoreCase("InstanceProperties")) {
      m_instanceProperties = new InstanceProperties();
      m_instanceProperties.init(attrs);
    }
  }
  
  /**
   * Every character event is appended, whatever element it falls in, including whitespace between
   * tags. Only the Property, Filter and InstanceProperty end handlers read the buffer and then
   * reset it.
   */
  public void characters(char[] ch,int start,int length)
       throws SAXException
  {
    if(m_text == null) {
      m_text = new StringBuffer();
    }
    m_text.append(ch,start,length);
  }

  public void endElement(String uri,String localName,String qName)
    throws SAXException
  {
    if(qName.equalsIgnoreCase("Property")) {

      if(m_text != null) {
        // Property contents are stored untrimmed, unlike the Filter and InstanceProperty values.
        m_property.setContents(getText());
        m_text = null;
      }
      // A query descriptor takes precedence over a push descriptor; each of these fields is nulled
      // at its own end tag, so this test finds whichever one encloses the property.
      if(m_queryDesc != null) {
        m_queryDesc.addProperty(m_property);
      }
      else if(m_pushDesc != null) {
        m_pushDesc.addProperty(m_property);
      }
      else {
        throw new SAXParseException("No container for Property",
                                    m_locator);
         
      }
      m_property = null;
    }
    else if(qName.equalsIgnoreCase("QueryDescriptor")) {
      // An open metric takes precedence over dynamic properties as the owner of a query
      // descriptor.
      if(m_metric != null) {
        m_metric.addQueryDescriptor(m_queryDesc);
      }
      else if(m_dynQuery != null) {
        m_dynQuery.addQueryDescriptor(m_queryDesc);
      }
      else {
        throw new SAXParseException("No container for QueryDescriptor",
                                    m_locator);
      }

      m_queryDesc = null;
    }
    else if(qName.equalsIgnoreCase("PushDescriptor")) {
      // Push descriptors are only valid inside a metric.
      if(m_metric == null) {
        throw new SAXParseException("No container for PushDescriptor",
                                    m_locator);
      }

      m_metric.addPushDescriptor(m_pushDesc);
      m_pushDesc = null;
    }
    else if(qName.equalsIgnoreCase("ExecutionDescriptor")) {
      if(m_metric != null) {
        m_metric.addExecDescriptor(m_execDesc);
      }
      else if(m_dynQuery != null) {
        m_dynQuery.addExecDescriptor(m_execDesc);
      }
      else {
        throw new SAXParseException("No container for ExecutionDescriptor",
                                    m_locator);
      }

      m_execDesc = null;
    }
    else if(qName.equalsIgnoreCase("GetTable")) {
      // GetTable, GetView, Union, JoinTables and GroupBy all require an open execution descriptor.
      if(m_execDesc==null) {
        throw new SAXParseException("No container for GetTable",
                                    m_locator);
      }

      m_execDesc.addGetTable(m_getTable);
      m_getTable = null;
    }
    else if(qName.equalsIgnoreCase("GetView")) {
      if(m_execDesc == null) {
        throw new SAXParseException("No container for GetView",
                                    m_locator);
      }

      m_execDesc.addGetView(m_getView);
      m_getView = null;
    }
    else if(qName.equalsIgnoreCase("Union")) {
      if(m_execDesc == null) {
        throw new SAXParseException("No container for Union",
                                    m_locator);
      }

      m_execDesc.addUnion(m_union);
      m_union = null;
    }
    else if(qName.equalsIgnoreCase("JoinTables")) {
      if(m_execDesc == null) {
        throw new SAXParseException("No container for JoinTables",
                                    m_locator);
      }

      m_execDesc.addJoinTables(m_joinTables);
      m_joinTables = null;
    }
    else if(qName.equalsIgnoreCase("GroupBy")) {
      if(m_execDesc == null) {
        throw new SAXParseException("No container for GroupBy",
                                    m_locator);
      }

      m_execDesc.addGroupBy(m_groupBy);
      m_groupBy = null;
    }
    else if(qName.equalsIgnoreCase("Filter")) {
      if(m_text != null) {
        // The filter value is trimmed and set before the GetView container check runs.
        m_getViewFilter.setFilterValue(getText().trim());
        m_text = null;
      }

      if(m_getView == null) {
        throw new SAXParseException("No container for Filter",
                                    m_locator);

      }

      m_getView.addFilter(m_getViewFilter);
      m_getViewFilter = null;
    }
    else if(qName.equalsIgnoreCase("In")) {
      if(m_getView == null) {
        throw new SAXParseException("No container for In",
                                    m_locator);
      }

      m_getView.addIn(m_in);
      m_in = null;
    }
    else if(qName.equalsIgnoreCase("By")) {
      if(m_groupBy == null) {
        throw new SAXParseException("No container for By",
                                    m_locator);
      }

      m_groupBy.addBy(m_by);
      m_by = null;
    }

    else if(qName.equalsIgnoreCase("Column")) {
      // A GetView is checked before JoinTables as the owner of a column.
      if(m_getView != null) {
        m_getView.addColumn(m_column);
      }
      else if(m_joinTables != null) {
        m_joinTables.addColumn(m_column);
      }
      else {
        throw new SAXParseException("No container for Column",
                                    m_locator);
      }

      m_column = null;
    }
    else if(qName.equalsIgnoreCase("ComputeColumn")) {
      // Owners are tried in the order GetView, GroupBy, JoinTables.
      if(m_getView != null) {
        m_getView.addComputeColumn(m_computeColumn);
      }
      else if(m_groupBy != null) {
        m_groupBy.addComputeColumn(m_computeColumn);
      }
      else if(m_joinTables != null) {
        m_joinTables.addComputeColumn(m_computeColumn);
      }
      else {
        throw new SAXParseException("No container for ComputeColumn",
                                    m_locator);
      }

      m_computeColumn = null;
    }
    else if(qName.equalsIgnoreCase("AggregateColumn")) {
      if(m_groupBy == null) {
        throw new SAXParseException("No container for AggregateColumn",
                                    m_locator);
      }

      m_groupBy.addAggregateColumn(m_aggregateColumn);
      m_aggregateColumn = null;
    }
    else if(qName.equalsIgnoreCase("Table")) {
      // A Union is checked before JoinTables as the owner of a table.
      if(m_union != null) {
        m_union.addTable(m_table);
      }
      else if(m_joinTables != null) {
        m_joinTables.addTable(m_table);
      }
      else {
        throw new SAXParseException("No container for Table",
                                    m_locator);
      }
      m_table = null;
    }
    else if(qName.equalsIgnoreCase("Where")) {
      if(m_joinTables == null) {
        throw new SAXParseException("No container for Where",
                                    m_locator);
      }

      m_joinTables.addWhere(m_where);
      m_where = null;
    }
    else if(qName.equalsIgnoreCase("ValidIf")) {
      // Candidates are tried from the most specific to the least. Since each field is cleared at
      // its end tag, the first non-null one is the innermost open owner. Example: a ValidIf inside
      // a QueryDescriptor inside a Metric goes to the query descriptor, because m_queryDesc is
      // still set.
      if(m_queryDesc != null) {
        m_queryDesc.addValidIf(m_validIf);
      }
      else if(m_pushDesc != null) {
        m_pushDesc.addValidIf(m_validIf);
      }
      else if(m_execDesc != null) {
        m_execDesc.addValidIf(m_validIf);
      }
      else if(m_instanceProperty != null) {
        m_instanceProperty.addValidIf(m_validIf);
      }
      else if(m_dynQuery != null) {
        m_dynQuery.addValidIf(m_validIf);
      }
      else if(m_metric != null) {
        m_metric.addValidIf(m_validIf);
      }
      else if(m_monitoringMode != null) {
        m_monitoringMode.addValidIf(m_validIf);
      }
      else {
        throw new SAXParseException("No container for ValidIf",
                                    m_locator);

      }

      m_validIf = null;
    }
    else if(qName.equalsIgnoreCase("CategoryProp")) {
      // CategoryProp must close before its ValidIf does, because m_validIf is cleared when ValidIf
      // ends.
      if(m_validIf == null) {
        throw new SAXParseException("No container for CategoryProp",
                                    m_locator);
      }

      m_validIf.addCategoryProp(m_categoryProp);
      m_categoryProp = null;
    }
    else if(qName.equalsIgnoreCase("ColumnDescriptor")) {
      try {
        // The nested pair is tried before the outer pair. Example: when a nested column ends, both
        // m_nstTblDesc and m_nstColDesc are set, so it joins the nested table.
        if((m_nstTblDesc != null) &&
           (m_nstColDesc != null)) {
          m_nstTblDesc.addColDesc(m_nstColDesc);
        }
        else if((m_tblDesc != null) &&
                (m_colDesc != null)) {
        m_tblDesc.addColDesc(m_colDesc);
      }
      else {
        throw new SAXParseException("No container for ColumnDescriptor",
                                    m_locator);
      }
      }
      catch(SAXException se) {
        // A SAXException from addColDesc is rethrown with the locator so the error reports a
        // document position.
        throw new SAXParseException(se.getMessage(),m_locator);
      }

      // Clears the nested column if one was open, otherwise the outer one. This keeps m_colDesc
      // set until the outer column itself ends.
      if(m_nstColDesc != null) {
        m_nstColDesc = null;
      }
      else {
        m_colDesc = null;
      }
    }
    else if(qName.equalsIgnoreCase("TableDescriptor")) {
      // A nested table is attached to its outer column. Otherwise the outer table goes to the
      // metric, after which both table fields are back to null.
      if((m_colDesc != null) && (m_nstTblDesc != null)) {
        m_colDesc.setNestedTblDesc(m_nstTblDesc);
      }
      else if((m_metric != null) && (m_tblDesc != null)) {
        m_metric.setTblDesc(m_tblDesc);
      }
      else {
        throw new SAXParseException("No container for TableDescriptor",
                                    m_locator);
      }

      // The same rule as for column descriptors clears the nested table first and leaves the outer
      // one open.
      if(m_nstTblDesc != null) {
        m_nstTblDesc = null;
      }
      else {
        m_tblDesc = null;
      }
    }
    else if(qName.equalsIgnoreCase("Metric")) {
      if(m_metadata == null) {
        throw new SAXParseException("No container for Metric",
                                    m_locator);

      }

      // Clearing m_metric here means that later ValidIf and Display objects no longer go to this
      // metric.
      m_metadata.addMetric(m_metric);
      m_metric = null;
    }
    else if(qName.equalsIgnoreCase("MonitoringMode")) {
      if(m_metadata == null) {
        throw new SAXParseException("No container for MonitoringMode",
                                    m_locator);
      }
      m_metadata.addMonitoringMode(m_monitoringMode);
      m_monitoringMode = null;
    }
    else if(qName.equalsIgnoreCase("AssocTarget")) {
      if(m_metadata == null) {
        throw new SAXParseException("No container for AssocTarget",
                                    m_locator);
      }
      m_metadata.addAssocTarget(m_assocTarget);
      m_assocTarget = null;
    }
    else if(qName.equalsIgnoreCase("AltSkipCondition")) {
      if(m_metadata == null) {
        throw new SAXParseException("No container for AltSkipCondition",
                                     m_locator);
      }

      m_metadata.setAltSkipCondition(m_altSkipCond);
      m_altSkipCond = null;
    }
    else if(qName.equalsIgnoreCase("InstanceProperty")) {
      if(m_text != null) {
        // Whitespace around the default value is trimmed before it is stored.
        m_instanceProperty.setDefaultValue(getText().trim());
        m_text = null;
      }
      if(m_instanceProperties == null) {
        throw new SAXParseException("No container for InstanceProperty", m_locator);
      }
      m_instanceProperties.addInstanceProperty(m_instanceProperty);
      m_instanceProperty = null;
    }
    else if(qName.equalsIgnoreCase("DynamicProperties")) {
      if(m_instanceProperties == null) {
        throw new SAXParseException("No container for DynamicProperties", m_locator);
      }
      // Dynamic properties belong to the instance properties block only, even though they can own
      // query and execution descriptors.
      m_instanceProperties.addDynQuery(m_dynQuery);
      m_dynQuery = null;
    }
    else if(qName.equalsIgnoreCase("InstanceProperties")) {
      if(m_metadata == null) {
        throw new SAXParseException("No container for InstanceProperties",
                                    m_locator);
      }

      // m_instanceProperties is not cleared here, so it stays set after this element ends.
      m_metadata.setInstanceProperties(m_instanceProperties);
      return;
    }
  }

  public TargetMetadata getMetadata()
  {
    // Returns the root built by the last parse, or null before any TargetMetadata start tag.
    return m_metadata;
  }

  /**
   * Returns the parsed objects keyed by tag
   *@return table holding the generated TargetMetadata
   */
  public Hashtable getParsedObjects()
  {
    // Hashtable does not accept null values, so this needs a TargetMetadata element to have been
    // started since init.
    Hashtable result = new Hashtable();
    result.put("TargetMetadata",m_metadata);
    return result;
  }

  /**
   * Attaches an object parsed by another handler to the current element
   */
  public void addParsedObject(String tag,XmlParseable obj)
  {
    // Credential info is kept only when a root exists; otherwise the object is dropped.
    if(tag.equalsIgnoreCase("CredentialInfo") &&
       (m_metadata != null)) {
      CredentialInfo info = (CredentialInfo)obj;
      m_metadata.setCredentialInfo(info);
    }
    else if((tag.equalsIgnoreCase("Display"))) {
      // The Display goes to the innermost open owner in the order nested column, column, metric,
      // instance property, then root. It is silently dropped when none of these is open.
      Display d = (Display) obj;
      if(m_nstColDesc != null) {
        m_nstColDesc.setDisplay(d);
      }
      else if(m_colDesc != null) {
        m_colDesc.setDisplay(d);
      }
      else if(m_metric != null) {
        m_metric.setDisplay(d);
      }
      else if(m_instanceProperty != null) {
        m_instanceProperty.setDisplay(d);
      }
      else if(m_metadata != null) {
        m_metadata.addDisplay(d);
      }
    }
  }

  /**
   * Locator supplied by the parser and passed into every SAXParseException built here; it stays
   * null if the parser never calls setDocumentLocator.
   */
  private Locator m_locator = null;

  public void setDocumentLocator(Locator l)
  {
    m_locator = l;
  }
}
