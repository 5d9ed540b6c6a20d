/*
 * Creates, activates and removes change-data-capture subscriptions by reading and writing the SYS
 * CDC dictionary tables over the default SQLJ connection. The constructors normalize the names
 * they are given. They choose one of two modes: by publication id, or by source schema and table.
 * doSubscribe, activateHandle and drop each lock or validate the handle first, then run their
 * checks and writes, and commit or roll back as one transaction. The steps share state through
 * set_name (loaded by validateHandle and used by later queries), pubidList, keepPubid (the chosen
 * change table), viewName and the dropping flag. Subscribing has to happen before activation,
 * because activation sets the status to 'A' and validateHandle then refuses every call except
 * drop.
 */
package oracle.CDC;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.NUMBER;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

/**
 * The Subscription class represents a subscriber relationship.  A Subscription
 * instance is returned by the SubscriberView.activate(), or Subscriber.subscribe()
 * method.
 */
class Subscription
{
  /// Member data ///

  private String        set_name;       // change set owning subscription
  /**
   * Upper-cased source schema, or the name with its quotes removed. It is set only in source-table
   * mode; in publication mode it is cleared and later filled by lockTable from the chosen change
   * table.
   */
  private String        source_schema;  // source schema name
  private String        source_table;   // source table name
  /**
   * Normalized column names, or the shared BLANK object when no columns were given; doSubscribe
   * tells the two cases apart by reference.
   */
  private String        column_list;    // columns to subscribe to
  /**
   * Subscriber view name; the value "VIEW" marks that none was supplied, and insertSubscription
   * then generates one.
   */
  private String        viewName;       // view name
  /**
   * Subscriber handle; its string form is the lock name and is inlined into most of the SQL below.
   */
  private NUMBER        handle = null;  // handle to this subscription
  /**
   * Publication id supplied in publication mode; it stays null in source-table mode.
   */
  private NUMBER        publication_id = null;  // publication that this refers to
  /**
   * Captured from the default SQLJ context when the object is built; every statement, commit and
   * rollback in this class runs on this one connection.
   */
  private Connection    conn = ((ConnectionContextImpl)DefaultContext.getDefaultContext()).getConnection();

  /**
   * Set in publication mode so that lockTable copies the chosen change table's source schema and
   * table into the fields.
   */
  private boolean       usePub = false;             // used in schema mode
  /**
   * Set in source-table mode so that doSubscribe gathers every matching change table through
   * getPubidList.
   */
  private boolean       useSchema = false;          // mode used to create subscription
  /**
   * Set by drop so that validateHandle accepts a handle whose status is already 'A'.
   */
  private boolean       dropping = false;           // drop in process?
  /**
   * Candidate change-table object numbers, for example "  101, 102". It starts as BLANK, so an
   * unchanged value after getPubidList means no candidate was found.
   */
  private String        pubidList = " ";     // list of publication ids
  /**
   * Object number of the single change table this subscription binds to; it is null until
   * validateColumnList or the null-column branch of doSubscribe picks one.
   */
  private NUMBER        keepPubid = null;
  /**
   * Timeout handed to every CDCLock.lock call in this class.
   */
  private static final int    LOCKWAIT = 3;
  private static final String COMMABLANK = ", ";
  private static final String BLANK = " ";
  private static final String DQUOTE = "\"";
  /**
   * Values for the variant argument: PUBID selects publication-id mode, SRCTABLE selects
   * source-table mode.
   */
  static final int PUBID = 1;
  static final int SRCTABLE = 2;


  /// Internal constructor for the Subscription class.
  /// Called from the activate() method in the
  /// SubscriberView class.

  protected Subscription (
    NUMBER activateHandle)
  throws SQLException
  {
    if (activateHandle == null)
      throw new CDCException(31409);

    // This constructor keeps only the handle, rebuilt from its int value; the name fields and
    // viewName stay null.
    handle = new NUMBER(activateHandle.intValue());
    set_name = null;
    source_schema = null;
    source_table = null;
    column_list = null;
  }

  /// Internal constructor for Subscription class.
  /// Called from the subscribe method in the 
  /// SubscriberView or Subscriber class.

  protected Subscription (
    NUMBER newHandle,            // Handle to subscription
    String newSourceSchema,      // name of user who own source table
    String newSourceTable,       // name of source table
    String newColumnList,        // null, or set of columns to subscribe to
    NUMBER newPubId,             // publication_id
    int    variant,
    String newSubscriberView)    // name of subscriber view
  throws SQLException
  {
    // Only null is rejected here. An empty string passes, because the view-name checks in
    // SubscriptionCommon all accept it.
    if (newSubscriberView == null)
      throw new CDCException(31409);

    // An unquoted name is folded to upper case, so myview becomes MYVIEW. A name starting with a
    // double quote keeps its case and loses its first and last character, so "MyView" becomes
    // MyView.
    if (newSubscriberView.startsWith(DQUOTE) == false)
      viewName = newSubscriberView.toUpperCase();
    else
      viewName = newSubscriberView.substring(DQUOTE.length(),
                               newSubscriberView.length() - DQUOTE.length());
    SubscriptionCommon(newHandle, newSourceSchema, newSourceTable, 
                       newColumnList, newPubId, variant);
  }

  /// Internal constructor for Subscription class.
  /// Called from the subscribe method in the 
  /// SubscriberView or Subscriber class.

  protected Subscription (
    NUMBER newHandle,            // Handle to subscription
    String newSourceSchema,      // name of user who own source table
    String newSourceTable,       // name of source table
    String newColumnList,        // null, or set of columns to subscribe to
    NUMBER newPubId,             // publication_id
    int    variant,
    String newSubscriberView[])  // name of subscriber view
  throws SQLException
  {
    try
    {
      if (newSubscriberView[0].startsWith(DQUOTE) == false)
        viewName = newSubscriberView[0].toUpperCase();
      else
        viewName = newSubscriberView[0].substring(DQUOTE.length(),
                 newSubscriberView[0].length() - DQUOTE.length());
    }
    catch(Exception e)
    {
      // Any failure while reading the first element, such as a null array, an empty array or a
      // null element, falls back to the marker "VIEW".
      viewName = "VIEW";
    }
    SubscriptionCommon(newHandle, newSourceSchema, newSourceTable,
                       newColumnList, newPubId, variant);
  }

  /**
   * Shared validation for both naming constructors. SRCTABLE needs a non-empty schema and table
   * and clears publication_id. PUBID needs a non-null publication id and clears schema and table.
   * Any other variant sets neither mode flag and leaves those fields untouched. Each failure
   * raises CDCException(31409).
   */
  protected void SubscriptionCommon (
    NUMBER newHandle,            // Handle to subscription
    String newSourceSchema,      // name of user who own source table
    String newSourceTable,       // name of source table
    String newColumnList,        // null, or set of columns to subscribe to
    NUMBER newPubId,             // publication_id
    int variant)
  throws SQLException
  {
    if (newHandle == null)
      throw new CDCException(31409);
    // The handle is copied from its int value, as in the activation constructor.
    handle = new NUMBER(newHandle.intValue());

    // Validate the source schema.

    if (variant == Subscription.SRCTABLE)
    {
      useSchema = true;

      if (newSourceSchema == null || newSourceSchema.length() == 0)
        throw new CDCException(31409);
      // Schema and table names follow the same rule as view names: upper-cased unless quoted, and
      // quoted names lose their first and last character.
      if (newSourceSchema.startsWith(DQUOTE) == false)
        source_schema = newSourceSchema.toUpperCase();
      else
        source_schema = newSourceSchema.substring(DQUOTE.length(),
                             newSourceSchema.length() - DQUOTE.length());

      // Validate the source table name.

      if (newSourceTable == null || newSourceTable.length() == 0)
        throw new CDCException(31409);
      if (newSourceTable.startsWith(DQUOTE) == false)
        source_table = newSourceTable.toUpperCase();
      else
        source_table = newSourceTable.substring(DQUOTE.length(),
                             newSourceTable.length() - DQUOTE.length());
      // Source-table mode never carries a publication id; doSubscribe builds its candidate list
      // from the dictionary instead.
      publication_id = null;
    }

    // Validate the column list string
    if (newColumnList == null || newColumnList.length() == 0)
      column_list = BLANK; // null column list. dont use a new string because
                           // this is a constant.
    else
    {
      // The list is parsed and upper-cased through ColumnList. The empty case above must keep the
      // BLANK object itself, because doSubscribe compares column_list != BLANK by reference, and a
      // new " " string would be taken for a real column list.
      ColumnList cl = new ColumnList(newColumnList);
      column_list = cl.toUpperCase();
    }

    // Validate the publication identifier.

    if (variant == Subscription.PUBID)
    {
      // In publication mode the single given id becomes the only candidate change table in
      // doSubscribe.
      usePub = true;
      if (newPubId == null)
        throw new CDCException(31409);
      publication_id = new NUMBER(newPubId.intValue());
      source_schema = null;
      source_table = null;
    }

    // Validate the subscriber view name

    if (viewName.startsWith("CDC$"))
      throw new CDCException(31510);
    // The view name must not start with CDC$ (31510) and must be at most 30 characters (31511).
    // The default "VIEW" passes both checks.
    if (viewName.length() > 30)
      throw new CDCException(31511);
    // A double quote at index 2 or later raises 31512, while one at index 0 or 1 passes; for
    // example AB"C fails and A"B passes.
    if (viewName.indexOf(DQUOTE, 0) > 1)
      throw new CDCException(31512);
  }

  /// This does basically all the work of the activate() method
  /// in the SubscriberView class.

  protected void activateHandle()
  throws SQLException
  {
    /* Lock the handle, make sure you can't activate two separate subscriptions
       simultaneously */
    try
    {
      // Two activations of the same handle serialize on this lock. A lock error 31442 is reported
      // as 31465, and any other error is rethrown unchanged.
      lockHandle(LOCKWAIT);
    }
    catch (SQLException e)
    {
      // Only the error code decides the translation; the original exception is dropped in that
      // case.
      if (e.getErrorCode() == 31442)
        throw new CDCException(31465);
      else
        throw e;
    }

    // validateHandle must run first, because it loads set_name, which both change-set queries
    // splice into their SQL. It also rejects a handle that is already active, so activating twice
    // fails with 31426.
    try
    {
      /* Validate the handle */
      validateHandle();

      /* If the change set has a capture error or capture is disabled */
      if (changeSetError())
        throw new CDCException(31514);
    
      /* If advancing is not enabled for the change set */
      if (changeSetAdvEnabled() == false)
        throw new CDCException(31469);

      /* Update CDC_SUBSCRIBERS$ */
      updateHandle();

      // The status change to 'A' becomes permanent only here. Any SQLException from the steps
      // above rolls the transaction back and is rethrown.
      conn.commit();

    }
    catch (SQLException e)
    {
      CDCConnection.tryRollback();
      throw e;
    }
  }

  /**
   * Reads the change set's source type and advance flag to decide whether the set can be advanced.
   * The decode keeps the low four bits of source_type only when they equal 0, 1, 2, 4 or 8. Any
   * other value becomes NULL, which getInt reads as 0.
   */
  private boolean changeSetAdvEnabled()
  throws SQLException
  {
    Statement stmt = conn.createStatement();
    OracleResultSet orset = null;

    String sqltext = new StringBuffer( "SELECT  " )
      .append("decode(bitand(source_type, 15),0,0,1,1,2,2,4,4,8,8)")
           .append(", ")
           .append("advance_enabled")
           .append(" FROM SYS.CDC_CHANGE_SOURCES$, ")
           .append("SYS.CDC_CHANGE_SETS$")
           .append(" WHERE ").append("source_name")
           .append(" = ").append("change_source_name")
           .append(" AND ").append("set_name")
           .append(" = '").append(set_name).append("'").toString();

    int  srctype = 0;
    String adven;

    try
    {
      orset = (OracleResultSet)stmt.executeQuery(sqltext);

      // Only the first joined row is read. A set name with no row raises 31415 with that name.
      if (orset.next())
      {
        srctype = orset.getInt(1);
        adven = orset.getString(2);
      }
      else
        throw new CDCException(31415,set_name);

      // Both resources are closed on the success path and on the error path before the result is
      // computed.
      CDCConnection.tryOrsetClose( orset );
      CDCConnection.tryStmtClose( stmt );
    }
    catch (SQLException e)
    {
      CDCConnection.tryOrsetClose( orset );
      CDCConnection.tryStmtClose( stmt );
      throw e;
    }

    /* source types up to 4 are enabled only if adven is 'Y' */
    if (srctype <= 4 && adven.equalsIgnoreCase("Y"))
      return true;
    /* source type 8 is always enabled */
    if (srctype == 8)
      return true;
    // For example, source_type 18 gives 18 & 15 = 2, which is enabled only when advance_enabled is
    // 'Y'. Type 8 is enabled regardless of the flag, and a decoded 0 is treated like types up to
    // 4.
    return false;
  }

  /**
   * Internal.
   */
  private boolean changeSetError()
  throws SQLException
  {
    // Returns true when the change set reports a capture error or has capture disabled; a set name
    // with no row raises 31415.
    Statement stmt = conn.createStatement();
    OracleResultSet orset = null;
    String sqltext = new StringBuffer("SELECT CAPTURE_ERROR, CAPTURE_ENABLED FROM SYS.CDC_CHANGE_SETS$ CSET WHERE CSET.SET_NAME = '")
                         .append( set_name )
                         .append( "'" ).toString();
    boolean retStat = false;
      
    // When executeQuery fails there is no result set yet, so only the statement is closed before
    // rethrowing.
    try
    {
      orset = (OracleResultSet)stmt.executeQuery(sqltext);
    }
    catch (SQLException e)
    {
      CDCConnection.tryStmtClose( stmt );
      throw e;
    }

    try
    {
      if (orset.next())
      {
        String captureError = orset.getString("CAPTURE_ERROR");
        String captureEnabled = orset.getString("CAPTURE_ENABLED");
  
        // CAPTURE_ERROR 'Y' wins; otherwise CAPTURE_ENABLED 'N' alone also counts as an error
        // state. Both comparisons ignore case.
        if (captureError.equalsIgnoreCase("Y"))
        {
          retStat = true;
        }
        else if (captureEnabled.equalsIgnoreCase("N"))
        {
          retStat = true;
        }
      }
      else
        throw new CDCException(31415);
    }
    finally
    {
      CDCConnection.tryOrsetClose( orset );
      CDCConnection.tryStmtClose( stmt );
    }

    return retStat;
  }

  /**
   * Internal.
   * Called by subscribe().
   */
  private void checkSecurity()
  throws SQLException
  {
    // Requires keepPubid and set_name to be set. It looks up the chosen change table and asks the
    // database security procedure whether the current user may read it.
    OracleResultSet orset = null;
    Statement stmt = conn.createStatement();
    String sqltext = null;
    String  ctn = null;
    String ctsch = null;
    int    mvlog = -1;
    int ctnl = 0, ctschl = 0;
    int suc = -1;

    try
    {
      /* Get the change table owner, name and mvlog flag*/
      sqltext = new StringBuffer("SELECT ")
         .append("change_table_name").append(", ")
         .append("change_table_schema").append(", ")
         .append("decode(bitand(")
         .append("mvl_flag")
         .append(", 128),0,0,")
         .append("128,128)")
         .append(" FROM SYS.CDC_CHANGE_TABLES$ WHERE ")
         .append("change_set_name")
         .append(" = '").append(set_name).append("'")
         .append(" AND ").append("OBJ#")
         .append( " = " ).append( keepPubid.stringValue()).toString();


      orset = (OracleResultSet)stmt.executeQuery(sqltext);

      if (orset.next())
      {
        ctn = orset.getString(1);
        ctsch = orset.getString(2);
        // The decode reduces mvl_flag to bit 128 alone, so mvlog is 0 or 128; a table with no row
        // raises 31421.
        mvlog = orset.getInt(3);
        ctnl= ctn.length();
        ctschl = ctsch.length();
      }
      else
        throw new CDCException(31421, BLANK,BLANK);


      /* Call CHECK Security procedure */
      OracleCallableStatement cstmt = (OracleCallableStatement)conn.prepareCall(
               "begin sys.dbms_cdc_utility.chk_security(?,?,?,?,?,?); end;");

      // Each name is passed together with its length, and output parameter 6 returns the verdict.
      cstmt.setString (1, ctsch);
      cstmt.setInt(2, ctschl);
      cstmt.setString (3, ctn);
      cstmt.setInt (4, ctnl);
      cstmt.setInt(5, mvlog);
      cstmt.registerOutParameter(6, java.sql.Types.INTEGER);
      cstmt.execute();
      suc = cstmt.getInt(6);
      cstmt.close();

      // A verdict of 0 means the check failed and raises 31466.
      if (suc == 0)
        throw new CDCException(31466);  
    }
    finally
    {
      CDCConnection.tryOrsetClose( orset );
      CDCConnection.tryStmtClose( stmt );
    }
  }

  /**
   * Internal.
   * Called by subscribe().
   */
  private void checkSubscription()
  throws SQLException
  {
    // Rejects a second subscription of this handle to the same change table by counting existing
    // rows for the handle and keepPubid.
    int row = 0;
    OracleResultSet orset = null;
    Statement stmt = conn.createStatement();
    String sqltext = null;

    try
    {
      /* Check if there already exists a row in the table CDC_SUBSCRIBED_TABLES$,
       with the same HANDLE and CHANGE_TABLE_OBJ# */
      sqltext = new StringBuffer("SELECT COUNT(*) FROM SYS.CDC_SUBSCRIBED_TABLES$ WHERE ")
                              .append("HANDLE")
                              .append(" = ")
                              .append( handle.stringValue() )
                              .append( " AND " )
                              .append("CHANGE_TABLE_OBJ#")
                              .append(" = ").append(keepPubid.stringValue()).toString();


      orset = (OracleResultSet)stmt.executeQuery(sqltext);

      if (orset.next())
        row = orset.getInt(1);

      // source_table names the table in the message. In publication mode it was filled just before
      // by lockTable, which doSubscribe calls first.
      if (row != 0)
        throw new CDCException(31427, source_table);
  
    }
    finally
    {
      CDCConnection.tryOrsetClose( orset );
      CDCConnection.tryStmtClose( stmt );
    }

  }

  /**
   * Check to see if one or more views related to this handle are marked complete.
   */
  private void checkViews()
  throws SQLException
  {
    // Raises 31430 naming the first view of this handle whose status is 'C'; if there is none it
    // returns quietly.
    OracleResultSet orset = null;
    Statement stmt = conn.createStatement();
    String sqltext = null;

    try
    {
      sqltext = new StringBuffer("SELECT ")
                              .append("VIEW_NAME")
                              .append(" FROM SYS.CDC_SUBSCRIBED_TABLES$ WHERE ")
                              .append("HANDLE")
                              .append(" = ")
                              .append( handle.stringValue())
                              .append( " AND " )
                              .append("VIEW_STATUS")
                              .append(" = 'C'").toString();


      orset = (OracleResultSet)stmt.executeQuery(sqltext);

      if (orset.next())
      {
        // The view name found overwrites the viewName field before the exception is raised.
        viewName = orset.getString("VIEW_NAME");
        throw new CDCException(31430, viewName);
      }
    }
    finally
    {
      CDCConnection.tryOrsetClose( orset );
      CDCConnection.tryStmtClose( stmt );
    }
  }

  /**
   * Internal.
   * Called by drop().
   */
  private void deleteMetaData()
  throws SQLException
  {
    // Removes the handle's subscription metadata through a single dictionary procedure call, with
    // the handle inlined.
    Statement stmt = conn.createStatement();
    String deleteTxt = null;
    OracleCallableStatement ocstmt = null;

    try
    {
      ocstmt = (OracleCallableStatement)conn.prepareCall(new StringBuffer("BEGIN ")
                     .append("SYS.DBMS_CDC_SYS_IPUBLISH")
                     .append(".REMOVE_SUBSCRIPTION_METADATA(")
                     .append( handle.stringValue() ).append( ")" )
                     .append("; END;").toString());
      ocstmt.execute();
    }
    catch (SQLException e)
    {
      // A failure is printed to standard output with its code, rolled back and rethrown.
      System.out.println("CDCdebug:Subscription exception during deletion of " +
                   "subscription metadata " + e.getErrorCode() + " " +
                   e.getMessage());
      CDCConnection.tryRollback();
      throw e;
    }
    finally
    {
      CDCConnection.tryCallablestmtClose( ocstmt );
    }
  }

  /**
   * This method implements the subscribe() method of Subscriber class.
   * If the handle is valid, the columns list is valid and the security
   * check on the change table passes, then a row is added to
   * CDC_SUBSCRIBED_TABLES$.
   */
  protected void doSubscribe()
  throws SQLException
  {
    /* Lock the handle, make sure you can't activate two separate subscriptions
       simultaneously */
    try
    {
      // Same handle lock and 31442-to-31465 translation as activateHandle.
      lockHandle(LOCKWAIT);
    }
    catch(SQLException e)
    {
      if (e.getErrorCode() == 31442)
        throw new CDCException(31465);
      else throw e;
    }

    // Order matters here. validateHandle loads set_name. The candidate list is built next: every
    // matching change table in source-table mode, or " " plus the single id in publication mode.
    // Then the columns are checked, keepPubid is chosen, and security is checked, all before the
    // change table is locked and the rows are inserted.
    try
    {

      /* Validate HANDLE */
      validateHandle();
  
      /* If advancing is not enabled for the change set */
      if (changeSetAdvEnabled() == false)
        throw new CDCException(31469);
  
      /* Validate publication, get publication_id */
      if (useSchema)
        getPubidList();
      else
        pubidList = new StringBuffer(BLANK).append(publication_id.stringValue()).toString();

      /* Validate columns list, cannot have control columns,
         columns should exist, check if they eixst
         in the same change table, get CHANGE_TABLE_OBJ# */
      try
      {
        // rejectControlColumns reports a control column by throwing SQLException. The catch below
        // lets through only a list that names SYS_NC_OID$ on a qualifying change table.
        ControlColumns cc = ControlColumns.getInstance();
        cc.rejectControlColumns( column_list );
      }
      catch (SQLException e)
      {
        /* we could have had an OID column. need to check if this is true */
        ColumnList cl = new ColumnList(column_list);
        String column_Name = null;
        boolean gotit = false;

        // Scans the column list for SYS_NC_OID$; if it is absent, the original exception is
        // rethrown.
        while (cl.next())
        {
          column_Name =  cl.getName();
          if (column_Name.equals("SYS_NC_OID$"))
          {
            gotit = true;
            break;
          }
        }

        if (!gotit)  // not oid
          throw e;
        else
        {
          boolean special_case = false;
          int mvl_flag = 0;
          String pubidString = null;
          NUMBER objNum = null;
          OracleResultSet orset = null;
          OraclePreparedStatement pstmt = null;
          String sqltext = "SELECT mvl_flag FROM SYS.CDC_CHANGE_TABLES$  WHERE obj# = ? AND MVL_FLAG IS NOT NULL";

          pstmt = (OraclePreparedStatement)conn.prepareStatement(sqltext);

          // Looks up mvl_flag for each candidate change table in turn. Each row found overwrites
          // special_case, so the last candidate with a row decides. If no candidate has a row, the
          // original exception is rethrown.
          ColumnList pl = new ColumnList(pubidList);

          while (pl.next())
          {
            pubidString = pl.getName();
            objNum = new NUMBER(pubidString, 0); /* Convert the pubid string to NUMBER  */
            pstmt.setNUMBER(1, objNum);
            orset = (OracleResultSet)pstmt.executeQuery();
            if (orset.next())
            {
              mvl_flag = orset.getInt(1);
              // A flag with bit 512 set and bit 4096 clear is not special, so 512 rethrows. A flag
              // of 4608 (512 + 4096), or 0, counts as special and lets the subscription proceed.
              if ((mvl_flag & 512) != 0 &&
                  (mvl_flag & 4096) == 0)
              {
                 special_case = false;
              }
           else
              special_case = true;
            }
          }

          // the last change table found in pubidList decides whether
          // this is a special case.

          if (!special_case)
           throw e;
          // we are a special case. proceed.
        }
      }

      // This is a reference comparison against the BLANK constant stored by SubscriptionCommon; a
      // real list is checked column by column, and that check also picks keepPubid.
      if (column_list != BLANK)  // not a null column list
        validateColumnList();
      else                       // NULL column list
      {
        // With no columns, the first candidate change table is chosen. An empty candidate list
        // raises 31428.
        ColumnList pl = new ColumnList(pubidList);
        if (!pl.next())
          throw new CDCException(31428);

        String pubidString = (String)pl.getName();
        keepPubid = new NUMBER(pubidString, 0);
      }
  
      /* Check priviledges for user on CTN, are the necessary grants present,
         call SecurityCheck procedure */
      checkSecurity();
  
      /* Lock the change table CTN */
      lockTable(LOCKWAIT);
  
      /* Check if there already exists a row in the table CDC_SUBSRIBED_TABLES$ with
         the same HANDLE and CHANGE_TABLE_OBJ# */
      checkSubscription();
  
      /* Add a row into CDC_SUBSCRIBED_TABLES$ */
      insertSubscription();
  
      /* Add a row(s) into CDC_SUBSCRIBED_COLUMNS$ */
      insertColumnData();
  
      // The insert into the subscribed tables and the inserts of each column row commit together;
      // any SQLException rolls all of them back.
      conn.commit();
  
    }
    catch (SQLException e)
    {
      CDCConnection.tryRollback();
      throw e;
    }
  }

  /**
   * Used by drop subscriber operations.
   */
  protected void drop(boolean pubDrop)
  throws SQLException
  {
    // Must be set before validation so that an active handle can still be dropped.
    dropping = true;

    try
    {
      // pubDrop only checks that the handle exists, without matching the current user or status;
      // the normal path requires the current user's own handle.
      if (pubDrop == false)
        validateHandle();
      else
        validatePubHandle();

      // Completed views are dropped before the metadata that lists them is removed.
      dropViews(pubDrop);
      deleteMetaData();

      conn.commit();
    }
    catch (SQLException e)
    {
      CDCConnection.tryRollback();
      throw e;
    }
  }

  /**
   * Drops the view of each change table whose subscribed-table row for this handle has status 'C';
   * rows with status 'D' are skipped.
   */
  private void dropViews(boolean pubDrop)
  throws SQLException
  {
    OracleResultSet orset = null;
    Statement stmt = conn.createStatement();
    String sqltext = null;

    try
    {
      /* Get the list of Change tables with completed view */
      sqltext = new StringBuffer("SELECT T2.OBJ# OBJ# FROM ")
                              .append("SYS.CDC_SUBSCRIBED_TABLES$")
                              .append(" T1, ")
                              .append("SYS.CDC_CHANGE_TABLES$")
                              .append(" T2 WHERE T1.")
                              .append("HANDLE")
                              .append(" = ")
                              .append(handle.stringValue())
                              .append( " AND T1." )
                              .append("VIEW_STATUS")
                              .append(" = 'C'")
                              .append(" AND T1.")
                              .append("CHANGE_TABLE_OBJ#")
                              .append(" = T2.")
                              .append("OBJ#").toString();
  

      orset = (OracleResultSet)stmt.executeQuery(sqltext);
  
      while (orset.next())
      {
        // Each change-table object number yields its own ChangeView, which drops its view
        // according to pubDrop.
        NUMBER pubID = orset.getNUMBER("OBJ#");
        ChangeView cv = new ChangeView(handle, pubID);
        cv.dropView(pubDrop);
      } 
  
    }
    finally
    {
      CDCConnection.tryOrsetClose( orset );
      CDCConnection.tryStmtClose( stmt );
    }

  }

  /**
   * Appends the object number of every change table in set_name whose source is
   * source_schema.source_table, using bind variables for all three names.
   */
  private void getPubidList()
  throws SQLException
  {
    OracleResultSet orset = null;
    String sqltext = null;
    String separator = BLANK;
    OraclePreparedStatement pstmt = null;

    try
    {
      sqltext = new StringBuffer("SELECT ")
                              .append("OBJ#")
                              .append(" FROM ")
                              .append("SYS.CDC_CHANGE_TABLES$")
                              .append(" WHERE ")
                              .append("CHANGE_SET_NAME")
                              .append(" = ?")
                              .append(" AND ")
                              .append("SOURCE_SCHEMA_NAME")
                              .append(" = ? ")
                              .append(" AND ")
                              .append("SOURCE_TABLE_NAME")
                              .append(" = ?").toString();
  
      pstmt = (OraclePreparedStatement) conn.prepareStatement(sqltext);
      pstmt.setString(1, set_name);
      pstmt.setString(2, source_schema);
      pstmt.setString(3, source_table);
  
      orset = (OracleResultSet)pstmt.executeQuery();
  
      while (orset.next())
      {
        NUMBER objnum = orset.getNUMBER("OBJ#");
      /* create a comma separated list of publication ids */
        pubidList = new StringBuffer(String.valueOf(pubidList))
                           .append(separator)
                           .append(objnum.stringValue()).toString();
        // The first number follows a single blank and later ones follow ", ". Starting from " ",
        // rows 101 and 102 give "  101, 102".
        separator = COMMABLANK;
      }
  
      // No matching change table leaves the list at its initial blank, which raises 31466.
      if (pubidList.equalsIgnoreCase(BLANK))
        throw new CDCException(31466);
    }
    finally
    {
      CDCConnection.tryOrsetClose( orset );
      CDCConnection.tryPstmtClose( pstmt );
    }

  }

  /**
   * Returns keepPubid, the change table chosen in doSubscribe, and not the publication_id given to
   * the constructor; it is null before subscribing.
   */
  protected NUMBER getPublicationID()
  {
    return keepPubid;
  }

  /**
   * In publication mode these source names are null until lockTable reads them from the chosen
   * change table.
   */
  protected String getSourceSchema()
  {
    return source_schema;
  }

  protected String getSourceTable()
  {
    return source_table;
  }
  
  protected String getViewName()
  {
    return viewName;
  }

  /**
   * Inserts one subscribed-column row per name in column_list, all with this handle and keepPubid;
   * the two fixed binds are set once before the loop.
   */
  private void insertColumnData()
  throws SQLException
  {
    String column_Name = null;
    OraclePreparedStatement pstmt = null;

    String sqltext = new StringBuffer("INSERT INTO SYS.CDC_SUBSCRIBED_COLUMNS$ (")
                              .append("HANDLE")
                              .append(", ")
                              .append("CHANGE_TABLE_OBJ#")
                              .append(", ")
                              .append("COLUMN_NAME")
                              .append(") VALUES (?, ?, ?)").toString();

    pstmt = (OraclePreparedStatement) conn.prepareStatement(sqltext);

    pstmt.setNUMBER(1, handle);
    pstmt.setNUMBER(2, keepPubid);

    ColumnList cl = new ColumnList(column_list);

    try
    {
      while (cl.next())
      {
        column_Name = cl.getName();     
       
        pstmt.setString(3, column_Name);
        pstmt.executeUpdate();
      }
    }
    finally
    {
      CDCConnection.tryPstmtClose( pstmt );
    }

  }

  /**
   * Records the handle and chosen change table with a view name and status 'D'. The names that
   * checkViews and dropViews later look for have status 'C'.
   */
  private void insertSubscription()
  throws SQLException
  {
    OraclePreparedStatement pstmt = null;
    String sqltext = null;

    /* Generate viewname to be used as view name if not specified before */
    if (viewName.equals("VIEW"))
      viewName = new StringBuffer("CDC#CV$")
                             .append(handle.stringValue())
                             .append(keepPubid.stringValue()).toString();

    /* Call procedure to check the validity of the viewname */
    validateViewName(viewName);

    try
    {
      // When no view name was supplied, the generated one is CDC#CV$ followed by the handle and
      // object number, so handle 12 and table 345 give CDC#CV$12345. It is checked by
      // validateViewName, not by the CDC$ prefix rule.
      sqltext = new StringBuffer("INSERT INTO ")
                              .append("SYS.CDC_SUBSCRIBED_TABLES$")
                              .append(" (HANDLE, ")
                              .append("CHANGE_TABLE_OBJ#")
                              .append(", ")
                              .append("VIEW_NAME")
                              .append(", ")
                              .append("VIEW_STATUS")
                              .append(") VALUES ( ")
                              .append(handle.stringValue())
                              .append(", ")                   
                              .append(keepPubid.stringValue())
                              .append(", " )
                              .append("?")
                              .append(", " )
                              .append("'")
                              .append("D")
                              .append("')").toString();
                              
      pstmt = (OraclePreparedStatement) conn.prepareStatement(sqltext);
      pstmt.setString(1, viewName);
      pstmt.execute();
    }
    finally
    {
      CDCConnection.tryPstmtClose( pstmt );
    }

  }
  
  /**
   * The lock is named by the handle's decimal string, so all operations on one handle contend for
   * the same lock.
   */
  private void lockHandle(int timeout)
  throws SQLException
  {
    String lockName = handle.stringValue();
    CDCLock cdclock = new CDCLock(lockName);
    cdclock.lock(timeout, true);
  }

  /**
   * Locks the chosen change table under the name schema.table, for example S.T, and then confirms
   * that the table still exists. A missing row before or after the lock raises 31466.
   */
  private void lockTable(int timeout)
  throws SQLException
  {
    String schema = null;
    String tableName = null;
    String lockName = null;
    OracleResultSet orset = null;
    int row = 0;
    Statement stmt = conn.createStatement();
    String sqltext = new StringBuffer("SELECT ")
                         .append("CHANGE_TABLE_SCHEMA")
                         .append(", ")
                         .append("CHANGE_TABLE_NAME")
                         .append(", ")
                         .append("SOURCE_SCHEMA_NAME")
                         .append(", ")
                         .append("SOURCE_TABLE_NAME")
                         .append(" FROM ")
                         .append("SYS.CDC_CHANGE_TABLES$")
                         .append(" WHERE ")
                         .append("OBJ#")
                         .append(" = ")
                         .append(keepPubid.stringValue()).toString();

    try
    {
      orset = (OracleResultSet)stmt.executeQuery(sqltext);
      if (orset.next())
      {
        schema = orset.getString("CHANGE_TABLE_SCHEMA");
        tableName = orset.getString("CHANGE_TABLE_NAME");
        // In publication mode only, the source names are copied into the fields here for later
        // error messages and getters.
        if (usePub)
        {
          source_schema = orset.getString("SOURCE_SCHEMA_NAME");
          source_table  = orset.getString("SOURCE_TABLE_NAME");
        }
      }
      else
        throw new CDCException(31466);
    
      lockName = new StringBuffer(String.valueOf(schema))
                                        .append(".").append(tableName).toString();
    
      CDCLock cdclock = new CDCLock(lockName);
      cdclock.lock(timeout, true);
    
      /* After locking the change table, check if the change table still exists */
      sqltext = new StringBuffer("SELECT COUNT(*) FROM ")
                            .append("SYS.CDC_CHANGE_TABLES$")
                            .append(" WHERE ")
                            .append("OBJ#")
                            .append(" = ")
                            .append(keepPubid.stringValue()).toString();

      // The count is repeated after the lock is held, so a change table removed while waiting is
      // caught before any insert.
      orset = (OracleResultSet)stmt.executeQuery(sqltext);

      if (orset.next())
        row = orset.getInt(1);

      if (row == 0)
        throw new CDCException(31466);
    }
    finally
    {
      CDCConnection.tryOrsetClose( orset );
      CDCConnection.tryStmtClose( stmt );
    }
  }

  /**
   * Marks the handle active by setting STATUS to 'A'. After this, validateHandle rejects further
   * subscribe or activate calls.
   */
  private void updateHandle()
  throws SQLException
  {
    Statement stmt = conn.createStatement();

    String sqltext = null;
    try
    {
      sqltext = new StringBuffer("UPDATE ")
                              .append("SYS.CDC_SUBSCRIBERS$")
                              .append(" SET ")
                              .append("STATUS")
                              .append(" = 'A'  WHERE ")
                              .append("HANDLE")
                              .append(" = ")
                              .append(handle.stringValue()).toString();
  
      stmt.execute(sqltext);
    }
    finally
    {
      CDCConnection.tryStmtClose( stmt );
    }

  }
  
  /**
   * Chooses keepPubid as the first candidate change table, in pubidList order, that has every
   * listed column in SYS.COL$. For example, with candidates 101 and 102 and columns A and B, if
   * 101 lacks B the scan moves on, and 102 is chosen when it has both.
   */
  private void validateColumnList()
  throws SQLException
  {
    String pubidString = null;
    String column_Name = null;
    boolean found = false;
    NUMBER objNum = null;
    ColumnList cl = null;
    OraclePreparedStatement pstmt = null;
    OracleResultSet orset = null;

    String sqltext = "SELECT NAME FROM SYS.COL$ WHERE OBJ# = ? AND NAME = ? ";
    pstmt = (OraclePreparedStatement) conn.prepareStatement(sqltext);

    ColumnList pl = new ColumnList(pubidList);

    try
    {
      while (pl.next())
      {
        pubidString = pl.getName();      
        objNum = new NUMBER(pubidString, 0); /* Convert the pubid string to NUMBER  */
  
        cl = new ColumnList(column_list);
        while (cl.next())
        {
          // One query per column, checked against the current candidate's object number.
          orset = null;
          column_Name =  cl.getName();
          pstmt.setNUMBER(1, objNum);
          pstmt.setString(2, column_Name);
          orset = (OracleResultSet)pstmt.executeQuery();
          if (orset.next()) {
            found = true; // do set of columns exist
            CDCConnection.tryOrsetClose( orset );
          }
          else
          {
            // The first missing column ends the scan for this candidate and marks it as not
            // matching.
            found = false;
            break;
          }
        }
 
        // The first full match wins, and the remaining candidates are not examined.
        if (found)
        {
          keepPubid = objNum;
          break;
        }
      }
  
      // No candidate holding all the columns raises 31428.
      if (!found)
        throw new CDCException(31428);
    }
    finally
    {
      CDCConnection.tryOrsetClose( orset );
      CDCConnection.tryPstmtClose( pstmt );
    }

  }

  /**
   * Requires a subscriber row with this handle owned by the session user (USERNAME = USER), and
   * loads set_name from it. A missing row raises 31425; status 'A' raises 31426 unless a drop is
   * in progress.
   */
  private void validateHandle()
  throws SQLException
  {
    OracleResultSet orset = null;
    Statement stmt = conn.createStatement();
    String sqltext = null;
    String status = null;

    try
    {
      sqltext = new StringBuffer("SELECT ")
                              .append("STATUS")
                              .append(", ")
                              .append("SET_NAME")
                              .append(" FROM ")
                              .append("SYS.CDC_SUBSCRIBERS$")
                              .append(" WHERE ")
                              .append("HANDLE")
                              .append(" = ")
                              .append(handle.stringValue())
                              .append(" AND ")
                              .append("USERNAME")
                              .append(" = USER").toString();
      orset = (OracleResultSet)stmt.executeQuery(sqltext);
      if (orset.next())
      {
        status = orset.getString("STATUS");
        set_name = orset.getString("SET_NAME");
        if (status.equalsIgnoreCase("A")
            && dropping == false)
        {
          throw new CDCException(31426);
        }
      }
      else
        throw new CDCException(31425);
    }
    finally
    {
      CDCConnection.tryOrsetClose( orset );
      CDCConnection.tryStmtClose( stmt );
    }

  }

  /**
   * Checks only that some subscriber row has this handle; owner and status are not examined, and
   * zero rows raise 31425.
   */
  private void validatePubHandle()
  throws SQLException
  {
    OracleResultSet orset = null;
    Statement stmt = conn.createStatement();
    String sqltext = null;
    int row = 0;

    try
    {
      sqltext = new StringBuffer("SELECT COUNT(*) FROM ")
                              .append("SYS.CDC_SUBSCRIBERS$")
                              .append(" WHERE ")
                              .append("HANDLE")
                              .append(" = ")
                              .append(handle.stringValue()).toString();

      orset = (OracleResultSet)stmt.executeQuery(sqltext);
      if (orset.next())
        row = orset.getInt(1);

      if (row==0)
        throw new CDCException(31425);
    }
    finally
    {
      CDCConnection.tryOrsetClose( orset );
      CDCConnection.tryStmtClose( stmt );
    }

  }

  /**
   * Passes the view name as a bind value to SYS.DBMS_UTILITY.VALIDATE with owner 'SYS' and 1 as
   * the last argument.
   */
  private void validateViewName(String vName)
  throws SQLException
  {
    OracleCallableStatement ocstmt = null;

    try
    {
      ocstmt = (OracleCallableStatement)conn.prepareCall(new StringBuffer("BEGIN ")
                     .append( "SYS.DBMS_UTILITY" )
                     .append( ".VALIDATE(" )
                     .append( "'SYS'," )
                     .append( "?")
                     .append( ",1)")
                     .append("; END;").toString());
      ocstmt.setString(1, vName);
      ocstmt.execute();

      CDCConnection.tryCallablestmtClose( ocstmt );
    }
    catch(SQLException e)
    {
      // Any SQLException from the call is replaced by CDCException(31409), and its original code
      // is discarded.
      throw new CDCException(31409);
    }
    finally
    {
      CDCConnection.tryCallablestmtClose( ocstmt );
    }

  }
}
