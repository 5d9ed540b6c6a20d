/*
 * Creates, alters, drops, exports and imports change-data-capture change tables. It issues DDL on
 * one shared static connection and calls SYS.DBMS_CDC_* PL/SQL procedures that keep the catalog
 * rows in CDC_CHANGE_TABLES$ and CDC_CHANGE_COLUMNS$. A constructor validates the caller's
 * parameters into instance fields and classifies the table as synchronous or asynchronous, and
 * that type picks the branch in most later steps. create, alter and drop run their checks, take a
 * named lock, register the instance in the static tables map under schema.table and then issue the
 * DDL. create_Phase2, alter_Phase1 and drop_Phase1 write the matching catalog rows, and this class
 * also calls them directly when no DDL runs.
 */
package oracle.CDC;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.DATE;
import oracle.sql.NUMBER;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

/**
 * Holds one change table's catalog attributes plus per-operation scratch state, so an instance is
 * filled either by a constructor (create path) or by getChangeTable (alter, drop, export) before
 * the DDL and metadata steps read it.
 */
class ChangeTable {
  
  /**
   * Object number of the physical change table; it keys every row this class writes or deletes in
   * the CDC catalog tables and must be set (via getTableObjNum or getChangeTable) before
   * countSubscribers, deleteChangeColumns, findAllExistingColumns or the metadata inserts run.
   */
  private NUMBER obj_num;
  /**
   * The name fields keep whatever form they arrived in: validateParameters stores them as
   * NNUString returned them, while getChangeTable wraps the source and change table names in
   * double quotes, so code that needs the bare names uses the unquoted_* fields instead.
   */
  private String change_set_name;
  private String source_schema_name;
  private String source_table_name;
  private String change_table_schema;
  private String change_table_name;
  /**
   * The fields from created through minor_version mirror the GET_CHANGE_TABLE out-parameters and
   * are written back by insertTableMetadata and export.
   */
  private DATE created;
  private NUMBER created_scn;
  private NUMBER mvl_flag;
  /**
   * Encoded capture-values setting as ONBString produced it; export decodes it with
   * ONBString.decode before writing it into the import call.
   */
  private String captured_values;
  private String mvl_temp_log;
  private String mvl_v7trigger;
  private DATE last_altered;
  private NUMBER lowest_scn;
  private NUMBER highest_scn;
  /**
   * 1 for MVL-style synchronous, 2 for asynchronous; the constructors derive it from
   * changeSourceType, getChangeTable reads it back, and it must be non-null before checkAdvancing,
   * getFreshness, needDBA and most branches in create, alter and drop.
   */
  private NUMBER change_table_type;
  private NUMBER major_version;
  private NUMBER minor_version;
  /**
   * User column definitions as given to the constructor, or null when none were given; export
   * overwrites it with a list of quoted names typed INT, and importChangeTable reads only the
   * names from it.
   */
  private String column_type_list;
  /**
   * The seven flags below say which optional control columns (RSID$, ROW_ID$, USERNAME$,
   * TIMESTAMP$, SYS_NC_OID$, SOURCE_COLMAP$, TARGET_COLMAP$) the table carries; create adds a
   * column for each true flag and export sets them from the catalog rows.
   */
  private boolean rsid;
  private boolean row_id;
  private boolean user_id;
  private boolean timestamp;
  private boolean object_id;
  private boolean source_colmap;
  private boolean target_colmap;
  /**
   * Text appended verbatim after the column list in CREATE TABLE; validateParameters stores it
   * upper-cased, or a single blank when empty, so the concatenation stays well formed.
   */
  private String options_string;
  /**
   * True when the constructor got newGCR 0 and false for 7; it gates range partitioning in
   * createTable, the export-action row in insertExportAction and how checkPurgeJob treats a failed
   * job submit.
   */
  private boolean gcr;
  /**
   * Column list carried from the DDL step to the metadata step: create and alter build it here so
   * create_Phase2 and alter_Phase1 can record exactly the columns that were added or dropped.
   */
  private String temp_columns;
  /**
   * Full list of columns requested for a DROP, kept because alter may later narrow temp_columns to
   * the ones that still exist.
   */
  private String dropping_columns;
  private boolean adding;
  private boolean dropping;
  /**
   * Number of columns named in a DROP (user columns plus requested control columns); alter_Phase1
   * compares it with the number of catalog rows it deletes.
   */
  private int column_count;
  /**
   * SCN used as CREATED_SCN for newly recorded columns; for synchronous tables alter_Phase1
   * replaces it with getSyncSCN before recording added columns.
   */
  private NUMBER freshness_SCN;
  /**
   * Named lock taken by lockChangeTable and kept so reacquireLock can take it again later.
   */
  private CDCLock cdclock; 
  private String unquoted_source_schema_name;
  private String unquoted_source_table_name;
  private String unquoted_change_table_schema;
  private String unquoted_change_table_name;
  private String unquoted_change_set_name;
  /**
   * Set only by importChangeTable; it keeps create from overwriting the imported created_scn,
   * makes create_Phase2 skip its own SCN lookups and makes recordNewColumns take each column's SCN
   * from columnImpTable.
   */
  private boolean importing;
  /**
   * Maps a column name to the SCN text recorded for it on import; filled by importChangeTable and
   * read through getImportColSCN.
   */
  private Hashtable columnImpTable;
  /**
   * Set by updateChangeTableRows so that updateMetadata also writes HIGHEST_SCN and
   * HIGHEST_TIMESTAMP.
   */
  private boolean created_batch=false;
  /**
   * Whether the physical table was found by the last getChangeTable call; drop uses it to choose
   * between DROP TABLE and running drop_Phase1 directly.
   */
  private boolean haveTable=false;
  /**
   * Static flag that is true while dropTable's DROP TABLE statement executes.
   */
  protected static boolean droppingChangeTable = false;

  /**
   * One connection, taken from the SQLJ default context when the class is initialized and shared
   * by every instance, so each commit or rollback here covers all work pending on it.
   */
  private static Connection conn = 
	((ConnectionContextImpl)DefaultContext.getDefaultContext())
	  .getConnection();
  private static ControlColumns cc = ControlColumns.getInstance();
  /**
   * Maps a lock name of the form SCHEMA.TABLE to the instance that holds that change table's lock;
   * lockChangeTable adds entries and clearHashtableEntry removes them.
   */
  protected static Hashtable tables = new Hashtable();

  /**
   * DEBUG and ECHO start false and are only ever switched on, by getRuntimeOptions, so once a
   * trace level sets them they stay set for the rest of the class's life.
   */
  protected static boolean DEBUG = false;
  private static boolean ECHO = false;
  private static final boolean LOCKED = true;
  private static final boolean UNLOCKED = false;
  private static final boolean NON_MVL_ONLY = true;
  private static final boolean ALL_TABLES = false;

  /**
   * Trace event number read by getRuntimeOptions; CDCTRACEECHO and CDCTRACEDEBUG are the bits of
   * its level that turn on ECHO and DEBUG.
   */
  private static final int CDCTRACE = 10983;
  private static final int CDCTRACEECHO = 1;
  private static final int CDCTRACEDEBUG = 2;

  /**
   * Wait identifiers handed to CDCLock.lock and AdvanceChangeSet.lock, one per operation.
   */
  private static final int CREATEWAIT = 3;
  private static final int ALTERWAIT = 4;
  private static final int DROPWAIT = 5;
  private static final int JOBQWAIT = 6;

  private static final String SYNC_SET = "SYNC_SET";
  private static final String COLUMN_NAME = "COLUMN_NAME";
  private static final String BLANK = " ";
  private static final String COMMA = ",";
  /**
   * The SQ* constants supply the single-quote, comma and terminator pieces used to splice literals
   * into the generated SQL and PL/SQL text.
   */
  private static final String SQCOMMA = "',";
  private static final String SQCOMMASQ = "','";
  private static final String COMMABLANK = ", ";
  private static final String SQBLANK = "' ";
  private static final String DOT = ".";
  private static final String OBJ = "OBJ#";
  private static final String DQUOTE = "\"";
  private static final String SQUOTE = "'";
  private static final String Y = "Y";
  private static final String N = "N";
  private static final String LP = "(";
  private static final String RP = ")";
  private static final String SQRPTERM = "'); ";
  /**
   * Name of the lock that serializes checking, submitting and removing the purge job.
   */
  private static final String JOBQLOCK = "SYS.DBMS_CDC_PUBLISH_JOBQLOCK";
  /**
   * Job text both submitted by checkPurgeJob and searched for by countPurgeJob, so the two must
   * stay identical.
   */
  private static final String PURGEJOB = "SYS.DBMS_CDC_PUBLISH.PURGE();";
  private static final String NULLCOMMA = "NULL,";
  private static final String BEGIN = "BEGIN ";
  private static final String END = "END;";
  private static final String VALUES = "VALUES(";
  /**
   * CSCN$ value that updateChangeTableRows looks for and replaces with a real SCN.
   */
  private static final String MAXSCN = "281474976710655";
  private static final String RSID = "RSID$";
  private static final String ROW_ID = "ROW_ID$";
  private static final String USERNAME = "USERNAME$";
  private static final String TIMESTAMP = "TIMESTAMP$";
  private static final String OBJECT_ID = "SYS_NC_OID$";
  private static final String SOURCE_COLMAP = "SOURCE_COLMAP$";
  private static final String TARGET_COLMAP = "TARGET_COLMAP$";
  private static final String OWNERPARM = "OWNER";
  private static final String CHANGETABLENAMEPARM = "CHANGE_TABLE_NAME";
  private static final String CHANGESETNAMEPARM = "CHANGE_SET_NAME";
  private static final String SOURCESCHEMAPARM = "SOURCE_SCHEMA";
  private static final String SOURCETABLEPARM = "SOURCE_TABLE";
  private static final String COLUMNTYPELISTPARM = "COLUMN_TYPE_LIST";
  private static final String CAPTUREVALUESPARM = "CAPTURE_VALUES";
  private static final String ROWIDPARM = "ROW_ID";
  private static final String RSIDPARM = "RS_ID";
  private static final String USERIDPARM = "USER_ID";
  private static final String TIMESTAMPPARM = "TIMESTAMP";
  private static final String OBJECTIDPARM = "OBJECT_ID";
  private static final String SOURCECOLMAPPARM = "SOURCE_COLMAP";
  private static final String TARGETCOLMAPPARM = "TARGET_COLMAP";
  private static final String OPTIONSSTRINGPARM = "OPTIONS_STRING";
  private static final String FORCEPARM = "FORCE";
  private static final String OPERATIONPARM = "OPERATION";
  private static final String CHANGETABLETYPEPARM = "CHANGE_TABLE_TYPE";
  private static final String MAJORVERSIONPARM = "MAJOR_VERSION";
  private static final String MINORVERSIONPARM = "MINOR_VERSION";
  private static final String DATABASENAMEPARM = "DATABASE_NAME";
  private static final String LOWESTSCNPARM = "LOWEST_SCN";
  private static final String HIGHESTSCNPARM = "HIGHEST_SCN";
  private static final String CREATEDSCNPARM = "CREATED_SCN";
  private static final String COLCREATEDLISTPARM = "COL_CREATED";
  private static final String OPTCREATEDLISTPARM = "OPT_CREATED";
  /**
   * Produces the named-argument form NAME=>'value used throughout export's generated call.
   */
  private static final String ASSIGN = "=>'";
  private static final String ADD = "ADD";
  private static final String DROP = "DROP";
  private static final String OPERATIONS = ADD + " or " + DROP;
  private static final String SYS = "SYS";
  /**
   * Null stands for every column, the value under which deleteChangeColumns drops its name filter.
   */
  private static final String ALL_COLUMNS = null;
  /**
   * Change table types stored in change_table_type and in the catalog's CHANGE_TABLE_TYPE column.
   */
  private static final int MVL_STYLE_SYNCHRONOUS = 1;
  private static final int ASYNCHRONOUS = 2;
  private static final int IMPROVED_SYNCHRONOUS = 3;

  private static final String CREATE = "CREATE";
  private static final String ALTER = "ALTER";

  /**
   * Source type returned by changeSourceType that makes a constructor pick MVL_STYLE_SYNCHRONOUS.
   */
  private static final int SYNC_SOURCE_TYPE = 8;

  /**
   * Longest source schema or table name create accepts for asynchronous tables.
   */
  private static final int IDENLEN = 30;

  /**
   * Static and set only by changeSourceType, never cleared, so once one change set reports dist
   * and dbver both 1, create and alter reject ROW_ID, USER_ID, OBJECT_ID and SOURCE_COLMAP with
   * error 31486 for every later instance.
   */
  private static boolean OLDDB=false;

  /**
   * Bare instance for the static entry points checkPurge and exportChangeTable; like every
   * constructor it first re-enables disabled triggers.
   */
  protected ChangeTable() throws SQLException {
    enableDisabledTriggers();
  } 

  /**
   * Create-path constructor; it passes newGCR 0, so gcr becomes true. validateParameters must run
   * first because it sets unquoted_change_set_name, which the source-type lookup reads.
   */
  protected ChangeTable(String newOwner,
                        String newChange_Table_Name,
                        String newChange_Set_Name,
                        String newSource_Schema,
                        String newSource_Table,
                        String newColumn_Type_List,
                        String newCapture_Values,
                        String newRs_ID,
                        String newRow_ID,
                        String newUser_ID,
                        String newTimestamp,
                        String newObject_ID,
                        String newSource_Colmap,
                        String newTarget_Colmap,
                        String newOptions_String) throws SQLException {
    enableDisabledTriggers();
    validateParameters(newOwner,
                       newChange_Table_Name,
                       newChange_Set_Name,
                       newSource_Schema,
                       newSource_Table,
                       newColumn_Type_List,
                       newCapture_Values,
                       newRs_ID,
                       newRow_ID,
                       newUser_ID,
                       newTimestamp,
                       newObject_ID,
                       newSource_Colmap,
                       newTarget_Colmap,
                       newOptions_String,
                       0);
    
    // changeSourceType throws 31415 if the set cannot be classified, and may also turn OLDDB on as
    // a side effect.
    if (changeSourceType(unquoted_change_set_name) == SYNC_SOURCE_TYPE) {
      change_table_type = new NUMBER(MVL_STYLE_SYNCHRONOUS);
    }
    else {
      change_table_type = new NUMBER(ASYNCHRONOUS);
    }
    // Versions of the running CDC code, later written to the catalog row and to the export call.
    major_version = CDCSystem.getCDCMajorVersion();
    minor_version = CDCSystem.getCDCMinorVersion();
  }

  /**
   * Same as the other create-path constructor but with an explicit newGCR, which
   * validateParameters accepts only as 0 or 7.
   */
  protected ChangeTable(String newOwner,
                        String newChange_Table_Name,
                        String newChange_Set_Name,
                        String newSource_Schema,
                        String newSource_Table,
                        String newColumn_Type_List,
                        String newCapture_Values,
                        String newRs_ID,
                        String newRow_ID,
                        String newUser_ID,
                        String newTimestamp,
                        String newObject_ID,
                        String newSource_Colmap,
                        String newTarget_Colmap,
                        String newOptions_String,
                        int    newGCR) throws SQLException {
    enableDisabledTriggers();
    validateParameters(newOwner,
                       newChange_Table_Name,
                       newChange_Set_Name,
                       newSource_Schema,
                       newSource_Table,
                       newColumn_Type_List,
                       newCapture_Values,
                       newRs_ID,
                       newRow_ID,
                       newUser_ID,
                       newTimestamp,
                       newObject_ID,
                       newSource_Colmap,
                       newTarget_Colmap,
                       newOptions_String,
                       newGCR);

    if (changeSourceType(unquoted_change_set_name) == SYNC_SOURCE_TYPE) {
      change_table_type = new NUMBER(MVL_STYLE_SYNCHRONOUS);
    }
    else {
      change_table_type = new NUMBER(ASYNCHRONOUS);
    }
    major_version = CDCSystem.getCDCMajorVersion();
    minor_version = CDCSystem.getCDCMinorVersion();
  }

  /**
   * Adds columns with ALTER TABLE owner.table ADD (list). For synchronous tables, rows still
   * stamped with MAXSCN are first given a real SCN, and this happens before the DDL runs.
   */
  private void addColumns(String owner,
                          String tableName,
		          String temp_Columns) throws SQLException {
    Statement stmt = conn.createStatement();
    String sqltext = "ALTER TABLE " + 
		      owner +
		      DOT +
	              tableName +
                      " ADD ("+
                      temp_Columns + RP;
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: about to issue DDL " + sqltext);
    if (change_table_type.intValue() == ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      updateChangeTableRows();
    }
    // On error 1430 or 1, findExistingColumn looks for a listed column that the catalog already
    // has and throws 31403 naming it. Any other failure from that lookup is dropped, and the
    // original DDL error is rethrown.
    try {
      stmt.execute(sqltext);
    }
    catch (SQLException e) {
      if (DEBUG) System.out.println("CDCdebug:ChangeTable: exception during alter = " + 
                     e.getErrorCode()+" "+e.getMessage());
      CDCConnection.tryStmtClose(stmt);
      if (e.getErrorCode() == 1430 || e.getErrorCode() == 1) {
	try { 
	  findExistingColumn(temp_Columns);  
	}
	catch (SQLException e2) {
	  if (e2.getErrorCode() == 31403) {
	    throw e2;
	  }
	}
      }
      throw e;
    }
    CDCConnection.tryStmtClose(stmt);
  }
  
  /**
   * Adds or drops user and control columns on an existing change table. It validates the
   * arguments, loads and locks the catalog row, checks the column list, takes the advance,
   * source-table and change-table locks, and issues the DDL. A catalog step before the DDL rolls
   * back on failure; for asynchronous tables the change-table cache is told about the alter at the
   * end.
   */
  protected void alter(String alterOwner,
                       String alterTable_Name,
		       String alterOperation,
		       String alterColumn_List,
                       String alterRs_ID,
                       String alterRow_ID,
                       String alterUser_ID,
                       String alterTimestamp,
                       String alterObject_ID,
                       String alterSource_Colmap,
                       String alterTarget_Colmap) throws SQLException {
    // Commits first so the tryRollback calls below undo only what this method does.
    conn.commit();
    // Re-reads the trace level so ECHO and DEBUG can turn on for this call.
    getRuntimeOptions();
    if (ECHO | DEBUG) {
      if (alterOwner != null && alterOwner.length() != 0) 
	System.out.println("CDCdebug:alterOwner ....... = " + 
                     alterOwner + " length = " + alterOwner.length());
      else
	System.out.println("CDCdebug:alterOwner is NULL");
      if (alterTable_Name != null && alterTable_Name.length() != 0) 
	System.out.println("CDCdebug:alterTable_Name .. = " + 
                     alterTable_Name + " length = " + alterTable_Name.length());
      else
	System.out.println("CDCdebug:alterTable_Name is NULL");
      if (alterOperation != null && alterOperation.length() != 0) 
	System.out.println("CDCdebug:alterOperation ... = " + 
                     alterOperation + " length = " + alterOperation.length());
      else
	System.out.println("CDCdebug:alterOperation is NULL");
      if (alterColumn_List != null && alterColumn_List.length() != 0) 
	System.out.println("CDCdebug:alterColumn_List . = " + 
                     alterColumn_List + " length = " + alterColumn_List.length());
      else
	System.out.println("CDCdebug:alterColumn_List is NULL");
      if (alterRs_ID != null && alterRs_ID.length() != 0) 
	System.out.println("CDCdebug:alterRs_ID ....... = " + 
                     alterRs_ID + " length = " + alterRs_ID.length());
      else
	System.out.println("CDCdebug:alterRs_ID is NULL");
      if (alterRow_ID != null && alterRow_ID.length() != 0) 
	System.out.println("CDCdebug:alterRow_ID ...... = " + 
                     alterRow_ID + " length = " + alterRow_ID.length());
      else
	System.out.println("CDCdebug:alterRow_ID is NULL");
      if (alterUser_ID != null && alterUser_ID.length() != 0) 
	System.out.println("CDCdebug:alterUser_ID ..... = " + 
                     alterUser_ID + " length = " + alterUser_ID.length());
      else
	System.out.println("CDCdebug:alterUser_ID is NULL");
      if (alterTimestamp != null && alterTimestamp.length() != 0) 
	System.out.println("CDCdebug:alterTimestamp ... = " + 
                     alterTimestamp + " length = " + alterTimestamp.length());
      else
	System.out.println("CDCdebug:alterTimestamp is NULL");
      if (alterObject_ID != null && alterObject_ID.length() != 0) 
	System.out.println("CDCdebug:alterObject_ID ... = " + 
                     alterObject_ID + " length = " + alterObject_ID.length());
      else
	System.out.println("CDCdebug:alterObject_ID is NULL");
      if (alterSource_Colmap != null && alterSource_Colmap.length() != 0) 
	System.out.println("CDCdebug:alterSource_Colmap = " + 
                     alterSource_Colmap + " length = " + alterSource_Colmap.length());
      else
	System.out.println("CDCdebug:alterSource_Colmap is NULL");
      if (alterTarget_Colmap != null && alterTarget_Colmap.length() != 0) 
	System.out.println("CDCdebug:alterTarget_Colmap = " + 
                     alterTarget_Colmap + " length = " + alterTarget_Colmap.length());
      else
	System.out.println("CDCdebug:alterTarget_Colmap is NULL");
    }

    NNUString ownernnu          = new NNUString(alterOwner, OWNERPARM);
    NNUString tablennu          = new NNUString(alterTable_Name, CHANGETABLENAMEPARM);
    NNUString operationnnu      = new NNUString(alterOperation, OPERATIONPARM);
    
    String columnList;
    // A null, empty or blank-only column list becomes a single blank, the marker that this alter
    // only touches control columns; later checks compare against BLANK.
    if (alterColumn_List == null || alterColumn_List.length() == 0) {
      columnList = BLANK; // to handle options-only alter
    }
    else {
      alterColumn_List = alterColumn_List.trim();
      if (alterColumn_List != null && alterColumn_List.length() != 0) {
        ColumnList cl = new ColumnList(alterColumn_List);
        columnList = cl.toUpperCase();
      }
      else 
        columnList = BLANK; // to handle options-only alter
    }

    YNString rsidyn             = new YNString(alterRs_ID, RSIDPARM);
    YNString rowidyn            = new YNString(alterRow_ID, ROWIDPARM);
    YNString useridyn           = new YNString(alterUser_ID, USERIDPARM);
    YNString timestampyn        = new YNString(alterTimestamp, TIMESTAMPPARM);
    YNString objectidyn         = new YNString(alterObject_ID, OBJECTIDPARM);
    YNString sourcecolmapyn     = new YNString(alterSource_Colmap, SOURCECOLMAPPARM);
    YNString targetcolmapyn     = new YNString(alterTarget_Colmap, TARGETCOLMAPPARM);
    String owner                = ownernnu.value();
    String tableName            = tablennu.value();

    // Strips one pair of surrounding double quotes, so "\"Ct1\"" gives Ct1 while CT1 stays as is;
    // only the leading quote is tested.
    unquoted_change_table_schema = ownernnu.value();
    if (ownernnu.value().startsWith(DQUOTE)) {
      unquoted_change_table_schema = ownernnu.value().substring(DQUOTE.length(),
        ownernnu.value().length() - DQUOTE.length());
    }

    unquoted_change_table_name = tablennu.value();
    if (tablennu.value().startsWith(DQUOTE)) {
      unquoted_change_table_name = tablennu.value().substring(DQUOTE.length(), 
        tablennu.value().length() - DQUOTE.length());
    }

    // The operation is matched ignoring case, so add and Drop are accepted; anything else raises
    // 31454 with the given text.
    if (operationnnu.value().equalsIgnoreCase(ADD)) {
      adding = true;
    }
    else if (operationnnu.value().equalsIgnoreCase(DROP)) {
      dropping = true;
    }
    else {
      throw new CDCException(31454,
	operationnnu.value());
    }

    boolean alteringRs_ID         = rsidyn.isY();
    boolean alteringRow_ID        = rowidyn.isY();
    boolean alteringUser_ID       = useridyn.isY();
    boolean alteringTimestamp     = timestampyn.isY();
    boolean alteringObject_ID     = objectidyn.isY();
    boolean alteringSource_Colmap = sourcecolmapyn.isY();
    boolean alteringTarget_Colmap = targetcolmapyn.isY();

    // An alter that names no columns and sets every control-column flag to N has nothing to do and
    // raises 31455.
    if (columnList.equals(BLANK) &&
	rsidyn.isN() &&
	rowidyn.isN() &&
	useridyn.isN() &&
	timestampyn.isN() &&
        objectidyn.isN() &&
        sourcecolmapyn.isN() &&
        targetcolmapyn.isN()) {
      throw new CDCException(31455);
    }

    try {
      // Loads the catalog row with the LOCKED flag; false means the physical table is missing and
      // becomes 31421, and a catalog failure arrives as an exception, which is rolled back and
      // rethrown.
      if (!getChangeTable(unquoted_change_table_schema, unquoted_change_table_name, LOCKED)) {
	throw new CDCException(31421, 
       		      unquoted_change_table_schema,
		      unquoted_change_table_name);
      }
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }

    try {
      // When bit 0x80 of mvl_flag is set and OBJECT_ID is N, the column list goes through
      // rejectControlColumnsMV instead of rejectControlColumns.
      int mvl_flag_int=0;
      if (mvl_flag != null) {
        mvl_flag_int = NUMBER.toInt(mvl_flag.toBytes());
      }

      if ((mvl_flag != null) && 
          (mvl_flag_int & 0x80) != 0 &&
          objectidyn.isN()) {
        cc.rejectControlColumnsMV(columnList);
      }
      else {
        cc.rejectControlColumns(columnList);
      }
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }

    // getChangeTable has just wrapped the source names in double quotes, so these strips give back
    // the bare names that checkEncryptedColList and objectColExists pass to the database.
    unquoted_source_schema_name = source_schema_name;
    if (source_schema_name.startsWith(DQUOTE)) {
      unquoted_source_schema_name = source_schema_name.substring(DQUOTE.length(), 
        source_schema_name.length() - DQUOTE.length());
    }
    unquoted_source_table_name = source_table_name;
    if (source_table_name.startsWith(DQUOTE)) {
      unquoted_source_table_name = source_table_name.substring(DQUOTE.length(), 
        source_table_name.length() - DQUOTE.length());
    }

    try {
      // Synchronous tables return from checkAdvancing at once; asynchronous ones wait on the
      // change set's advance lock with the ALTERWAIT id.
      checkAdvancing(change_set_name, ALTERWAIT);
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }

    try {
      freshness_SCN = getFreshness(change_set_name);
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }

    try {
      // The returned type is not used; the call re-checks that the set exists (31415 otherwise)
      // and refreshes OLDDB before the control-column checks below.
      changeSourceType(change_set_name);
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }

    // Synchronous tables check that no listed column is encrypted and lock the source table in
    // exclusive mode before the change table is touched.
    if (change_table_type.intValue() == ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      if (!columnList.equals(BLANK)) {
        checkEncryptedColList(columnList);
      }

      try {
        lockTable(source_schema_name, source_table_name);
      }
      catch (SQLException e) {
        CDCConnection.tryRollback();
        throw e;
      }
    }

    try {
      // Takes the named change-table lock and registers this instance in tables under
      // SCHEMA.TABLE.
      lockChangeTable(ALTERWAIT);
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }
  
    // The separator starts as a blank when there are no user columns, so no leading comma is
    // produced: user list "A, B" plus RS_ID gives "A, B, RSID$", and the blank marker plus RS_ID
    // gives "  RSID$".
    String separator = BLANK;
    if (!columnList.equals(BLANK)) {
      separator = COMMABLANK;
    }
    temp_columns = columnList;

    // For a DROP, column_count adds one per requested control column to the user-column count,
    // e.g. "A, B" with RS_ID and TIMESTAMP gives 4 and "A, B, RSID$, TIMESTAMP$".
    if (dropping) {
      ColumnList cl = new ColumnList(temp_columns);

      column_count = cl.getCount();
      if (alteringRs_ID) {
	column_count++;
	temp_columns += separator + RSID;
	separator = COMMABLANK;
      }
      if (alteringRow_ID) {
	column_count++;
	temp_columns += separator + ROW_ID;
	separator = COMMABLANK;
      }
      if (alteringUser_ID) {
	column_count++;
	temp_columns += separator + USERNAME;
	separator = COMMABLANK;
      }
      if (alteringTimestamp) {
        column_count++;
        temp_columns += separator + TIMESTAMP;
        separator = COMMABLANK;
      }
      if (alteringObject_ID) {
        column_count++;
        temp_columns += separator + OBJECT_ID;
        separator = COMMABLANK;
      }
      if (alteringSource_Colmap) {
        column_count++;
        temp_columns += separator + SOURCE_COLMAP;
        separator = COMMABLANK;
      }
      if (alteringTarget_Colmap) {
        column_count++;
        temp_columns += separator + TARGET_COLMAP;
        separator = COMMABLANK;
      }

      dropping_columns = temp_columns;

      if (DEBUG) System.out.println("CDCdebug:ChangeTable: about to issue ALTER TABLE DROP "+temp_columns);
      try {
        dropColumns(owner, tableName, temp_columns);
      }
      catch (SQLException e) {
	if (DEBUG) System.out.println("CDCdebug:ChangeTable: in ALTER DROP column catch block: e = "+e.getErrorCode()+e.getMessage());
        // Error 904 from the DROP leads to a retry. findNonExistentColumn first throws 31423 if a
        // listed column has no catalog row. Then the list is cut down to columns still in SYS.COL$
        // and dropped again. If none are left, alter_Phase1 runs directly and is committed,
        // because no DDL will run.
        if (e.getErrorCode() == 904) {
          findNonExistentColumn(temp_columns);
	  if (DEBUG) System.out.println("CDCdebug:ChangeTable: after findNonExistentColumn: temp_columns = "+temp_columns);
          temp_columns = findAllExistingColumns(dropping_columns);
	  if (DEBUG) System.out.println("CDCdebug:ChangeTable: after findALLExistingColumns: temp_columns = "+temp_columns);
	  ColumnList cl2 = new ColumnList(temp_columns);
	  int column_Count2 = cl2.getCount();
	  if (DEBUG) System.out.println("CDCdebug:ChangeTable: column_Count2 = "+column_Count2);
	  if (column_Count2 > 0) {
	    tables.put(getLockName(), this);
            dropColumns(owner, tableName, temp_columns);
          }
	  else {
	    try { 
	      alter_Phase1(unquoted_change_table_schema, unquoted_change_table_name);
	    }
	    catch (SQLException e2) {
	      CDCConnection.tryRollback();
	      throw e2;
	    }
	    conn.commit();
	  }
	}
	else {
	  throw e;
	}
      }
      if (DEBUG) System.out.println("CDCdebug:ChangeTable: after ALTER TABLE DROP DDL");
    }
    else {
      // For an ADD, each requested control column is appended with the datatype from
      // ControlColumns. OBJECT_ID and SOURCE_COLMAP are allowed only on synchronous tables, and
      // OBJECT_ID also needs an object-id column on the source table. A rejection removes this
      // instance from tables and rolls back.
      try {
	if (alteringRs_ID) {
	  temp_columns += separator + RSID + BLANK + cc.getDatatype(RSID);
	  separator = COMMABLANK;
	}
	if (alteringRow_ID) {
	  if (OLDDB) {
	    throw new CDCException(31486, ROWIDPARM);
	  }  
	  temp_columns += separator + ROW_ID + BLANK + cc.getDatatype(ROW_ID);
	  separator = COMMABLANK;
	}
        if (alteringUser_ID) {
	  if (OLDDB) {
            throw new CDCException(31486, USERIDPARM);
	  }
          temp_columns += separator + USERNAME + BLANK + cc.getDatatype(USERNAME);
          separator = COMMABLANK;
        }
        if (alteringTimestamp) {
          temp_columns += separator + TIMESTAMP + BLANK + cc.getDatatype(TIMESTAMP);
          separator = COMMABLANK;
        }
        if (alteringObject_ID) {
	  if (OLDDB) {
            throw new CDCException(31486, OBJECTIDPARM);
	  }
	  if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {
	    throw new CDCException(31471);
          }
	  objectColExists(unquoted_source_schema_name, unquoted_source_table_name);
          temp_columns += separator + OBJECT_ID + BLANK + cc.getDatatype(OBJECT_ID);
          separator = COMMABLANK;
        }
        if (alteringSource_Colmap) {
	  if (OLDDB) {
            throw new CDCException(31486, SOURCECOLMAPPARM);
	  }
	  if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {
	    throw new CDCException(31416);
          }
          temp_columns += separator + SOURCE_COLMAP + BLANK + cc.getDatatype(SOURCE_COLMAP);
          separator = COMMABLANK;
        }
        if (alteringTarget_Colmap) {
          temp_columns += separator + TARGET_COLMAP + BLANK + cc.getDatatype(TARGET_COLMAP);
          separator = COMMABLANK;
        }
      }
      catch (SQLException e) {
        clearHashtableEntry();
        CDCConnection.tryRollback();
        throw e;
      }
      if (DEBUG) System.out.println("CDCdebug:ChangeTable: about to issue ALTER TABLE ADD DDL");
      addColumns(owner, tableName, temp_columns);
    }

    // Asynchronous tables tell the change-table cache about the alter once the DDL has succeeded.
    if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      if (DEBUG) System.out.println("CDCdebug:AlterTable: setting of KGL stuff");
      try {
        changeCache(change_set_name,
		  unquoted_change_table_schema,
                  unquoted_change_table_name,
		  ALTER);
      }
      catch (SQLException e) {
        throw e;
      } 
    }
  }

  /**
   * Catalog step of an alter, run with the state that alter left. It deletes or records
   * CDC_CHANGE_COLUMNS$ rows, runs the sync-table fixup for synchronous tables and stamps
   * LAST_ALTERED. It is also called directly by alter when no DROP DDL is needed.
   */
  protected void alter_Phase1(String owner,
                              String tableName) throws SQLException {
    if (this.dropping) {
      if (DEBUG) System.out.println("CDCdebug:ChangeTable: in alter_Phase1 dropping: column_count = "+column_count);
      if (DEBUG) System.out.println("CDCdebug:ChangeTable: dropping_columns = "+dropping_columns);
      // A mismatch between rows deleted and columns requested is explained through
      // findNonExistentColumn. E.g. dropping "A, RSID$" (count 2) when only A had a row deletes 1,
      // so 31423 names RSID$. Any other error from that search becomes 31423 with the whole list.
      if (deleteChangeColumns(dropping_columns) != column_count) {
	if (DEBUG) System.out.println("CDCdebug:ChangeTable: counts differ");
        try {
          findNonExistentColumn(dropping_columns);
        }
        catch (SQLException e) {
	  if (e.getErrorCode() == 31423) {
	    throw e;
	  }
          throw new CDCException(31423, 
			change_table_name, dropping_columns);
        }
	if (DEBUG) System.out.println("CDCdebug:ChangeTable: after catch block");
      }
    }
    else {
      if (DEBUG) System.out.println("CDCdebug:ChangeTable: in alter_Phase 1 adding");
      // Added columns get the synchronous SCN from getSyncSCN, or the freshness SCN alter stored
      // for asynchronous tables.
      if (change_table_type.intValue() == ChangeTable.MVL_STYLE_SYNCHRONOUS) {
        freshness_SCN = getSyncSCN();
      }
      recordNewColumns(temp_columns, freshness_SCN);
    }
    if (change_table_type.intValue() == ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      qccsfst(owner, tableName);
    }
    updateMetadata();
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: leaving alter_Phase1");
  }
  
  /**
   * Builds an anonymous block calling CHGTAB_CACHE with the names escaped by
   * ChangeSet.quoteLiteral and spliced in as literals; oper is CREATE, ALTER or DROP.
   */
  private void changeCache(String cs_name,
		           String ct_schema,
		           String change_table,
                           String oper) throws SQLException {
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      "BEGIN SYS.DBMS_CDC_IPUBLISH.CHGTAB_CACHE('" +
      ChangeSet.quoteLiteral(cs_name) + SQCOMMASQ +
      ChangeSet.quoteLiteral(ct_schema) + SQCOMMASQ +
      ChangeSet.quoteLiteral(change_table) + SQCOMMASQ +
      oper +
      SQRPTERM + END);

    if (DEBUG) System.out.println("CDCdebug:ChangeTable: calling CHGTAB_CACHE");

    try {
      ocstmt.execute();
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
  }

  /**
   * Asks GET_CHGSRC_TYPE for the set's source type plus dist and dbver flags; both being 1 turns
   * OLDDB on. Any failure, including a missing set, is reported as 31415 for the set name.
   */
  private int changeSourceType(String set_name) throws SQLException {
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      "BEGIN SYS.DBMS_CDC_SYS_IPUBLISH.GET_CHGSRC_TYPE ( " +
      "  :set_name, " +
      "  :srctype, " +
      "  :dist, " +
      "  :dbver); " +
      END);

      int srctype = 0;
      int dist = 0;
      int dbver = 0;

    try {
      ocstmt.setString(1, set_name);
      ocstmt.registerOutParameter(2, Types.INTEGER);
      ocstmt.registerOutParameter(3, Types.INTEGER);
      ocstmt.registerOutParameter(4, Types.INTEGER);
      ocstmt.execute();
      srctype = ocstmt.getInt(2);
      dist = ocstmt.getInt(3);
      dbver = ocstmt.getInt(4);

      if (dist == 1 && dbver == 1) {
        OLDDB=true;
      }

    }
    catch (SQLException e) {
      throw new CDCException(31415, set_name);
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
    return srctype;
  }

  /**
   * Needs change_table_type set. Synchronous tables skip the wait; others take the change set's
   * advance lock so the set is not advancing while the table changes.
   */
  private void checkAdvancing(String setName, int timeout) throws SQLException {
    if (change_table_type.intValue() == 
      ChangeTable.MVL_STYLE_SYNCHRONOUS) { 
	return;
    } 
    
    AdvanceChangeSet acs = new AdvanceChangeSet(setName);
    acs.lock(timeout);
  }

  /**
   * Runs IS_COLUMN_ENCRYPTED once per listed column against the source table's object number; no
   * result is read, so a rejection surfaces only as the procedure's exception. The unquoted source
   * names must already be set.
   */
  private void checkEncryptedColList(String columnList) throws SQLException {
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      "BEGIN SYS.DBMS_CDC_IPUBLISH.IS_COLUMN_ENCRYPTED(" +
      ":tabobjn, " +
      ":colnam); " +
      "END;");

    ColumnList cl = new ColumnList(columnList);
    String column_name;
    NUMBER source_table_objn = 
	getTableObjNum(unquoted_source_schema_name, unquoted_source_table_name);

    try {
      while (cl.next()) {
	column_name = cl.getName();
        ocstmt.setNUMBER(1, source_table_objn);
        ocstmt.setString(2, column_name);
        ocstmt.execute();
      }
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
  }

  /**
   * Static entry point that reports the purge job number in jobnos[0], which must exist; the value
   * is 0 when a purge job was already queued.
   */
  public static void checkPurge(NUMBER[] jobnos) throws SQLException {
    ChangeTable ct = new ChangeTable();
    NUMBER jobno = new NUMBER(ct.checkPurgeJob(false));
    jobnos[0] = jobno;
  }

  /**
   * Under the job-queue lock, submits a purge job first run at SYSDATE+1 and repeating every day,
   * but only if none is queued. Returns the new job number or 0. A failed submit is rethrown when
   * the flag is true unless its code is 1031; when the flag is false it leaves 0.
   */
  protected int checkPurgeJob(boolean garbageCollectionRequired) throws SQLException {
    OracleCallableStatement ocstmt = null;
    int job_Num = 0;

    lockJobQueue();

    if (this.countPurgeJob() == 0) {
      ocstmt = (OracleCallableStatement) conn.prepareCall(BEGIN+ 
	      "SYS.DBMS_JOB.SUBMIT(:job_Num, '" +
	      PURGEJOB + SQUOTE + " ," + 
	      " SYSDATE+1, " + SQUOTE + 
		"SYSDATE+1" + SQUOTE +"); " + END );
      try {
        ocstmt.registerOutParameter(1, Types.INTEGER);
        ocstmt.execute();
        job_Num = ocstmt.getInt(1);
      }
      catch (SQLException e) {
	if (garbageCollectionRequired) {
          CDCConnection.tryCallablestmtClose(ocstmt);
          if (e.getErrorCode() != 1031) {
	    throw e;
	  }
        }
      }
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
    return job_Num;
  }

  /**
   * Removes this instance's SCHEMA.TABLE entry from tables; a missing entry is only traced.
   */
  protected void clearHashtableEntry() throws SQLException {
    if (tables.remove(getLockName()) == null) {
      if (DEBUG) System.out.println("CDCdebug:ChangeTable: hashtable entry to clear not found");
    }
  }

  /**
   * Counts change tables through COUNT_CHANGE_TABLE, passing the flag as 1 or 0.
   */
  private int countChangeTables(boolean nonMVLOnly) throws SQLException {
    OracleCallableStatement ocstmt = 
	(OracleCallableStatement) conn.prepareCall(
	BEGIN + "SYS.DBMS_CDC_SYS_IPUBLISH.COUNT_CHANGE_TABLE  " + " (" +
	":nonMVLOnly, " +
	":count); " + END);
	  int count = 0;
	  
   try {
    if (nonMVLOnly) ocstmt.setInt(1,1);
    else ocstmt.setInt(1,0);
    ocstmt.registerOutParameter(2, Types.INTEGER);
    ocstmt.execute();
    count = ocstmt.getInt(2);
   }
   finally {
     CDCConnection.tryCallablestmtClose(ocstmt);
   }

    return count;
  }

  /**
   * Counts queued jobs whose text matches PURGEJOB.
   */
  private int countPurgeJob() throws SQLException {
    OracleCallableStatement ocstmt = null;
    int job_cnt = 0;

    ocstmt = (OracleCallableStatement) conn.prepareCall(BEGIN+
             "SYS.DBMS_CDC_UTILITY.COUNT_PURGE_JOB(:purge_job, :job_cnt); " +
             END );
    
    try {  
      ocstmt.setString(1, PURGEJOB);
      ocstmt.registerOutParameter(2, Types.INTEGER);
      ocstmt.execute();
      job_cnt = ocstmt.getInt(2);
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }

    return job_cnt;
  }

  /**
   * Counts subscribers of this change table by obj_num, which getChangeTable must have loaded.
   */
  private int countSubscribers() throws SQLException {
    int count=0;

    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(BEGIN + 
    	"SYS.DBMS_CDC_UTILITY.COUNT_SUBSCRIBERS " + " (" +
    	":tabobjn, " +
    	":count); " +
      	END);

    try {
      ocstmt.setNUMBER(1, obj_num);
      ocstmt.registerOutParameter(2, Types.INTEGER);
      ocstmt.execute();
      count = ocstmt.getInt(2);
    }
    catch (SQLException e) {
      throw e;
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt); 
    }
    return count;
  }

  /**
   * First phase of creating a change table. It checks edition, advance state, freshness and the
   * source table, builds the full column list and makes sure a purge job exists. It then takes the
   * change-table lock, issues CREATE TABLE and, for asynchronous tables, sets up cache and
   * streams. The purge job is removed again when the lock or the DDL fails.
   */
  protected void create() throws SQLException {
    // Local value that shadows the field; it becomes created_scn below unless importing.
    NUMBER freshness_SCN = NUMBER.zero();

    conn.commit();

    // Only asynchronous tables require the enterprise edition check.
    if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      try {
        CDCSystem.assertEnterpriseEdition();
      }
      catch (SQLException e) {
        throw e;
      }
    }

    try {
      checkAdvancing(unquoted_change_set_name, CREATEWAIT);
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }

    try {
      freshness_SCN = getFreshness(unquoted_change_set_name);
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }

    if (change_table_type.intValue() == ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      try {
        getTableObjNum(unquoted_source_schema_name, unquoted_source_table_name);
      }
      catch (SQLException e) {
        CDCConnection.tryRollback();
        // The source-table lookup error 31422 (user does not exist) is reported as 31418 for the
        // schema; any other failure as 31419 for the table.
        if (e.getErrorCode() == 31422) {
	  throw new CDCException(31418, 
			unquoted_source_schema_name);
        }
	else {
	  throw new CDCException(31419, 
			unquoted_source_table_name);
        }
      }
 
      if (column_type_list != null) {
        checkEncryptedColList(column_type_list);
      }

    }
    else {
      // Asynchronous tables accept source schema and table names of at most 30 characters and
      // raise 31409 otherwise.
      if ((unquoted_source_schema_name.length() > IDENLEN) || (unquoted_source_table_name.length() > IDENLEN)) {
	throw new CDCException(31409);
      }
    }

    // note: temp_columns is needed by create_Phase2
    temp_columns = ControlColumns.getRequiredNamesWithDatatypesList();
    // Column order is required control columns, then asynchronous ones, then optional control
    // columns, then user columns, e.g. RS_ID with user list "A NUMBER" ends in ", RSID$ <type>, A
    // NUMBER".
    if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      temp_columns += COMMABLANK + ControlColumns.getRequiredAsyncNamesWithDatatypesList();
    }
    String separator = COMMABLANK;

    try {
      if (this.rsid) {
        temp_columns += separator + RSID + BLANK + cc.getDatatype(RSID);
      }
      if (this.row_id) {
        temp_columns += separator + ROW_ID + BLANK + cc.getDatatype(ROW_ID);
	if (OLDDB) {
    	  throw new CDCException(31486, ROWIDPARM);
	}
      }
      if (this.user_id) {
        temp_columns += separator + USERNAME + BLANK + cc.getDatatype(USERNAME);
	if (OLDDB) {
          throw new CDCException(31486, USERIDPARM);
	}
      }
      if (this.timestamp) {
        temp_columns += separator + TIMESTAMP + BLANK + cc.getDatatype(TIMESTAMP);
      }
      if (this.object_id) {
	if (OLDDB) {
          throw new CDCException(31486, OBJECTIDPARM);
	}
	if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {
	  throw new CDCException(31471);
	}
	objectColExists(unquoted_source_schema_name, unquoted_source_table_name);
        temp_columns += separator + OBJECT_ID + BLANK + cc.getDatatype(OBJECT_ID);
      }
      if (this.source_colmap) {
	if (OLDDB) {
          throw new CDCException(31486, SOURCECOLMAPPARM);
	}
        if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {
          throw new CDCException(31416);
        }
        temp_columns += separator + SOURCE_COLMAP + BLANK + cc.getDatatype(SOURCE_COLMAP);
      }
      if (this.target_colmap) {
        temp_columns += separator + TARGET_COLMAP + BLANK + cc.getDatatype(TARGET_COLMAP);
      }
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }
    if (this.column_type_list != null) {
      temp_columns += COMMABLANK + column_type_list;
    }

    int job_Num = 0;
    try {
      // The job number is kept so tryRemovePurgeJob can undo a job submitted by this call if a
      // later step fails.
      job_Num = checkPurgeJob(this.gcr);
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }

    try {
      lockChangeTable(CREATEWAIT);
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      tryRemovePurgeJob(job_Num);
      throw e;
    }

    // An import keeps the SCN set by importChangeTable; otherwise the freshness SCN is used, which
    // is 0 for synchronous tables until create_Phase2 replaces it.
    if (!importing) {
      created_scn = freshness_SCN; 
    }
   
    try {
      // A failed CREATE TABLE removes this instance from tables and the job it may have queued,
      // but does not roll back.
      createTable(temp_columns);
    }
    catch (SQLException e) {
      clearHashtableEntry();
      tryRemovePurgeJob(job_Num);
      throw e;
    }

    if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {

      if (DEBUG) System.out.println("CDCdebug:ChangeTable: setting of KGL stuff");
      try {
        changeCache(unquoted_change_set_name,
		  unquoted_change_table_schema,
		  unquoted_change_table_name,
		  CREATE);
      }
      catch (SQLException e) {
        throw e;
      }
    }

    if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      if (DEBUG) System.out.println("CDCdebug:ChangeTable: about to call createStreams");
      // If streams setup fails, dropStreams is run before the original error is rethrown.
      try {
        createStreams(unquoted_change_table_schema,
                unquoted_change_table_name);
      }
      catch (SQLException e) {
	dropStreams(unquoted_change_table_schema,
		unquoted_change_table_name);
        throw e;
      }
    }
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: leaving create (phase1)");
  }

  /**
   * Calls CREATE_CHGTAB_STRUCT with the schema and table spliced in as literals.
   */
  private void createStreams(String ct_schema,
		             String change_table) throws SQLException {
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      "BEGIN SYS.DBMS_CDC_IPUBLISH.CREATE_CHGTAB_STRUCT('" +
      ct_schema + SQCOMMASQ +
      change_table + SQRPTERM + END);

    if (DEBUG) System.out.println("CDCdebug:ChangeTable: calling CREATE_CHGTAB_STRUCT");

    try {
      ocstmt.execute();
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
  }

  /**
   * Builds CREATE TABLE schema.table ( columns ) options. When partitioning is available and gcr
   * is true, it appends one range partition on cscn$. Its bound is one above MAXSCN, so every
   * CSCN$ up to MAXSCN falls into p1.
   */
  private void createTable(String temp_Columns) throws SQLException {
    String part_opt1 = " PARTITION BY RANGE (cscn$) ";
    String part_opt2= "(PARTITION p1 VALUES LESS THAN (281474976710656))";

    if (DEBUG) System.out.println("CDCdebug:ChangeTable: entering createTable");
    Statement stmt = conn.createStatement();
    String sqltext = "CREATE TABLE " + change_table_schema +
	        	DOT +
			change_table_name + " ( " +
			temp_Columns + " ) " +
                        options_string;
    if (CDCSystem.checkPartitioning(false, change_table_schema, change_table_name) && gcr) {
     	sqltext = sqltext + part_opt1 + part_opt2;
    } 
    if (DEBUG) { System.out.println("CDCdebug:ChangeTable: about to issue "+sqltext); }
    try {
      stmt.execute(sqltext);
    }
    catch (SQLException e) {
      if (DEBUG) System.out.println("CDCdebug:ChangeTable: exception during CREATE TABLE = "+e.getErrorCode()+" "+e.getMessage());
      CDCConnection.tryStmtClose(stmt);
      // Error 955 looks up the catalog. Found metadata means the table is already a change table
      // (31438). When the lookup fails during an import and the physical table exists, that table
      // is adopted: create_Phase2 runs, the tables entry is cleared and no error is raised.
      // Otherwise the DDL error is rethrown.
      if (e.getErrorCode() == 955) {
	try { getChangeTable(unquoted_change_table_schema, unquoted_change_table_name, UNLOCKED); }
	catch (SQLException e1) {
	  if (importing && haveTable) {
	    create_Phase2();
	    clearHashtableEntry();
	    return;
          }
	  else throw e;
        } 
        throw new CDCException(31438, change_table_name);
      }
      throw e;
    }
    CDCConnection.tryStmtClose(stmt);
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: leaving createTable");
  }
  
  /**
   * Second phase of create, run after the table exists. For a fresh create it loads obj_num (31421
   * if missing), takes the system SCN as created_scn for synchronous tables and zeroes the low and
   * high SCNs. An import keeps the values importChangeTable set. Then it inserts the catalog rows,
   * sets up the sync table and adds the export action.
   */
  protected void create_Phase2() throws SQLException {
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: entering create_Phase2");

    if (!importing) {
      try {
	obj_num = 
	  getTableObjNum(unquoted_change_table_schema, unquoted_change_table_name);
      }
      catch (SQLException e) {
	throw new CDCException(31421, 
			  unquoted_change_table_schema,
			  unquoted_change_table_name);
      }

      if (change_table_type.intValue() == ChangeTable.MVL_STYLE_SYNCHRONOUS) {
        created_scn = CDCSystem.getSystemSCN();
      }

      lowest_scn        = NUMBER.zero();
      highest_scn       = NUMBER.zero();
    }

    insertTableMetadata();
    recordNewColumns(temp_columns, created_scn);
    initSyncTable();
    insertExportAction();
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: leaving create_Phase2");
  }

  /**
   * Calls REMOVE_CHGTAB for obj_num, which must be loaded.
   */
  private void deleteAllMetadata() throws SQLException {
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      "BEGIN SYS.DBMS_CDC_SYS_IPUBLISH.REMOVE_CHGTAB " +
      " (:change_table_objn); " +  END);

    if (DEBUG) System.out.println("CDCdebug:ChangeTable: in deleteAllMetadata");
    try {  
      ocstmt.setNUMBER(1, this.obj_num);
      ocstmt.execute(); 
    }
    catch (java.sql.SQLException e) {
      if (DEBUG) System.out.println("CDCdebug: ChangeTable deleteAllMetadata " +
	e.getMessage());
      throw e;
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
  }

  /**
   * Deletes this table's CDC_CHANGE_COLUMNS$ rows and returns how many went. A null list deletes
   * all of them; otherwise only the listed names are deleted, e.g. "A, RSID$" adds AND COLUMN_NAME
   * IN (quoted names).
   */
  private int deleteChangeColumns(String temp_Columns) throws SQLException {
    Statement stmt = conn.createStatement();
    String sqltext = "DELETE FROM SYS.CDC_CHANGE_COLUMNS$ WHERE " +
		"CHANGE_TABLE_OBJ# = " + this.obj_num.stringValue();
    int rowCount = 0;

    if (temp_Columns != null) {
      ColumnList cl = new ColumnList(temp_Columns);
      String quoted_column_list = cl.getQuotedNameList();
      sqltext += " AND " + COLUMN_NAME + " IN (" +
        quoted_column_list +RP;
    }
    try {
      rowCount = stmt.executeUpdate(sqltext);
    }
    finally {
      CDCConnection.tryStmtClose(stmt);
    }
    return rowCount;
  }

  /**
   * Calls DELETE_EXPORT_ACTION for the unquoted names, but only when change_set_name is exactly
   * SYNC_SET; other sets execute nothing.
   */
  private void deleteExportAction() throws SQLException {
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(BEGIN + 
        "SYS.DBMS_CDC_UTILITY.DELETE_EXPORT_ACTION   (:change_table_owner, " +
        ":change_table_name); " +  END);

    if (DEBUG) System.out.println("CDCdebug:ChangeTable: in deleteExportAction");
    if (!change_set_name.equals(SYNC_SET)) {
      return;
    }
    try {
      ocstmt.setString(1, unquoted_change_table_schema);
      ocstmt.setString(2, unquoted_change_table_name);
      ocstmt.execute();
    }
    catch (java.sql.SQLException e) {
      if (DEBUG) System.out.println("CDCdebug: ChangeTable deleteExportAction " +
	e.getMessage());
      throw e;
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
  }

  /**
   * Drops a change table. It loads the catalog row, refuses when there are subscribers unless
   * FORCE is Y, and checks advance state and publisher rights. With the table and change-table
   * locks held, it drops the physical table, or runs drop_Phase1 directly when none exists. Then
   * it removes purge jobs if no change tables remain and, for asynchronous tables, tells the
   * cache.
   */
  protected void drop(String dropOwner, String dropTable_Name, String dropForce) throws SQLException {
    conn.commit();

    OracleResultSet orset = null;
    OracleResultSet orset2 = null;

    if (DEBUG) System.out.println("CDCdebug:ChangeTable: entering drop ");

    getRuntimeOptions();
    if (ECHO | DEBUG) {
      if (dropOwner != null && dropOwner.length() != 0)
        System.out.println("CDCdebug:dropOwner ........... = " +
                     dropOwner + " length = " + dropOwner.length());
      else 
        System.out.println("CDCdebug:dropOwner is NULL");
      if (dropTable_Name != null && dropTable_Name.length() != 0) 
        System.out.println("CDCdebug:dropTable_Name ...... = " +
                     dropTable_Name + " length = " + dropTable_Name.length());
      else
        System.out.println("CDCdebug:dropTable_Name is NULL");
      if (dropForce != null && dropForce.length() != 0) 
        System.out.println("CDCdebug:dropForce ........... = " +
                     dropForce + " length = " + dropForce.length());
      else
        System.out.println("CDCdebug:dropForce is NULL");
    }

    NNUString ownernnu          = new NNUString(dropOwner, OWNERPARM);
    NNUString changetablennu    = new NNUString(dropTable_Name, CHANGETABLENAMEPARM);
    YNString dropforceyn        = new YNString(dropForce, FORCEPARM);
    String owner                = ownernnu.value();
    String table                = changetablennu.value();
    boolean force               = dropforceyn.isY();

    unquoted_change_table_schema = owner;
    if (owner.startsWith(DQUOTE)) {
      unquoted_change_table_schema = owner.substring(DQUOTE.length(), 
        owner.length() - DQUOTE.length());
    }
    unquoted_change_table_name = table;
    if (table.startsWith(DQUOTE)) {
      unquoted_change_table_name = table.substring(DQUOTE.length(), 
        table.length() - DQUOTE.length());
    }

    try {
      getChangeTable(unquoted_change_table_schema, unquoted_change_table_name, UNLOCKED);
    }
    catch (SQLException e) {
      // A physical table with no readable catalog row is reported as 31441; any other lookup
      // failure is rethrown as is.
      if (haveTable && e.getErrorCode() == 31421) {
        CDCConnection.tryRollback();
        throw new CDCException(31441, owner, table);
      }
      throw e;
    }

    // Without FORCE, any subscriber blocks the drop with 31424.
    if (!force && countSubscribers() > 0) {
      CDCConnection.tryRollback();
      throw new CDCException(31424);
    }

    try {
      checkAdvancing(change_set_name, DROPWAIT);
      needDBA();
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }

    // Error 942 on the exclusive lock is taken to mean the physical table is gone, so the drop
    // carries on down the catalog-only path.
    if (haveTable) {
      try {
        lockTable(owner, table);
      }
      catch (SQLException e) {
        if (e.getErrorCode() != 942) {
	  throw e;
        }
  	haveTable = false;
      }
    }

    try {
      lockChangeTable(DROPWAIT);
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }

    // FORCE removes the catalog metadata through REMOVE_CHGTAB_METADATA before the table itself,
    // with obj_num spliced in as a number.
    if (force) {
      OracleCallableStatement ocstmt = null;
      String sqltext = null;
      int count = 0;

      try {
        ocstmt =
	  (OracleCallableStatement) conn.prepareCall(BEGIN +
	  "SYS.DBMS_CDC_SYS_IPUBLISH.REMOVE_CHGTAB_METADATA("+
		obj_num.stringValue() + "); "+  END);
        ocstmt.execute();
      }
      catch (SQLException e) {
	System.out.println("CDCdebug:in ChangeTable.java remove chgtab metadat: " + e.getMessage());
	e.printStackTrace();
    	CDCConnection.tryRollback();
	throw e;
      }
      finally {
	CDCConnection.tryCallablestmtClose(ocstmt);
	CDCConnection.tryOrsetClose(orset);
      }
    }

    if (haveTable) {
      if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {
	if (DEBUG) System.out.println("CDCdebug:ChangeTable: about to call dropStreams");
        try {
	  dropStreams(unquoted_change_table_schema,
		  unquoted_change_table_name);
        }
        catch (SQLException e) {
	  CDCConnection.tryRollback();
          throw e;
        }
      }
      if (DEBUG) System.out.println("CDCdebug:ChangeTable: about to call dropTable");
      dropTable(owner, table);
    }
    else {
      clearHashtableEntry();
      if (DEBUG) System.out.println("CDCdebug:ChangeTable: manually calling drop_Phase1");
      try {
        drop_Phase1(unquoted_change_table_schema, unquoted_change_table_name);
      }
      catch (SQLException e) {
	CDCConnection.tryRollback();
	throw e;
      }
      conn.commit();
    }
    tryRemoveAllPurgeJobs(); 

    if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      if (DEBUG) System.out.println("CDCdebug:ChangeTable: setting of KGL stuff");
      try {
        changeCache(change_set_name,
		  unquoted_change_table_schema,
		  unquoted_change_table_name,
		  DROP);
      }
      catch (SQLException e) {
        throw e;
      } 
    }

  }

  /**
   * Drops the listed columns with ALTER TABLE owner.table DROP (list); errors propagate to alter,
   * which handles 904.
   */
  private void dropColumns(String owner,
                           String tableName, 
		           String temp_Columns) throws SQLException {
    Statement stmt = conn.createStatement();
    String sqltext = "ALTER TABLE " + 
		      owner +
		      DOT +
	              tableName +
                      " DROP (" + 
                      temp_Columns + RP;
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: about to issue "+sqltext);

    try {  
      stmt.execute(sqltext);
    }
    finally {
      CDCConnection.tryStmtClose(stmt);
    }
  }

  /**
   * Calls DROP_CHGTAB_STRUCT with the schema and table spliced in as literals.
   */
  private void dropStreams(String ct_schema,
		       String change_table) throws SQLException {
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      "BEGIN SYS.DBMS_CDC_IPUBLISH.DROP_CHGTAB_STRUCT('" +
      ct_schema + SQCOMMASQ +
      change_table + SQRPTERM + END);

    if (DEBUG) System.out.println("CDCdebug:ChangeTable: calling DROP_CHGTAB_STRUCT");
    try {
      ocstmt.execute();
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
  }

  /**
   * Drops the physical table with CASCADE CONSTRAINTS PURGE, holding droppingChangeTable true
   * while the statement executes.
   */
  private void dropTable(String owner, String table) throws SQLException {
    Statement stmt = conn.createStatement();
    String sqltext_DropTable = "DROP TABLE " + 
              owner + DOT +
              table + " CASCADE CONSTRAINTS PURGE" ;
    droppingChangeTable = true;
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: in dropTable: About to issue " + sqltext_DropTable);

    try {
      stmt.execute(sqltext_DropTable);
    }
    finally {
      CDCConnection.tryStmtClose(stmt);
    }
    droppingChangeTable = false;
  }

  /**
   * Catalog step of a drop: for synchronous tables it cleans up the sync table first, then deletes
   * the export action and all metadata for obj_num.
   */
  protected void drop_Phase1(String owner, String tableName) throws SQLException {
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: entering drop_Phase1");
    if (change_table_type.intValue() == ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      qccscst(owner, tableName);
    }
    deleteExportAction();
    deleteAllMetadata();
  }

  /**
   * Runs ENABLE_TABLE_TRIGGER; every constructor calls it first, so a failure here prints the
   * message and aborts construction.
   */
  private void enableDisabledTriggers() throws SQLException {
    OracleCallableStatement ocstmt = null;

    try {
      ocstmt = 
      (OracleCallableStatement) conn.prepareCall(
      "BEGIN  SYS.DBMS_CDC_SYS_IPUBLISH.ENABLE_TABLE_TRIGGER; " +
      END);
      ocstmt.execute();
    }
    catch (SQLException e) {
      System.out.println("CDCdebug:in ChangeTable.java enableDisabledTriggers: " + e.getMessage());
      throw e;
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
  }

  /**
   * Turns "schema,table" into the text of a call to IMPORT_CHANGE_TABLE that rebuilds the table's
   * catalog entry on import. With delimiters kept as tokens there must be exactly 3, e.g. "S,CT"
   * gives "S", ",", "CT". A missing table, user or change source yields a do-nothing block instead
   * of an error.
   */
  private String export(String schema_comma_table) throws SQLException {
    StringTokenizer st = null;
    String command =   "SYS.DBMS_CDC_UTILITY.IMPORT_CHANGE_TABLE("; 
    String token = null;
    String col_name = null;
    String captured;
    NUMBER col_created_scn = null;
    NUMBER rsid_scn = NUMBER.zero();
    NUMBER rowid_scn = NUMBER.zero();
    NUMBER userid_scn = NUMBER.zero();
    NUMBER timestamp_scn = NUMBER.zero();
    NUMBER objectid_scn =  NUMBER.zero();
    NUMBER sourcecolmap_scn =  NUMBER.zero();
    NUMBER targetcolmap_scn = NUMBER.zero();
    String col_created_list = BLANK;
    String dbName;

    getRuntimeOptions();

    if (DEBUG) System.out.println("CDCdebug:ChangeTable: Exporting");
    if (ECHO | DEBUG) {
      if (schema_comma_table != null && schema_comma_table.length() != 0) 
        System.out.println("CDCdebug:schema_comma_table = " +
                     schema_comma_table + " length = " + schema_comma_table.length());
      else 
        System.out.println("CDCdebug:schema_comma_table is NULL");
    }

    st = new StringTokenizer(schema_comma_table,COMMA,true);
    if (st.countTokens() != 3) {
      throw new CDCException(31402, schema_comma_table);
    }
    token = st.nextToken().trim();
    if (token.startsWith(DQUOTE)) {
      unquoted_change_table_schema = 
	token.substring(DQUOTE.length(), token.length() - DQUOTE.length());
    }
    else {
      unquoted_change_table_schema = token;
    }
    st.nextToken(); // advance past comma
    token = st.nextToken().trim();
    if (token.startsWith(DQUOTE)) {
      unquoted_change_table_name = 
	token.substring(DQUOTE.length(), token.length() - DQUOTE.length());
    }
    else {
      unquoted_change_table_name = token;
    }
    try {
      if (!getChangeTable(unquoted_change_table_schema, unquoted_change_table_name, UNLOCKED)) {
        throw new CDCException(31421, 
       		              unquoted_change_table_schema,
		              unquoted_change_table_name);
      }
    }
    catch (SQLException e) {
      int errno = e.getErrorCode();
      if (errno == 31421 ||  // cannot find change table
          errno == 31422 ||  // user does not exist
	  errno == 31415) {  // no change source
        return "DECLARE nop int; BEGIN nop:=1; END;";
      }
      else {
        throw e;
      }
    }
    
    dbName = CDCSystem.getDatabaseName();
    // captured_values is stored encoded; the import call needs the decoded form.
    captured = ONBString.decode(captured_values);
    
    command = command + CHANGETABLETYPEPARM + ASSIGN + change_table_type.stringValue() + "'" + COMMA +
                        MAJORVERSIONPARM + ASSIGN + major_version.stringValue() + "',"  +
                        MINORVERSIONPARM + ASSIGN + minor_version.stringValue() + "'," +
                        DATABASENAMEPARM + ASSIGN + dbName + "'," +
                        OWNERPARM + ASSIGN + change_table_schema + SQCOMMA +
                        CHANGETABLENAMEPARM + ASSIGN + change_table_name + SQCOMMA +
                        CHANGESETNAMEPARM + ASSIGN + change_set_name + SQCOMMA +
			SOURCESCHEMAPARM + ASSIGN + source_schema_name + SQCOMMA +
			SOURCETABLEPARM + ASSIGN + source_table_name + SQCOMMA +
                        CREATEDSCNPARM + ASSIGN + created_scn.stringValue() + "'," +
                        LOWESTSCNPARM + ASSIGN + lowest_scn.stringValue() + "'," +
                        HIGHESTSCNPARM + ASSIGN + highest_scn.stringValue() + "',";
    String req_ctl_cols = ControlColumns.getRequiredNameList(); 
    ColumnList cl = new ColumnList(req_ctl_cols);
    String req_collist = cl.getQuotedNameList();

    Statement stmt = conn.createStatement();
    OracleResultSet orset = null;
    // Reads every catalog column except the required control columns, so the loop sees only
    // optional control columns and user columns.
    String sqltext = "SELECT " + COLUMN_NAME + ", CREATED, CREATED_SCN" + 
                     " FROM CDC_CHANGE_COLUMNS$ WHERE CHANGE_TABLE_OBJ# = " + 
                                      obj_num.stringValue() +
	              " AND " + COLUMN_NAME + " NOT IN (" +
                                      req_collist + RP;
    // Reuses column_type_list as an accumulator; it starts with one blank, which is why an empty
    // result is still well formed.
    column_type_list = BLANK;
    try { 
      orset = (OracleResultSet) stmt.executeQuery(sqltext);
    }
    catch (SQLException e) {
      CDCConnection.tryStmtClose(stmt);
      throw e;
    }
    try {
      while (orset.next()) {
        col_name = orset.getString(COLUMN_NAME);
        col_created_scn = orset.getNUMBER("CREATED_SCN");
  
        // Optional control columns only set their flag and SCN. Every other column becomes
        // "\"NAME\" INT," with its SCN in col_created_list, e.g. A at SCN 100 and B at 120 give "
        // \"A\" INT,\"B\" INT" and " 100,120".
        if (col_name.equals(RSID)) {
          this.rsid = true;
          rsid_scn = col_created_scn;
          continue;
        }
        else if (col_name.equals(ROW_ID)) {
          this.row_id = true;
	  rowid_scn = col_created_scn;
          continue;
        }
        else if (col_name.equals(USERNAME)) {
          this.user_id = true;
	  userid_scn = col_created_scn;
          continue;
        }
        else if (col_name.equals(TIMESTAMP)) {
          this.timestamp = true;
	  timestamp_scn = col_created_scn;
          continue;
        }
        else if (col_name.equals(OBJECT_ID)) {
          this.object_id = true;
	  objectid_scn = col_created_scn;
          continue;
        }
        else if (col_name.equals(SOURCE_COLMAP)) {
          this.source_colmap = true;
          sourcecolmap_scn = col_created_scn;
          continue;
        }
        else if (col_name.equals(TARGET_COLMAP)) {
          this.target_colmap = true;
          targetcolmap_scn = col_created_scn;
          continue;
        }

        column_type_list = column_type_list + 
               DQUOTE + col_name + 
               DQUOTE + " INT" + COMMA;

        col_created_list = col_created_list +
               col_created_scn.stringValue() + COMMA;
       
      }
    
      // Drops the trailing comma; with no user columns the lone blank is cut too, leaving an empty
      // string.
      column_type_list = column_type_list.substring(0, column_type_list.length() - COMMA.length());
      col_created_list = col_created_list.substring(0, col_created_list.length() - COMMA.length());
    
      command = command + COLUMNTYPELISTPARM + ASSIGN +
         column_type_list + SQCOMMA + COLCREATEDLISTPARM + ASSIGN + col_created_list +
	  SQCOMMA + CAPTUREVALUESPARM + ASSIGN + captured + SQCOMMA; 
    
      if ( this.rsid ) {
        command = command + RSIDPARM + ASSIGN + Y + "',";
      }
      else {
        command = command + RSIDPARM + ASSIGN + N + "',";
      }

      if ( this.row_id ) {
        command = command + ROWIDPARM + ASSIGN + Y + "',";
      }
      else {
        command = command + ROWIDPARM + ASSIGN + N + "',";
      }
   
      if ( this.user_id ) {
        command = command + USERIDPARM + ASSIGN + Y + "',";
      }
      else {
        command = command + USERIDPARM + ASSIGN + N + "',";
      }
   
      if ( this.timestamp ) {
        command = command + TIMESTAMPPARM + ASSIGN + Y + "',";
      }
      else {
        command = command + TIMESTAMPPARM + ASSIGN + N + "',";
      }
     
      if ( this.object_id ) {
        command = command + OBJECTIDPARM + ASSIGN + Y + "',";
      }
      else {
        command = command + OBJECTIDPARM + ASSIGN + N + "',";
      }

      if ( this.source_colmap ) {
        command = command + SOURCECOLMAPPARM + ASSIGN + Y + "',";
      }
      else {
        command = command + SOURCECOLMAPPARM + ASSIGN + N + "',";
      }

      if ( this.target_colmap ) {
        command = command + TARGETCOLMAPPARM + ASSIGN + Y + "',";
      }
      else {
        command = command + TARGETCOLMAPPARM + ASSIGN + N + "',";
      }

      // OPT_CREATED always lists seven SCNs in the fixed order RSID$, ROW_ID$, USERNAME$,
      // TIMESTAMP$, SYS_NC_OID$, SOURCE_COLMAP$, TARGET_COLMAP$, with 0 for an absent column;
      // importChangeTable expects this order and count.
      command = command + OPTCREATEDLISTPARM + ASSIGN;

      command = command + rsid_scn.stringValue() + COMMA;
      command = command + rowid_scn.stringValue() + COMMA;
      command = command + userid_scn.stringValue() + COMMA;
      command = command + timestamp_scn.stringValue() + COMMA;
      command = command + objectid_scn.stringValue() + COMMA;
      command = command + sourcecolmap_scn.stringValue() + COMMA;
      command = command + targetcolmap_scn.stringValue() + SQUOTE;
  
      command = command + RP + ";";
    }
    finally {
      CDCConnection.tryOrsetClose(orset);
      CDCConnection.tryStmtClose(stmt);
    }

    if (DEBUG)
      System.out.println("CDCdebug:length = " + command.length() +
                          " command = " + command); 

    return command;
  }

  /**
   * Static entry point: builds a bare instance and returns its generated import call.
   */
  public static String exportChangeTable(String schema_comma_table) throws SQLException {
    ChangeTable ct = new ChangeTable();

    return ct.export(schema_comma_table);
  }

  /**
   * Drops every object reference the instance holds before the superclass finalizer runs.
   */
  protected void finalize() throws Throwable {
    obj_num = null;
    change_set_name = null;
    source_schema_name = null;
    source_table_name = null;
    change_table_schema = null;
    change_table_name = null;
    created = null;
    created_scn = null;
    mvl_flag = null;
    captured_values = null;
    mvl_temp_log = null;
    mvl_v7trigger = null;
    last_altered = null;
    lowest_scn = null;
    highest_scn = null;
    column_type_list = null;
    options_string = null;
    temp_columns = null;
    dropping_columns = null;
    freshness_SCN = null;
    cdclock = null;
    unquoted_source_schema_name = null;
    unquoted_source_table_name = null;
    unquoted_change_table_schema = null;
    unquoted_change_table_name = null;
    unquoted_change_set_name = null;
    columnImpTable = null;
    super.finalize();
  }

  /**
   * Returns the listed names that exist in SYS.COL$ for obj_num, joined by ", " after a leading
   * double blank: "A, B, C" with B missing gives "  A, C", and no match gives a single blank, so
   * callers trim before comparing.
   */
  private String findAllExistingColumns(String columnList) throws SQLException {
    ColumnList cl = new ColumnList(columnList);
    String column_Name = null;
    String inTable = BLANK;
    String separator = BLANK;
    OraclePreparedStatement pstmt = null;
    OracleResultSet orset = null;
    String sqltext = "SELECT COUNT(*) FROM SYS.COL$ WHERE " + 
		     OBJ + " = " + 
                     obj_num.stringValue() +  
		     " AND NAME = ?" ;

    pstmt = (OraclePreparedStatement) conn.prepareStatement(sqltext);

    try {
      while (cl.next()) {
        orset = null;
        column_Name = cl.getName();
        pstmt.setString(1, column_Name);
        orset = (OracleResultSet) pstmt.executeQuery();
        orset.next();
        if (orset.getInt(1) > 0) {
          inTable = inTable + separator + column_Name;
          separator = COMMABLANK;
        }
        CDCConnection.tryOrsetClose(orset);
      }
    }
    finally {
      if (orset != null) {
	CDCConnection.tryOrsetClose(orset);
      }
      CDCConnection.tryPstmtClose(pstmt);
    }
    return inTable;
  }

  /**
   * Throws 31403 naming the first listed column that COUNT_EXISTING_COL reports as present for
   * obj_num; returns normally if none is.
   */
  private void findExistingColumn(String columnList) throws SQLException {
    ColumnList cl = new ColumnList(columnList);
    String column_Name = null;
    OracleCallableStatement ocstmt = 
      (OracleCallableStatement) conn.prepareCall(
      "BEGIN SYS.DBMS_CDC_UTILITY.COUNT_EXISTING_COL " + 
      " (:tabobjn, " +
      ":colnam, " +
      ":count); " +
      END);

    try {
      while (cl.next()) {
        column_Name = cl.getName();
        ocstmt.setNUMBER(1, obj_num);
        ocstmt.setString(2, column_Name);
        ocstmt.registerOutParameter(3, Types.INTEGER);
        ocstmt.execute();
        if (ocstmt.getInt(3) > 0) { 
    	  throw new CDCException(31403, 
		  change_table_name, column_Name);
        }
      }
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
  }

  /**
   * Throws 31423 naming the first listed column that has no CDC_CHANGE_COLUMNS$ row for obj_num;
   * returns normally when all have one.
   */
  private void findNonExistentColumn(String columnList) throws SQLException {
    ColumnList cl = new ColumnList(columnList);
    String column_Name = null;
    OraclePreparedStatement pstmt = null;
    OracleResultSet orset = null;
    String sqltext = "SELECT COUNT(*) FROM SYS.CDC_CHANGE_COLUMNS$ WHERE " + 
		     "CHANGE_TABLE_OBJ# = " + 
                     obj_num.stringValue() +  
		     " AND " +
		     COLUMN_NAME + " = ?" ;

    pstmt = (OraclePreparedStatement) conn.prepareStatement(sqltext);

    try {
      while (cl.next()) {
        orset = null;
        column_Name = cl.getName();
        pstmt.setString(1, column_Name);
        orset = (OracleResultSet) pstmt.executeQuery();
        orset.next();
        if (orset.getInt(1) == 0) {
          throw new CDCException(31423, 
				  change_table_name, column_Name);
        }
        CDCConnection.tryOrsetClose(orset);
      }
    }
    finally {
      if (orset != null) {
	CDCConnection.tryOrsetClose(orset);
      }
      CDCConnection.tryPstmtClose(pstmt);
    }
  }

  /**
   * Loads every catalog attribute of the change table and returns whether its physical table
   * exists. A failed object-number lookup only means no physical table. obj_num is then replaced
   * by the catalog's value. Any catalog failure becomes 31421, so a true result means both the
   * table and its metadata were found.
   */
  private boolean getChangeTable(String getOwner,
                                 String getTable, 
				 boolean locked) throws SQLException {
    if (DEBUG) System.out.println("CDCdebug:in getChangeTable: owner = " + getOwner + " table = " + getTable);
    try {
      obj_num = getTableObjNum(getOwner, getTable);
    }
    catch (SQLException e) {
      if (DEBUG) System.out.println("CDCdebug:no objnum: errorcode = "+e.getErrorCode());
      obj_num = null;
    }
    if (obj_num == null || obj_num.intValue() == 0) {
      haveTable = false;
    }
    else haveTable = true;
    if (DEBUG) {
      if (haveTable) 
        System.out.println("CDCdebug:got objnum = " + obj_num.stringValue() +
			   " for change table " + getOwner + DOT + getTable);
      else
        System.out.println("CDCdebug:physical change table does not exist!!!");
    }
 
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      BEGIN + 
      "SYS.DBMS_CDC_SYS_IPUBLISH.GET_CHANGE_TABLE  " + 
      " (:change_table_name, " +
         ":change_table_schema, " +
         ":locked, " +
         ":change_set_name, " + 
         ":source_schema_name, " +
         ":source_table_name, " +
         ":created, " +
         ":created_scn, " +
         ":mvl_flag, " +
         ":captured_values, " +
         ":mvl_temp_log, " +
         ":mvl_v7trigger, " +
         ":last_altered, " +
         ":lowest_scn, " +
         ":highest_scn, " +
	 ":change_table_type, " +
	 ":major_verion, " +
	 ":minor_verion, " +
         ":change_table_objn); " + END);

    try {
      ocstmt.setString(1, getTable);
      ocstmt.setString(2, getOwner);
      if (locked) ocstmt.setInt(3,1);
      else ocstmt.setInt(3,0);
      ocstmt.registerOutParameter(4, Types.VARCHAR);
      ocstmt.registerOutParameter(5, Types.VARCHAR);
      ocstmt.registerOutParameter(6, Types.VARCHAR);
      ocstmt.registerOutParameter(7, Types.DATE);
      ocstmt.registerOutParameter(8, Types.NUMERIC);
      ocstmt.registerOutParameter(9, Types.NUMERIC);
      ocstmt.registerOutParameter(10, Types.VARCHAR);
      ocstmt.registerOutParameter(11, Types.VARCHAR);
      ocstmt.registerOutParameter(12, Types.VARCHAR);
      ocstmt.registerOutParameter(13, Types.DATE);
      ocstmt.registerOutParameter(14, Types.NUMERIC);
      ocstmt.registerOutParameter(15, Types.NUMERIC);
      ocstmt.registerOutParameter(16, Types.NUMERIC);
      ocstmt.registerOutParameter(17, Types.NUMERIC);
      ocstmt.registerOutParameter(18, Types.NUMERIC);
      ocstmt.registerOutParameter(19, Types.NUMERIC);
      ocstmt.execute();
      // The source and change table names come back wrapped in double quotes, e.g. owner SCOTT
      // becomes "\"SCOTT\""; callers strip them into the unquoted_* fields when needed.
      change_set_name    = ocstmt.getString(4);
      source_schema_name = DQUOTE +
                           ocstmt.getString(5) +
			   DQUOTE;
      source_table_name  = DQUOTE + 
                           ocstmt.getString(6) +
			   DQUOTE;
      change_table_schema = DQUOTE + 
                            getOwner + 
			    DQUOTE;
      change_table_name     = DQUOTE + 
                              getTable + 
			      DQUOTE;
      created            = ocstmt.getDATE(7);
      created_scn        = ocstmt.getNUMBER(8);
      mvl_flag           = ocstmt.getNUMBER(9);
      captured_values    = ocstmt.getString(10);
      mvl_temp_log       = ocstmt.getString(11);
      mvl_v7trigger      = ocstmt.getString(12);
      last_altered       = ocstmt.getDATE(13);
      lowest_scn         = ocstmt.getNUMBER(14);
      highest_scn        = ocstmt.getNUMBER(15);
      change_table_type  = ocstmt.getNUMBER(16);
      major_version      = ocstmt.getNUMBER(17);
      minor_version      = ocstmt.getNUMBER(18);
      obj_num            = ocstmt.getNUMBER(19);
    }
    catch (SQLException e) {
      if (DEBUG) System.out.println("CDCdebug: getChangeTable error code = " + e.getMessage());
      throw new CDCException(31421, getOwner, getTable);
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
    return haveTable;
  }

  /**
   * Reads only the set name and object number straight from CDC_CHANGE_TABLES$; a null set name
   * gives 31415 and no row gives 31421, which importChangeTable treats as "no metadata yet".
   */
  private void getChangeTableSlow(String getOwner,
                                  String getTable) throws SQLException {
    Statement stmt = conn.createStatement();
    OracleResultSet orset = null;
    String sqltext = "SELECT CHANGE_SET_NAME, " + OBJ + " FROM SYS.CDC_CHANGE_TABLES$ WHERE " +
	      "CHANGE_TABLE_NAME = '" + ChangeSet.quoteLiteral(getTable) + SQBLANK +
              "AND CHANGE_TABLE_SCHEMA = '" + ChangeSet.quoteLiteral(getOwner) + SQUOTE;
    try { 
      orset = (OracleResultSet) stmt.executeQuery(sqltext);
    }
    catch (SQLException e) {
      CDCConnection.tryStmtClose(stmt);
      throw e;
    }
    try {
      if (orset.next()) {  
        change_set_name = orset.getString("CHANGE_SET_NAME");
        if (orset.wasNull()) {
	  throw new CDCException(31415, change_set_name);
        }
        obj_num = orset.getNUMBER(OBJ);
      }
      else { 
        throw new CDCException(31421, getOwner, getTable);
      }
    }
    catch (SQLException e) {
      CDCConnection.tryOrsetClose(orset);
      CDCConnection.tryStmtClose(stmt);
      throw e;
    }
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);
  }
  
  /**
   * Synchronous tables always report 0. Otherwise GET_FRESHNESS supplies the set's SCN, null
   * counts as 0 and error 1403 is reported as 31415 for the set.
   */
  private NUMBER getFreshness(String setName) throws SQLException {
    if (change_table_type.intValue() == ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      return NUMBER.zero();
    }
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      "BEGIN SYS.DBMS_CDC_SYS_IPUBLISH.GET_FRESHNESS " +
      " (:setname, " + 
      ":freshness); " + END);      
      NUMBER freshness_SCN = NUMBER.zero();

    try {
        ocstmt.setString(1,setName);
        ocstmt.registerOutParameter(2, Types.NUMERIC);
        ocstmt.execute();
        freshness_SCN = ocstmt.getNUMBER(2);
	if (freshness_SCN == null) {
	  freshness_SCN = NUMBER.zero();
        }
    } catch (SQLException e) {
      if (e.getErrorCode() == 1403) {
	 throw new CDCException(31415, setName);
      }
      throw e;
    } finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
    return freshness_SCN;
  }
  
  /**
   * Returns the SCN text recorded for the column during import, or null if the column is not in
   * the map.
   */
  private String getImportColSCN(String columnName) {
    if (DEBUG) System.out.println("CDCdebug:ChangeTable.getImportSCN: column = "+columnName);
    if (DEBUG) System.out.println("CDCdebug:scn = "+(String) columnImpTable.get(columnName));
    return (String) columnImpTable.get(columnName);
  }

  /**
   * Lock and map key in the form SCHEMA.TABLE built from the unquoted names, so quoted and
   * unquoted input map to the same key.
   */
  private String getLockName() {
    return unquoted_change_table_schema + DOT + unquoted_change_table_name;
  }

  /**
   * Level bit 1 turns on ECHO and bit 2 turns on DEBUG, e.g. level 3 turns on both.
   */
  private void getRuntimeOptions() throws SQLException {
    int level = CDCSystem.getTraceLevel(CDCTRACE);
    if ((level & CDCTRACEECHO) != 0) ECHO = true;
    if ((level & CDCTRACEDEBUG) != 0) DEBUG = true;
  }

  /**
   * Evaluates GETSYNCSCN with highest_scn and 0, so highest_scn must already be loaded; error 904
   * is reported as 31456.
   */
  private NUMBER getSyncSCN() throws SQLException {
    NUMBER scn = NUMBER.zero();
    Statement stmt = conn.createStatement();
    OracleResultSet orset = null;
    String MVISTALLED = "0";

    String sqltext = "SELECT SYS.DBMS_CDC_UTILITY.GETSYNCSCN(" + 
	   highest_scn.stringValue() + COMMA + MVISTALLED + RP +  
	   " FROM DUAL";
	   
    if (DEBUG) System.out.println("CDCdebug:getsyncscn: highest = " + highest_scn.stringValue());

    try { 
      orset = (OracleResultSet) stmt.executeQuery(sqltext);
    }
    catch (SQLException e) {
      CDCConnection.tryStmtClose(stmt);
      if (e.getErrorCode() == 904) {
	throw new CDCException(31456);
      }
      throw e;
    }
    try {
      orset.next();
      scn = orset.getNUMBER(1);
    }
    finally {
      CDCConnection.tryOrsetClose(orset);
      CDCConnection.tryStmtClose(stmt);
    }
    return scn;
  }

  /**
   * Returns the object number from GET_TABLE_OBJN; lookup errors propagate to the caller.
   */
  private NUMBER getTableObjNum(String owner, String table) throws SQLException {
    NUMBER obj_Num = null;
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      BEGIN +
      "SYS.DBMS_CDC_UTILITY.GET_TABLE_OBJN " + " (" +
	    ":owner, " +
            ":tabnam, " +
            ":tabobjn); " +
	   END);

    try {
      ocstmt.setString(1, owner);
      ocstmt.setString(2, table);
      ocstmt.registerOutParameter(3, Types.NUMERIC);
      ocstmt.execute();
      obj_Num = ocstmt.getNUMBER(3);

    }
    catch (SQLException e) {
      throw e;
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt); 
    }
 
    return obj_Num;
  }

  /**
   * Rebuilds catalog metadata for an existing physical table from values exported earlier. The
   * unquoted names and column_type_list must already be set on this instance. It checks version,
   * physical table, required control columns and that no metadata exists yet. Then it fills
   * columnImpTable with per-column SCNs and runs create with importing set.
   */
  protected void importChangeTable(
                        String impChangeTableType,
                        String impMajorVersion,
                        String impMinorVersion,
                        String impDbName,
                        String impCreated_SCN,
                        String impLowest_SCN,
                        String impHighest_SCN,
			String impColCreated,
                        String impOptCreated) throws SQLException {

    NUMBER curMajorVersion = CDCSystem.getCDCMajorVersion();
    NUMBER curMinorVersion = CDCSystem.getCDCMinorVersion();
    String curDatabase = CDCSystem.getDatabaseName();

    getRuntimeOptions();
    if (DEBUG) {
      System.out.println("CDCdebug:ChangeTable: Importing: running version: major = " + curMajorVersion.stringValue());
      System.out.println("CDCdebug:minor = " + curMinorVersion.stringValue());
      System.out.println("CDCdebug:Running database = " + curDatabase);
    }
    if (ECHO | DEBUG) {
      System.out.println("CDCdebug:majorversion = " + impMajorVersion);
      System.out.println("CDCdebug:minorversion = " + impMinorVersion);
      System.out.println("CDCdebug:database     = " + impDbName);
      System.out.println("CDCdebug:created      = " + impCreated_SCN);
      System.out.println("CDCdebug:lowest       = " + impLowest_SCN);
      System.out.println("CDCdebug:highest      = " + impHighest_SCN);
      System.out.println("CDCdebug:colcreated   = " + impColCreated);
      System.out.println("CDCdebug:optcreated   = " + impOptCreated);
    }

    StringTokenizer st;
    String token;
    NUMBER majorVers = new NUMBER(impMajorVersion);
    NUMBER minorVers = new NUMBER(impMinorVersion);
	
    if (impMinorVersion.equals("0")) {
      minorVers = NUMBER.zero();
    }

    // Rejects data from a newer CDC version with 31472, e.g. running 2.1 rejects 3.0 and 2.3 but
    // accepts 2.0 or 1.9.
    if ((majorVers.compareTo(curMajorVersion) == 1) ||
	 ((majorVers.compareTo(curMajorVersion) == 0) &&
	  (minorVers.compareTo(curMinorVersion) == 1)) ) {
      throw new CDCException(31472,
			impMajorVersion, impMinorVersion);
    }
    try {
      obj_num = 
	getTableObjNum(unquoted_change_table_schema, unquoted_change_table_name);
    }
    catch (SQLException e) {
      throw new CDCException(31421,
			unquoted_change_table_schema,
			unquoted_change_table_name);
    }

    if (DEBUG) System.out.println("CDCdebug:found container table");

    String req_ctl_cols = ControlColumns.getRequiredNameList(); 
    String fnd_ctl_cols = findAllExistingColumns(req_ctl_cols);

    // The comparison is textual, so the found list must equal the required list exactly after
    // trimming, in the same order and with the same separators.
    if (! req_ctl_cols.equals(fnd_ctl_cols.trim())) {
      if (DEBUG) {
      System.out.println("CDCdebug:req cols = " + req_ctl_cols);
      System.out.println("CDCdebug:fnd cols = " + fnd_ctl_cols.trim());
      }
      throw new CDCException(31441, 
			change_table_schema,
			change_table_name);
    }

    // Existing catalog metadata blocks the import with 31438; only a 31421 from the lookup clears
    // the way, and any other error is rethrown.
    boolean bad_metadata = true;
    try {
      getChangeTableSlow(unquoted_change_table_schema, unquoted_change_table_name);
    }
    catch (SQLException e) {
      if (e.getErrorCode() != 31421) {
	throw e;
      }
      else {
        bad_metadata = false;
      }
    }

    if (bad_metadata) {
      throw new CDCException(31438,
                        change_table_name);
    }
    importing = true;

    created_scn        = new NUMBER(impCreated_SCN);
    lowest_scn         = new NUMBER(impLowest_SCN);
    highest_scn        = new NUMBER(impHighest_SCN);
	
    // A value of "0" is mapped to NUMBER.zero() explicitly instead of relying on the string parse.
    if (impCreated_SCN.equals("0")) {
      created_scn = NUMBER.zero();
    }
    if (impLowest_SCN.equals("0")) {
      lowest_scn = NUMBER.zero();
    }
    if (impHighest_SCN.equals("0")) {
      highest_scn = NUMBER.zero();
    }

    // Required control columns all take the table's created SCN.
    columnImpTable = new Hashtable();
    ColumnList cl = new ColumnList(ControlColumns.getRequiredNameList());
    while (cl.next()) {
      String column_Name = cl.getName(); 
      columnImpTable.put(column_Name, created_scn.stringValue());
    }


    // Seven SCNs separated by six commas give 13 tokens when delimiters are returned, matching the
    // OPT_CREATED list that export writes.
    st = new StringTokenizer(impOptCreated, COMMA, true);
    if (st.countTokens() != 13) {
      if (DEBUG) { System.out.println("CDCdebug:opt token count = "+st.countTokens()); }
      throw new CDCException(31402, impOptCreated);
    }
    token = st.nextToken().trim();
    st.nextToken(); // advance past comma
    columnImpTable.put(RSID, token);
    token = st.nextToken().trim();
    st.nextToken(); // advance past comma
    columnImpTable.put(ROW_ID, token);
    token = st.nextToken().trim();
    st.nextToken(); // advance past comma
    columnImpTable.put(USERNAME, token);
    token = st.nextToken().trim();
    st.nextToken(); // advance past comma
    columnImpTable.put(TIMESTAMP, token);
    token = st.nextToken().trim();
    st.nextToken(); // advance past comma
    columnImpTable.put(OBJECT_ID, token);
    token = st.nextToken().trim();
    st.nextToken(); // advance past comma
    columnImpTable.put(SOURCE_COLMAP, token);
    token = st.nextToken().trim();
    columnImpTable.put(TARGET_COLMAP, token);

    // let's get each column name...
    cl = new ColumnList(column_type_list);
    cl = new ColumnList(cl.getNameList());
    // A comma is appended so each SCN is followed by one: "100,120" becomes 4 tokens for 2
    // columns, which the count check expects.
    impColCreated = impColCreated + COMMA;
    st = new StringTokenizer(impColCreated, COMMA, true);
    if (st.countTokens() != cl.getCount()*2) {
      if (DEBUG) { 
        System.out.println("CDCdebug:tokenCount = "+st.countTokens());
        System.out.println("CDCdebug:expecting "+cl.getCount());
      }
      throw new CDCException(31402, impColCreated);
    }
    while (cl.next()) {
      String column_Name = cl.getName();
      token = st.nextToken().trim();
      // skip comma
      st.nextToken();
      columnImpTable.put(column_Name, token);
    }

    create();
  }

  /**
   * Synchronous tables only. If setup fails, cleanup is attempted with its own error ignored, and
   * the setup error is rethrown.
   */
  private void initSyncTable() throws SQLException {
    if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      return;
    }
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: in initSyncTable");
    try { 
      qccssst(unquoted_change_table_schema, unquoted_change_table_name); 
    }
    catch (SQLException e) {
      try {
        qccscst(unquoted_change_table_schema, unquoted_change_table_name); 
      }
      catch (SQLException e1) { }
      throw e;
    }
  }

  /**
   * Registers EXPORT_CHANGE_TABLE in SYS.EXPACT$, but only when gcr is true and the set is
   * SYNC_SET. user_arg is "schema, table", the same comma-separated form that export parses.
   */
  private void insertExportAction() throws SQLException {
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: in insertExportAction: gcr = "+gcr);
    if (!gcr) {
      return;
    }
    if (!unquoted_change_set_name.equals(SYNC_SET)) {
      return;
    }
    
    Statement stmt = conn.createStatement();
    try {
      stmt.execute("INSERT INTO SYS.EXPACT$ (owner, name, func_schema, " +
                 "func_package, func_proc, code,  "+
             "callorder, callarg, obj_type, user_arg) " + 
	     "VALUES(" +
             SQUOTE + ChangeSet.quoteLiteral(unquoted_change_table_schema) + SQCOMMA +
             SQUOTE + ChangeSet.quoteLiteral(unquoted_change_table_name) + SQCOMMA +
             SQUOTE + "SYS'," + "'DBMS_CDC_UTILITY'," + "'EXPORT_CHANGE_TABLE',"+
             "2," + "1," + "'Y'," + "2," +
             SQUOTE + ChangeSet.quoteLiteral(change_table_schema) + COMMABLANK + ChangeSet.quoteLiteral(change_table_name) + SQUOTE + RP) ;
    }
    finally { 
      CDCConnection.tryStmtClose(stmt);
    }
  }

  /**
   * Inserts the CDC_CHANGE_TABLES$ row with values spliced into the SQL. CREATED and
   * HIGHEST_TIMESTAMP are SYSDATE; MVL_FLAG, MVL_TEMP_LOG, MVL_V7TRIGGER and LAST_ALTERED are
   * NULL. obj_num, SCNs, type and versions must all be non-null.
   */
  private void insertTableMetadata() throws SQLException {
    Statement stmt = conn.createStatement();
    try {
    stmt.execute(
	"INSERT INTO SYS.CDC_CHANGE_TABLES$ ( " +
    " OBJ#, " +
    " CHANGE_SET_NAME, " +
    " SOURCE_SCHEMA_NAME, " +
    " SOURCE_TABLE_NAME, " +
    " CHANGE_TABLE_SCHEMA, " +
    " CHANGE_TABLE_NAME, " +
    " CREATED, " +
    " CREATED_SCN, " +
    " MVL_FLAG, " +
    " CAPTURED_VALUES, " +
    " MVL_TEMP_LOG, " +
    " MVL_V7TRIGGER, " +
    " LAST_ALTERED, " +
    " LOWEST_SCN, " +
    " HIGHEST_SCN," +
    " HIGHEST_TIMESTAMP, " +
    " CHANGE_TABLE_TYPE, " + 
    " MAJOR_VERSION, " +
    " MINOR_VERSION " +
    ")" +
    VALUES +
    this.obj_num.stringValue() + "," +
    SQUOTE + ChangeSet.quoteLiteral(this.unquoted_change_set_name) + SQCOMMA +
    SQUOTE + ChangeSet.quoteLiteral(this.unquoted_source_schema_name) + SQCOMMA +
    SQUOTE + ChangeSet.quoteLiteral(this.unquoted_source_table_name) + SQCOMMA +
    SQUOTE + ChangeSet.quoteLiteral(this.unquoted_change_table_schema) + SQCOMMA +
    SQUOTE + ChangeSet.quoteLiteral(this.unquoted_change_table_name) +
    SQUOTE + COMMA +
    "SYSDATE," +
    this.created_scn.stringValue() + COMMA +
    NULLCOMMA +
    SQUOTE + this.captured_values + SQCOMMA +
    NULLCOMMA +         // mvl_temp_log
    NULLCOMMA +         // mvl_v7trigger
    NULLCOMMA +         // last_altered
    this.lowest_scn.stringValue() + COMMA +
    this.highest_scn.stringValue() + COMMA +
    "SYSDATE," +  // highest_timestamp
    change_table_type.stringValue() + COMMA +   
    major_version.stringValue() + COMMA +
    minor_version.stringValue() + RP );
    } finally { CDCConnection.tryStmtClose(stmt); }
  }

  /**
   * Builds a new CDCLock for SCHEMA.TABLE, waits on it and registers this instance in tables only
   * after the lock succeeds.
   */
  protected void lockChangeTable(int timeout) throws SQLException {
    String lockName = getLockName();
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: locking change table");
    cdclock = new CDCLock(lockName);
    cdclock.lock(timeout, true);
    tables.put(lockName, this);
  }

  /**
   * Takes the named job-queue lock so checking, submitting and removing the purge job do not
   * interleave across sessions.
   */
  private void lockJobQueue() throws SQLException {
    CDCLock joblock = new CDCLock(JOBQLOCK);
    joblock.lock(JOBQWAIT, true);
  }

  /**
   * Locks schema.table in exclusive mode; errors propagate to the caller.
   */
  private void lockTable(String schema, String table) throws SQLException {
    Statement stmt = conn.createStatement();
    String sqltext = "LOCK TABLE " + 
		      schema +
		      DOT +
	              table +
		      " IN EXCLUSIVE MODE" ;

    if (DEBUG) System.out.println("CDCdebug:ChangeTable: about to issue "+sqltext);
    try {
      stmt.execute(sqltext);
    }
    finally {
      CDCConnection.tryStmtClose(stmt);
    }
  }

  /**
   * Asynchronous tables only: CHECK_PUBLISHER_REQ is asked about the session user, and a 0 answer
   * raises CDCException 1031.
   */
  private void needDBA() throws SQLException {

    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      BEGIN +
      "SYS.DBMS_CDC_IPUBLISH.CHECK_PUBLISHER_REQ" +
      "  (sys_context('USERENV','SESSION_USER')" + ", " +
         ":ok);" +
      END);

    int ok = 0;
    if (change_table_type.intValue() != ChangeTable.MVL_STYLE_SYNCHRONOUS) {
      try {
        ocstmt.registerOutParameter(1, Types.INTEGER);
        ocstmt.execute();
        ok = ocstmt.getInt(1);
        if (ok == 0) {
	  if (DEBUG) System.out.println("CDCdebug:ChangeTable missing DBA role");
          throw new CDCException(1031);		
        }
      }
      finally {
        CDCConnection.tryCallablestmtClose(ocstmt);
      }
    }
  }

  /**
   * Raises 31467 when COUNT_OBJECT_COL finds no object-id column on the source table.
   */
  private void objectColExists(String schema,
			       String table) throws SQLException {
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      "BEGIN SYS.DBMS_CDC_UTILITY.COUNT_OBJECT_COL " +
      " (:owner, " +
      ":tabnam, " +
      ":count); " + END);

    try {
      ocstmt.setString(1, schema);
      ocstmt.setString(2, table);
      ocstmt.registerOutParameter(3, Types.INTEGER);
      ocstmt.execute();
      if (ocstmt.getInt(3) == 0) {
	throw new CDCException(31467);
      }
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
  }

  /**
   * Calls CLEANUP_SYNC_TABLE with schema and table spliced in as literals.
   */
  private void qccscst(String schema, String table) throws SQLException {
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      "BEGIN SYS.DBMS_CDC_UTILITY.CLEANUP_SYNC_TABLE('" +
      schema + SQCOMMASQ +
      table + SQRPTERM + END);

    if (DEBUG) System.out.println("CDCdebug:ChangeTable: calling CLEANUP_SYNC_TABLE");
    try {
      ocstmt.execute();
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
  }

  /**
   * Calls FIXUP_SYNC_TABLE; any SQLException is discarded, so the alter continues whatever the
   * fixup does.
   */
  private void qccsfst(String schema, String table) {
    OracleCallableStatement ocstmt = null;
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: calling FIXUP_SYNC_TABLE");
    try {
      ocstmt =
        (OracleCallableStatement) conn.prepareCall(
        "BEGIN SYS.DBMS_CDC_UTILITY.FIXUP_SYNC_TABLE('" +
        schema + SQCOMMASQ +
        table + SQRPTERM + END);

      ocstmt.execute();
    }
    catch (SQLException e) {
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
  }

  /**
   * Calls SETUP_SYNC_TABLE; errors propagate to initSyncTable.
   */
  private void qccssst(String schema, String table) throws SQLException {
    OracleCallableStatement ocstmt =
      (OracleCallableStatement) conn.prepareCall(
      "BEGIN SYS.DBMS_CDC_UTILITY.SETUP_SYNC_TABLE('" +
      schema + SQCOMMASQ +
      table + SQRPTERM + END);

    if (DEBUG) System.out.println("CDCdebug:ChangeTable: calling SETUP_SYNC_TABLE");
    try {
      ocstmt.execute();
    }
    finally {
      CDCConnection.tryCallablestmtClose(ocstmt);
    }
  }

  /**
   * Takes cdclock again with wait 2; error 31446 from the lock is tolerated and other errors
   * rethrown. lockChangeTable must have run first.
   */
  protected void reacquireLock() throws SQLException {
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: reacquiring lock on change table");
    try {
      cdclock.lock(2, true);
    }
    catch (SQLException e) {
      if (e.getErrorCode() != 31446) {
	throw e;
      }
    }
  }
  
  /**
   * Inserts one CDC_CHANGE_COLUMNS$ row per listed column. A zero argument falls back to the field
   * created_scn; during import each column's SCN comes from columnImpTable instead. obj_num must
   * be loaded.
   */
  private void recordNewColumns(String temp_Columns, NUMBER created_SCN) throws SQLException {
    String sCreatedSCN; 
  
    if (created_SCN.compareTo(NUMBER.zero()) == 0) {
	// if created_scn zero then use change table...
    	sCreatedSCN = created_scn.stringValue();
    }
    else {
    	sCreatedSCN = created_SCN.stringValue();
    }

    OraclePreparedStatement pstmt = null;
    String sqltext = "INSERT INTO SYS.CDC_CHANGE_COLUMNS$(" +
		     " CHANGE_TABLE_OBJ#, " +
		     " COLUMN_NAME, " +
		     " CREATED, " +
		     " CREATED_SCN " + 
		     ")"+
		     VALUES + 
                     this.obj_num.stringValue() + COMMA +  
		     "?," + 
                     "SYSDATE, " + 
		     "?" + 
                     ")" ;
    String column_Name = null;

    pstmt = (OraclePreparedStatement) conn.prepareStatement(sqltext);
    ColumnList cl = new ColumnList(temp_Columns);
    try {
      while (cl.next()) {
        column_Name = cl.getName();
        pstmt.setString(1, column_Name);
        if (importing == true) {
          sCreatedSCN = getImportColSCN(column_Name); 
        }
        pstmt.setString(2, sCreatedSCN);
        pstmt.executeUpdate();
      }
    }
    finally {
      CDCConnection.tryPstmtClose(pstmt); 
    }
  }

  /**
   * Runs after a drop. Under the job-queue lock, and only when no change tables remain, it removes
   * every DBA_JOBS entry whose WHAT is the purge call. Each failure is printed rather than thrown;
   * a failed removal skips only that job, and the closing steps commit.
   */
  private void tryRemoveAllPurgeJobs() {
    Statement stmt = null;
    Statement stmt2 = null;
    OracleResultSet orset = null;

    try {
      lockJobQueue();
    }
    catch (SQLException ljqe) {
      System.out.println("CDCdebug:in ChangeTable.java RemoveAllPurgeJobs: lockJobQueue failed: "+ljqe.getErrorCode()+ljqe.getMessage());
      return;
    }

    try {
      if (countChangeTables(!NON_MVL_ONLY) != 0) {
        CDCConnection.tryCommit();
        return;
      }
    }
    catch (SQLException ccte) {
      System.out.println("CDCdebug:in ChangeTable.java RemoveAllPurgeJobs: countChangeTables failed: "+ccte.getErrorCode()+ccte.getMessage());
      return;
    }

    try {
      stmt = conn.createStatement();

      String sqltext = "SELECT JOB FROM SYS.DBA_JOBS WHERE WHAT = 'SYS.DBMS_CDC_PUBLISH.PURGE();'";

      orset = (OracleResultSet) stmt.executeQuery(sqltext);
    }
    catch (SQLException e) {
      CDCConnection.tryCommit();
      if (stmt != null) CDCConnection.tryStmtClose(stmt);
      System.out.println("CDCdebug:in ChangeTable.java RemoveAllPurgeJobs1 failed: "+e.getErrorCode()+e.getMessage());
      return;
    }
    try {
      stmt2 = conn.createStatement();

      String sqltextRemove = "CALL SYS.DBMS_JOB.REMOVE(";
      NUMBER job_Num = NUMBER.zero();

      while (orset.next()) {
        try {
          job_Num = orset.getNUMBER("JOB");

          if (DEBUG) System.out.println("CDCdebug:ChangeTable: tryRemoveAllPurgeJobs: job_Num = "+job_Num.stringValue());
      
          stmt2.execute(sqltextRemove + job_Num.stringValue() + RP);

        }
        catch (SQLException e) {
          System.out.println("CDCdebug:in ChangeTable.java RemoveAllPurgeJobs2 failed: "+e.getErrorCode()+e.getMessage());
        }
      }
    }
    catch (SQLException e) {
      System.out.println("CDCdebug:in ChangeTable.java RemoveAllPurgeJobs3 failed: "+e.getErrorCode()+e.getMessage());
    }

    CDCConnection.tryCommit();
    if (stmt2 != null) CDCConnection.tryStmtClose(stmt2);
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);
  }
       
  /**
   * Undoes a purge job submitted by a failed create. 0 means nothing was submitted; otherwise the
   * job is removed and committed only if no change tables remain. Errors are printed, never
   * thrown.
   */
  private void tryRemovePurgeJob(int job_Num) {
    if (DEBUG) System.out.println("CDCdebug:ChangeTable: tryRemovePurgeJob: job_Num = "+job_Num);
    if (job_Num == 0) {
      return;
    }

    Statement stmt = null;

    try {
      lockJobQueue();
    }
    catch (SQLException ljqe) {
      System.out.println("CDCdebug:in ChangeTable.java RemovePurgeJob: lockJobQueue failed: "+ljqe.getErrorCode()+ljqe.getMessage());
      return;
    }

    try {
      if (countChangeTables(!NON_MVL_ONLY) == 0) {
        try {
          stmt = conn.createStatement();
      
          stmt.execute("CALL SYS.DBMS_JOB.REMOVE(" + job_Num + ")");
        }
        catch (SQLException e) {
          System.out.println("CDCdebug:in ChangeTable.java RemovePurgeJob failed: "+e.getErrorCode()+e.getMessage());
        }
  
        CDCConnection.tryStmtClose(stmt);
        CDCConnection.tryCommit();
      }
    }
    catch (SQLException ccte) {
      System.out.println("CDCdebug:in ChangeTable.java RemovePurgeJob: countChangeTables failed: "+ccte.getErrorCode()+ccte.getMessage());
    } 
   
    return;
  }

  /**
   * Stamps rows still carrying MAXSCN in CSCN$ with the synchronous SCN and SYSDATE, stores that
   * SCN in highest_scn and sets created_batch so updateMetadata records it.
   */
  private void updateChangeTableRows() throws SQLException {
    highest_scn = getSyncSCN();
    Statement stmt = conn.createStatement();
    String sqltext = "UPDATE " + 
		     this.change_table_schema +
		     DOT +
		     this.change_table_name +
                     " SET CSCN$             = " + 
                     this.highest_scn.stringValue() +
                     ",    COMMIT_TIMESTAMP$ = SYSDATE " +
		     "WHERE CSCN$ = " +
                     MAXSCN;

    if (DEBUG) System.out.println("CDCdebug:in updateChangeTableRows: sqltext = " + sqltext);

    try { 
      stmt.executeUpdate(sqltext);
    }
    finally {
      CDCConnection.tryStmtClose(stmt);
    }
    created_batch = true;
  }

  /**
   * Always updates LAST_ALTERED and adds HIGHEST_SCN and HIGHEST_TIMESTAMP after a batch, e.g.
   * "UPDATE SYS.CDC_CHANGE_TABLES$ SET LAST_ALTERED = SYSDATE, HIGHEST_SCN = 500,
   * HIGHEST_TIMESTAMP = SYSDATE WHERE OBJ# = 1234".
   */
  private void updateMetadata() throws SQLException {
    Statement stmt = conn.createStatement();
    String sqltext = "UPDATE SYS.CDC_CHANGE_TABLES$ SET " +
                     "LAST_ALTERED      = SYSDATE";
    if (created_batch) {
      sqltext = sqltext + ", HIGHEST_SCN       = " +
                      this.highest_scn.stringValue() +
		     ", HIGHEST_TIMESTAMP = SYSDATE";
    }
    sqltext = sqltext + " WHERE " +
		      OBJ + " = " +
                      obj_num.stringValue(); 

    if (DEBUG) System.out.println("CDCdebug:in updateMetadata: sqltext = " + sqltext);

    try { 
      stmt.executeUpdate(sqltext);
    }
    finally {
      CDCConnection.tryStmtClose(stmt);
    }
  }

  /**
   * Checks and stores the create parameters. An owner equal to SYS raises 31447, a bad change
   * table name 31450 and an unsupported column type 31513. It then stores quoted and unquoted
   * names, screens user columns for control-column names, sets the control-column flags and
   * options, and maps newGCR 0 or 7 to gcr, rejecting any other value with 31402.
   */
  private void validateParameters(String newOwner,
                                  String newChange_Table_Name,
                                  String newChange_Set_Name,
                                  String newSource_Schema,
                                  String newSource_Table,
                                  String newColumn_Type_List,
                                  String newCapture_Values,
                                  String newRs_ID,
                                  String newRow_ID,
                                  String newUser_ID,
                                  String newTimestamp,
                                  String newObject_ID,
                                  String newSource_Colmap,
                                  String newTarget_Colmap,
                                  String newOptions_String,
				  int    newGCR)
  throws SQLException {
     

    boolean unsupportedTypes = false;

    getRuntimeOptions();
    if (ECHO | DEBUG) {
      if (newOwner != null && newOwner.length() != 0) 
        System.out.println("CDCdebug:newOwner ........... = " +
                     newOwner + " length = " + newOwner.length());
      else
        System.out.println("CDCdebug:newOwner is NULL");
      if (newChange_Table_Name != null && newChange_Table_Name.length() != 0) 
        System.out.println("CDCdebug:newChange_Table_Name = " +
                     newChange_Table_Name + " length = " + newChange_Table_Name.length());
      else
        System.out.println("CDCdebug:newChange_Table_Name is NULL");

      if (newChange_Set_Name != null && newChange_Set_Name.length() != 0) 
        System.out.println("CDCdebug:newChange_Set_Name . = " +
                     newChange_Set_Name + " length = " + newChange_Set_Name.length());
      else
        System.out.println("CDCdebug:newChange_Set_Name is NULL");

      if (newSource_Schema != null && newSource_Schema.length() != 0) 
        System.out.println("CDCdebug:newSource_Schema ... = " +
                     newSource_Schema + " length = " + newSource_Schema.length());
      else
        System.out.println("CDCdebug:newSource_Schema is NULL");
      if (newSource_Table != null && newSource_Table.length() != 0) 
        System.out.println("CDCdebug:newSource_Table .... = " +
                     newSource_Table + " length = " + newSource_Table.length());
      else
        System.out.println("CDCdebug:newSource_Table is NULL");

      if (newColumn_Type_List != null && newColumn_Type_List.length() != 0) 
        System.out.println("CDCdebug:newColumn_Type_List  = " +
                     newColumn_Type_List + " length = " + newColumn_Type_List.length());
      else
        System.out.println("CDCdebug:newColumn_Type_List is NULL");
      if (newCapture_Values != null && newCapture_Values.length() != 0) 
        System.out.println("CDCdebug:newCapture_Values .. = " +
                     newCapture_Values + " length = " + newCapture_Values.length());
      else
        System.out.println("CDCdebug:newCapture_Values is NULL");

      if (newRs_ID != null && newRs_ID.length() != 0) 
        System.out.println("CDCdebug:newRs_ID ........... = " +
                     newRs_ID + " length = " + newRs_ID.length());
      else
        System.out.println("CDCdebug:newRs_ID is NULL");
      if (newRow_ID != null && newRow_ID.length() != 0) 
        System.out.println("CDCdebug:newRow_ID .......... = " +
                     newRow_ID + " length = " + newRow_ID.length());
      else
        System.out.println("CDCdebug:newRow_ID is NULL");

      if (newUser_ID != null && newUser_ID.length() != 0) 
        System.out.println("CDCdebug:newUser_ID ......... = " +
                     newUser_ID + " length = " + newUser_ID.length());
      else
        System.out.println("CDCdebug:newUser_ID is NULL");
      if (newTimestamp != null && newTimestamp.length() != 0) 
        System.out.println("CDCdebug:newTimestamp ....... = " +
                     newTimestamp + " length = " + newTimestamp.length());
      else
        System.out.println("CDCdebug:newTimestamp is NULL");

      if (newObject_ID != null && newObject_ID.length() != 0) 
        System.out.println("CDCdebug:newObject_ID ....... = " +
                     newObject_ID + " length = " + newObject_ID.length());
      else
        System.out.println("CDCdebug:newObject_ID is NULL");

      if (newSource_Colmap != null && newSource_Colmap.length() != 0) 
        System.out.println("CDCdebug:newSource_Colmap ... = " +
                     newSource_Colmap + " length = " + newSource_Colmap.length());
      else
        System.out.println("CDCdebug:newSource_Colmap is NULL");

      if (newTarget_Colmap != null && newTarget_Colmap.length() != 0) 
        System.out.println("CDCdebug:newTarget_Colmap ... = " +
                     newTarget_Colmap + " length = " + newTarget_Colmap.length());
      else
        System.out.println("CDCdebug:newTarget_Colmap is NULL");

      if (newOptions_String != null && newOptions_String.length() != 0) 
        System.out.println("CDCdebug:newOptions_String .. = " +
                     newOptions_String + " length = " + newOptions_String.length());
      else
        System.out.println("CDCdebug:newOptions_String is NULL");

      System.out.println("CDCdebug:newGCR ............. = " + newGCR);
    }

    YNString rsidyn = new YNString(newRs_ID, RSIDPARM);
    YNString rowidyn = new YNString(newRow_ID, ROWIDPARM);
    YNString useridyn = new YNString(newUser_ID, USERIDPARM);
    YNString timestampyn = new YNString(newTimestamp, TIMESTAMPPARM);
    YNString objectidyn = new YNString(newObject_ID, OBJECTIDPARM);
    YNString sourcecolmapyn = new YNString(newSource_Colmap, SOURCECOLMAPPARM);
    YNString targetcolmapyn = new YNString(newTarget_Colmap, TARGETCOLMAPPARM);
    NNUString ownernnu = new NNUString(newOwner, OWNERPARM);
    if (ownernnu.value().equals(SYS)) {
      throw new CDCException(31447);
    }
    NNUString changetablennu = null;
      
    try { changetablennu = 
	new NNUString(newChange_Table_Name, CHANGETABLENAMEPARM); }
    catch (SQLException e) {
      throw new CDCException(31450);
    }
    NNUString changesetnnu = new NNUString(newChange_Set_Name, CHANGESETNAMEPARM);

    NNUString sourceschemannu = new NNUString(newSource_Schema, SOURCESCHEMAPARM);

    NNUString sourcetablennu = new NNUString(newSource_Table, SOURCETABLEPARM);

    // An empty column list is turned into null so later checks need test only for null.
    if (newColumn_Type_List != null && newColumn_Type_List.length() == 0) {
      newColumn_Type_List = null;
    }

    column_type_list = newColumn_Type_List;
    if (column_type_list != null) {
	ColumnList verifyColumns = new ColumnList(column_type_list);
	unsupportedTypes = verifyColumns.unsupportedType();
    }
    if (unsupportedTypes) {
      throw new CDCException(31513);
    }

    ONBString capturevaluesonb = new ONBString(newCapture_Values, CAPTUREVALUESPARM);

    change_table_schema   = ownernnu.value();
    change_table_name     = changetablennu.value();
    change_set_name       = changesetnnu.value();
    source_schema_name    = sourceschemannu.value();
    source_table_name     = sourcetablennu.value();
    captured_values       = capturevaluesonb.value();

    unquoted_change_table_schema = change_table_schema;
    if (change_table_schema.startsWith(DQUOTE)) {
      unquoted_change_table_schema = change_table_schema.substring(DQUOTE.length(), 
        change_table_schema.length() - DQUOTE.length());
    }
    unquoted_change_table_name = change_table_name;
    if (change_table_name.startsWith(DQUOTE)) {
      unquoted_change_table_name = change_table_name.substring(DQUOTE.length(), 
        change_table_name.length() - DQUOTE.length());
    }
    unquoted_source_schema_name = source_schema_name;
    if (source_schema_name.startsWith(DQUOTE)) {
      unquoted_source_schema_name = source_schema_name.substring(DQUOTE.length(), 
        source_schema_name.length() - DQUOTE.length());
    }
    unquoted_source_table_name = source_table_name;
    if (source_table_name.startsWith(DQUOTE)) {
      unquoted_source_table_name = source_table_name.substring(DQUOTE.length(), 
        source_table_name.length() - DQUOTE.length());
    }
    unquoted_change_set_name = change_set_name;
    if (change_set_name.startsWith(DQUOTE)) {
      unquoted_change_set_name = change_set_name.substring(DQUOTE.length(), 
        change_set_name.length() - DQUOTE.length());
    }
    try { 
      if (column_type_list != null) {
        // newGCR 7 with OBJECT_ID N screens the user columns with rejectControlColumnsMV; every
        // other case uses rejectControlColumns.
        if ((newGCR == 7) && 
          objectidyn.isN()) {
          cc.rejectControlColumnsMV(column_type_list);
        }
        else {
          cc.rejectControlColumns(column_type_list);
        }
      }
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }

    this.rsid            = rsidyn.isY();
    this.row_id         = rowidyn.isY(); 
    this.user_id        = useridyn.isY(); 
    this.timestamp      = timestampyn.isY(); 
    this.object_id      = objectidyn.isY(); 
    this.source_colmap  = sourcecolmapyn.isY();
    this.target_colmap  = targetcolmapyn.isY();
    // Options are upper-cased as a whole before they reach CREATE TABLE; an empty value becomes a
    // single blank.
    if (newOptions_String != null && newOptions_String.length() != 0) {
      this.options_string = newOptions_String.toUpperCase();
    }
    else {
      this.options_string = BLANK;
    }
    if (newGCR == 7) {
      this.gcr = false;
    }
    else if (newGCR == 0) {
      this.gcr = true;
    }
    else {
      throw new CDCException(31402, String.valueOf(newGCR));
    }

  }
}
