package oracle.CDC;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.StringTokenizer;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.NUMBER;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

/**
 * <br>The class which handles subscription window operations. Users are not meant to
 * directly invoke this class.
 */
public class SubscriptionWindow 
{
private NUMBER handle;
private NUMBER hwm;
private boolean sync;
/**
 * The connection comes from the SQLJ default context when the object is built, so every statement
 * and commit here runs in the caller's transaction.
 */
private Connection conn = 
    ((ConnectionContextImpl)DefaultContext.getDefaultContext()).getConnection();
private String timestampSCNList;
private String tablemodSCNList;
private NUMBER readConsistentSCN;
private boolean haveOutputParms = false;
private String set_name;
private NUMBER earliest_scn;
private NUMBER latest_scn;

// Flag to tell us whether to set the earliest SCN or not
private boolean		bDontSetEarliest = false;


protected static boolean DEBUG = false; 
private NUMBER freshness_scn;
private NUMBER lowest_scn;
private String apply_name;
private int source_type;

private static final String    SYNC_SET     = "SYNC_SET";
private static final String    COMMA        = ",";
private static final String    BLANK        = " ";
private static final String    DQUOTE       = "\"";
private static final String    PURGE        = "PURGE";
private static final int	   EXTENDWAIT   = 6;
private static final boolean   RELEASE_ON_COMMIT = true;

// Trace event and level that turn on CDC debug output
private static final int	   CDCTRACE		= 10983;
private static final int	   CDCTRACEDEBUG= 2;

// Source type defines
private static final int       MANLOG_SOURCE_TYPE = 0x0001;
private static final int       AUTOLOG_SOURCE_TYPE = 0x0002;
private static final int       HOTLOG_SOURCE_TYPE = 0x0004;
private static final int       SYNC_SOURCE_TYPE = 0x0008;

/*
 * Private method:
 *
 *    Determines whether advance is enabled for the subscription's source type
 */
private boolean changeSetAdvEnabled() throws SQLException
{
  Statement    stmt    = conn.createStatement();
  OracleResultSet      orset   = null;

  // The decode passes 0, 1, 2, 4 and 8 through. Any other value of the low four bits becomes NULL,
  // which getInt reads as 0. Source type 3 therefore ends up on the first branch below.
  String    sqltext = "SELECT "+
                       " decode(bitand(source_type, 15),"+
		       "0,0,1,1,2,2,4,4,8,8)"+
		       ", advance_enabled"+
		       " FROM SYS.CDC_CHANGE_SOURCES$, "+
                       "SYS.CDC_CHANGE_SETS$ "+
		       "WHERE source_name = change_source_name "+
                       "AND set_name = '"+set_name+"'";
  int srctype=0;
  String adven;
  try
  {
    orset = (OracleResultSet)stmt.executeQuery(sqltext);

    if (!orset.next())
      throw new CDCException( 31415, set_name);
    srctype = orset.getInt(1);
    adven = orset.getString(2);
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);
  } catch (SQLException sqe)
  {
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);
    throw sqe;
  }

  // Source types up to HotLog are advance enabled when the change
  // source's 'advance_enabled' flag is 'Y'. Sync source types are
  // always advance enabled.
  if ((srctype <= HOTLOG_SOURCE_TYPE) && (adven.equalsIgnoreCase("Y")))
    return true;
  else if (srctype == SYNC_SOURCE_TYPE)
    return true;
  else
    return false;

} // changeSetAdvEnabled

/*
 * Private method:
 *
 *   Determines whether the change set's capture has encountered an
 *   error or has been disabled.
 */
private boolean changeSetError( ) throws SQLException
{
  Statement    stmt    = conn.createStatement();
  OracleResultSet      orset   = null;
  
  String    sqltext = "SELECT CAPTURE_ERROR, CAPTURE_ENABLED "+
                       "FROM SYS.CDC_CHANGE_SETS$ CSET "+
                       "WHERE CSET.SET_NAME = '"+set_name+"'";

  boolean retStat = false;
  try
  {
    orset = (OracleResultSet)stmt.executeQuery(sqltext);
  } catch (SQLException sqe)
  {
    CDCConnection.tryStmtClose(stmt);
    throw sqe;
  }

  try
  {
    if (!orset.next())
      throw new CDCException( 31415); // Should never happen...
	String captureError = orset.getString("CAPTURE_ERROR");
	String captureEnabled = orset.getString("CAPTURE_ENABLED");
	// Returns true when capture has an error or is disabled. Any other pair of flag values returns
	// false.
	if (captureError.equalsIgnoreCase("Y"))
	  retStat = true;
	else if (captureEnabled.equalsIgnoreCase("N"))
	  retStat = true;
	else
	  retStat = false;
  } finally
  {
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);
  }
  return retStat;

} // changeSetError

/*
 * Private method:
 *
 *  Returns the source type of the given change set.
 *
 * in:
 *   set_name - decode which source type this is for
 */
private int changeSourceType(String set_name) throws SQLException
{
  Statement    stmt    = conn.createStatement();
  OracleResultSet      orset = null;

  String    sqltext;

  sqltext = "SELECT decode(bitand(source_type, 15),0,0,1,1,2,2,4,4,8,8)"+
            "FROM SYS.CDC_CHANGE_SOURCES$ CSRC, "+
	    "     SYS.CDC_CHANGE_SETS$ CSET "+
	    "WHERE CSRC.SOURCE_NAME = CSET.CHANGE_SOURCE_NAME AND "+
	    "      CSET.SET_NAME = '"+set_name+"'";

  int srctype=0;
  try
  {
  	orset = (OracleResultSet)stmt.executeQuery(sqltext);
  } catch (SQLException sqe)
  {
    CDCConnection.tryStmtClose(stmt);
    throw sqe;
  }
 
  try
  {
    if (!orset.next())
      throw new CDCException( 31415, set_name);
    srctype = orset.getInt(1);
  } finally
  {
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);
  }
  return srctype;

} // changeSourceType

/*
 * Private method:
 *
 *   Looks up a subscribed view of this handle with view status 'C'.
 */
private void checkSubscriptionViews( ) throws SQLException
{
  OracleResultSet    orset = null;
  Statement  stmt  = conn.createStatement();

  String sqltext = "SELECT VIEW_NAME FROM SYS.CDC_SUBSCRIBED_TABLES$ WHERE HANDLE = "
                 +  handle.stringValue()
		 + " AND VIEW_STATUS = 'C'";

  try
  {
    orset = (OracleResultSet)stmt.executeQuery(sqltext);
  
    if (orset.next())
    {
      orset.getString("VIEW_NAME");
    }
  } finally
  {
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);
  }
} // checkSubscriptionViews

/*
 * Private method:
 *
 *    Returns a count of the number of change tables having MV logs
 *    associated with this subscription handle.
 */
private int countMVLogs() throws SQLException
{
  int count=0;
  Statement  stmt  = conn.createStatement();
  OracleResultSet    orset = null;
  String sqltext = "SELECT COUNT(*) FROM SYS.CDC_CHANGE_TABLES$ "+
                   "WHERE MVL_FLAG IS NOT NULL AND OBJ# IN ("+
		   "        SELECT CHANGE_TABLE_OBJ# "+
		   "        FROM SYS.CDC_SUBSCRIBED_TABLES$ "+
		   "        WHERE HANDLE = "+handle.stringValue()+")";
  try
  {
    orset = (OracleResultSet)stmt.executeQuery(sqltext);
  } catch (SQLException sqe)
  {
    CDCConnection.tryStmtClose(stmt);
    throw sqe;
  }
  try
  {
    // COUNT(*) always returns exactly one row.
    orset.next(); // will always be success
	count = orset.getInt(1);
  } finally
  {
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);
  }
  return(count);

} // countMVLogs

/*
 * Private method:
 *
 *    Returns a count of the CDC purge jobs in DBA_JOBS.
 */
private int countPurgeJobs() throws SQLException
{
  int count=0;
  Statement  stmt  = conn.createStatement();
  OracleResultSet    orset = null;
  String sqltext = "SELECT COUNT(*) FROM SYS.DBA_JOBS WHERE "+
  	"WHAT = 'SYS.DBMS_CDC_PUBLISH.PURGE();'";
  try
  {
    orset = (OracleResultSet)stmt.executeQuery(sqltext);
  } catch (SQLException sqe)
  {
    CDCConnection.tryStmtClose(stmt);
    throw sqe;
  }
  try
  {
    orset.next();
  	count = orset.getInt(1);
  } finally
  {
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);
  }
  return(count);

} // countPurgeJobs

/**
 * Extends the subscription window associated with the given subscription handle.
 *
 */
protected void extendWindow( NUMBER subscriptionHandle) throws SQLException 
{
  handle = subscriptionHandle;

  // Validate the subscription and determine the new high water mark
  extendWindowCommon();

  if (changeSourceType(set_name) == SYNC_SOURCE_TYPE) // Synchronous source!
  {
    Statement stmt;
    OracleResultSet orset = null;
    String schemaList = BLANK;
	String tableList  = BLANK;
    String changeTableSchema = null;
    String changeTableName   = null;
    String separator  = BLANK;

    // The commit releases the PURGE lock and stores the earliest SCN and last extended updates
    // before the procedure runs.
    conn.commit(); // commit updates made by extendWindowCommon()

    stmt = conn.createStatement();
    String sqltext = "SELECT CHANGE_TABLE_SCHEMA, CHANGE_TABLE_NAME FROM "+
                     "SYS.CDC_CHANGE_TABLES$, "+
		     "SYS.CDC_SUBSCRIBED_TABLES$ "+
		     "WHERE HANDLE = "+handle.stringValue()+
		     " AND OBJ# = CHANGE_TABLE_OBJ#";

    orset = (OracleResultSet)stmt.executeQuery(sqltext);

    // On the first row the separator is a blank. After that it is a comma and a blank. Rows A and
    // B give `  "A", "B"`. With no rows both lists stay a single blank.
    while (orset.next())
    {
      schemaList = schemaList + separator;
      tableList  = tableList  + separator;
      separator  = COMMA + BLANK;

      changeTableSchema = orset.getString("CHANGE_TABLE_SCHEMA");
      changeTableName   = orset.getString("CHANGE_TABLE_NAME");
      
      schemaList = schemaList + DQUOTE + changeTableSchema + DQUOTE;
      tableList  = tableList  + DQUOTE + changeTableName   + DQUOTE;
      
    } // while
 
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);

	try
	{
      // The list holds this one handle, with an empty rollback segment list and no source check or
      // read consistency.
      qccsero( handle.stringValue(), schemaList, tableList, "", false, false);
	} catch  (SQLException sqe ) 
	{
  	   // Error code 942 becomes CDCException 31509. Any other error is rethrown unchanged.
  	   if (sqe.getErrorCode() == 942 )
    	  throw new CDCException( 31509);
	   else
		  throw sqe;
	}
  }
  else
  {
    Statement stmt = conn.createStatement();
    // Non-sync sources move LATEST_SCN up to the high water mark taken from the change set.
    String sqltext = "UPDATE SYS.CDC_SUBSCRIBERS$ SET LATEST_SCN = "+
                     hwm.stringValue()+" WHERE HANDLE = "+
                     handle.stringValue();
    try 
    {
      stmt.executeUpdate(sqltext);
    } finally
    {
       CDCConnection.tryStmtClose(stmt);
    }
    conn.commit();
    if (DEBUG)
      System.out.println("CDCdebug:extendWindow: subscription handle " + 
                          handle.stringValue() + " latest_scn set to " + 
                          hwm.stringValue());
  } // if
  
  // Refresh the subscriber's change views
  rewriteViews();

  // Fail if the change set cannot be advanced
  if (!changeSetAdvEnabled())
	throw new CDCException( 31469);

} // extendWindow

/*
 * Private method:
 *
 *    Shared by extendWindow(), extendWindowList() and setWindowStart().
 *    Validates the subscription, sets its earliest SCN on the first
 *    extend and determines the high water mark.
 */
private void extendWindowCommon()  throws SQLException 
{
  NUMBER one  = new NUMBER(1);
  NUMBER zero = new NUMBER(0);

  /* verify that the subscription exists */
  getSubscription();

  // Have change set error?
  if (changeSetError())
    throw new CDCException( 31514);

  /* determine high water mark */
  getChangeSetWindow();

  // Only a subscription whose stored window is still earliest 1 and latest 0 gets a computed
  // earliest SCN. Any other pair skips both the lock and that update.
  if ((earliest_scn.compareTo(one) == 0) && (latest_scn.compareTo(zero) == 0))
	{
       // Take the change set's PURGE lock before setting the earliest SCN
	   CDCLock cdclock = new CDCLock(set_name+PURGE);
	   // The lock is released on commit, so it stays held until the caller commits or rolls back.
	   // In extendWindowList that spans every handle in the list.
	   cdclock.lock(EXTENDWAIT, RELEASE_ON_COMMIT);

       if(!bDontSetEarliest)
	     updateEarliestSCN();
	}

  // set last_extended equal to rightnow
  if(!bDontSetEarliest)
    updateLastExtended();

  // getChangeSetWindow has just set freshness_scn: zero when the column is null, or the apply low
  // water mark for manual, autolog and hotlog sources.
  hwm = freshness_scn;

  // Synchronous sources use a zero high water mark
  sync = false;
  // extendWindowList reads sync and rejects the whole list. extendWindow's sync branch never uses
  // hwm and calls qccsero instead.
  if (changeSourceType(set_name) == SYNC_SOURCE_TYPE) // Synchronous source!
  {
    sync = true;
    hwm = NUMBER.zero();
  }
} // extendWindowCommon

/**
 * Extends the subscription windows of the given comma-separated list of
 * subscription handles. Lists containing a synchronous subscription are rejected.
 */
protected void extendWindowList( String subscriptionHandleList, String sourceSchemaList, 
                              String sourceTableList, String rollbackSegmentList, 
							  String checkSource, String readConsistent) 
                     throws SQLException
{
  if (subscriptionHandleList == null)
    throw new CDCException( 31409);

  YNString checkSourceyn = new YNString(checkSource, null);
  YNString readConsistentyn = new YNString(readConsistent, null);
  boolean bCheckSource = checkSourceyn.isY();
  boolean bReadConsistent = readConsistentyn.isY();


  // A marker in place of the rollback segment list means: leave the earliest SCN alone
  if ((rollbackSegmentList != null) && (rollbackSegmentList.equals("###$$$ALTER-MVL$$$###")))
  {
    bDontSetEarliest = true;
	rollbackSegmentList = null;
  }

  // Iterate through list
  StringTokenizer st = new StringTokenizer( subscriptionHandleList, COMMA);
  // An empty handle list yields no tokens. The loop is skipped, but the commit and the procedure
  // call still run.
  while( st.hasMoreTokens())
  {
    try
	{
	  // A token that NUMBER cannot parse, whether the failure is SQLException or
	  // NumberFormatException, is reported as 31425. Blanks around a token are not stripped.
	  handle =  new NUMBER( st.nextToken());
	} catch (SQLException sqle)
	{
	  throw new CDCException( 31425);
	} catch (NumberFormatException nfe)
	{
	  throw new CDCException( 31425);
	}

	extendWindowCommon();
	if (sync)
	{
      // Nothing is committed inside the loop. The rollback undoes the updates and the PURGE locks
      // of every handle handled so far, so a list containing a sync subscription leaves no change.
      conn.rollback();
   	  throw new CDCException( 31431);
	}

  } // while

  // Reset
  bDontSetEarliest = false;

  // Commit updates
  conn.commit();

  // The procedure gets the caller's original list string, not the parsed handles.
  qccsero( subscriptionHandleList, sourceSchemaList, sourceTableList,
		                   rollbackSegmentList, bCheckSource, bReadConsistent);
  // Set only after the call succeeds. Until then the three getters throw 31458.
  haveOutputParms  = true;
  
} // extendWindowList

/*
 * SubscriptionWindow Destructor
 */
protected void finalize() throws Throwable
{
  this.handle       = null;
  this.hwm          = null;
  this.conn         = null;
  this.tablemodSCNList = null;
  this.timestampSCNList = null;
  this.readConsistentSCN = null;
  this.set_name          = null;
  this.earliest_scn      = null;
  this.latest_scn        = null;
  this.freshness_scn     = null;
  this.lowest_scn        = null;
  super.finalize();
}

/*
 * Private method:
 *
 *   Reads FRESHNESS_SCN, LOWEST_SCN, APPLY_NAME and SOURCE_TYPE of the
 *   change set. FRESHNESS_SCN is used as the high water mark. For manual,
 *   autolog and hotlog sources it is taken from the apply coordinator's
 *   low water mark message number.
 */
private void getChangeSetWindow( ) throws SQLException 
{
  Statement    stmt    = conn.createStatement();
  OracleResultSet  orset   = null;
  String    sqltext = "SELECT FRESHNESS_SCN, "+
                      "LOWEST_SCN, "+
                      "APPLY_NAME, "+
                      "SOURCE_TYPE "+
                      "FROM SYS.CDC_CHANGE_SETS$, "+
		      "SYS.CDC_CHANGE_SOURCES$ "+
		      "WHERE SET_NAME = '"+set_name+
		      "'"+ 
		      " AND SOURCE_NAME=CHANGE_SOURCE_NAME";

  try 
  {
    orset = (OracleResultSet)stmt.executeQuery(sqltext);
    if (!orset.next())
      throw new CDCException( 31415, set_name);

    freshness_scn = orset.getNUMBER("FRESHNESS_SCN");
    lowest_scn    = orset.getNUMBER("LOWEST_SCN");
    apply_name    = orset.getString("APPLY_NAME");
    source_type   = orset.getInt("SOURCE_TYPE");

	// A null FRESHNESS_SCN gives zero and skips the apply lookup. Otherwise any of bits 0x1, 0x2
	// or 0x4 triggers the lookup: source_type 4 looks up the apply coordinator, while 8 (sync)
	// keeps FRESHNESS_SCN.
	if (freshness_scn == null)
      freshness_scn = NUMBER.zero();
	else if (((source_type & MANLOG_SOURCE_TYPE) != 0) ||
		     ((source_type & HOTLOG_SOURCE_TYPE) != 0) ||
		     ((source_type & AUTOLOG_SOURCE_TYPE) != 0))
	{
      // The first cursor is closed before the second query. The finally block then closes
      // whichever result set is current.
      CDCConnection.tryOrsetClose(orset);
      CDCConnection.tryStmtClose(stmt);
      stmt = conn.createStatement();
	  orset = null;

      // We want to get latest reader LWM message number for window
      sqltext = "SELECT lwm_message_number "+
                "FROM   v$streams_apply_coordinator "+
                "WHERE  apply_name = '"+apply_name+"'";

      orset = (OracleResultSet)stmt.executeQuery(sqltext);

      // When no apply coordinator row exists for the change set's apply name, the call fails with
      // 31462.
      if (!orset.next())
	    throw new CDCException( 31462);
      freshness_scn = orset.getNUMBER("lwm_message_number");
	}
  }
  finally 
  {
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);
  }
}

/*
 * Method to provide readConsistentSCN to callable statement.
 */
protected NUMBER getReadConsistentSCN()  throws SQLException
{
  // Valid only after extendWindowList has completed its procedure call on this instance.
  if (haveOutputParms)
    return readConsistentSCN;
  else
    throw new CDCException( 31458);

} // getReadConsistentSCN

/*
 * Private method:
 *
 *   Turns on debug output when the CDC trace event is set at the debug level.
 */
private void getRuntimeOptions( ) throws SQLException
{
  int	level;

  level = CDCSystem.getTraceLevel( CDCTRACE);
  // Debug output turns on only when the trace level has bit 2 set. Once on, it stays on for the
  // class.
  if ((level & CDCTRACEDEBUG) != 0)
    DEBUG = true;
} // getRuntimeOptions

/* 
 * Private method:
 *
 *   Loads the change set name and SCN range of the current subscription handle.
 */
private void getSubscription() throws SQLException 
{
  OracleResultSet    orset = null;
  Statement  stmt  = conn.createStatement();
  String sqltext = "SELECT STATUS, EARLIEST_SCN, LATEST_SCN, SET_NAME "
                 + "FROM SYS.CDC_SUBSCRIBERS$ WHERE HANDLE = "
                 + handle.stringValue() + " AND USERNAME = USER";
  String sqltext2= "SELECT STATUS, EARLIEST_SCN, LATEST_SCN, SET_NAME "
                 + "FROM SYS.CDC_SUBSCRIBERS$ WHERE HANDLE = "
                 + handle.stringValue() + " AND MVL_INVALID IS NOT NULL";

  String status = null;
  try
  {
    orset = (OracleResultSet)stmt.executeQuery(sqltext);
    // If no row exists for the current user, the lookup falls back to a row with MVL_INVALID set,
    // whatever the user. A status of 'N' gives 31429. No row in either query gives 31425.
    if (orset.next())
    {
      status = orset.getString("STATUS");
      if (status.equalsIgnoreCase("N"))
        throw new CDCException( 31429);
    }
    else  
    {
	  // Running a new query on the same Statement closes the previous result set.
	  orset = (OracleResultSet)stmt.executeQuery(sqltext2);
      if (orset.next())
      {
        status = orset.getString("STATUS");
        if (status.equalsIgnoreCase("N"))
          throw new CDCException( 31429);
	  }
	  else
        throw new CDCException( 31425);
    }

    // Reads from whichever query found the row.
    set_name        = orset.getString("SET_NAME");
    earliest_scn    = orset.getNUMBER("EARLIEST_SCN");
    latest_scn      = orset.getNUMBER("LATEST_SCN");
  } finally
  {
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);
  }
		
} // getSubscription

/* 
 * Method to provide tablemodSCNList to callable statement.
 */
protected String getTablemodSCNList()  throws SQLException
{
  if (haveOutputParms)
    return tablemodSCNList;
  else
    throw new CDCException( 31458);

} // getTablemodSCNList

/*
 * Method to provide timestampSCNList to callable statement.
 */
protected String getTimestampSCNList() throws SQLException
{
  if (haveOutputParms)
    return timestampSCNList;
  else
    throw new CDCException( 31458);

} // getTimestampSCNList

/* 
 * Moves the start of the subscription window associated with the given handle
 * past its latest SCN.
 */
protected void purgeWindow(NUMBER subscriptionHandle) throws SQLException 
{
  handle = subscriptionHandle;

  /* Get earliest_scn for given subscription */
  getSubscription();

   // Have change set error?
  if (changeSetError())
    throw new CDCException( 31514);

  /* update earliest_scn to latest_scn + 1 */
  Statement stmt = conn.createStatement();
  // Computed in SQL from the stored LATEST_SCN, so latest 500 gives earliest 501. The window then
  // stays empty until the next extend.
  String sqltext = "UPDATE SYS.CDC_SUBSCRIBERS$ SET "
                 + "EARLIEST_SCN = LATEST_SCN + 1, "
				 + "  LAST_PURGED = SYSDATE WHERE HANDLE = "
                 + handle.stringValue();
  try 
  {
    stmt.executeUpdate(sqltext);
  } catch (SQLException sqe)
  {
    CDCConnection.tryRollback();
    throw sqe;
  }finally
  {
    CDCConnection.tryStmtClose(stmt);
  }
  conn.commit();
  if (DEBUG)
    System.out.println("CDCdebug:purgeWindow subscription handle " + handle.stringValue()
                     + " earliest_scn set to " + latest_scn + 1);

  // Refresh the subscriber's change views
  rewriteViews();

  // Fail if the change set cannot be advanced
  if (!changeSetAdvEnabled())
	throw new CDCException( 31469);

} // purgeWindow

/* 
 * Private method:
 *
 *   extendWindow and extendWindowList call this to run
 *   SYS.DBMS_CDC_UTILITY.EXTEND_WINDOW_LIST and keep its output values.
 */ 
private void qccsero(String subscriptionList, String sourceSchemaList, String sourceTableList,
                     String rollbackSegmentList, boolean checkSource, boolean readConsistency)
                     throws SQLException 
{
  // The booleans are concatenated as the text true or false, which PL/SQL reads as boolean
  // literals.
  OracleCallableStatement ocstmt = (OracleCallableStatement)
    conn.prepareCall("BEGIN SYS.DBMS_CDC_UTILITY.EXTEND_WINDOW_LIST(  subscription_list     => '"
			       + subscriptionList + "'"
		     + ", source_schema_list    => ?"
    	     + ", source_table_list     => ?"
    		 + ", rollback_segment_list => ?"
		     + ", check_source          => " + checkSource
		     + ", read_consistency      => " + readConsistency
		     + ", timestamp_scn_list    =>      ?"
		     + ", tablemod_scn_list     =>      ?"
		     + ", read_consistent_scn   =>      ?"
                     + "); END;");

  try {
    // A null list is bound as the text NULL. A non-null list is bound with surrounding quotes, so
    // SCOTT becomes 'SCOTT'.
    if (sourceSchemaList == null)
	  ocstmt.setString( 1, "NULL");
	else
	  ocstmt.setString( 1, "'" + sourceSchemaList + "'");

    if (sourceTableList == null)
	  ocstmt.setString( 2, "NULL");
	else
	  ocstmt.setString( 2, "'" + sourceTableList + "'");

    if (rollbackSegmentList == null)
	  ocstmt.setString( 3, "NULL");
	else
	  ocstmt.setString( 3, "'" + rollbackSegmentList + "'");

    // Outputs 4 to 6 are kept for getTimestampSCNList, getTablemodSCNList and
    // getReadConsistentSCN.
    ocstmt.registerOutParameter( 4, Types.VARCHAR);
    ocstmt.registerOutParameter( 5, Types.VARCHAR);
    ocstmt.registerOutParameter( 6, Types.NUMERIC);
    ocstmt.execute(); 
    this.timestampSCNList  = ocstmt.getString(4);
    this.tablemodSCNList   = ocstmt.getString(5);
    this.readConsistentSCN = ocstmt.getNUMBER(6);
  } finally
  {
    CDCConnection.tryCallablestmtClose( ocstmt);
  }
    
} // qccsero

/*
 * Rewrites the change views of every change table subscribed
 * by the current subscription handle.
 */
protected void rewriteViews( ) throws SQLException
{
  Statement    stmt    = conn.createStatement();
  OracleResultSet      orset   = null;

  String    sqltext = "SELECT OBJ#, "+
                      " CHANGE_TABLE_SCHEMA, CHANGE_TABLE_NAME "+
                      "FROM SYS.CDC_CHANGE_TABLES$, "+
		      "SYS.CDC_SUBSCRIBED_TABLES$ "+
		      "WHERE HANDLE = "+handle.stringValue()+
		      " AND OBJ# = CHANGE_TABLE_OBJ#";
  try
  {
    orset = (OracleResultSet)stmt.executeQuery(sqltext);
    while (orset.next())
    {
      NUMBER pubID = orset.getNUMBER("OBJ#");
      orset.getString("CHANGE_TABLE_SCHEMA");
      orset.getString("CHANGE_TABLE_NAME");

      // Each subscribed change table's view is rewritten with false. A failure rolls back and
      // rethrows.
      ChangeView cv = new ChangeView(handle, pubID);
        cv.rewriteView(false);
    } // while
  }catch(SQLException sqe)
  {
    CDCConnection.tryRollback();
    throw sqe;
  } finally
  {
    CDCConnection.tryStmtClose(stmt);
  }

} // rewriteViews

/**
 * Sets the starting point for the given subscription window.
 *
 */
public static void setWindowStart( NUMBER subscriptionHandle) throws SQLException 
{
  // Runs the shared checks and updates on a fresh instance without committing. The updates and any
  // PURGE lock stay with the caller's transaction.
  SubscriptionWindow sw = new SubscriptionWindow();
  sw.handle = subscriptionHandle;
  sw.extendWindowCommon();
} // setWindowStart


/*
 * Private Method
 *
 *   Sets the subscription's earliest SCN to the newest creation SCN of its
 *   subscribed columns (or the oldest creation SCN of the change columns of
 *   its subscribed tables when there is none), but not below the change
 *   set's lowest SCN. For synchronous sources it is also not set below the
 *   highest LOWEST_SCN of the subscribed change tables.
 */
private void updateEarliestSCN() throws SQLException 
{
  NUMBER startSCN = this.earliest_scn;
  NUMBER maxSCN   = NUMBER.zero();

  OracleResultSet      orset    = null;
  Statement    stmt     = conn.createStatement();
  
  String sqltext = "SELECT MAX(CREATED_SCN) FROM "+
  				   "   ( SELECT CREATED_SCN "+
				   "   FROM SYS.CDC_CHANGE_COLUMNS$ CCC, "+
				   "SYS.CDC_SUBSCRIBED_COLUMNS$ CSC "+
				   "   WHERE CCC.CHANGE_TABLE_OBJ# = CSC.CHANGE_TABLE_OBJ# "+
				   "   AND CCC.COLUMN_NAME = CSC.COLUMN_NAME "+
				   "   AND CSC.HANDLE = "+handle.stringValue()+")";
  try
  {
    orset = (OracleResultSet)stmt.executeQuery(sqltext);
    if (!orset.next())
      throw new CDCException( 31509);

    // MAX over no rows still returns one row holding NULL. wasNull then switches to the oldest
    // change column SCN of the subscribed tables.
    maxSCN = orset.getNUMBER(1);
    if (orset.wasNull())
	{
       sqltext =  "SELECT MIN(CREATED_SCN) FROM SYS.CDC_CHANGE_COLUMNS$ CCC, "+
	   		      "      SYS.CDC_SUBSCRIBED_TABLES$ CST "+
				  "WHERE CST.CHANGE_TABLE_OBJ# = CCC.CHANGE_TABLE_OBJ# "+
				  "     AND CST.HANDLE = "+handle.stringValue();
	  orset = (OracleResultSet)stmt.executeQuery(sqltext);
      if (!orset.next())
        throw new CDCException( 31509);

      maxSCN = orset.getNUMBER(1);
      if (orset.wasNull())
        throw new CDCException( 31509);

	}

  } finally
  {
    CDCConnection.tryOrsetClose(orset);
    CDCConnection.tryStmtClose(stmt);
  }
  
  // The SCN never goes below the change set's lowest SCN. Max 1200 with lowest 1000 gives 1200.
  // Max 900 gives 1000, and an equal value takes lowest_scn.
  if (maxSCN.compareTo(lowest_scn) == 1)
    startSCN = maxSCN;
  else
    startSCN = lowest_scn;

  // For a sync source type, do not start below the highest lowest SCN
  // of the change tables this subscriber uses.
  if (changeSourceType(set_name) == SYNC_SOURCE_TYPE) // Synchronous source!
  {
    OracleResultSet orset2 = null;
    Statement stmt2 = conn.createStatement();

    String sqltext2 = "SELECT MAX(LOWEST_SCN) FROM "+
	                  "SYS.CDC_CHANGE_TABLES$ WHERE OBJ# IN "+
    		          "  ( SELECT CHANGE_TABLE_OBJ# "+
    		          "  FROM SYS.CDC_SUBSCRIBED_TABLES$ "+
    		          "  WHERE HANDLE = "+handle.stringValue()+")";

    try
    {
      orset2 = (OracleResultSet)stmt2.executeQuery(sqltext2);
  
      if (!orset2.next())
        throw new CDCException( 31509);

      NUMBER lowestSCN = orset2.getNUMBER(1);
      if (orset2.wasNull())
        throw new CDCException( 31509);

      // Raises the start to the highest LOWEST_SCN of the subscribed change tables. A start of
      // 1200 against a table lowest of 1500 gives 1500.
      if (startSCN.compareTo(lowestSCN) == -1)
        startSCN = lowestSCN;

    } finally
    {
      CDCConnection.tryOrsetClose(orset2);
      CDCConnection.tryStmtClose(stmt2);
    }
  }
      
  // Store the new earliest SCN
  Statement stmt3 = conn.createStatement();
  // Not committed here. It becomes durable with the caller's commit and is undone by the rollback
  // in extendWindowList.
  String sqltext3 = "UPDATE SYS.CDC_SUBSCRIBERS$ SET EARLIEST_SCN = "+
                    startSCN.stringValue()+
		    " WHERE HANDLE = "+handle.stringValue();
  
  try 
  {
    stmt3.executeUpdate(sqltext3);
  } finally
  {
    CDCConnection.tryStmtClose(stmt3);
  }

} // updateEarliestSCN

private void updateLastExtended() throws SQLException 
{
  Statement stmt = conn.createStatement();
  String sqltext = "UPDATE SYS.CDC_SUBSCRIBERS$ SET LAST_EXTENDED = "+
                   "SYSDATE "+
		   "WHERE HANDLE = "+handle.stringValue();
  
  try 
  {
    stmt.executeUpdate(sqltext);
  } finally
  {
    CDCConnection.tryStmtClose(stmt);
  }
  return;
} // updateLastExtended

} // SubscriptionWindow
