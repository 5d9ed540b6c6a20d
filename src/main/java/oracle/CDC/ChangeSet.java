/*
 * Creates, alters and drops rows of SYS.CDC_CHANGE_SETS$ over the connection of the SQLJ default
 * context, each as one transaction that commits at its end and rolls back when a SQL step fails.
 * The validating constructor checks and upper-cases a new set's settings according to a variant
 * that picks date or SCN bounds. create() then locks the change source, reads its database id,
 * opens a LogMiner session when the id is not -1, and inserts the row. alter() and drop() take a
 * set name, lock it through AdvanceChangeSet, load the stored row into the fields with
 * getChangeSet and then update or delete it. On their normal path all three close the single
 * Statement made by the constructor, so one instance serves one of these operations.
 */
package oracle.CDC;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.jdbc.driver.OracleStatement;
import oracle.sql.DATE;
import oracle.sql.NUMBER;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

/**
 * Fields from set_name through last_purge mirror the columns of one SYS.CDC_CHANGE_SETS$ row and
 * are filled either by the validating constructor or by getChangeSet.
 */
class ChangeSet {
  private String set_name;
  private String change_source_name;
  private DATE begin_date;
  private DATE end_date;
  private NUMBER begin_scn;
  private NUMBER end_scn;
  private DATE freshness_date;
  private NUMBER freshness_scn;
  private String advance_enabled;
  private String ignore_ddl_events;
  private DATE created;
  private String rollback_seg_name;
  private String advancing;
  private String purging;
  private NUMBER lowest_scn;
  private String tablespace_name;
  /**
   * Zero marks a bulk set with no LogMiner session: create keeps it when the source's DBID is -1,
   * and drop destroys a session only when the stored value is non-null and non-zero.
   */
  private NUMBER lm_session_id = new NUMBER(0);
  private String partial_tx_detected;
  private DATE last_advance;
  private DATE last_purge;

  private Connection conn;
  private OraclePreparedStatement pstmt;
  private Statement stmt;
  /**
   * Holds the AdvanceChangeSet whose lock(2) call guards the current operation, kept in a field so
   * the object lives as long as this instance.
   */
  private AdvanceChangeSet ocs = null;
  private OracleCallableStatement ocstmt = null;

  /**
   * Variant codes for the validating constructor: the first word is the type of the begin bound
   * and the second the type of the end bound, so DATESCN checks a begin date with an end SCN.
   */
  static final int DATEDATE = 1;
  static final int DATESCN = 2;
  static final int SCNDATE = 3;
  static final int SCNSCN = 4;
  /**
   * Bound as END_SCN by create when the requested end SCN is exactly zero.
   */
  private static final String MAXSCN = "281474976710655";

  /**
   * Only opens the connection and Statement; the fields stay unset until alter or drop loads them
   * through getChangeSet.
   */
  protected ChangeSet() throws SQLException
  {
    conn = ((ConnectionContextImpl)DefaultContext.getDefaultContext()).getConnection();
    stmt = conn.createStatement();
  }

  /**
   * Checks run in order (set name, source name, bounds for the variant, ignore-DDL flag,
   * tablespace, rollback segment), and the first failure throws a CDCException before any
   * Statement is created. A variant outside 1 to 4 skips every bound check.
   */
  protected ChangeSet(String newSet_Name, String newChange_Source_Name, 
                      DATE newBegin_Date, DATE newEnd_Date, NUMBER newBegin_Scn,
                      NUMBER newEnd_Scn,String newTablespace_Name,
                      String newIgnore_Ddl_Events, 
                      String newRollback_Seg_Name, int variant) throws SQLException
  {
    /*
     *    variant - indicates how null is checked for ddl newly updated 
     *              begin_date, end_date, begin_scn, end_scn
     *
     *        DATEDATE = 1;
     *        DATESCN = 2;
     *        SCNDATE = 3;
     *        SCNSCN = 4;
     */

    conn = ((ConnectionContextImpl)DefaultContext.getDefaultContext()).getConnection();

    if( newSet_Name != null )
      set_name = newSet_Name.toUpperCase();
    else
      throw new CDCException(31449);
    if( newChange_Source_Name != null )
      change_source_name = newChange_Source_Name.toUpperCase();
    else
      throw new CDCException(31448);
    // DATEDATE needs both dates with begin strictly earlier, so equal dates throw 31407; DATESCN
    // needs a begin date and an end SCN whose intValue is not negative.
    if( (variant  == DATEDATE) || (variant == DATESCN) ) {
      if(newBegin_Date != null) {
        if(variant == DATEDATE) {
         // Check if END_DATE is NULL
         if( newEnd_Date != null) {
           if(newBegin_Date.compareTo(newEnd_Date) >= 0) 
             throw new CDCException(31407);
         } else throw new CDCException(31409);
        } else { // variant = DATESCN
         // Check that END_SCN is not negative
         if( newEnd_Scn != null) {
           if( newEnd_Scn.intValue() < 0)
             throw new CDCException(31408);
         } else throw new CDCException(31409);
        }
      } else throw new CDCException(31409);
    }
    // SCN variants need a begin SCN of at least 1. For SCNSCN an end SCN of 0 passes, an end below
    // the begin throws 31408 (begin 100, end 50), and a negative end throws 31409. SCNDATE only
    // needs a non-null end date, with no ordering against the begin SCN.
    if( (variant == SCNDATE) || (variant == SCNSCN ) )  {
      // Check if BEGIN_SCN is NULL
      if (newBegin_Scn != null) {
        // Check if BEGIN_SCN is greater than 0
        if( newBegin_Scn.longValue() >= 1) { 
          if (variant == SCNDATE) {
            // Check if END_DATE is NULL
            if( newEnd_Date != null) {
            } else throw new CDCException(31409);
          } else { //variant = SCNSCN
             if( newEnd_Scn!= null) {
               // END_SCN must not be below BEGIN_SCN or negative
              if ((newEnd_Scn.longValue() >= 1) && (newEnd_Scn.longValue() < newBegin_Scn.longValue()))
                  throw new CDCException(31408);
               else if (newEnd_Scn.longValue() < 0)
                throw new CDCException(31409);
              }
            else throw new CDCException(31409);
          }
        } else throw new CDCException(31408);
      } else
         throw new CDCException(31409);
    }
    if (newIgnore_Ddl_Events == null)
      throw new CDCException(31452,"NULL");
    // Accepts Y or N in any case; "y" passes here and is stored as "Y".
    if (!((newIgnore_Ddl_Events.compareToIgnoreCase("Y") == 0) || 
           (newIgnore_Ddl_Events.compareToIgnoreCase("N") == 0))){
      throw new CDCException(31452,newIgnore_Ddl_Events.toString());
    }
    // Bounds are stored unchecked beyond the variant rules, so the bound types a variant does not
    // use may stay null.
    begin_date = newBegin_Date;
    end_date = newEnd_Date;
    begin_scn = newBegin_Scn;
    end_scn = newEnd_Scn;
    if( newTablespace_Name != null)
        tablespace_name = newTablespace_Name.toUpperCase();
    else
        throw new CDCException(31409);
    ignore_ddl_events = newIgnore_Ddl_Events.toUpperCase();
    if( newRollback_Seg_Name != null)
        rollback_seg_name = newRollback_Seg_Name.toUpperCase();
    else        
        throw new CDCException(31409);
    stmt = conn.createStatement();
  }
  
  /**
   * Changes only advance-enabled, ignore-DDL and rollback segment; a null argument leaves that
   * column as stored, and at least one must be non-null.
   */
  protected void alter(String alterSet_Name,
                       String alterAdvance_Enable,
                       String alterIgnore_Ddl_Events,
                       String alterRollback_Seg_Name) throws SQLException
  {                                     

    boolean all_Null = true;
    OracleResultSet orset = null;
 
    if( alterSet_Name == null) throw new CDCException(31449);

    /* lock ChangeSet and get ChangeSet parameters */
 
    try {
      ocs = new AdvanceChangeSet (alterSet_Name.toUpperCase());
      ocs.lock(2);    
    }
    catch ( SQLException e) {
      // When locking fails with 31413 the method continues without the lock only if just
      // advance-enabled is being changed; any other error code is rethrown.
      if( e.getErrorCode() == 31413) {
        if( ( alterIgnore_Ddl_Events != null )||(alterRollback_Seg_Name != null) ) {
          throw new CDCException( 31405,alterSet_Name.toUpperCase());
        }
      }
      else throw e;
    }
    try {
      // Loads the stored row first, so columns not being altered are written back by
      // updateChangeSet with their stored values.
      getChangeSet( alterSet_Name.toUpperCase() );
   

      if (alterAdvance_Enable != null)
      {
         if (!((alterAdvance_Enable.compareToIgnoreCase("Y")==0) ||
              (alterAdvance_Enable.compareToIgnoreCase("N")==0)))
           throw new CDCException(31453,alterAdvance_Enable.toString());
         advance_enabled = alterAdvance_Enable.toUpperCase();
         all_Null = false;
      }
   
      if (alterIgnore_Ddl_Events != null) 
      {
        if(!((alterIgnore_Ddl_Events.compareToIgnoreCase("Y")==0) ||
              (alterIgnore_Ddl_Events.compareToIgnoreCase("N")==0)))
          throw new CDCException(31453,alterIgnore_Ddl_Events.toString());
        ignore_ddl_events = alterIgnore_Ddl_Events.toUpperCase();
        all_Null = false;
      }
   
      if (alterRollback_Seg_Name != null) 
      {
        rollback_seg_name = alterRollback_Seg_Name.toUpperCase();
        all_Null = false;
      }
   
      // Reached after all three checks, so three null arguments throw 31404 and nothing is
      // updated.
      if (all_Null) throw new CDCException(31404);
      
      updateChangeSet();
    }
    catch(SQLException e) { 
      // Undoes any partial update and closes the Statement before the original exception
      // propagates.
      tryRollback();
      tryStmtClose(stmt);
      throw e;
    }

    tryStmtClose(stmt);
    conn.commit();
       
  }
  /**
   * Needs the validating constructor, which sets the fields this insert binds and creates the
   * Statement used for the source lookup.
   */
  protected void create() throws SQLException
  {
    OracleResultSet orset = null;
    NUMBER dbid = new NUMBER(0);

    /*
     *   Lock Change Source.
     */
    ocs = new AdvanceChangeSet (change_source_name); 
    ocs.lock(2);

    /*
     *  Check if Change Source exists, if so get it's database id.
     */
    try {
      // The SYNC_SOURCE exclusion makes that name fail with 31401, the same as a source that does
      // not exist.
      String sqlprefix = "SELECT SOURCE_NAME, DBID FROM SYS.CDC_CHANGE_SOURCES$ WHERE SOURCE_NAME = '";

      String sqltext = new StringBuffer(sqlprefix)
                              .append(quoteLiteral(change_source_name))
                              .append("' AND ")
                              .append("SOURCE_NAME <> 'SYNC_SOURCE' ")
                              .toString();
      System.out.println(sqltext);
      orset = (OracleResultSet)stmt.executeQuery(sqltext);

      if( orset.next() )
        dbid = orset.getNUMBER("DBID");
      else throw new CDCException( 31401, change_source_name);
    }
    catch (SQLException e) {
      tryRollback();
      tryOrsetClose(orset); 
      tryStmtClose(stmt);
      throw e;
    }

    // A DBID of -1 marks a bulk source; any other value leads to a trickle-mode LogMiner session
    // whose id goes into LM_SESSION_ID.
    NUMBER no_db_id = new NUMBER(-1);
    if(dbid.compareTo(no_db_id)!=0) {
    /* 
     *   Create a logminer session for trickle mode.  
     *   For a bulk mode change set, leave session id to 0.
     */

      //  The session separates undo/redo and adds archived logs automatically;
      //  the new session id is returned through the out parameter.

      String sqltext = 
        new StringBuffer("begin sys.dbms_logmnr_session.create_session(client_id=>3,db_id=>")
        .append(dbid.toFormattedText("9999999999999999", null))
        .append(", reset_scn=>0")
        .append(",flags=>dbms_logmnr_session.create_flag_separate_undo_redo")
        .append("+dbms_logmnr_session.create_flag_auto_add_archived")
        .append(",session_name=>'Change Data Capture'")
        .append(",session_id=>?); ")
        .append("end;")
        .toString();

      System.out.println("Creating trickle feed change set with auto_add_archived mode");
      System.out.println(sqltext);
      // The only placeholder is the session_id out parameter, so it is index 1, and the DBID is
      // formatted into the text with a 16-digit mask.
      ocstmt = (OracleCallableStatement)(conn.prepareCall(sqltext));
      ocstmt.registerOutParameter(1,oracle.jdbc.driver.OracleTypes.INTEGER);
      ocstmt.execute();
      lm_session_id = ocstmt.getNUMBER(1);      
      ((OracleStatement)ocstmt).close();
      System.out.println("create_session(session_id) = " + lm_session_id.intValue());
    }
    else System.out.println("Creating bulk feed change set");
    /*
     *  Begin Insert Statement.
     */
    String sql= 
    "INSERT INTO SYS.CDC_CHANGE_SETS$ ( SET_NAME,"
    + "CHANGE_SOURCE_NAME, BEGIN_DATE, END_DATE, BEGIN_SCN, END_SCN, "
    + "FRESHNESS_DATE, FRESHNESS_SCN, ADVANCE_ENABLED," 
    + "IGNORE_DDL,CREATED, ROLLBACK_SEGMENT_NAME, ADVANCING, PURGING, "
    + "LOWEST_SCN,TABLESPACE, LM_SESSION_ID, PARTIAL_TX_DETECTED, "
    + "LAST_ADVANCE, LAST_PURGE)" 
    + " VALUES (?, ?, ?, ?, ?, ?, NULL, 0, 'Y', ?, SYSDATE, ?, 'N', 'N', 0, ?, ?, 'N', NULL, NULL)";
   
    // The ten placeholders take name, source, both dates, both SCNs, ignore-DDL, rollback segment,
    // tablespace and session id; the INSERT itself fixes FRESHNESS_SCN and LOWEST_SCN at 0,
    // ADVANCE_ENABLED at Y, ADVANCING and PURGING at N, and CREATED at SYSDATE.
    try {
      pstmt = (OraclePreparedStatement)conn.prepareStatement(sql);

      pstmt.setString(1,set_name);
      pstmt.setString(2,change_source_name);
      pstmt.setDATE(3,begin_date);
      pstmt.setDATE(4,end_date);
      pstmt.setNUMBER(5,begin_scn);
      // Only an exact zero is replaced; a null end SCN, as in the date-bounded variants, is bound
      // as null.
      if( (end_scn != null) && (end_scn.compareTo(NUMBER.zero()) == 0)) {
        // An END_SCN of 0 means no upper limit
        NUMBER maxtmp = new NUMBER(MAXSCN,0);
        pstmt.setNUMBER(6,maxtmp);
      }
      else
        pstmt.setNUMBER(6,end_scn);
      pstmt.setString(7,ignore_ddl_events);
      pstmt.setString(8,rollback_seg_name);
      pstmt.setString(9,tablespace_name);
      pstmt.setNUMBER(10,lm_session_id);

      pstmt.executeUpdate();
   
      tryPstmtClose(pstmt);
    }
    catch( SQLException e ) {
      tryRollback();
      tryPstmtClose(pstmt);
      // Oracle error 1 is a unique-key violation, reported here as 31437 naming the duplicate set.
      if( e.getErrorCode() == 1 ) throw new CDCException(31437,set_name);
      else throw e;
    }

    tryStmtClose(stmt);
    conn.commit();

  }
  
  /**
   * Refuses to drop a set that any change table still names, and destroys its LogMiner session
   * before deleting the row.
   */
  protected void drop(String dropSet_Name) throws SQLException
  {
    OracleResultSet orset = null;
    
    if( dropSet_Name == null ) throw new CDCException(31449);
    
    try {
      /*LOCK ChangeSet*/
      ocs = new AdvanceChangeSet (dropSet_Name.toUpperCase());
      ocs.lock(2);    
    }
    catch(SQLException e ) { 
      // Unlike alter, every 31413 lock failure aborts the drop, reported as 31405.
      if( e.getErrorCode() == 31413)
        throw new CDCException( 31405,dropSet_Name.toUpperCase());
      else throw e; 
    }
    try {
      /*Get ChangeSet*/
      getChangeSet( dropSet_Name.toUpperCase() );

      /*CHECK FOR CHANGESET IN USE*/
      String sqlprefix = "SELECT COUNT(*) FROM SYS.CDC_CHANGE_TABLES$ "
                      +"WHERE CHANGE_SET_NAME = '";

      // The count stays 0 if the query returns no row, which lets the drop continue.
      String sqltext = new StringBuffer(sqlprefix )
                      .append(quoteLiteral(set_name))
                      .append("'").toString(); 
      int row = 0;
      orset = (OracleResultSet)stmt.executeQuery(sqltext);
      if( orset.next() )
        row = orset.getInt(1);
      if( row > 0 )
        throw new CDCException( 31411, set_name );
    }
    catch(SQLException e ) {
      tryRollback();
      tryStmtClose(stmt);
      if( orset != null ) 
        tryOrsetClose(orset);
      throw e;
    }
    /*
     *   Drop logminer session.
     */
    if ((lm_session_id != null) && (lm_session_id.compareTo(NUMBER.zero()) != 0 ))
    {
      // A failure here is printed and rethrown as 31478, and the DELETE below is not attempted.
      String sqltext = new StringBuffer("begin sys.dbms_logmnr_session.destroy_session(session_id=>")
                               .append(lm_session_id.stringValue())
                               .append("); end;").toString();
      try {
          System.out.println(sqltext);         
          stmt.execute( sqltext);
      }
      catch( SQLException e){
          System.out.println("ERROR: " + sqltext);
          e.printStackTrace();
          throw new CDCException(31478);
      }
    }
    try {
      /*
       * Drop Changeset.  Get the rowcount, if 0 an 
       * invalid change set name was input.
       */
      String sqltext =  new StringBuffer("DELETE FROM SYS.CDC_CHANGE_SETS$ WHERE SET_NAME = '")
                              .append( quoteLiteral(set_name) )
                              .append("'").toString();
      // A row count of 0 means the set vanished after getChangeSet read it, reported as 31410.
      int irowcount = stmt.executeUpdate(sqltext);

      if(  irowcount == 0) 
        throw new CDCException( 31410, set_name );
    }
    catch (SQLException e)
    {
      tryRollback();
      tryStmtClose(stmt);
      throw e;
    }  

    tryStmtClose(stmt);
    conn.commit();  
  }

  /**
   * Closes the shared Statement when the instance is collected if it is still non-null.
   */
  protected void finalize() throws Throwable
  {
    if(stmt != null)  {
      stmt.close();
    }
    super.finalize();
  }
  
  /**
   * Overwrites every field with the stored row. SYNC_SET is excluded, so asking for it throws
   * 31410 like an unknown name; the result set is closed on success inside the found branch and on
   * failure in the catch.
   */
  private void getChangeSet( String getSet_Name ) throws SQLException
  {
    OracleResultSet orset = null;
    String sqlprefix = "SELECT SET_NAME, CHANGE_SOURCE_NAME, BEGIN_DATE, END_DATE, BEGIN_SCN,"
                + " END_SCN, FRESHNESS_DATE, FRESHNESS_SCN, ADVANCE_ENABLED, IGNORE_DDL, CREATED, "
                + "ROLLBACK_SEGMENT_NAME, ADVANCING, PURGING, LOWEST_SCN, TABLESPACE, LM_SESSION_ID, "
                + "PARTIAL_TX_DETECTED, LAST_ADVANCE, LAST_PURGE FROM SYS.CDC_CHANGE_SETS$ "
                + "WHERE SET_NAME <> 'SYNC_SET' AND SET_NAME = '";

    String sqltext = 
        new StringBuffer(sqlprefix).append(quoteLiteral(getSet_Name)).append("'").toString();
 
    try {
       orset = (OracleResultSet)stmt.executeQuery(sqltext);
        if( orset.next() )
        {
          set_name = orset.getString("SET_NAME");
          change_source_name = orset.getString("CHANGE_SOURCE_NAME");
          begin_date = orset.getDATE("BEGIN_DATE");
          end_date = orset.getDATE("END_DATE");   
          begin_scn = orset.getNUMBER("BEGIN_SCN");
          end_scn = orset.getNUMBER("END_SCN");
          freshness_date = orset.getDATE("FRESHNESS_DATE");
          freshness_scn = orset.getNUMBER("FRESHNESS_SCN");
          advance_enabled = orset.getString("ADVANCE_ENABLED");
          ignore_ddl_events = orset.getString("IGNORE_DDL");
          created         = orset.getDATE("CREATED");
          rollback_seg_name = orset.getString("ROLLBACK_SEGMENT_NAME");
          advancing = orset.getString("ADVANCING");
          purging = orset.getString("PURGING");
          lowest_scn = orset.getNUMBER("LOWEST_SCN");
          tablespace_name = orset.getString("TABLESPACE");
          lm_session_id = orset.getNUMBER("LM_SESSION_ID");
          partial_tx_detected = orset.getString("PARTIAL_TX_DETECTED");
          last_advance = orset.getDATE("LAST_ADVANCE");
          last_purge = orset.getDATE("LAST_PURGE");

          orset.close();
        }
        else {
          throw new CDCException(31410, getSet_Name);
        }
    }
    catch(SQLException e) { 
      tryOrsetClose(orset);
      throw e;
    }
  }

  // Doubles single quotes so a value can sit inside a SQL string literal.
  static String quoteLiteral(String value)
  {
    // O'BRIEN becomes O''BRIEN; null is returned as null.
    return value == null ? null : value.replace("'", "''");
  }
  
  /**
   * This helper and the three after it log a failed close or rollback and swallow it, so the
   * caller's original exception is the one that propagates; each expects a non-null argument,
   * which is why drop checks orset first.
   */
  private void tryOrsetClose(OracleResultSet orset)
  {
      try {
        orset.close();
      }
      catch(SQLException e) {
          System.out.println("Resultset close failed: " + e.getErrorCode() + " " + e.getMessage());
      }
  }

  private void tryPstmtClose(OraclePreparedStatement pstmt)
  {
    try {
      pstmt.close();
    }
    catch(SQLException e) { 
      System.out.println("PrepareStatement close failed: " + e.getErrorCode() + " " + e.getMessage());
    }
  } 
  
  private void tryRollback()
  {
    try {
      conn.rollback();
    }
    catch(SQLException e) {
       System.out.println("Rollback failed: " + e.getErrorCode() + " " + e.getMessage());
    }
  }
  
  private void tryStmtClose( Statement stmt)
  {
    try {
      stmt.close();
    }
    catch(SQLException e) { 
      System.out.println("Statement close failed: " + e.getErrorCode() + " " + e.getMessage());
    }
  }
  
  /**
   * Writes three columns from the fields and leaves the commit to alter. The two flags are
   * appended without quoteLiteral because their values come from alter's Y/N checks or from the
   * stored row; zero updated rows throw 31410.
   */
  private void updateChangeSet() throws SQLException
  {
    String sqlprefix = "UPDATE SYS.CDC_CHANGE_SETS$ SET ADVANCE_ENABLED    = '";

    String sqltext = new StringBuffer(sqlprefix)
                             .append(advance_enabled)
                             .append("', ")
                             .append("IGNORE_DDL     = '")
                             .append(ignore_ddl_events)
                             .append("', ")
                             .append("ROLLBACK_SEGMENT_NAME = '")
                             .append(quoteLiteral(rollback_seg_name))
                             .append("' ")
                             .append("WHERE SET_NAME = '")
                             .append( quoteLiteral(set_name) )
                             .append("'").toString();
    int irowcount = stmt.executeUpdate(sqltext);
    if( irowcount == 0)
      throw new CDCException(31410, set_name );
  }
}
