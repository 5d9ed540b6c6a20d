/*
 * Advances one Oracle Change Data Capture change set by mining redo with LogMiner and loading the
 * mined rows into that set's change tables. advance() locks the set and reads its SCN/date bounds
 * and LogMiner session id from sys.cdc_change_sets$. It then has processLogfiles() create or
 * attach a session and register log files. Next it builds a range predicate and, per change table,
 * a generated insert-select, run either as one multi-table INSERT ALL or one statement per table.
 * It finishes by recording the new freshness point, releasing and detaching the session, and
 * clearing the session's "advancing" marker, with rollback on failure.
 */
package oracle.CDC;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.jdbc.driver.OracleStatement;
import oracle.sql.DATE;
import oracle.sql.NUMBER;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

/**
 * Fields carry state from one step to the next (session id, bounds, predicate, accumulated select
 * fragments), and generateSQLText() adds to the shared collections on every call, so one instance
 * serves one advance run.
 */
class AdvanceChangeSet
{
   /**
    * Taken from the SQLJ default context when the object is built; every statement, commit and
    * rollback below goes through this connection.
    */
   private Connection conn = ((ConnectionContextImpl)DefaultContext.getDefaultContext()).getConnection();
   /**
    * Shared statement opened by advance() or lock_change_set(); setAdvancing, clearAdvancing,
    * getLogfileNames and the main queries use it, so it must be open before they run (isAdvancing
    * opens one only if it is null).
    */
   private Statement stmt;
   private String    changeSetName;
   private CDCLock   cl = null;
   /**
    * Set by advance() from the stored LM_SESSION_ID: true when it is NULL or 0, which makes
    * processLogfiles() call create_session and store the new id.
    */
   private boolean   mustCreateSession = false;
   /**
    * Overwritten either from the change set row or from create_session's OUT parameter before any
    * LogMiner call uses it.
    */
   private int       sessionID = 1;
   /**
    * Re-read in every generateSQLText() call from system.logmnr_uid$ for sessionID; it filters the
    * mined dictionary tables logmnr_obj$ and logmnr_col$.
    */
   private int       logmnrUID = 0;
    
   /**
    * The lower/upper bounds actually used in the predicate; generateRangePredicate() picks them
    * from the change set's begin, end and freshness values.
    */
   private NUMBER	advanceBeginSCN         = NUMBER.zero();
   private NUMBER	advanceEndSCN           = NUMBER.zero();
   private DATE  	advanceBeginDate        = new DATE();
   private DATE  	advanceEndDate          = new DATE();
   /**
    * Log range filled after the logs are added; the end SCN and end date become the change set's
    * new freshness point.
    */
   private NUMBER	logfilesBeginSCN        = NUMBER.zero();
   private NUMBER	logfilesEndSCN        	= NUMBER.zero();
   private DATE  	logfilesBeginDate       = new DATE();
   private DATE  	logfilesEndDate         = new DATE();
   /**
    * Loaded from sys.cdc_change_sets$ by advance(); getNUMBER/getDATE return null for SQL NULL, so
    * after that read these may be null, which the diagnostics and generateRangePredicate() test.
    */
   private NUMBER	changesetBeginSCN       = NUMBER.zero();
   private NUMBER	changesetEndSCN       	= NUMBER.zero();
   private NUMBER	changesetFreshnessSCN   = NUMBER.zero();
   private DATE  	changesetBeginDate      = new DATE();
   private DATE  	changesetEndDate        = new DATE();
   private DATE  	changesetFreshnessDate  = new DATE();
   /**
    * Computed once in advance() before the change table loop, because generateSQLText() appends it
    * to every generated statement.
    */
   private String   generatedRangePredicate = null;
   private boolean isStagnant = false;

  // LogMiner option flags
  public final static int KRVX_CLIENT_CHANGE_CAPTURE    = 3 ;

  // system.logmnr_session parameters
  private String num_process = "0";
  /**
   * Both are pasted verbatim into set_session_params; the setters replace them with a NUMBER's
   * text.
   */
  private String memory_size = "100";
  
  /**
   * Wall-clock stamps printed before and after each large insert-select so elapsed time shows in
   * the output.
   */
  private String timestamp = null;			// diagnostic timestamp
  private java.util.Date now = null;			// diagnostic timestamp

  // SQL text fragment variables for the active source objects
  private String sourceObjnum = null;
  /**
   * Maps each select-list alias to the source object number that first produced it; in multi-table
   * mode it keeps shared control aliases such as CSCN$ from appearing twice in the common select
   * list.
   */
  private Hashtable changeSetColumns = new Hashtable();
  /**
   * Used as a set (key and value are the same object number); its elements form the DATA_OBJ# IN
   * (...) list, in Hashtable order.
   */
  private Hashtable sourceObjnums = new Hashtable();
  /**
   * Ordered "expression alias" pieces that make up the one shared select list of the INSERT ALL.
   */
  private ArrayList sqlSelectFragments = new ArrayList();
  /**
   * Per source object number, the comma-separated aliases that fill that table's VALUES (...)
   * clause.
   */
  private Hashtable valuesLists = new Hashtable();
  
  // default to using LogMiner
  public static boolean useLogMiner = true;
  /**
   * True: one INSERT ALL with a WHEN branch per change table over a single scan of
   * V$LOGMNR_CONTENTS; false: each change table's own insert-select runs in turn.
   */
  public static boolean useMTI = true;
  
  public static final boolean dictionaryHack = false;
  public static final boolean sessionIDHack = false;
  /**
   * Prefix placed before every session procedure name called below, e.g.
   * "sys.dbms_logmnr_session.attach_session(...)".
   */
  public static final String logmnrPackage = "sys.dbms_logmnr_session.";
  public static final boolean useMineFunction = false;
  public static final boolean useExplainPlan = false;
  
  /**
   * Upper-cases the name so it matches set_name as stored, e.g. "sales_cs" becomes "SALES_CS", and
   * builds the CDCLock on that upper-cased name.
   */
  protected AdvanceChangeSet(String change_set_name) throws SQLException
  {
    changeSetName = change_set_name.toUpperCase();
    cl = new CDCLock(changeSetName);
  }

  /**
   * Runs the whole advance: lock, read and check the change set row, set up LogMiner, read the log
   * ranges, build per-table SQL, run it, then record freshness and release the session. Each
   * failure after the lock closes resources, clears the advancing marker and rolls back before
   * rethrowing; the inner handlers first try detach_session so the LogMiner session is not left
   * attached.
   */
  protected void advance() throws SQLException
  {
    OracleResultSet orset            = null; 
    String          sqltext          = null;
    ArrayList		sqlStmts 	     = new ArrayList();
    ArrayList		sqlInsertFragments 	     = new ArrayList();
    // This becomes the shared field statement that the helper methods also use.
    stmt  = conn.createStatement();
    
    try
    {
      // Waits at most 2 seconds; lock() turns a timeout into 31413 when another session is already
      // marked as advancing this set.
      lock(2);
    }
    catch (SQLException e) 
    {
      tryStmtClose(stmt);
      tryRollback();
      throw e;
    }

    try 
    {
      // Quotes inside the name are doubled before it goes into the literal, e.g. O'X becomes
      // 'O''X'.
      sqltext = new StringBuffer("SELECT purging, advance_enabled, "
	  	  						 +"lm_session_id, "
                                 +" begin_scn, end_scn, begin_date, end_date, "
                                 +"freshness_date, freshness_scn FROM "
                                 +"sys.cdc_change_sets$ WHERE set_name = '")
								 .append(AdvanceChangeSet.replace(changeSetName, "'", "''"))
								 .append("'").toString();
      orset = (OracleResultSet)stmt.executeQuery(sqltext);
      // Checks run in order: no row gives 31410, a set being purged gives 31434, a set with
      // advance disabled gives 31412; only a row passing all three is loaded.
      if (!orset.next()) 
		throw new CDCException(31410, changeSetName);
      else if (orset.getString("PURGING").equals("Y"))
		throw new CDCException(31434);
      else if (orset.getString("ADVANCE_ENABLED").equals("N"))
		throw new CDCException(31412, changeSetName);
      else 
      {
		changesetBeginSCN      = orset.getNUMBER("BEGIN_SCN");
		changesetEndSCN        = orset.getNUMBER("END_SCN");		
		changesetFreshnessSCN  = orset.getNUMBER("FRESHNESS_SCN");
        changesetBeginDate     = orset.getDATE("BEGIN_DATE");
        changesetEndDate       = orset.getDATE("END_DATE");
        changesetFreshnessDate = orset.getDATE("FRESHNESS_DATE");
  
        // Check if the change set has already been added to a LogMiner session:
        // if so, we can re-use it, else we must create one

        sessionID = orset.getInt("LM_SESSION_ID");
        // getInt yields 0 for SQL NULL, so wasNull() is needed to tell them apart; both NULL and 0
        // mean no session is recorded yet.
        if (!orset.wasNull() && sessionID != 0)
        {
          System.out.println("existing LogMiner session ID="+sessionID);
          mustCreateSession = false;
        } else {
          mustCreateSession = true;
          System.out.println("Must call create_session for change set: "+changeSetName);
        }

      } 

	  // Closed here because stmt is reused for the following queries.
	  tryOrsetClose(orset);
   }
   catch (SQLException e) 
   {
      tryOrsetClose(orset);
      tryStmtClose(stmt);
	  tryRollback();
      throw e;
   }
		  
   // BEGIN ADVANCING

   try 
   {
      int i = 0;

	  // Tags this database session in v$session with module DBMS_CDC_PUBLISH.ADVANCE and the set
	  // name as action, which isAdvancing() looks for when another caller fails to get the lock.
	  setAdvancing();

	  // set up the LogMiner session and add the log files
	  
      try
      {
          if (useLogMiner)
          {
	        // Creates or attaches the session, adds log files and prepares the SCN range; the
	        // catch below detaches the session, and a failed detach is reported as 31462 in place
	        // of the original error.
	        processLogfiles();
	      }
	  }
	  catch (SQLException e) 
	  {
        // on Exception from processLogfiles, try to detach session
        sqltext = new StringBuffer("begin ")
                  .append(logmnrPackage)
                  .append("detach_session(session_id=>").append(sessionID)
                  .append("); ")
                  .append("end;").toString();
        try
        {
          System.out.println(sqltext);
          stmt.execute(sqltext); 
        }
        catch(SQLException inner_e)
        {
           System.out.println("ERROR: "+sqltext);
	       inner_e.printStackTrace();
           throw new CDCException(31462);
        }
		throw e;
	  }

	  // get the SCN and date range of the log files
	  
      if (useLogMiner)
      {
        try
        {
          // Reads the session's SCN span; if several rows come back, the last one wins.
          sqltext = new StringBuffer(
	                "SELECT start_scn, end_scn FROM system.logmnr_session$ WHERE session#=")
          				.append(sessionID).toString();
			
          orset  = (OracleResultSet)stmt.executeQuery(sqltext);
          while (orset.next()) 
          {
            logfilesBeginSCN  = orset.getNUMBER("START_SCN");
            logfilesEndSCN    = orset.getNUMBER("END_SCN");
		  }
		  orset.close();
	    }
	    catch(SQLException inner_e)
	    {
	     System.out.println("ERROR: "+sqltext);
		 inner_e.printStackTrace();
	     throw new CDCException(31462);
	  }

        try
        {
          // A failure here is only printed, so the log date fields keep their previous values and
          // are still used in the freshness update.
          sqltext = "SELECT MIN(low_time) low_time, MAX(high_time) high_time FROM v$logmnr_logs";
          orset = (OracleResultSet)stmt.executeQuery(sqltext);
	      while (orset.next()) 
	      {
	        logfilesBeginDate      = orset.getDATE("LOW_TIME");
	        logfilesEndDate        = orset.getDATE("HIGH_TIME");
		  }
		  orset.close();        
	    }
	    catch(SQLException inner_e)
	    {
	      System.out.println("ERROR: "+sqltext);
	      inner_e.printStackTrace();
	    }
      }

      // Diagnostic dump; every value is null-tested because the change set columns may hold SQL
      // NULL.
      System.out.println("Date and SCN info for  change set: "+changeSetName);
      if (changesetBeginSCN == null) 
      	System.out.println("Change Set begin SCN is NULL");
      else
		System.out.println("Change Set begin SCN: "+changesetBeginSCN.stringValue());

      if (changesetEndSCN == null)   
      	System.out.println("Change Set end SCN is NULL");
      else
		System.out.println("Change Set end SCN: "+changesetEndSCN.stringValue());

      if (changesetFreshnessSCN == null)   
      	System.out.println("Change Set freshness SCN is NULL");
      else
		System.out.println("Change Set freshness SCN: "+changesetFreshnessSCN.stringValue());      

      if (changesetBeginDate == null) 
      	System.out.println("Change Set begin date is NULL");
      else
		System.out.println("Change Set begin date: "+changesetBeginDate.stringValue());

      if (changesetEndDate == null)   
      	System.out.println("Change Set end date is NULL");
      else
		System.out.println("Change Set end date: "+changesetEndDate.stringValue());

      if (changesetFreshnessDate == null)   
      	System.out.println("Change Set freshness date is NULL");
      else
		System.out.println("Change Set freshness date: "+changesetFreshnessDate.stringValue());            

      if (logfilesBeginSCN == null)
      	System.out.println("Log Files begin SCN is NULL");
      else
        System.out.println("Log Files begin SCN: "+logfilesBeginSCN.stringValue());

      if (logfilesEndSCN == null)   
      	System.out.println("Log Files end SCN is NULL");
      else
		System.out.println("Log Files end SCN: "+logfilesEndSCN.stringValue());

	  if (logfilesBeginDate == null)
	    System.out.println("Log Files begin Date is NULL");
      else
	    System.out.println("Log Files begin Date: "+logfilesBeginDate.stringValue());	
	
      if (logfilesEndDate == null)
		System.out.println("Log Files end Date is NULL");
      else
	    System.out.println("Log Files end Date: "+logfilesEndDate.stringValue());

	  // Must run before the change table loop, since generateSQLText() embeds this text in each
	  // statement.
	  generatedRangePredicate = generateRangePredicate();

      // Get the change tables for this change set

      sqltext = new StringBuffer(
       	"SELECT obj#, source_schema_name, source_table_name, change_table_schema, change_table_name FROM sys.cdc_change_tables$ WHERE change_set_name = '")
       	.append(AdvanceChangeSet.replace(changeSetName, "'", "''"))
       	.append("'").toString();
		// generateSQLText() opens its own Statement, so calling it while this result set on stmt
		// is being read leaves the loop's cursor open.
		orset = (OracleResultSet)stmt.executeQuery(sqltext);
        while (orset.next()) 
		{
		  // generate an sql statement that inserts mined rows
		  // into a change table for one source table

		  String objnum = orset.getString("OBJ#"); 	  			  
		  String schema = orset.getString("CHANGE_TABLE_SCHEMA"); 
          String ctable = orset.getString("CHANGE_TABLE_NAME");
          new StringBuffer("Change Set '")
				.append(changeSetName)
				.append("'")
                .append("  contains Change Table '")
				.append(schema)
				.append(".")
				.append(ctable)
				.append("'").toString();
		  
		  try
		  {
		    // Also sets the sourceObjnum field and, in multi-table mode, adds to the shared alias,
		    // fragment and values-list collections.
		    String generatedSQL = generateSQLText(objnum);
		   	// Index i always equals the current size here, so this is an append in change table
		   	// order.
		   	sqlStmts.add(i,generatedSQL);
		   	
		   	if (useMTI)
		   	{
		   	  // sourceObjnum was set by the generateSQLText() call just above; change tables on
		   	  // the same source share one entry.
		   	  if (!sourceObjnums.containsKey(sourceObjnum))
		   		sourceObjnums.put(sourceObjnum,sourceObjnum);

		   	  // E.g. "INSERT INTO CT.T1 (A, B) SELECT ..." for source 501 becomes "WHEN
		   	  // DATA_OBJ#=501 THEN  INTO CT.T1 (A, B) VALUES ( " and the next line closes it with
		   	  // that table's aliases, e.g. "CSCN$,C501_A) ".
		   	  String generatedInsertFragment = generateInsertFragment(generatedSQL, sourceObjnum);
              generatedInsertFragment += valuesLists.get(sourceObjnum)+") ";
		   	  sqlInsertFragments.add(i,generatedInsertFragment);
		   	}
		   	
		   	i++;
		   } catch (SQLException e)
		   {
             // on Exception from generateSQLText, try to detach session

             sqltext = new StringBuffer("begin ")
               .append(logmnrPackage)
               .append("detach_session(session_id=>").append(sessionID)
               .append("); ")
               .append("end;").toString();
             try
             {
               System.out.println(sqltext);
               stmt.execute(sqltext); 
             }
             catch(SQLException inner_e)
             {
               System.out.println("ERROR: "+sqltext);
			   inner_e.printStackTrace();
               throw new CDCException(31477);
             }

             throw e;
		   }
		}

        // A change set without change tables is rejected with 31440.
        if (i == 0) 
        {
           throw new CDCException(31440, changeSetName);
        }
        
      orset.close();	

   	  // generate one insert multi-table statement
   	  if (useMTI)
   	  {
   	  	// Shape: INSERT ALL WHEN DATA_OBJ#=a THEN INTO ... VALUES (...) WHEN DATA_OBJ#=b ...
   	  	// SELECT DATA_OBJ#, fragments FROM SYS.V$LOGMNR_CONTENTS WHERE range AND OPERATION !=
   	  	// 'DDL' AND DATA_OBJ# IN (a, b).
   	  	sqltext = "INSERT /*+PARALLEL*/ ALL ";
        for(i=0 ; i<sqlInsertFragments.size(); i++)
        {
          sqltext += sqlInsertFragments.get(i);
        }
		  // DATA_OBJ# comes first in the select list so each WHEN clause can route a row to its
		  // change table.
		  sqltext += " SELECT DATA_OBJ#, ";
        // use one select statement
		  for(i=0 ; i<sqlSelectFragments.size(); i++)
		  {
			sqltext += sqlSelectFragments.get(i);
            if (i+1 < sqlSelectFragments.size())
              sqltext += ", ";
		  }
		  
		  sqltext += " FROM SYS.V$LOGMNR_CONTENTS ";

          sqltext += " WHERE "+generatedRangePredicate;
		  
		  // DDL records are excluded and only rows of the tracked source objects are read.
		  sqltext += " AND OPERATION != 'DDL' AND DATA_OBJ# IN (";
		  
		  Enumeration objnums = sourceObjnums.elements();
		  while (objnums.hasMoreElements())
		  {
			 String objnum = (String)objnums.nextElement();
		  	 sqltext += objnum;
		  	 if (objnums.hasMoreElements())
             	sqltext += ", ";
		  }
		  sqltext += ")";
		  
		  try
		  {
            System.out.println(sqltext);
			now =  new java.util.Date();
  		    timestamp = now.toString();
		    System.out.println(timestamp);

            if (useLogMiner)
            {
	          stmt.execute(sqltext);
	        }
  	        // Commits the mined rows before the freshness update below, so a later failure's
  	        // rollback does not remove them.
  	        stmt.execute("COMMIT");

			now =  new java.util.Date();
  		    timestamp = now.toString();
		    System.out.println(timestamp);
          }
          catch (SQLException e) 
          {
            System.out.println("ERROR: "+sqltext);
			e.printStackTrace();

		    // on Exception from insert...select, try to detach session

			sqltext = new StringBuffer("begin ")
			  .append(logmnrPackage)
			  .append("detach_session(session_id=>").append(sessionID)
			  .append("); ")
			  .append("end;").toString();
			try
			{
			  System.out.println(sqltext);
			  stmt.execute(sqltext); 
            }
            catch(SQLException inner_e)
            {
              System.out.println("ERROR: "+sqltext);
			  inner_e.printStackTrace();
              throw new CDCException(31477);
            }
            
		    	throw e;
          }
      }	// done using one multi-table insert...select
   	  // generate and execute one statement per change table
   	  else 
   	  {
      	// Per-table mode: statements run in change table order and i advances only after a
      	// success, since any failure detaches the session and rethrows.
      	i = 0;
      	while (i < sqlStmts.size()) 
      	{
      		sqltext = (String)sqlStmts.get(i); 
		    System.out.println(sqltext);
		    try
		    {
		        now =  new java.util.Date();
		   	    timestamp = now.toString();
		    	System.out.println(timestamp);

                if (useLogMiner)
                {
				  stmt.execute(sqltext);
				}

		        now =  new java.util.Date();
		    	timestamp = now.toString();
		    	System.out.println(timestamp);
		   		i++;
		    } 
		    catch (SQLException e) 
		    {
              System.out.println("ERROR: "+sqltext);
			  e.printStackTrace();
              sqltext = new StringBuffer("begin ")
                .append(logmnrPackage)
                .append("detach_session(session_id=>").append(sessionID)
                .append("); ")
                .append("end;").toString();
               try
               {
                 System.out.println(sqltext);
                 stmt.execute(sqltext); 
               }
               catch(SQLException inner_e)
               {
                 System.out.println("ERROR: "+sqltext);
			     inner_e.printStackTrace();
                 throw new CDCException(31477);
               }
               throw e;
		    }
		}
	  }	// end of one-statement-per change table option
		
	  // update after successful advance
     
      sqltext = new StringBuffer("UPDATE sys.cdc_change_sets$ SET ")
      				.append("freshness_scn=")
      				.append(logfilesEndSCN.stringValue())
      				.append(", ")
                    .append("freshness_date=")
                    .append("TO_DATE('")
                    .append(logfilesEndDate.stringValue())
                    .append("', 'MM/DD/YYYY HH24:MI:SS')")
                    .append(" WHERE ")
	  			    .append("set_name='")
	  			    .append(AdvanceChangeSet.replace(changeSetName, "'", "''"))
	  			    .append("'").toString();
	  // Records the log files' end SCN and date as the new freshness point; the next advance
	  // starts its range there via generateRangePredicate(). The TO_DATE mask must match the text
	  // DATE.stringValue() produces.
	  stmt.execute(sqltext);
     
      // In per-table mode no COMMIT was issued after the inserts, so this commit makes them
      // durable together with the freshness update.
      conn.commit();
	  sqltext = new StringBuffer(
	  				"begin ")
	  				.append(logmnrPackage)
	  				.append("release_scn_range(session_id=>").append(sessionID)
	  				.append("); ")
	  				.append("end;").toString();
	  // Release the prepared SCN range first, then detach; a failure of either is reported as
	  // 31478.
	  try
	  {
	    System.out.println(sqltext);
		if (useLogMiner)
		{
	      stmt.execute(sqltext); 
	    }
      }
      catch(SQLException e)
      {
        System.out.println("ERROR: "+sqltext);		
        e.printStackTrace();
		throw new CDCException(31478);
      }

	  sqltext = new StringBuffer(
	  				"begin ")
	  				.append(logmnrPackage)
	  				.append("detach_session(session_id=>").append(sessionID)
	  				.append("); ")
      				.append("end;").toString();
      try
      {
        System.out.println(sqltext);
        if (useLogMiner)
        {
	      stmt.execute(sqltext); 
	    }
      }
      catch(SQLException e)
      {
        System.out.println("ERROR: "+sqltext);		
        e.printStackTrace();
        throw new CDCException(31478);
      }

	  // Clears the module/action tag so isAdvancing() no longer reports this session; the outer
	  // catch also clears it on failure.
	  clearAdvancing();
	  tryOrsetClose(orset);
      tryStmtClose(stmt);
   } 
   catch (SQLException e) 
   {
      tryOrsetClose(orset);
	  clearAdvancing();
      tryStmtClose(stmt);
	  tryRollback();
      throw e;
   }
 }	// end advance()

  /**
   * Resets dbms_application_info module and action to NULL on the shared statement, undoing
   * setAdvancing().
   */
  private void clearAdvancing() throws SQLException 
  {
  	
    stmt.execute(
	"begin sys.dbms_application_info.set_module(module_name=>NULL, action_name=>NULL); end;");
  }

  /**
   * Closes the shared statement if one was ever opened; closing an already closed JDBC Statement
   * has no effect.
   */
  protected void finalize() throws Throwable 
  {
	if (stmt != null)
   		stmt.close();
  }
  
  /**
   * Expects text shaped like generateSQLText() output: the INSERT keyword and the column-list
   * parenthesis must come before the first SELECT, and the result still needs the caller's values
   * list and closing parenthesis.
   */
  String generateInsertFragment(String istmt, String objnum) 
  {
   /*
    * Take a statement of the form:  
    *  
    *  INSERT INTO <schema>.<tablename> (<columns>) SELECT ...
    *  
    * and return as a string of the form:  
    *  
    *  WHEN DATA_OBJ#=objnum THEN INTO <schema>.<tablename> (<columns>) VALUES (
    */
    String sqltext = istmt;
    String whentext = new StringBuffer()
					.append("WHEN DATA_OBJ#=")
					.append(objnum)
					.append(" THEN ")
					.toString();
	
	// note that we can't have tables with the literal words INSERT or SELECT in the name 
	
	sqltext = AdvanceChangeSet.replace(sqltext, "INSERT", whentext);
	// Only the text before the first SELECT is kept, dropping the whole mining select.
	int i = sqltext.indexOf("SELECT");
	sqltext = sqltext.substring(0,i);
	// Every ")" in the kept prefix is rewritten; only the column list's closing parenthesis is
	// there, since the generated column names contain no parentheses.
	sqltext = AdvanceChangeSet.replace(sqltext, ")", ") VALUES (");

    return sqltext;  
  }

  /**
   * Chooses by which bounds exist: SCN begin and end, then date begin and end, then begin date
   * with end SCN, then end date with begin SCN; a recorded freshness value replaces the begin
   * value. Example: begin SCN 1000, end SCN 2000, freshness SCN 1500 gives " CSCN>1500 AND
   * CSCN<=2000 ". With no usable bounds it returns null.
   */
  private String generateRangePredicate()
  {
	// build the CSCN / COMMIT_TIMESTAMP range condition from the change set bounds,
	// starting at the freshness point when one is recorded
	
	String generatedRangePredicate = null;

    // Lower bound is exclusive and upper bound inclusive, so rows at exactly the freshness point,
    // already loaded by the previous advance, are skipped.
    if (changesetBeginSCN != null && changesetEndSCN != null) 
    {
       if (changesetFreshnessSCN == null)
       {
   		 advanceBeginSCN = changesetBeginSCN;
       }
	   else
	   {
		 advanceBeginSCN = changesetFreshnessSCN;
	   }
	   advanceEndSCN = changesetEndSCN;

	   generatedRangePredicate = new StringBuffer(" CSCN>")
	   					.append(advanceBeginSCN.stringValue())
	   					.append(" AND ")
	   					.append("CSCN<=")
	   					.append(advanceEndSCN.stringValue())
	   					.append(" ").toString();	   
     } 
     else if (changesetBeginDate != null && changesetEndDate != null) 
     {
	   // Same rule on commit time: freshness date if set, otherwise the change set's begin date.
	   if (changesetFreshnessDate == null)
	   {
		  advanceBeginDate = changesetBeginDate;
       }
	   else
	   {
		 advanceBeginDate = changesetFreshnessDate;
	   }
   	   advanceEndDate = changesetEndDate;

	   generatedRangePredicate = new StringBuffer(" COMMIT_TIMESTAMP>")
		 					.append("TO_DATE(")
							.append("'")
							.append(advanceBeginDate.stringValue())
							.append("'")
							.append(", ")
							.append("'MM/DD/YYYY HH24:MI:SS')")
							.append(" ")
							.append("AND ")
							.append("COMMIT_TIMESTAMP<=")
							.append("TO_DATE(")
							.append("'")
							.append(advanceEndDate.stringValue())
							.append("'")
							.append(", ")
							.append("'MM/DD/YYYY HH24:MI:SS')").toString();
     } 
     else if (changesetBeginDate != null) 
     {
        // Mixed case: lower bound by COMMIT_TIMESTAMP, upper bound by the change set's end SCN.
        if (changesetFreshnessDate == null)
        {
    		advanceBeginDate = changesetBeginDate;
    	}
    	else 
    	{
    	  advanceBeginDate = changesetFreshnessDate;
    	}
    	advanceEndSCN = changesetEndSCN;
    	
    	generatedRangePredicate = new StringBuffer(" COMMIT_TIMESTAMP>")
    		 					.append("TO_DATE(")
			  					.append("'")
			  					.append(advanceBeginDate.stringValue())
			  					.append("'")
			  					.append(", ")
			  					.append("'MM/DD/YYYY HH24:MI:SS')")
			  					.append(" ")
			  					.append("AND ")
			  					.append("CSCN<=")
			  					.append(advanceEndSCN.stringValue())
			  					.append(" ").toString();
    	  
    	
     }
     else if (changesetEndDate != null) 
     {
       // generate fragment for CSCN or COMMIT_TIMESTAMP

  	   if (changesetFreshnessSCN == null)
       {
  		advanceBeginSCN = changesetBeginSCN;
  	   }
  	   else
  	   {
    	 advanceBeginSCN = changesetFreshnessSCN;
  	   }
  	   // Mixed case: lower bound by CSCN (freshness or begin SCN), upper bound by COMMIT_TIMESTAMP
  	   // against the end date.
  	   advanceEndDate = changesetEndDate;

  	   generatedRangePredicate = new StringBuffer(" CSCN>")
  		 					.append(advanceBeginSCN.stringValue())
  		 					.append(" ")
  		 					.append("AND ")
  		 					.append("COMMIT_TIMESTAMP<=")
  		 					.append("TO_DATE(")
  		 					.append("'")
  		 					.append(advanceEndDate.stringValue())
  		 					.append("'")
  		 					.append(", ")
  		 					.append("'MM/DD/YYYY HH24:MI:SS')").toString();
     }
     return generatedRangePredicate;
  }
	  
  /**
   * Builds the insert-select that loads one change table (obj#) from LogMiner, after checking its
   * columns against the source table's mined dictionary. It relies on sessionID and
   * generatedRangePredicate being set already, and in multi-table mode adds to the shared select
   * fragments, alias map and values lists. It leaves the source object number in the sourceObjnum
   * field for the caller.
   */
  String generateSQLText(String objnum) throws SQLException {
	  	
    OracleResultSet orset = null;
    // A separate statement so the caller's open result set on the shared stmt is not disturbed.
    Statement stmt = conn.createStatement();
    String sqltext = null;
    String sourceObjnum = null;

	// get the source and change table names for the change table number
    String tableNames = new StringBuffer("SELECT obj# , ")
                    .append("source_schema_name , source_table_name, ")
					.append("change_table_schema, change_table_name FROM ")
                    .append("sys.cdc_change_tables$ ")
                    .append("WHERE obj#=")
                    .append(objnum).toString();

	// ArrayLists for column names and datatypes
	ArrayList sourceColumnNames = new ArrayList();
	ArrayList columnNames = new ArrayList();
	ArrayList columnDatatypes = new ArrayList();
    String generatedSQL = null;
	String generatedTargetColmap = null;
  	
  	String sourceSchemaName = null;
    String sourceTableName = null;
    String changeTableSchema = null;
    String changeTableName = null;
    String valuesList = "";

    int i = 0;
		  
    // get the logmnr_uid for the active session
	  
	sqltext = new StringBuffer("SELECT logmnr_uid FROM ")
				.append("system.logmnr_uid$ ")
				.append("WHERE session#=").append(sessionID).toString();
	try
	{
      // Looks up the dictionary id of the attached session so the logmnr_* dictionary reads below
      // see only this session's rows.
      orset  = (OracleResultSet)stmt.executeQuery(sqltext);
    }
    catch(SQLException e)
    {
      stmt.close();
	  orset.close();
	  e.printStackTrace();
      throw new CDCException(31462);
    }
    orset.next();
	logmnrUID = orset.getInt("LOGMNR_UID");
	orset.close();
	sqltext = tableNames;
      
    try {
      
      orset = (OracleResultSet)stmt.executeQuery(sqltext);
      // An unknown change table number is reported with the change set name as 31410.
      if (!orset.next()) 
        throw new CDCException(31410, changeSetName);
      else {
	    // populate source and change table schema/table names
        sourceSchemaName = orset.getString("SOURCE_SCHEMA_NAME"); 
        sourceTableName = orset.getString("SOURCE_TABLE_NAME"); 
        changeTableSchema = orset.getString("CHANGE_TABLE_SCHEMA"); 
	    changeTableName = orset.getString("CHANGE_TABLE_NAME");

		orset.close();
	
    	// get object number for the source table from the mined dictionary
	    
	    if (useLogMiner) 
	    {
		  try 
   		  {
	        // Resolves the source table's object number in the mined dictionary by owner and table
	        // name; with several matches the last row read wins, and this number is what DATA_OBJ#
	        // is compared with.
	        sqltext = 
	                new StringBuffer("SELECT o.obj# sourceobjnum FROM ")
	        		.append("system.logmnr_obj$ o, ")
	        	    .append("system.logmnr_user$ u WHERE ")
	        	    .append("o.owner#=u.user# AND ")
                    .append("o.logmnr_uid=").append(logmnrUID).append(" AND ")
 				    .append("u.name='").append(sourceSchemaName).append("' AND ")
 				    .append("o.name='").append(sourceTableName).append("'")
 				    .toString();

           System.out.println(sqltext);
		   orset  = (OracleResultSet)stmt.executeQuery(sqltext);
		   while (orset.next()) 
   		   {
		     sourceObjnum = orset.getString("SOURCEOBJNUM");
		   }
		   orset.close();
		  }
		  catch(SQLException e)
		  {
		    orset.close();
            System.out.println("ERROR: "+sqltext);
			e.printStackTrace();
		    throw new CDCException(31475);
		  }
	    } 
	    else
	    {
	      sourceObjnum = "12345";
	    }

	   // Change table columns in col# order; this order fixes both the INSERT column list and the
	   // select list, and an empty result raises 31462.
	   String columnList = new StringBuffer("SELECT col#, ")
	   				 .append("type#, name FROM ")
					 .append("sys.col$ ")
	                 .append("WHERE obj#=")
	                 .append(objnum)
				     .append(" ORDER BY col#").toString();

       sqltext = columnList;		  
	   orset = (OracleResultSet)stmt.executeQuery(sqltext);
	   i = 0;
	   while (orset.next()) 
	   {
	     String columnName   = orset.getString("NAME");
         String typeNumber = orset.getString("TYPE#");
	     columnNames.add(i, columnName);
   	     columnDatatypes.add(i, typeNumber);
         i++;
	   }
	   orset.close();
	   if (i == 0) 
	     throw new CDCException(31462);
     }	// end of object#, column type_id select
    }
     catch (SQLException e) 
     {
       tryStmtClose(stmt);
       e.printStackTrace();                  
       throw(e);
     }
	  
    // build the TARGET_COLMAP$ expression if the change table has one
    
    if (columnNames.contains("TARGET_COLMAP$")) 
    	generatedTargetColmap = generateTargetColmap(generatedTargetColmap,
						   sourceSchemaName, 
						   sourceTableName, 
						   columnNames);

    // if we are using LogMiner, get the column names for the 
    // source table and verify that the change table columns
    // are in the list of column names for the source table.

    if (useLogMiner) 
    {
      try
      {
	    i = 0;
    	// Source table column names as known to the mined dictionary for this session.
    	sqltext = 
                new StringBuffer("SELECT name FROM ")
    		 .append("system.logmnr_col$ ")
    		 .append("WHERE obj#=")
    		 .append(sourceObjnum)
    		 .append(" AND ")
    		 .append("logmnr_uid=").append(logmnrUID).toString();

		orset  = (OracleResultSet)stmt.executeQuery(sqltext);
        while (orset.next())
        {
          String columnName = orset.getString("NAME");
          sourceColumnNames.add(i, columnName);
          i++;
		}
        // After the loop the cursor sits after the last row only if there was at least one row, so
        // an empty result leads here and raises 31475.
        if (!orset.isAfterLast())
        { 
          orset.close();
     	  System.out.println("ERROR: logmnr_col$ returns no rows for the source table");
     	  throw new CDCException(31475);
        }	
	    else
	  	{
	  	  orset.close();
		}
        i = 0;
      }
      catch(SQLException e)
      {
        orset.close();
        System.out.println("ERROR: exception during select from logmnr_col$");
		e.printStackTrace();
        throw e;
      }

      // Every change table column that is not a control column (isControlColumn returns 0) must
      // exist in the source table; e.g. a column SAL missing from the source raises 31476.
      while (i < columnNames.size())
      {
      	String columnName = (String)columnNames.get(i);
        if (ControlColumns.isControlColumn(columnName) == 0 && 
	         !sourceColumnNames.contains(columnName))	
	   	{
           System.out.println("ERROR: change table column "+columnName+" not present in source table");
      	   throw new CDCException(31476);
      	}
        i++;
      }	// end of check to see that we have columns to publish
    } // end of check to see if we are using LogMiner data to generate SQL
    
    // use the arrays of column names and column data types to 
    // generate the DBMS_LOGMNR mining expressions we
    // use to mine data values in the insert-select statement
    
    generatedSQL = new StringBuffer("INSERT INTO ").append(changeTableSchema).append(".").append(changeTableName).append(" (").toString();
    // loop thru all the column names to generate a column list we 
    // use for the insert
    for (i = 0; i < columnNames.size()-1 ; i++) 
      generatedSQL = new StringBuffer(generatedSQL).append(columnNames.get(i)).append(", ").toString();
    
    // The loop above stops one short, so the last column closes the list; columns [CSCN$, A] give
    // "INSERT INTO S.CT (CSCN$, A) SELECT ".
    generatedSQL = new StringBuffer(generatedSQL).append(columnNames.get(i)).append(") ").append("SELECT ").toString();
    
    // loop thru all the column names to generate the select list
    String selectListToken = null;
    
    // Control columns map to V$LOGMNR_CONTENTS columns under their own names; all other columns
    // are mined from REDO_VALUE with MINE_VALUE using the schema.table.column of the source.
    for (i = 0; i < columnNames.size(); i++) 
    {
      String columnName = (String)columnNames.get(i);
      String typeNumber = (String)columnDatatypes.get(i);
      selectListToken = null;
      boolean isControlColumn = true;
      boolean isTargetColmap = false;
     
      if (columnName.equals("RSID$"))
    	selectListToken = "SEQUENCE# RSID$, ";
      else if (columnName.equals("XIDUSN$"))
    	selectListToken = "XIDUSN XIDUSN$, ";
      else if (columnName.equals("XIDSLT$"))
    	selectListToken = "XIDSLT XIDSLT$, ";
      else if (columnName.equals("XIDSEQ$"))
    	selectListToken = "XIDSQN XIDSEQ$, ";
      else if (columnName.equals("OPERATION$"))
    	selectListToken = "SUBSTR(OPERATION,1,1) OPERATION$, ";
      else if (columnName.equals("CSCN$"))
        selectListToken = "CSCN CSCN$, ";
      else if (columnName.equals("COMMIT_TIMESTAMP$"))
    	selectListToken = "COMMIT_TIMESTAMP COMMIT_TIMESTAMP$, ";
      else if (columnName.equals("TIMESTAMP$"))
    	selectListToken = "TIMESTAMP TIMESTAMP$, ";
      else if (columnName.equals("USERNAME$"))
     	selectListToken = "USERNAME USERNAME$, ";
      else if (columnName.equals("ROW_ID$"))
    	selectListToken = "ROW_ID ROW_ID$, ";
      else if (columnName.equals("TARGET_COLMAP$"))
      {
    	isTargetColmap = true;
    	selectListToken = generatedTargetColmap+", ";
      } 
      else if (typeNumber.equals("12"))
      {
      	// non-control DATE column
      	isControlColumn = false;
        // Type "12" is treated as DATE, as the comment says: the mined text is turned back into a
        // DATE with the DD-MON-YYYYHH24:MI:SS mask.
        selectListToken = "TO_DATE(SYS.DBMS_LOGMNR.MINE_VALUE(REDO_VALUE,"+
                        "'"+sourceSchemaName+'.'+sourceTableName+'.'+columnName+
                        "'),'DD-MON-YYYYHH24:MI:SS') "+columnName.toUpperCase()+", ";
      } 
      else
      {
        // non-control column
        isControlColumn = false;
        selectListToken = 
        		"SYS.DBMS_LOGMNR.MINE_VALUE(REDO_VALUE,"+
        		"'"+sourceSchemaName+'.'+sourceTableName+'.'+columnName+
        		"') "+columnName.toUpperCase()+", ";
      } // end of if-then-else on known control columns
      
      // Every token ends in ", "; the trailing one is removed after the loop.
      generatedSQL = new StringBuffer(generatedSQL).append(selectListToken).toString();

      if (useMTI)
      {
        // construct a unique alias for each select statement column expression
	     
        StringTokenizer parser = new StringTokenizer(selectListToken);
        String columnExpression = parser.nextToken();
        String columnAlias = parser.nextToken();
        columnAlias = columnAlias.replace(',',' ').trim();
		// Source data and TARGET_COLMAP$ differ per table, so their aliases get a per-source
		// prefix, e.g. SAL of source 501 becomes C501_SAL; other control columns keep a shared
		// alias.
		if (!isControlColumn || isTargetColmap)
		{
		  columnAlias = new StringBuffer("C").append(sourceObjnum).append("_").append(columnAlias).toString();
		} 

		// An alias already contributed by an earlier change table is not added again to the shared
		// select list.
		if (!changeSetColumns.containsKey(columnAlias))
		{
		  System.out.println("adding column alias: "+columnAlias);
          selectListToken = columnExpression+" "+columnAlias;
		  changeSetColumns.put(columnAlias,sourceObjnum);
		  sqlSelectFragments.add(selectListToken);
		}
		// The alias goes into this table's values list even when deduplicated, so each WHEN branch
		// reads the shared control values.
		valuesList=valuesList+columnAlias+",";
      }
    }	// end of loop to create select list and logmnr values list

    if (useMTI)
    {
	  // "CSCN$,C501_SAL," becomes "CSCN$,C501_SAL".
	  if (valuesList.endsWith(","))
        valuesList = valuesList.substring(0,valuesList.lastIndexOf(","));
      valuesLists.put(sourceObjnum, valuesList);
    }

    // Removes the final ", " left by the select loop.
    if (generatedSQL.endsWith(", "))
      generatedSQL = 
      		generatedSQL.substring(0,generatedSQL.lastIndexOf(","));
    
    generatedSQL = new StringBuffer(generatedSQL).append(" FROM SYS.V$LOGMNR_CONTENTS ").toString();
    generatedSQL = new StringBuffer(generatedSQL).append(" WHERE ").append(generatedRangePredicate).toString();
    
    // The per-table form filters on this one source object with "=" instead of an IN list.
    generatedSQL = new StringBuffer(generatedSQL).append(" AND OPERATION != 'DDL' AND DATA_OBJ#=").append(sourceObjnum).toString();

	// publish the source object number for the caller
    this.sourceObjnum = sourceObjnum;

    // sourceObjnum has been copied to the field by now; advance() reads it right after this call.
    return generatedSQL;
  }
 
  /**
   * Returns the text from the first SELECT onward in parentheses, e.g. "INSERT INTO T (A) SELECT X
   * FROM V" gives "(SELECT X FROM V)".
   */
  String generateSelectFragment(String istmt, String objnum) 
  {
   /*
    * Take a statement and return a string of the form: 
    *   (SELECT  ...)
    */
    String sqltext = istmt;
    int i = sqltext.indexOf("SELECT");
    sqltext = new StringBuffer("(").append(sqltext.substring(i)).append(")").toString();
	System.out.println("SELECT fragment: "+sqltext);
    return sqltext;  
  }  
  
  /**
   * Builds a bitmap of which source columns a redo record carries: each non-control column at
   * index i adds 1<<i when COLUMN_PRESENT returns 1, and the sum becomes RAW through NUMTOHEX and
   * HEXTORAW. Example: columns [OPERATION$, CSCN$, A, B] give bits 4 and 8, so a record holding
   * both A and B yields 12. A non-null first argument is returned unchanged.
   */
  private String generateTargetColmap(String generatedTargetColmap, String sourceSchemaName, String sourceTableName, ArrayList columnNames) 
  {
    if (generatedTargetColmap != null)
   	  return generatedTargetColmap;
     
    generatedTargetColmap = " HEXTORAW(DBMS_CDC_UTILITY.NUMTOHEX(";
    String columnName;
    for (int i = 0; i < columnNames.size(); i++) 
    {
      columnName = (String)columnNames.get(i);
      if (ControlColumns.isControlColumn(columnName) == 0) 
      {
 	    // DECODE maps 0 to 0 and 1 to this column's bit value, then "+" joins the next term.
 	    generatedTargetColmap = 
	    			new StringBuffer(generatedTargetColmap)
    				.append("DECODE(SYS.DBMS_LOGMNR.COLUMN_PRESENT(REDO_VALUE,")
				    .append('\'')
    				.append(sourceSchemaName)
    				.append('.')
    				.append(sourceTableName)
    				.append('.')
    				.append(columnName)
    				.append("'),0,0,1,")
				    .append(1<<i)
				    .append(")+")
				    .toString();
      }
    }
    // Drops the trailing "+" left after the last DECODE term.
    generatedTargetColmap = 
    		generatedTargetColmap.substring(0,generatedTargetColmap.lastIndexOf("+"));
    generatedTargetColmap = new StringBuffer(generatedTargetColmap).append("))").append(" TARGET_COLMAP$").toString();
	System.out.println("target_colmap$ expression: "+generatedTargetColmap);
    return generatedTargetColmap;
  }
  
  /**
   * Fills entries with absolute paths of files in a directory whose names contain pattern,
   * ignoring case. A leading "?" is expanded with the oracle_home property and a relative path is
   * prefixed with the CDC directory root; the shared stmt must be open for that lookup.
   */
  protected void getLogfileNames(String directory, String pattern, ArrayList entries) throws SQLException {
    OracleResultSet orset = null;
    String sqltext = null;
    String[] unfilteredEntries = new String[0];
    File dir = null;
	  
    try 
    {
    	dir = new File(directory);
    	// E.g. "?x" becomes oracle_home + "work" + separator + "x".
    	if (directory.startsWith("?"))
    	{
    	  // get oracle_home
          String oracleHome = System.getProperty("oracle.aurora.rdbms.oracle_home");
		  // then generate file name
		  directory = new StringBuffer(String.valueOf(oracleHome))
		      .append("work")                                             
              .append(System.getProperty("file.separator"))                  
              .append(directory.substring(1)).toString();
		  dir = new File(directory);
		}
    	else if (!dir.isAbsolute())
    	{
          System.out.println("relative pathname: "+directory);
          // Relative names are resolved under the root that dbms_cdc_publish.get_directory_root
          // returns.
          sqltext = "SELECT dbms_cdc_publish.get_directory_root FROM DUAL";
          try 
          {
            orset = (OracleResultSet)stmt.executeQuery(sqltext);
          }
    	  catch(SQLException e) 
          {
              System.out.println("call to dbms_cdc_publish.get_directory_root failed");
    		  e.printStackTrace();
              throw new CDCException(31462);
            }

            orset.next();
            if (orset.wasNull()) 
            {
 	          orset.close();
              System.out.println("call to dbms_cdc_publish.get_directory_root returned no data");
              throw new CDCException(31462);
            } 
                   
            String directoryRoot 
			        = orset.getString("GET_DIRECTORY_ROOT");

		  directory = new StringBuffer(String.valueOf(directoryRoot))
		      .append(System.getProperty("file.separator"))
              .append(directory).toString();
		  orset.close();
		  dir = new File(directory);
		  System.out.println("Extended directory name: "+directory);
		}
    	else
    	{
    	  System.out.println("asolute pathname: "+directory);
    	}

        // The resolved path must name an existing directory, otherwise 31460.
        if (!dir.isDirectory()) 
          throw new CDCException(31460, directory);
    	else
        {
    	  unfilteredEntries = dir.list();
			
		  if (unfilteredEntries.length == 0)
		    throw new CDCException(31461, directory);
		
		  // apply pattern (suffix) and add as absolute path
		
		  for (int i=0; i<unfilteredEntries.length; i++)
		  {
		    // The pattern matches anywhere in the name: ".arc" accepts both "LOG1.ARC" and
		    // "x.arc.bak".
		    if (unfilteredEntries[i].toUpperCase().
				    indexOf(pattern.toUpperCase()) > -1)
		    {
 		      File f = new File(directory, unfilteredEntries[i]);
			  entries.add(f.getAbsolutePath());
			}
		  }
		
		  // Files present but none matching the pattern give 31461 with the pattern.
		  if (entries.size() == 0)
		    throw new CDCException(31461, directory, pattern);
		}
	} 
	catch (Exception e) 
    {
      // Every failure in the try, including the empty-directory and no-match cases, surfaces as
      // 31460 for the directory.
      e.printStackTrace();
      throw new CDCException(31460, directory);
    }
  }

  /**
   * True when any session in v$session carries the module and action that setAdvancing() sets for
   * this change set.
   */
  private boolean isAdvancing() throws SQLException {
    OracleResultSet orset = null;
    String sqltext = 
        new StringBuffer(
		  "SELECT module, action FROM v$session WHERE ")
		  .append("module='DBMS_CDC_PUBLISH.ADVANCE' AND ")
          .append("action='").append(AdvanceChangeSet.replace(changeSetName, "'", "''")).append("'").toString();
    
    if (stmt == null) stmt = conn.createStatement();
    orset  = (OracleResultSet)stmt.executeQuery(sqltext);
    if (!orset.next()) 
	{
	  tryOrsetClose(orset);
	  return(false);
	}
	else 
	{
	  tryOrsetClose(orset);
	  return(true);
	}
  }		
  
  /**
   * Waits up to Short.MAX_VALUE (32767) seconds.
   */
  protected void lock() throws SQLException {
    lock(Short.MAX_VALUE);
  }

  /**
   * On lock failure, a session already marked as advancing this set turns the error into 31413;
   * any other failure is rethrown unchanged.
   */
  protected void lock(int seconds) throws SQLException 
  {
    try 
    {
      cl.lock(seconds, true);
    }
    catch (SQLException e) 
    {
      if (isAdvancing()) {
		throw new CDCException(31413, changeSetName);
      }
      
      else {
        e.printStackTrace();
		throw e;
      }
    }
  }

  /**
   * Locks the named set (2-second wait) and tags the current session as advancing it, then closes
   * the statement; the tag stays in place, since clearAdvancing() is not called here.
   */
  public static void lock_change_set(String change_set_name) throws SQLException 
  {
    AdvanceChangeSet acs = new AdvanceChangeSet(change_set_name);
    acs.stmt = acs.conn.createStatement();
    acs.lock(2);
    acs.setAdvancing();
    acs.tryStmtClose(acs.stmt);
  }

  /**
   * Formats the number in hexadecimal with a mask of X characters and trims padding; on failure it
   * prints the error and returns null.
   */
  public static String numToHex(NUMBER num) throws SQLException 
  {
    String fmt = "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX";
    String hexString = null;

	try {
	  hexString = num.toFormattedText(fmt, null);
      hexString = hexString.trim();
	}
    catch (SQLException e) {
      System.out.println("Convert to hex failed: " + e.getErrorCode() + " " + e.getMessage());
    }
    
	return hexString;
  }
  
  /**
   * Sets up LogMiner for advance(): create a session if needed and store its id, attach, add this
   * change source's log files, set session parameters, then prepare the SCN range. It uses its own
   * statement from the default context connection, and each failing step closes it and raises its
   * own CDCException code.
   */
  protected void processLogfiles() throws SQLException 
  {
    String sqltext= null;
    ArrayList logfiles = new ArrayList();
	
    Connection conn = 
        ((ConnectionContextImpl)DefaultContext.getDefaultContext())
        .getConnection();
	    
    Statement stmt = conn.createStatement();
    OracleCallableStatement ocstmt = null;
    OracleResultSet orset = null;

    // if our session hasn't already enrolled for this change set
    // then we *must* create a session for the change set.

    try
    {
      if (mustCreateSession)
      {
        sqltext = new StringBuffer(
        		"begin ")
				.append(logmnrPackage)
				.append(
		"create_session(client_id=>")
		.append(KRVX_CLIENT_CHANGE_CAPTURE)
		.append(",db_id=>0, reset_scn=>0,flags=>")
		.append("dbms_logmnr_session.create_flag_separate_undo_redo,")
		.append("session_name=>'Change Data Capture',session_id=>?); ")
		.append("end;")
				.toString();
		System.out.println(sqltext);
        // The session id comes back through the OUT bind and replaces sessionID.
        ocstmt = (OracleCallableStatement)conn.prepareCall(sqltext);  
        ocstmt.registerOutParameter(1, Types.INTEGER);
        ocstmt.execute();
        sessionID = ocstmt.getInt(1);
        ((OracleStatement)ocstmt).close();
	  }	// end of session setup statements
	}
	catch (SQLException e) 
	{
	  stmt.close();
      System.out.println("ERROR: "+sqltext);
      e.printStackTrace();
      throw new CDCException(31479);
    }
    // Saves the new id to lm_session_id and commits at once, so later advances reattach instead of
    // creating another session.
    if (mustCreateSession)
    {
      try
      {
        sqltext = new StringBuffer(
                        "UPDATE sys.cdc_change_sets$ SET lm_session_id=")
        				.append(sessionID).append(" WHERE set_name='")
        				.append(AdvanceChangeSet.replace(changeSetName, "'", "''")).append("'").toString();
        stmt.execute(sqltext);
        stmt.execute("COMMIT");
      }
      catch(SQLException e)
      {
        stmt.close();
        System.out.println("ERROR: "+sqltext);
		e.printStackTrace();
        throw new CDCException(31462);
      }
    }

    try
    {
      // Attaching is needed whether the session was just created or reused.
      sqltext = new StringBuffer(
                "begin ")
                .append(logmnrPackage)
				.append("attach_session(session_id=>")
				.append(sessionID)
				.append("); end;").toString();
      System.out.println(sqltext);
      stmt.execute(sqltext); 
    }
    catch(SQLException e)
    {
      stmt.close();
      System.out.println("ERROR: "+sqltext);
      e.printStackTrace();
      throw new CDCException(31490);
    }
    
    // Reads the change source's log directory and file suffix for this set; the last row wins.
    sqltext = new StringBuffer("SELECT set_name, change_source_name, ")
    				.append("logfile_location, logfile_suffix FROM ")
                    .append("sys.cdc_change_sets$ t1, ")
                    .append("sys.cdc_change_sources$ t2 WHERE ")
				    .append("t1.set_name='").append(AdvanceChangeSet.replace(changeSetName, "'", "''")).append("' AND ")
                    .append("t1.change_source_name=t2.source_name")
                    .toString();

    try 
    {
      orset  = (OracleResultSet)stmt.executeQuery(sqltext);
    }
    catch (SQLException e) 
    {
	  stmt.close();
	  orset.close();
      e.printStackTrace();
      throw new CDCException(31462);
    }
	  
    String logdir = null;
    String pattern = null;
    
    while (orset.next()) 
    {
      logdir   = orset.getString("LOGFILE_LOCATION");
      pattern  = orset.getString("LOGFILE_SUFFIX");
    }
    
    orset.close();

    // "N/A" means no directory is listed here; only the message about automatic addition is
    // printed.
    if (!logdir.equals("N/A"))
    {
      getLogfileNames(logdir, pattern, logfiles);
      
      // add the log files to our session
      
      for (int i = 0; i < logfiles.size(); i++) 
      {
        try
        {
          sqltext = new StringBuffer(
          		"begin ")
                  .append(logmnrPackage)
				  .append("add_log_file(logfile_name=>'")
				  .append(logfiles.get(i))
			    .append("',session_id=>")
			    .append(sessionID)
			    .append("); ")
          		  .append("end;").toString();
          System.out.println(sqltext);
          stmt.execute(sqltext); 
        }
        catch(SQLException e)
        {
          // Error 1284 is tolerated when v$archived_log has no row for the file or its ARCHIVED
          // value is not YES; an archived file, or any other error, raises 31491.
          if (e.getErrorCode() == 1284)
          {
            // exception thrown if file wasn't added
            System.out.println("ORA-1284 thrown by add_logfile: "+logfiles.get(i));
          
            // If the log file hasn't been ARCHIVED, this isn't an error.
          
            sqltext = new StringBuffer(
                "SELECT archived FROM v$archived_log WHERE name='")
                .append(logfiles.get(i)).append("'").toString();
          
            try
            {
              orset = (OracleResultSet)stmt.executeQuery(sqltext);
            }
            catch(SQLException ex)
            {
              ex.printStackTrace();
              throw new CDCException(31491);
            }
          
            if (!orset.next())
            {
              orset.close();
              System.out.println("file not present in v$archived_log: "+logfiles.get(i));
            } else 
            {
              if (orset.getString("ARCHIVED").equals("YES"))
              {
                orset.close();
                System.out.println("file was archived so should not have raised ORA-1284: "+logfiles.get(i));
                e.printStackTrace();
                throw new CDCException(31491);
              }
              else
              {
                orset.close();
                System.out.println("file's archive status not YES in  v$archived_log: "+logfiles.get(i));
              }
            }
          }
          else
          {
            orset.close();
            System.out.println("ERROR: "+sqltext);
            e.printStackTrace();
            throw new CDCException(31491);
          }
        }
      }	// end of loop thru log file names
    } // end of test for N/A
    else
    {
      System.out.println("Logfiles have been automatically added");
	}

  	  try
  	  {
        // Passes the num_process and memory_size text set by the setters or the field defaults.
        sqltext = new StringBuffer(
        		"begin ")
                .append(logmnrPackage)
				.append("set_session_params(num_process=>")
				.append(num_process).append(",memory_size=>")
				.append(memory_size)
		  .append(",session_id=>")
		  .append(sessionID)
		  .append("); end;").toString();
        System.out.println(sqltext);
  	    stmt.execute(sqltext); 
  	  }
      catch(SQLException e)
      {
        stmt.close();
        System.out.println("ERROR: "+sqltext);
		e.printStackTrace();
        throw new CDCException(31492);
      }
	    
  	  try
  	  {
        // start_scn and end_scn are both passed as 0 for this session; advance() later reads the
        // resulting span from logmnr_session$.
        sqltext = new StringBuffer(
        		"begin ")
                .append(logmnrPackage)
				.append(
		"prepare_scn_range(start_scn=>0,end_scn=>0,session_id=>")
		.append(sessionID).append("); end;").toString();
        System.out.println(sqltext);
  	    stmt.execute(sqltext); 
  	  }
      catch(SQLException e)
      {
        stmt.close();
        System.out.println("ERROR: "+sqltext);
		e.printStackTrace();
        throw new CDCException(31493);
      }
    // Closed only on success; each failure path above closes it before throwing.
    stmt.close();
  } // end of processLogfiles() 

  /**
   * Replaces every non-overlapping occurrence, scanning left to right, e.g. replace("O'B'C", "'",
   * "''") gives "O''B''C"; used to double quotes in SQL literals.
   */
  public static String replace(String str, String pattern, String replace) {
    int s = 0;
    int e = 0;
    StringBuffer result = new StringBuffer();
    
    while ((e = str.indexOf(pattern, s)) >= 0) {
      result.append(str.substring(s, e));
      result.append(replace);
      s = e+pattern.length();
    }
    result.append(str.substring(s));
    
    return result.toString();
  }

  /**
   * The set name goes into action_name with quotes doubled, matching the literal isAdvancing()
   * compares against.
   */
  private void setAdvancing() throws SQLException 
  {
    stmt.execute(
	new StringBuffer("begin sys.dbms_application_info.set_module"
        			+"(module_name=>'DBMS_CDC_PUBLISH.ADVANCE',"
					+"action_name=>'")
        			.append(AdvanceChangeSet.replace(changeSetName, "'", "''"))
        			.append("');end;").toString());
  }

  /**
   * Stored as text and inserted unchanged into the next set_session_params call.
   */
  protected void setMemorySize(NUMBER inMemorySize) 
  {
    memory_size = inMemorySize.stringValue();
  }

  /**
   * Stored as text for set_session_params, like the memory size.
   */
  protected void setNumProcess(NUMBER inNumProcess) 
  {
    num_process = inNumProcess.stringValue();
  }

  /**
   * Reports whether tracefile_identifier is set to USELOGMINER; the local variable shadows the
   * static useLogMiner field, so the result only reaches a caller through the return value.
   */
  private boolean setUseLogMiner() throws SQLException 
  {
    OracleResultSet orset = null;
    String sqltext = null;
	
	sqltext = 
	  "select value from v$parameter "
		+"where name='tracefile_identifier' "
		+"and value='USELOGMINER'";
    
    orset = (OracleResultSet)stmt.executeQuery(sqltext);
    
	boolean useLogMiner;
	
	if (orset.next()) 
    {
      useLogMiner = true;
      System.out.println("useLogMiner = TRUE");
    }
    else 
    {
      useLogMiner = false;
      System.out.println("useLogMiner = FALSE");
	}
	  
	tryOrsetClose(orset);
    return(useLogMiner);
  }  

  /**
   * Closes a result set if present and only prints a failure, so cleanup paths never throw.
   */
  private void tryOrsetClose(OracleResultSet orset) 
  {
    try 
    {
      if (orset != null)
        orset.close();
    } 
    catch (SQLException e) 
    {
      System.out.println("Resultset close failed: " + e.getErrorCode() + " " + e.getMessage());
    }
  }

  /**
   * Rolls back the shared connection; a failure is only printed so the original exception is what
   * propagates.
   */
  private void tryRollback() 
  {
    try 
    {
      conn.rollback();
    } 
    catch (SQLException e) 
    {
      System.out.println("Rollback failed: " + e.getErrorCode() + " " + e.getMessage());
    }
  }
  
  /**
   * Closes the given statement and only prints a failure.
   */
  private void tryStmtClose(Statement stmt) 
  {
    try 
    { 
      stmt.close();
    } 
    catch (SQLException e) 
    {
      System.out.println("Statement close failed: " + e.getErrorCode() + " " + e.getMessage());
    }
  }
  
  /**
   * Replaces the field's initial "100" with 1024.
   */
  protected void useDefaultMemorySize() 
  {
    NUMBER default_memory_size = new NUMBER(1024);
    setMemorySize(default_memory_size);
  }

  /**
   * Sets num_process back to 0, the same as its field default.
   */
  protected void useDefaultNumProcess() 
  {
	NUMBER default_num_process = new NUMBER(0);
    setNumProcess(default_num_process);
  }
}
