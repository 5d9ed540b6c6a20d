package oracle.CDC;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Knows the reserved change-table control columns and their datatypes. Lookups go through
 * columnTable, whose keys are uppercase names.
 */
class ControlColumns {
    private static final String OID_COLUMN="SYS_NC_OID$";

    // for implementing singleton
    private static ControlColumns theInstance=null;

  // hashtable is used to figure out datatype of control columns
  // key is column name in uppercase
  // value is datatype of column
  private static Hashtable columnTable=new Hashtable();

  /**
   * These lists are comma-separated so they can be placed into a column list as they are. The
   * typed lists below must name the same columns, in the same order, with the types held in
   * columnTable.
   */
  private final static String required_column_names=
    "OPERATION$, "+
    "CSCN$, "+
    "COMMIT_TIMESTAMP$";

  private final static String required_async_column_names=
    "XIDUSN$, "+
    "XIDSLT$, "+
    "XIDSEQ$";

  private final static String optional_column_names=
    "RSID$, "+
    "SOURCE_COLMAP$, "+
    "TARGET_COLMAP$, "+
    "USERNAME$, "+
    "TIMESTAMP$, "+
    "ROW_ID$, "+
    OID_COLUMN;


  private final static String required_column_names_with_type=
    "OPERATION$ CHAR(2), "+
    "CSCN$ NUMBER, "+
    "COMMIT_TIMESTAMP$ DATE";

  private final static String required_async_column_names_with_type=
    "XIDUSN$ NUMBER, "+
    "XIDSLT$ NUMBER, "+
    "XIDSEQ$ NUMBER";


  /**
   * columnTable is static, so this constructor fills the shared table. The first getInstance call
   * runs it; later calls reuse that instance.
   */
  private ControlColumns() {
    columnTable.put("RSID$", "NUMBER");
    columnTable.put("XIDUSN$", "NUMBER");
    columnTable.put("XIDSLT$", "NUMBER");
    columnTable.put("XIDSEQ$", "NUMBER");
    columnTable.put("OPERATION$", "CHAR(2)");
    columnTable.put("CSCN$", "NUMBER");
    columnTable.put("COMMIT_TIMESTAMP$", "DATE");
    columnTable.put("SOURCE_COLMAP$", "RAW(128)");
    columnTable.put("TARGET_COLMAP$", "RAW(128)");
    columnTable.put("USERNAME$", "VARCHAR2(30)");
    columnTable.put("TIMESTAMP$", "DATE");
    columnTable.put("ROW_ID$", "ROWID");
    columnTable.put(OID_COLUMN, "RAW(16)");
  }

  protected String getDatatype (String columnName) {
    // The name is uppercased before lookup, so "cscn$" and "CSCN$" both find NUMBER. A name that
    // is not a control column gives null.
    return (String)this.columnTable.get(columnName.toUpperCase());
  }

  /**
   * For implementing singleton
   */
  public static ControlColumns getInstance()
  {
    if (theInstance==null) theInstance=new ControlColumns();
    return theInstance;
  }


  protected static String getOptionalNameList () {
      return optional_column_names;
  }
  protected static String getRequiredAsyncNameList () {
      return required_async_column_names;
  }
  protected static String getRequiredAsyncNamesWithDatatypesList () {
      return required_async_column_names_with_type;
  }
  protected static String getRequiredNameList () {
      return required_column_names;
  }
  protected static String getRequiredNamesWithDatatypesList () {
      return required_column_names_with_type;
  }
  /**
   *
   * If the columnname is a required control column
   * or an optional control column, it returns 1 for true.
   * otherwise, it returns 0 for false.
   */
  public static int isControlColumn (String columnName) {
    ControlColumns cc = getInstance();

    // A null datatype means the name is not one of the control columns listed above.
    if (cc.getDatatype(columnName) == null) return 0;
    return 1;
  }

  /**
   *
   * If the "columnName" is a control column other than
   * the object id column, it returns 1 for true.
   * otherwise, it returns 0 for false.
   */
  public static int isControlColumnMV (String columnName) {
    ControlColumns cc = getInstance();

    // This is the same test as isControlColumn, except that SYS_NC_OID$ answers 0.
    if ((cc.getDatatype(columnName) != null) && (! columnName.equals(OID_COLUMN)))
      return 1;
    return 0;
  }




/**
 * Check to see if the input columnList contains
 * some reserved column names such as XIDUSN$.
 *
 * It does not check the existence of the columns.
 * It throws an exception if any of the control column
 * name is found in the input columnList.
 */
protected void
rejectControlColumns (String columnnameList)
// check if input columnList contains any of the control columns
    throws SQLException
{
    ColumnList inputColumns = new ColumnList(columnnameList);

    String inputColumnName=null;

    while (inputColumns.next())
    {
	inputColumnName = inputColumns.getName();
	if (((String)this.columnTable.get(inputColumnName)) != null)
	{
	    // The scan stops at the first control column it finds, and the error carries that name.
	    // Names after it are never checked.
	    throw new CDCException(31417,
				   inputColumnName);
	}
    }
}

protected void
rejectControlColumnsMV (String columnnameList)
// check if MV input columnList contains any of the control columns
throws SQLException
{
    ColumnList inputColumns = new ColumnList(columnnameList);

    String inputColumnName=null;

    while (inputColumns.next())
    {
	inputColumnName = inputColumns.getName();
        if (((String)this.columnTable.get(inputColumnName)) != null)
          if (inputColumnName.equalsIgnoreCase(OID_COLUMN)) continue;
          else throw new CDCException(31417,
                                                  inputColumnName);
    }
}

} // end of ControlColumns
