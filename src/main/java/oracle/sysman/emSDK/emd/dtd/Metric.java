package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Describes one metric element, read from SAX attributes by init and written back out by printXml.
 * Type and usage type are held as int ids, which are positions in TYPES and USAGE_TYPES. Column
 * queries use the table descriptor's column list, except for simple metrics, which are treated as
 * one column.
 */
public class Metric implements XmlPrintable, XmlParseable
{
  //--------------------------------------------------
  //  Class constants
  //--------------------------------------------------
  static final  String TAGNAME = "Metric";

  /**
   * Used only to log when an obsolete usage type is replaced with a current one.
   */
  private static final Category m_log     = Category.getInstance("emd.targets");

  // Attribute names
  private static final String ATTR_ID       = "NAME";
  private static final String ATTR_TYPE     = "TYPE";
  private static final String ATTR_USAGETYPE = "USAGE_TYPE";
  private static final String ATTR_REPOS_PLSQL  = "REPOS_PLSQL";
  private static final String ATTR_KEYMULTCOLL="KEYS_FROM_MULT_COLLS";
  private static final String ATTR_ISTESTMETRIC="IS_TEST_METRIC";
  private static final String ATTR_KEYSONLY="KEYS_ONLY";
  private static final String ATTR_ISLONGRUNNING="IS_METRIC_LONG_RUNNING";
  private static final String ATTR_CONFIG="CONFIG";


  // Type IDs
  public static final int TYPEID_INVALID         = -1;
  /**
   * Each TYPEID value is the index of its name in TYPES. getTypeId and printXml depend on this, so
   * the constants and the array must be reordered together.
   */
  public static final int TYPEID_NUMBER          = 0;
  public static final int TYPEID_STRING          = 1;
  public static final int TYPEID_TABLE           = 2;
  public static final int TYPEID_RAW             = 3;
  public static final int TYPEID_EXTERNAL        = 4;
  public static final int TYPEID_REPOSITORY_TABLE  = 5;
  public static final int TYPEID_REPOSITORY_NUMBER = 6;
  public static final int TYPEID_REPOSITORY_STRING = 7;

  // Type values
  private static final String TYPE_NUMBER        = "NUMBER";
  private static final String TYPE_STRING        = "STRING";
  private static final String TYPE_TABLE         = "TABLE";
  private static final String TYPE_RAW           = "RAW";
  private static final String TYPE_EXTERNAL      = "EXTERNAL";
  private static final String TYPE_REPOSITORY_TABLE      = "REPOSITORY_TABLE";
  private static final String TYPE_REPOSITORY_NUMBER      = "REPOSITORY_NUMBER";
  private static final String TYPE_REPOSITORY_STRING      = "REPOSITORY_STRING";


  // Usage type IDs
  public static final int USAGETYPEID_INVALID = -1;
  /**
   * Each USAGETYPEID value is the index of its name in USAGE_TYPES. Ids 2, 3 and 4 are never kept
   * after parsing, because getUsageTypeId maps them to current ids.
   */
  public static final int USAGETYPEID_VIEW_COLLECT = 0;
  public static final int USAGETYPEID_REALTIME_ONLY = 1;
  public static final int USAGETYPEID_DISPLAY_ONLY = 2;
  public static final int USAGETYPEID_MULTI_KEY = 3;
  public static final int USAGETYPEID_COLLECT_ONLY = 4;
  public static final int USAGETYPEID_HIDDEN = 5;

  // Usage type values
  public static final String USAGETYPE_VIEW_COLLECT  = "VIEW_COLLECT";
  public static final String USAGETYPE_REALTIME_ONLY  = "REALTIME_ONLY";
  public static final String USAGETYPE_DISPLAY_ONLY  = "DISPLAY_ONLY";
  public static final String USAGETYPE_MULTI_KEY  = "MULTI_KEY";
  public static final String USAGETYPE_COLLECT_ONLY  = "COLLECT_ONLY";
  public static final String USAGETYPE_HIDDEN  = "HIDDEN";


  // Column not found
  public static final int   COLUMN_NOT_EXIST = -1;

  /**
   * The order must match the TYPEID constants, since getTypeId returns the index of the match.
   */
  public static final String[] TYPES =
  {
    TYPE_NUMBER,
    TYPE_STRING,
    TYPE_TABLE,
    TYPE_RAW,
    TYPE_EXTERNAL,
    TYPE_REPOSITORY_TABLE,
    TYPE_REPOSITORY_NUMBER,
    TYPE_REPOSITORY_STRING,
  };

  /**
   * The order must match the USAGETYPEID constants. The obsolete names stay in the list so they
   * can still be recognised and mapped.
   */
  public static final String[] USAGE_TYPES =
  {
    USAGETYPE_VIEW_COLLECT,
    USAGETYPE_REALTIME_ONLY,
    USAGETYPE_DISPLAY_ONLY,
    USAGETYPE_MULTI_KEY,
    USAGETYPE_COLLECT_ONLY,
    USAGETYPE_HIDDEN,
  };

  //--------------------------------------------------
  //  Instance variables
  //--------------------------------------------------
  private String   m_metricId = null;
  /**
   * A metric built with the no-arg constructor starts as a NUMBER metric with the default usage
   * type.
   */
  private int      m_typeId   = TYPEID_NUMBER;
  private int      m_usageTypeId = USAGETYPEID_VIEW_COLLECT;
  private String   m_reposPlSql = null;
  private boolean  m_keyMultColl = false;
  private boolean  m_testMetric = false;
  private boolean  m_longRunning = false;
  private boolean  m_config=false;
  private boolean  m_keysOnly=false;

  private Display m_display = null;       // Display information
  private TableDescriptor m_tblDesc = null; // Table descriptor
  /**
   * Starts as an empty list, so column lookups work before any table descriptor is set. It is
   * replaced by the descriptor's own list in setTblDesc.
   */
  private Vector  m_colDescs = new Vector();    // Column descriptors
  /**
   * The descriptor lists stay null until their first add. Their getters can therefore return null.
   */
  private Vector  m_validIfs = null;
  private Vector  m_queryDescriptors = null;
  private Vector m_pushDescriptors = null;
  private Vector m_execDescriptors=null;

  private String m_GUID = null;

  //--------------------------------------------------
  //  Constructors
  //--------------------------------------------------
  public Metric()
  {
  }


  /**
   * typeId is not checked here. It must be a valid index into TYPES, or printXml fails on
   * TYPES[m_typeId].
   */
  public Metric(String id, int typeId)
  {
    m_metricId = id;
    m_typeId = typeId;
  }

  //--------------------------------------------------
  //Interface:XmlParseable - Initialize method
  //--------------------------------------------------
  /**
   * Initialize the xmlParseable object
   * @param atts List of attributes
   * @throws SAXException
   */
  public void init(Attributes atts) throws SAXException
  {
    // All fields are assigned before any check. If a SAXException is thrown, the object is left
    // partly filled in.
    m_metricId = atts.getValue(ATTR_ID);
    m_typeId = getTypeId(atts.getValue(ATTR_TYPE));
    m_usageTypeId = getUsageTypeId(atts.getValue(ATTR_USAGETYPE));
    m_reposPlSql = atts.getValue(ATTR_REPOS_PLSQL);
    // A missing attribute gives false, and so does any value other than "true" in any letter case.
    m_keyMultColl=Boolean.valueOf(atts.getValue(ATTR_KEYMULTCOLL)).booleanValue();
    m_testMetric=Boolean.valueOf(atts.getValue(ATTR_ISTESTMETRIC)).booleanValue();
    m_longRunning=Boolean.valueOf(atts.getValue(ATTR_ISLONGRUNNING)).booleanValue();
    m_config=Boolean.valueOf(atts.getValue(ATTR_CONFIG)).booleanValue();
    m_keysOnly=Boolean.valueOf(atts.getValue(ATTR_KEYSONLY)).booleanValue();
    // The id is checked first so that the later error messages can include it.
    if (m_metricId == null || m_metricId.equals(""))
    {
      throw new SAXException("Invalid value for " +
        ATTR_ID + " in " + Metric.TAGNAME);
    }

    // Repository types need their PL/SQL attribute, and an empty string counts as missing.
    if ((m_typeId == TYPEID_REPOSITORY_TABLE)||(m_typeId == TYPEID_REPOSITORY_NUMBER)||(m_typeId == TYPEID_REPOSITORY_STRING))
    {
      if (m_reposPlSql == null || m_reposPlSql.equals(""))
        throw new SAXException("Invalid value for " + ATTR_REPOS_PLSQL + " in " + Metric.TAGNAME + ":" + m_metricId);
    }

    if (m_typeId == TYPEID_INVALID)
      throw new SAXException("Invalid value for type  : " + atts.getValue(ATTR_TYPE) +
          " in "+Metric.TAGNAME+":" +
          m_metricId);

    if (m_usageTypeId == USAGETYPEID_INVALID)
      throw new SAXException("Invalid value for usage type  : " + atts.getValue(ATTR_USAGETYPE) +
        " in "+Metric.TAGNAME+":" +
        m_metricId);
  }

  public String getCustomString()
  {
    return "obsolete";
  }

  //--------------------------------------------------
  //  Metric methods
  //--------------------------------------------------
  public static int getTypeId(String name)
  {
    // A null or unknown name gives TYPEID_INVALID. Unlike usage type, a missing type has no
    // default.
    int result = TYPEID_INVALID;
    for (int i = 0; i < TYPES.length; i++)
    {
      if (TYPES[i].equals(name))
      {
        result = i;
        break;
      }
    }
    return result;
  }

  public static int getUsageTypeId(String name)
  {
    // A missing or empty usage type falls back to VIEW_COLLECT. Only a present but unknown name
    // gives USAGETYPEID_INVALID.
    int result = USAGETYPEID_VIEW_COLLECT;

    if (name != null && name.length() != 0)
    {
      result = USAGETYPEID_INVALID;
      for (int i = 0; i < USAGE_TYPES.length; i++)
      {
        if (USAGE_TYPES[i].equals(name))
        {
          result = i;
          break;
        }
      }

      // map obsoleted usage types to current ones
      if (result == USAGETYPEID_DISPLAY_ONLY)
      {
        m_log.info("Replacing obsoleted DISPLAY_ONLY usage type with REALTIME_ONLY");
        result = USAGETYPEID_REALTIME_ONLY;
      }
      else if (result == USAGETYPEID_MULTI_KEY)
      {
        m_log.info("Replacing obsoleted MULTI_KEY usage type with VIEW_COLLECT");
        result = USAGETYPEID_VIEW_COLLECT;
      }
      else if (result == USAGETYPEID_COLLECT_ONLY)
      {
        m_log.info("Replacing obsoleted COLLECT_ONLY usage type with VIEW_COLLECT");
        result = USAGETYPEID_VIEW_COLLECT;
      }

    }

    return result;
  }

  //--------------------------------------------------
  //  Get methods
  //--------------------------------------------------
  /**
   * Returns the id of this metric
   * @return Id of this metric
   */
  public String getMetricId()
  {
    return m_metricId;
  }

  /**
   * Returns the meaningful label of this metric
   * @return Label of this metric
   */
  public String getDisplayLabel()
  {
    String result = null;

    if (m_display != null)
    {
      result = m_display.getLabelContents();
    }

    // if can not find it, just use metric id
    if (result == null)
    {
      result = m_metricId;
    }

    return result;
  }

  /**
   * Returns the NLS id of label of this metric.
   * @return NLS ID of label of this metric
   */
  public String getLabelNLSID()
  {
    String result = null;
    if (m_display != null)
    {
      result = m_display.getLabelNLSID();
    }
    // it is ok to return null
    return result;
  }

  /**
   * Returns the data type of this metric
   * @return Data type of this metric
   */
  public int getTypeId()
  {
    return m_typeId;
  }

  /**
   * Returns the usage type of this metric
   * @return usage type of this metric
   */
  public int getUsageTypeId()
  {
    return m_usageTypeId;
  }

  public String getReposPlSql()
  {
    return m_reposPlSql;
  }

  /**
   * Returns a reference to a list of ValidIf elements
   * @return List of ValidIfs
   */
  public Vector getValidIfs()
  {
    return (m_validIfs);
  }

  /**
   * Appends a validIf into validIf list
   * @param vi validIf element
   */

  public void addValidIf(ValidIf vi)
  {
    if (m_validIfs == null)
    {
      m_validIfs = new Vector();
    }

    m_validIfs.addElement(vi);

  }

  /**
   * Returns a reference to query descriptors specified in this metric
   * @return QueryDescriptors collection of query descriptors
   */
  public Vector getQueryDescriptors()
  {
    return m_queryDescriptors;
  }
    public Vector getPushDescriptors()
  {
    return m_pushDescriptors;
  }

  /**
   * Adds a query descriptor to collection of query descriptors
   * @param desc Query descriptor
   */
  public void addQueryDescriptor(QueryDescriptor desc)
  {
    if (m_queryDescriptors == null)
    {
      m_queryDescriptors = new Vector();
    }

    m_queryDescriptors.addElement(desc);
  }
  public void addPushDescriptor(PushDescriptor desc)
  {
    if (m_pushDescriptors == null)
    {
      m_pushDescriptors = new Vector();
    }

    m_pushDescriptors.addElement(desc);
  }

  /**
   * Returns a reference to the collection of executable definitions
   * @return Vector of Executable definitions
   */
  public Vector getExecDescriptors()
  {
    return m_execDescriptors;
  }

  /**
   * Adds an executable definition into collection of executable descriptors
   * @param desc a instance of ExecutionDescriptor class
   */
  public void addExecDescriptor(ExecutionDescriptor desc)
  {
    if (m_execDescriptors == null)
    {
      m_execDescriptors = new Vector();
    }

    m_execDescriptors.addElement(desc);
  }

  //--------------------------------------------------
  //  Set methods
  //--------------------------------------------------
  /**
   * Sets the display information of this metric
   * @param display Display object
   */
  public void setDisplay(Display display)
  {
    m_display = display;
  }

  /**
   * Sets the table descriptor of this metric
   * @param tblDesc Table descriptor
   */
  public void setTblDesc(TableDescriptor tblDesc)
  {
    m_tblDesc = tblDesc;
    // Passing null clears the table descriptor but keeps the previous column list.
    if (m_tblDesc == null)
    {
      return;
    }

    m_colDescs = m_tblDesc.getColDescs();
  }

  /**
   * Returns the display information of this metric
   * @return Display object
   */
  public Display getDisplay()
  {
    return m_display;
  }

  /**
   * Returns the table descriptor for this metric
   * @return Table descriptor
   */
  public TableDescriptor getTblDesc()
  {
    return m_tblDesc;
  }

  //--------------------------------------------------
  //  Interface:XmlPrintable - Printing methods
  //--------------------------------------------------
  /**
   * write the contents of this metric as an xml tag
   * @param pw Xml printwriter
   */
  public void printXml(XmlPrintWriter pw)
  {
    pw.print('<');
    pw.print(TAGNAME);

    pw.printAttr(ATTR_ID, m_metricId);
    // This relies on m_typeId being a valid index. init guarantees that, but the two-argument
    // constructor does not.
    pw.printAttr(ATTR_TYPE, TYPES[m_typeId]);
    // print usage type as long as not default
    if (m_usageTypeId != USAGETYPEID_VIEW_COLLECT)
    {
      pw.printAttr(ATTR_USAGETYPE, USAGE_TYPES[m_usageTypeId]);
    }

    pw.printAttr(ATTR_KEYMULTCOLL,m_keyMultColl,false);
    pw.printAttr(ATTR_ISTESTMETRIC,m_testMetric,false);
    pw.printAttr(ATTR_ISLONGRUNNING,m_longRunning,false);
    pw.printAttr(ATTR_CONFIG,m_config,false);

    pw.printAttr(ATTR_KEYSONLY,m_keysOnly,false);

    pw.printAttr(ATTR_REPOS_PLSQL, m_reposPlSql);

    pw.println('>');


    // valid if;
    pw.printXml(m_validIfs);

    // Display
    pw.printXml(m_display);

    // Table Desc
    pw.printXml(m_tblDesc);

    //Query descriptor
    pw.printXml(m_queryDescriptors);

    pw.printXml(m_execDescriptors);
    pw.printXml(m_pushDescriptors);

    pw.endTag(TAGNAME);
  }


  /**
   * Checks whether metric type is simple types(NUMBER or STRING)
   * or external
   * @return Whether metric type is simple types(NUMBER or STRING)
   * or external
   */
  public boolean isSimpleMetric()
  {
    // RAW, TABLE and the repository types count as non-simple and are answered from column
    // descriptors.
    return (getTypeId() == TYPEID_NUMBER || getTypeId() == TYPEID_STRING ||getTypeId() == TYPEID_EXTERNAL);

  }

  /**
   * Checks whether metric is a raw metric
   * @return Whether metric is a raw metric
   */
  public boolean isRawMetric()
  {
    return (getTypeId() == TYPEID_RAW);
  }

  /**
   * Returns table name
   * @return Table name
   */
  public String getTableName()
  {
    if (m_tblDesc == null)
    {
      return null;
    }

    return m_tblDesc.getTableName();
  }


  /**
   * Returns all the primary keys, including composite keys. The pk is in the
   * order as they appear.
   *
   * @return All the primary keys if there is one, or null
   */
  public Vector getPrimaryKey(ColumnDescriptor colDesc)
  {
    // With no table descriptor this returns null, even when a nested column is given.
    if (m_tblDesc == null)
    {
      return null;
    }
    Vector result = null;
    for (int i = 0; i < m_colDescs.size(); i++)
    {
      ColumnDescriptor desc = (ColumnDescriptor)m_colDescs.elementAt(i) ;
      if (desc.isKey())
      {
        if (result == null)
        {
          result = new Vector();
        }

        result.addElement(desc.getDBColumnName());
      }
    }

    // The nested table's keys come after the metric's own keys. For example, own key HOST plus
    // nested key DISK gives [HOST, DISK]. colDesc must have a nested table descriptor.
    if( colDesc != null )
    {
      // also add the keys of the nested table
      Vector nestedColDescs = colDesc.getNestedTblDesc().getColDescs();
      for (int i = 0; i < nestedColDescs.size(); i++)
      {
        ColumnDescriptor desc = (ColumnDescriptor)nestedColDescs.elementAt(i) ;
        if (desc.isKey())
        {
          if (result == null)
          {
            result = new Vector();
          }

          result.addElement(desc.getDBColumnName());
        }
      }
    }

    // This is null, not empty, when no key column is found in either table.
    return result;
  }


  /**
   * Returns column id by name
   * @param columnName Column name
   * @return Column id or -1 if column is not found
   */
  public int findColumnId(String columnName)
  {
    if (m_colDescs == null)
    {
      return -1;
    }

    for (int i = 0; i < m_colDescs.size(); i++)
    {
      // columnName must not be null. The index of the first matching column is returned.
      if (columnName.equals(((ColumnDescriptor)m_colDescs.elementAt(i)).getName()))
      {
        return i;
      }
    }

    return -1;
  }


  /**
   * Returns column desc by name
   * @param columnName Column name
   * @return Column descriptor or null if column is not found
   */
  public ColumnDescriptor findColumnDesc(String columnName)
  {
    if (m_colDescs == null)
    {
      return null;
    }

    for (int i = 0; i < m_colDescs.size(); i++)
    {
      ColumnDescriptor desc = (ColumnDescriptor)m_colDescs.elementAt(i);
      if (columnName.equals(desc.getName()))
      {
        return desc;
      }
    }
    return null;
  }


  /**
   * Returns key column name
   * @return Key name, or null if key does not exist
   */
  public String getKeyName()
  {
    String result = null;
    if (m_colDescs == null)
    {
      return null;
    }

    // Only the first key column is considered, even when the key is composite.
    for (int i = 0; i < m_colDescs.size(); i++)
    {
      ColumnDescriptor desc = (ColumnDescriptor)m_colDescs.elementAt(i);
      if (desc.isKey())
      {
        result = desc.getName();
        break;
      }
    }
    return result;
  }


  /**
   * Returns the id of the key column
   * @return id of key column, or -1 if key does not exist
   */
  public int getKeyColumnId()
  {
    if (m_colDescs == null)
    {
      return -1;
    }

    for (int i = 0; i < m_colDescs.size(); i++)
    {
      if (((ColumnDescriptor)m_colDescs.elementAt(i)).isKey())
      {
        return i;
      }
    }

    return -1;
  }

  /**
   * Returns the ids of the key columns
   * @return ids of key columns, empty if no key exists
   */
  public int[] getKeyColumnIds()
  {
    Vector result = new Vector();

    // Indexes are collected in ascending column order. m_colDescs is used without a null check
    // here.
    for (int i = 0; i < m_colDescs.size(); i++)
    {
      if (((ColumnDescriptor)m_colDescs.elementAt(i)).isKey())
      {
        result.addElement(new Integer(i));
      }
    }

    int[]  ids = new int[result.size()];

    for (int i = 0; i < ids.length; i++)
    {
      ids[i] = ((Integer)result.elementAt(i)).intValue();
    }

    return ids;
  }



  /**
   * Returns the value of the key column within the valuerow
   * @param aRow : valuerow
   * @return key value of aRow, or null if key column does not exist
   */
  public String getKeyValue(ValueRow aRow)
  {
    String result = null;
    if (m_colDescs == null)
    {
      return null;
    }

    // As in getKeyName, only the first key column's value is returned.
    for (int i = 0; i < m_colDescs.size(); i++)
    {
      if (((ColumnDescriptor)m_colDescs.elementAt(i)).isKey())
      {
        result = aRow.getValue(i);
        break;
      }
    }
    return result;
  }


  /**
   * Returns the value of the key columns within the valuerow with specified columns
   * @param aRow : valuerow, Columns : specified columns
   * @return comma separated key values of aRow, null values are skipped
   */
  public String getKeyValue(ValueRow aRow,int[] keycolumns)
  {
    String result = null;

    StringBuffer keyval = new StringBuffer();
    // The comma is decided by position, not by whether a later value is present. Keys "a" then
    // null give "a,", while null then "b" give "b". An empty keycolumns array gives "", never
    // null.
    for(int i = 0; i < keycolumns.length; i++)
    {
      result = aRow.getValue(keycolumns[i]);
      if(result != null)
      {
        keyval.append(result);
        if(i < keycolumns.length -1)
          keyval.append(",");
      }
    }
    return keyval.toString();
  }


   /**
   * Returns number of columns including simple types
   * @return Number of columns
   */
  public int getColumnNumber()
  {
    // A simple metric always reports one column, whatever its column list holds.
    if (isSimpleMetric())
    {
      return 1;
    }
    else
    {
      return m_colDescs.size();
    }
  }

  /**
   * Checks whether column is key column
   * @param colId Column index (0-based)
   * @return Whether column is key column, for simple types always returns FALSE
   */
  public boolean isKeyColumn(int colId)
  {
    if (isSimpleMetric())
    {
      return false;
    }
    else
    {
      // An out-of-range index gives false instead of throwing. getColumnDesc, getColumnName and
      // the other index-based getters below do not check the range.
      if (colId < 0 || colId >= m_colDescs.size())
      {
        return false;
      }
      else
      {
        return ((ColumnDescriptor)m_colDescs.elementAt(colId)).isKey();
      }
    }
  }

  public boolean hasComputedColumn()
  {
    if( m_tblDesc == null )
        return false;
    return m_tblDesc.hasComputedColumn();
  }


  /**
   * Checks whether column is transient
   * @param colId Column index (0-based)
   * @return Whether column is transient, for simple types always returns FALSE
   */
  public boolean isTransientColumn(int colId)
  {
    if (isSimpleMetric())
    {
      return false;
    }
    else
    {
      if (colId < 0 || colId >= m_colDescs.size())
      {
        return false;
      }
      else
      {
        return ((ColumnDescriptor)m_colDescs.elementAt(colId)).isTransient();
      }
    }
  }

  public boolean isLongText(int colId)
  {
    if (isSimpleMetric())
    {
      return false;
    }
    else
    {
      if (colId < 0 || colId >= m_colDescs.size())
      {
        return false;
      }
      else
      {
        return ((ColumnDescriptor)m_colDescs.elementAt(colId)).isLongText();
      }
    }
  }



  /**
   * Returns column descriptor if metric is not a simple metric
   * @param colId Column index
   * @return Column descriptor, or null for simple metrics
   */
  public ColumnDescriptor getColumnDesc(int colId)
  {
    if (isSimpleMetric())
    {
      return null;
    }

    // For non-simple metrics, a bad colId makes Vector.elementAt throw
    // ArrayIndexOutOfBoundsException.
    return (ColumnDescriptor)m_colDescs.elementAt(colId);
  }


  /**
   * Returns column name
   * @param colId Column index (0-based)
   * @return Column name
   */
  public String getColumnName(int colId)
  {
    if (isSimpleMetric())
    {
      return null;
    }
    else
    {
      return ((ColumnDescriptor)m_colDescs.elementAt(colId)).getName();
    }
  }


  /**
   * Returns column DB name
   * @param colId Column index (0-based)
   * @return Column DB name
   */
  public String getDBColumnName(int colId)
  {
    if (isSimpleMetric())
    {
      return null;
    }
    else
    {
      return ((ColumnDescriptor)m_colDescs.elementAt(colId)).getDBColumnName();
    }
  }


  /**
   * Returns column type
   * @param colId Column index (0-based)
   * @return Column type.
   * A simple Metric will have only one column.
   */
  public int getColumnType(int colId)
  {
    if (isSimpleMetric())
    {
      // metric type ID is the same as column data type ID
      return getTypeId();
    }
    else
    {
        return ((ColumnDescriptor)m_colDescs.elementAt(colId)).getTypeId();
    }
  }


  /**
   * Returns column display desc
   * @param colId Column index (0-based)
   * @return Column display desc
   */
  private Display getColumnDisplay(int colId)
  {
    // For a simple metric, every colId maps to the metric's own display.
    if (isSimpleMetric())
    {
      return m_display;
    }
    else
    {
      if(m_colDescs == null)
        return null;
      if (colId < 0 || colId >= m_colDescs.size())
        return null;
      else
        return ((ColumnDescriptor)m_colDescs.elementAt(colId)).getDisplay();
    }
  }

  public boolean isForSummaryUI(int colId)
  {
    Display display = getColumnDisplay(colId);
    if (display == null)
    {
      return false;
    }
    else
    {
      return display.isForSummaryUI();
    }
  }

  /**
   * Returns column shortName
   * @param colId Column index (0-based)
   * @return Column shortName, or null if shortname does not exist
   */
  public String getColumnShortName(int colId)
  {
    Display display = getColumnDisplay(colId);
    if (display == null)
    {
      return null;
    }
    else
    {
      // A short name is returned only for columns marked for the summary UI, even when one is
      // defined.
      if (!display.isForSummaryUI())
      {
        return null;
      }
      ShortName shortName = display.getShortName();
      if (shortName == null)
      {
        return null;
      }
      else
      {
        return shortName.getContents();
      }
    }
  }


  /**
   * Returns column display unit name
   * @param colId Column index (0-based)
   * @return Column display unit name or "" if unit or unit contents does not exist
   */
  public String getColumnDisplayUnitName(int colId)
  {
    // This never returns null. A missing display, unit or unit text all give "".
    Display display = null;
    // get the right column display
    if (! isSimpleMetric())
    {
      display = ((ColumnDescriptor)m_colDescs.elementAt(colId)).getDisplay();
    }
    else
    {
      // it is a simple metric
      display = m_display;
    }

    if (display == null)
    {
      return "";
    }
    Unit unit = display.getUnit();
    if (unit == null)
    {
      return "";
    }
    String unitName = unit.getContents();
    if (unitName == null)
    {
      return "";
    }
    return unitName;
  }


  /**
   * Returns column disply name
   * @param colId Column index (0-based)
   * @return Column display name
   */
  public String getColumnDisplayName(int colId)
  {
    String colDispName = null;

    if (!isSimpleMetric())
    {
      colDispName = ((ColumnDescriptor)m_colDescs.elementAt(colId)).getDisplayLabel();
    }
    // for simple type, return display label as display name
    else
    {
      // a simple metric has only column 0
      if (colId != 0)
      {
        return null;
      }
      colDispName = getDisplayLabel();
    }
    return colDispName;
  }


  /**
   * Returns the table descriptor of nested columns
   * @param colId Column index (0-based)
   * @return Table descriptor of nested columns
   */
  public TableDescriptor getColumnNestedTblDesc(int colId)
  {
    if (isSimpleMetric())
    {
      return null;
    }

    return ((ColumnDescriptor)m_colDescs.elementAt(colId)).getNestedTblDesc();
  }

  /*
   * Returns the list of Date Columns found.
   * @param  Column Description from where the ColDesc are to be obtained. If it is null,
   *  then the metric's own column descriptors are used.
   */
  public Vector getDateColumns( ColumnDescriptor colDesc )
  {
    // Only RAW metrics report date columns. Other types, and a null column list, give null.
    if(!isRawMetric() || ( m_colDescs == null ) )
        return null;


    Vector colDescs = m_colDescs;

    // When a column is given, its nested table's columns are scanned instead of the metric's own.
    // That column must have a nested table descriptor.
    if( colDesc != null )
    {
        colDescs  = colDesc.getNestedTblDesc().getColDescs();
    }

    if( colDescs == null )
        return null;


    Vector result = null;

    for(int i =0; i < colDescs.size() ; i++)
    {
        ColumnDescriptor columnDesc = (ColumnDescriptor)colDescs.elementAt(i);
        if ( columnDesc != null )
        {
            if(columnDesc.isDate()) {
                if(result == null ) result = new Vector();
                result.addElement(columnDesc.getDBColumnName());
            }
        }

    }

    // This holds DB column names, in column order, or null when no date column is found.
    return result;
  }

  public boolean isConfig(){
    return m_config;
  }

  public String getGUID()
  {
    return m_GUID;
  }

  public void setGUID(String guid)
  {
    m_GUID = guid;
  }




}
