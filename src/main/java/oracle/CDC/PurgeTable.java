package oracle.CDC;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.NUMBER;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

class PurgeTable
{
  /**
   * The connection is taken from the default SQLJ context when the object is built, so every
   * statement here runs on that context's session.
   */
  private Connection conn = ((ConnectionContextImpl) DefaultContext.
			     getDefaultContext()).getConnection() ; 
  private String schemaDotTable; 
  private NUMBER ct_obj;
  private NUMBER lwm;
  private NUMBER hwm;
  private NUMBER mvlflag;
  
  private static final NUMBER ALLROWS = null;

  protected PurgeTable() {}

  protected PurgeTable(String newSchemaDotTable, NUMBER newOBJ, NUMBER newLWM,
		       NUMBER newHWM, NUMBER newMVLFLAG) {
    schemaDotTable = newSchemaDotTable;
    ct_obj = newOBJ;
    lwm = newLWM;
    hwm = newHWM;
    // A null flag becomes zero, so the intValue checks in purgeTableRows never see null.
    if ( newMVLFLAG == null )
      mvlflag = NUMBER.zero();
    else
      mvlflag = newMVLFLAG;
  }
    
  //  Reads the current HWM for this change table.  The row is selected
  //  FOR UPDATE so the SCN stays current during the purge step.

  private NUMBER getHighestSCN() throws SQLException {
    NUMBER highest = NUMBER.zero();
    Statement stmt = conn.createStatement();
    OracleResultSet orset=null;
    String sqltext = new StringBuffer("SELECT HIGHEST_SCN ").
                        append("FROM SYS.CDC_CHANGE_TABLES$ WHERE OBJ# = ").
                        append(ct_obj.stringValue()).
                        append(" FOR UPDATE").toString();
    try {
      orset = (OracleResultSet)stmt.executeQuery(sqltext);
    }
    catch(SQLException e) {
      // If the query fails, only the statement exists to close; after that the finally block
      // closes both.
      CDCConnection.tryStmtClose(stmt);
      throw e;
    }
    try {
      if ( orset.next() ) {
        highest = orset.getNUMBER("HIGHEST_SCN");
      }
    }
    finally {
      CDCConnection.tryOrsetClose(orset);
      CDCConnection.tryStmtClose(stmt);
    }
    return highest;
  }
 
  //
  // If no lower bound low water mark is provided, then all rows are deleted
  // from change table if current HWM eq to provided value.
  //
  protected NUMBER purgeTableRows() 
    		  throws SQLException 
  { 
    NUMBER rowCount = NUMBER.zero();
    String sqltext = new StringBuffer("DELETE FROM ").
                        append(schemaDotTable).
                     toString();
    // Without lwm the whole table is deleted, but only when the caller's hwm equals the current
    // HIGHEST_SCN or both are null; any mismatch returns zero and leaves LOWEST_SCN unchanged.
    if ( lwm==null )
    {
	NUMBER current_hwm = getHighestSCN();
	if ( hwm != null ) {
	  if ( current_hwm == null || hwm.compareTo(current_hwm) != 0 ) {
	    return rowCount; //  Zero rows deleted
	  }
	} else { // hwm is null
	  if ( current_hwm != null ) { // target not empty
	    return rowCount; //  Zero rows deleted
	  }
	}
    }
    else // lwm not null, purge rows below lwm
    {
      // The bound is strict: with lwm 500, a row at CSCN$ 500 is kept.
      String where = new StringBuffer(" WHERE ").
                          append("CSCN$ < ").
                          append(lwm.stringValue()).
                     toString();
      sqltext = new StringBuffer(sqltext).
                     append(where).
                     toString();
    }
    Statement stmt = conn.createStatement();
    if (mvlflag.intValue()==0)
    {
      //
      // Partitioned change tables are purged by splitting off the rows
      // below lwm into a partition and dropping it.
      int dotloc = schemaDotTable.indexOf(".");
      // This assumes a quoted name: for "AB"."CD" dotloc is 4, giving AB and CD without their
      // quotes.
      String schema = schemaDotTable.substring(1,dotloc-1);
      String table = schemaDotTable.substring(dotloc+2, schemaDotTable.length()-1);
      String lwmString;
      if (lwm==null) lwmString="0";
      else lwmString = lwm.stringValue();
      if ( lwm != null && CDCSystem.checkPartitioning(true, schema, table) )
      { String sqltextblock =
             new StringBuffer("BEGIN ").
               append(" EXECUTE IMMEDIATE 'ALTER TABLE ").
                 append(schemaDotTable).
                 append(" SPLIT PARTITION p1 AT (").append(lwmString).append(") INTO ").
                 append("     (PARTITION p2, PARTITION p1) PARALLEL';").
               append(" EXECUTE IMMEDIATE 'ALTER TABLE ").
                 append(schemaDotTable).
                 append(" DROP PARTITION p2';").
               append(" END;").
             toString();
      sqltext = sqltextblock;
      }
      System.out.println(sqltext);
    }
    try {
      // On this path the row count is not read, so zero is returned.
      if (mvlflag.intValue()==0)
      { stmt.executeUpdate(sqltext); }
      else
      { rowCount = 
                new NUMBER(stmt.executeUpdate(sqltext));
      }
      // GREATEST keeps LOWEST_SCN from moving backwards; a full purge moves it to one past
      // HIGHEST_SCN.
      stmt.executeUpdate("UPDATE SYS.CDC_CHANGE_TABLES$ SET LOWEST_SCN = GREATEST(LOWEST_SCN, " +
                         (lwm == null ? "HIGHEST_SCN + 1" : lwm.stringValue()) +
                         ") WHERE OBJ# = " + ct_obj.stringValue());
    }
    catch(SQLException e) {
      // A missing table is not treated as an error; if the purge statement raised it, the
      // LOWEST_SCN update is skipped as well.
      if(e.getErrorCode() != 942){
        /* throw the exception if error code isn't ORA-00942:
           table or view does not exist
        */
        throw e;
      }  
    }
    finally {
      CDCConnection.tryStmtClose(stmt);
    }
    return rowCount;
  }
}
