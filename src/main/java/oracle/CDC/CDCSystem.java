/*
 * Lazily creates a single instance that caches the CDC major and minor version and the database
 * name, fetched once through GET_INSTANCE on the server's default connection. The static query
 * helpers all go through getInstance and then read a value from the server: whether partitioning
 * is available or a given table is partitioned, the current SCN, SYSDATE, or the trace level of an
 * event. The enterprise-edition check uses its own default connection and caches its result in a
 * static field. Each helper closes its result set and statements through the CDCConnection
 * helpers, either in finally or before rethrowing an exception.
 */
package oracle.CDC;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleDriver;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.DATE;
import oracle.sql.NUMBER;

class CDCSystem
{
  /**
   * Stays null until a GET_INSTANCE call succeeds; the assignment comes after all OUT values are
   * read, so a failed first call leaves it null and the next call tries again.
   */
  private static CDCSystem theInstance = null;
  private Connection conn = null;
  private NUMBER majorVersion = null;
  private NUMBER minorVersion = null;
  private String dbName = null;
  /**
   * 0 means the check has not run yet; once a nonzero value is stored, later calls skip the
   * database query.
   */
  private static int isEnterprise = 0;

  private CDCSystem()
  {}

  protected static void assertEnterpriseEdition()
                           throws SQLException
  {
    if (isEnterprise == 0)
        {
          // Uses a separate default connection, so the check does not depend on getInstance having
          // run.
          Connection conn = new OracleDriver().defaultConnection();
          OracleCallableStatement ocstmt = null;

          // The named placeholder is bound by position, as OUT parameter 1.
          ocstmt = (oracle.jdbc.driver.OracleCallableStatement)
                         conn.prepareCall(
                           "BEGIN   " +
                           "SYS.DBMS_CDC_UTILITY.QCCGETEE(:isEnterprise); " +
                           "END;");

          try
          {
            ocstmt.registerOutParameter(1, java.sql.Types.INTEGER);
            ocstmt.execute();
            isEnterprise = ocstmt.getInt(1);
            // Only the value 1 passes; any other value raises CDCException 30475, which is
            // reported to the database through its constructor.
            if (isEnterprise != 1)
              throw new CDCException(30475);
          }
          finally
          {
            CDCConnection.tryCallablestmtClose(ocstmt);
          }
        }
  }

  /**
   * With checktable false, reads the 'Partitioning' row of v$option and returns true only for
   * "TRUE". With checktable true, reads the partitioned column of dba_tables for the given owner
   * and table, with both names bound unchanged, and returns true only for "YES".
   */
  protected static boolean checkPartitioning(boolean checktable, String schema_name, String table_name)
                           throws SQLException
  {
     CDCSystem cdcs = getInstance();
     // The plain statement is created even when the table query uses pstmt, so both paths must
     // close it.
     Statement stmt = cdcs.conn.createStatement();
     PreparedStatement pstmt = null;
     OracleResultSet orset = null;
     String sqltext = "SELECT value FROM v$option " +
                       "WHERE parameter = 'Partitioning'";
     String sqltext2 = "SELECT partitioned FROM sys.dba_tables " +
         "WHERE  owner = ? AND table_name = ?";
     String enabled = null;

     try
     {
        if (!checktable)
          orset = (OracleResultSet) stmt.executeQuery(sqltext);
        else
        {
          pstmt = cdcs.conn.prepareStatement(sqltext2);
          pstmt.setString(1, schema_name);
          pstmt.setString(2, table_name);
          orset = (OracleResultSet) pstmt.executeQuery();
        }
     }
     catch (SQLException e)
     {
        if (pstmt != null)
          CDCConnection.tryStmtClose(pstmt);
        CDCConnection.tryStmtClose(stmt);

        throw e;
      }

      try
      {
        // Reads the first column of the first row; every resource is closed in finally, whether
        // the read succeeds or not.
        orset.next();
        enabled = orset.getString(1);
      }
      finally
      {
        CDCConnection.tryOrsetClose(orset);
        if (pstmt != null)
          CDCConnection.tryStmtClose(pstmt);
        CDCConnection.tryStmtClose(stmt);

      }
      if(!checktable) {
        // For example, a v$option value of "FALSE" returns false; the comparison is
        // case-sensitive, so "true" also returns false.
        if (enabled.equals("TRUE")) {
            return true;
        }
        else
            return false;
      }
      else { //checking the given table
        if (enabled.equals("YES"))
          return true;
        else
          return false;
      }

  }

  /**
   * These getters return values cached by getInstance; the first call to any of them runs
   * GET_INSTANCE.
   */
  protected static NUMBER getCDCMajorVersion()
                           throws SQLException
  {
     CDCSystem cdcs = getInstance();

     return cdcs.majorVersion;
  }

  protected static NUMBER getCDCMinorVersion()
                           throws SQLException
  {
    CDCSystem cdcs = getInstance();

    return cdcs.minorVersion;
  }

  protected static String getDatabaseName()
                           throws SQLException
  {
    CDCSystem cdcs = getInstance();

    return cdcs.dbName;
  }

  protected static CDCSystem getInstance()
                           throws SQLException
  {
    OracleCallableStatement ocstmt = null;

    if (theInstance == null)
    {
      CDCSystem inst = new CDCSystem();
      // defaultConnection returns the connection of the current database session when the code
      // runs inside the database server.
      inst.conn = (new OracleDriver()).defaultConnection();

      // Three OUT values are registered by position: the major and minor versions as NUMERIC and
      // the database name as VARCHAR.
      ocstmt = (oracle.jdbc.driver.OracleCallableStatement)
                     inst.conn.prepareCall(
                       "BEGIN   " +
                       "SYS.DBMS_CDC_UTILITY.GET_INSTANCE   " +
                       "(:major, :minor, :db_name); END;");

      try
      {
        ocstmt.registerOutParameter(1, java.sql.Types.NUMERIC);
        ocstmt.registerOutParameter(2, java.sql.Types.NUMERIC);
        ocstmt.registerOutParameter(3, java.sql.Types.VARCHAR);
        ocstmt.execute();
        inst.majorVersion = ocstmt.getNUMBER(1);
        inst.minorVersion = ocstmt.getNUMBER(2);
        inst.dbName = ocstmt.getString(3);
      }
      finally
      {
        CDCConnection.tryCallablestmtClose(ocstmt);
      }
      theInstance = inst;
    }

    return theInstance;
  }


  protected static NUMBER getSystemSCN()
                           throws SQLException
  {
      CDCSystem cdcs = getInstance();
      // The zero is always replaced by the queried value or left behind by an exception, so it is
      // never returned.
      NUMBER scn = NUMBER.zero();
      Statement stmt = cdcs.conn.createStatement();
      OracleResultSet orset = null;
      String sqltext = "SELECT SYS.DBMS_CDC_UTILITY.GET_CURRENT_SCN FROM DUAL";

      try
      {
        orset = (OracleResultSet) stmt.executeQuery(sqltext);
      }
      catch (SQLException e)
      {
      	CDCConnection.tryStmtClose(stmt);

        // Only error code 904 is translated into CDCException 31456; any other SQLException is
        // rethrown unchanged, after the statement is closed.
        if (e.getErrorCode() == 904)
        {
          throw new CDCException(31456);
        }
        else throw e;
      }

      try
      {
        orset.next();
        scn = orset.getNUMBER(1);
      }
      finally
      {
        CDCConnection.tryOrsetClose(orset);
        CDCConnection.tryStmtClose(stmt);
      }

      return scn;
  }


  /**
   * Unlike the SCN and trace-level queries, this method translates no error codes; any
   * SQLException propagates after the result set and statement are closed.
   */
  protected static DATE getSystemTime()
                           throws SQLException
  {
      CDCSystem cdcs = getInstance();
      Statement stmt = cdcs.conn.createStatement();
      OracleResultSet orset = null;
      String sqltext = "SELECT SYSDATE FROM DUAL";
      DATE time;

      try
      {
        orset = (OracleResultSet) stmt.executeQuery(sqltext);
        orset.next();
        time = orset.getDATE(1);

      }
      finally
      {
        CDCConnection.tryOrsetClose(orset);
        CDCConnection.tryStmtClose(stmt);
      }

      return time;
  }


  protected static int getTraceLevel(int iEvent)
                           throws SQLException
  {
      CDCSystem cdcs = getInstance();
      NUMBER level = NUMBER.zero();
      Statement stmt = cdcs.conn.createStatement();
      OracleResultSet orset = null;
      // The event number is concatenated into the SQL text rather than bound. For example, iEvent
      // = 42 gives "SELECT SYS.DBMS_CDC_UTILITY.GET_EVENT_LEVEL(42) FROM DUAL".
      String sqltext = "SELECT SYS.DBMS_CDC_UTILITY.GET_EVENT_LEVEL(" +
                        iEvent + ") " + "FROM DUAL";

      try
      {
        orset = (OracleResultSet) stmt.executeQuery(sqltext);
      }
      catch (SQLException e)
      {
      	CDCConnection.tryStmtClose(stmt);

        if (e.getErrorCode() == 904)
        {
          throw new CDCException(31456);
        }
        else throw e;
      }

      try
      {
        orset.next();
        level = orset.getNUMBER(1);
      }
      finally
      {
        CDCConnection.tryOrsetClose(orset);
        CDCConnection.tryStmtClose(stmt);
      }

      // The NUMBER is converted with intValue, so the caller gets a plain int level.
      return level.intValue();
  }
};
