package oracle.CDC;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.NUMBER;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

/*
 * Removes the change table rows no subscription can read any more. A change
 * table's low water mark is the lowest EARLIEST_SCN of the subscriptions to
 * it: rows below it go. With no subscription there is no mark, and all rows
 * go if HIGHEST_SCN, the high water mark read here, is still current.
 * PurgeTable deletes, under the change set's <SET>PURGE lock, which extending
 * a subscription window takes too.
 */
class Purge
{
  private Connection conn =
    ((ConnectionContextImpl)DefaultContext.getDefaultContext()).getConnection();
  private int rowsPurged = 0;

  private static final String PURGE = "PURGE";
  private static final String DQUOTE = "\"";
  private static final int PURGEWAIT = 6;

  protected Purge()
  {
  }

  protected NUMBER getRowsPurged()
  {
    return new NUMBER(rowsPurged);
  }

  protected void purgeAll() throws SQLException
  {
    // No where clause: every change table.
    purge("");
  }

  /* Purges the tables of a subscription; its own window first if asked. */
  protected void purgeMVLogLogical(NUMBER handle, String purgeThisSubscription)
    throws SQLException
  {
    // A null handle is rejected before anything is updated.
    if (handle == null)
      throw new CDCException(31409);
    if (new YNString(purgeThisSubscription, null).isY())
    {
      Statement stmt = conn.createStatement();
      try
      {
        // Moves the window past everything read so far: LATEST_SCN 500 makes EARLIEST_SCN 501. The
        // rows below it then go, unless another subscription's mark is lower.
        stmt.executeUpdate("UPDATE SYS.CDC_SUBSCRIBERS$ SET EARLIEST_SCN = LATEST_SCN + 1, " +
                           "LAST_PURGED = SYSDATE WHERE HANDLE = " + handle.stringValue());
      }
      finally
      {
        CDCConnection.tryStmtClose(stmt);
      }
    }
    purge(" WHERE T.OBJ# IN (SELECT CHANGE_TABLE_OBJ# FROM SYS.CDC_SUBSCRIBED_TABLES$ " +
          "WHERE HANDLE = " + handle.stringValue() + ")");
  }

  protected void purgeMVLogPhysical(String schema, String table) throws SQLException
  {
    if (schema == null || table == null)
      throw new CDCException(31409);
    // Names are unquoted and upper-cased first, so they match the dictionary's spelling.
    purge(" WHERE T.CHANGE_TABLE_SCHEMA = '" + unquote(schema) +
          "' AND T.CHANGE_TABLE_NAME = '" + unquote(table) + "'");
  }

  /* Purges the change tables the where clause picks, then commits. */
  private void purge(String where) throws SQLException
  {
    Statement stmt = conn.createStatement();
    OracleResultSet orset = null;
    String sqltext = "SELECT T.OBJ#, T.CHANGE_SET_NAME, T.CHANGE_TABLE_SCHEMA, " +
      "T.CHANGE_TABLE_NAME, T.HIGHEST_SCN, T.MVL_FLAG, (SELECT MIN(U.EARLIEST_SCN) " +
      "FROM SYS.CDC_SUBSCRIBERS$ U, SYS.CDC_SUBSCRIBED_TABLES$ S WHERE U.HANDLE = S.HANDLE " +
      "AND S.CHANGE_TABLE_OBJ# = T.OBJ#) LWM FROM SYS.CDC_CHANGE_TABLES$ T" + where;
    String sets = " WHERE SET_NAME IN (SELECT T.CHANGE_SET_NAME FROM SYS.CDC_CHANGE_TABLES$ T" +
      where + ")";
    try
    {
      // Committed at once, so other sessions see the sets as purging while this runs.
      stmt.executeUpdate("UPDATE SYS.CDC_CHANGE_SETS$ SET PURGING = 'Y'" + sets);
      conn.commit();
      orset = (OracleResultSet)stmt.executeQuery("SELECT SET_NAME FROM SYS.CDC_CHANGE_SETS$" + sets);
      while (orset.next())
        new CDCLock(orset.getString("SET_NAME") + PURGE).lock(PURGEWAIT, true);
      // LWM is null for a table with no subscription.
      orset = (OracleResultSet)stmt.executeQuery(sqltext);
      while (orset.next())
      {
        PurgeTable pt = new PurgeTable(DQUOTE + orset.getString("CHANGE_TABLE_SCHEMA") +
                                       "\".\"" + orset.getString("CHANGE_TABLE_NAME") + DQUOTE,
                                       orset.getNUMBER("OBJ#"), orset.getNUMBER("LWM"),
                                       orset.getNUMBER("HIGHEST_SCN"), orset.getNUMBER("MVL_FLAG"));
        rowsPurged += pt.purgeTableRows().intValue();
      }
      // Clears the flag and recomputes each set's LOWEST_SCN from its tables after their purge.
      stmt.executeUpdate("UPDATE SYS.CDC_CHANGE_SETS$ C SET PURGING = 'N', LAST_PURGE = SYSDATE, " +
                         "LOWEST_SCN = (SELECT MIN(LOWEST_SCN) FROM SYS.CDC_CHANGE_TABLES$ " +
                         "WHERE CHANGE_SET_NAME = C.SET_NAME)" + sets);
    }
    catch (SQLException e)
    {
      // On failure the deletes are rolled back, the flag is cleared and committed, and the first
      // error is rethrown. If clearing the flag fails, that error is thrown instead.
      CDCConnection.tryRollback();
      stmt.executeUpdate("UPDATE SYS.CDC_CHANGE_SETS$ SET PURGING = 'N'" + sets);
      conn.commit();
      throw e;
    }
    finally
    {
      CDCConnection.tryOrsetClose(orset);
      CDCConnection.tryStmtClose(stmt);
    }
    conn.commit();
  }

  /* A name as the dictionary holds it, for a SQL string literal. */
  private static String unquote(String name)
  {
    // A quoted name keeps its case; any other name is upper-cased. Single quotes are doubled: O'X
    // becomes O''X.
    if (name.startsWith(DQUOTE))
      name = name.substring(DQUOTE.length(), name.length() - DQUOTE.length());
    else
      name = name.toUpperCase();
    return name.replace("'", "''");
  }
}
