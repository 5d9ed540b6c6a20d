package oracle.CDC;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.NUMBER;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

/*
 * A subscriber's view over one change table, in the subscriber's schema
 * under the name CDC_SUBSCRIBED_TABLES$ holds for it: the change table's
 * control columns and the subscribed columns (CDC_SUBSCRIBED_COLUMNS$; all
 * columns when none are named), from the subscription's EARLIEST_SCN up to
 * its LATEST_SCN (CDC_SUBSCRIBERS$). VIEW_STATUS goes from 'D' to 'C' when
 * the view is made and back to 'D' when it is dropped.
 */
class ChangeView
{
  private NUMBER handle;
  private NUMBER changeTableObj;
  private String changeTable;    // "SCHEMA"."TABLE" of the change table
  private String viewName = null;
  private String viewStatus;
  private String view;           // "SUBSCRIBER"."VIEW_NAME"
  private NUMBER earliest;
  private NUMBER latest;
  private Connection conn =
    ((ConnectionContextImpl)DefaultContext.getDefaultContext()).getConnection();

  private static final String DQUOTE = "\"";

  /**
   * Finds the subscription's table by source table; unquote turns the names into dictionary form.
   */
  protected ChangeView(NUMBER newHandle, String srcSchema, String srcTable)
    throws SQLException
  {
    if (newHandle == null || srcSchema == null || srcTable == null)
      throw new CDCException(31409);
    handle = newHandle;
    getView("T.SOURCE_SCHEMA_NAME = '" + unquote(srcSchema) +
            "' AND T.SOURCE_TABLE_NAME = '" + unquote(srcTable) + "'");
  }

  /**
   * Reads nothing yet; getView fills in the rest on first use.
   */
  protected ChangeView(NUMBER newHandle, NUMBER newChangeTableObj)
  {
    handle = newHandle;
    changeTableObj = newChangeTableObj;
  }

  protected void dropView(boolean publisherDrop) throws SQLException
  {
    getView();
    try
    {
      // A failed drop other than error 942 leaves VIEW_STATUS unchanged.
      execute("DROP VIEW " + view);
    }
    catch (SQLException e)
    {
      // a view the subscriber dropped already only stops the subscriber
      if (e.getErrorCode() != 942)
        throw e;
      // When the publisher drops, a missing view still gets marked 'D'; a subscriber gets 31433.
      if (!publisherDrop)
        throw new CDCException(31433);
    }
    // Unlike prepareView, no commit here; that is left to the caller.
    execute("UPDATE SYS.CDC_SUBSCRIBED_TABLES$ SET VIEW_STATUS = 'D' WHERE HANDLE = " +
            handle.stringValue() + " AND CHANGE_TABLE_OBJ# = " + changeTableObj.stringValue());
  }

  protected String getViewName()
  {
    return viewName;
  }

  protected void prepareView(boolean unbounded) throws SQLException
  {
    getView();
    createView(unbounded);
    execute("UPDATE SYS.CDC_SUBSCRIBED_TABLES$ SET VIEW_STATUS = 'C' WHERE HANDLE = " +
            handle.stringValue() + " AND CHANGE_TABLE_OBJ# = " + changeTableObj.stringValue());
    conn.commit();
  }

  /* Makes the view anew over the current window, if it has been made. */
  protected void rewriteView(boolean unbounded) throws SQLException
  {
    getView();
    // A view still at 'D' is not made here.
    if ("C".equals(viewStatus))
      createView(unbounded);
  }

  private void createView(boolean unbounded) throws SQLException
  {
    Vector subscribed = names("SELECT COLUMN_NAME FROM SYS.CDC_SUBSCRIBED_COLUMNS$ WHERE HANDLE = " +
      handle.stringValue() + " AND CHANGE_TABLE_OBJ# = " + changeTableObj.stringValue());
    Vector columns = names("SELECT COLUMN_NAME FROM SYS.CDC_CHANGE_COLUMNS$ WHERE CHANGE_TABLE_OBJ# = " +
      changeTableObj.stringValue());
    StringBuffer select = new StringBuffer();
    for (int i = 0; i < columns.size(); i++)
    {
      String column = (String)columns.get(i);
      // No subscribed columns means every column; control columns are always kept.
      if (subscribed.isEmpty() || subscribed.contains(column) ||
          ControlColumns.isControlColumn(column) == 1)
        select.append(select.length() == 0 ? "" : ", ").append(DQUOTE + column + DQUOTE);
    }
    String sqltext = "CREATE OR REPLACE VIEW " + view + " AS SELECT " + select +
                     " FROM " + changeTable + " WHERE CSCN$ >= " + earliest.stringValue();
    if (!unbounded)
      sqltext += " AND CSCN$ <= " + latest.stringValue();
    execute(sqltext);
  }

  private void execute(String sqltext) throws SQLException
  {
    Statement stmt = conn.createStatement();
    try
    {
      stmt.execute(sqltext);
    }
    finally
    {
      CDCConnection.tryStmtClose(stmt);
    }
  }

  private void getView() throws SQLException
  {
    // Reads only when no view name is held yet; afterwards the values already read are reused.
    if (viewName == null)
      getView("T.OBJ# = " + changeTableObj.stringValue());
  }

  /* Reads the change table, view and window of this subscription's table. */
  private void getView(String where) throws SQLException
  {
    Statement stmt = conn.createStatement();
    OracleResultSet orset = null;
    String sqltext = "SELECT T.OBJ#, T.CHANGE_TABLE_SCHEMA, T.CHANGE_TABLE_NAME, " +
      "S.VIEW_NAME, S.VIEW_STATUS, U.USERNAME, U.EARLIEST_SCN, U.LATEST_SCN " +
      "FROM SYS.CDC_CHANGE_TABLES$ T, SYS.CDC_SUBSCRIBED_TABLES$ S, SYS.CDC_SUBSCRIBERS$ U " +
      "WHERE S.HANDLE = " + handle.stringValue() + " AND U.HANDLE = S.HANDLE " +
      "AND T.OBJ# = S.CHANGE_TABLE_OBJ# AND " + where;
    try
    {
      orset = (OracleResultSet)stmt.executeQuery(sqltext);
      // No joined row, for this handle or source table, gives 31432.
      if (!orset.next())
        throw new CDCException(31432);
      changeTableObj = orset.getNUMBER("OBJ#");
      // Quoted so the identifiers keep their case in the DDL.
      changeTable = DQUOTE + orset.getString("CHANGE_TABLE_SCHEMA") + "\".\"" +
                    orset.getString("CHANGE_TABLE_NAME") + DQUOTE;
      viewName = orset.getString("VIEW_NAME");
      viewStatus = orset.getString("VIEW_STATUS");
      view = DQUOTE + orset.getString("USERNAME") + "\".\"" + viewName + DQUOTE;
      earliest = orset.getNUMBER("EARLIEST_SCN");
      latest = orset.getNUMBER("LATEST_SCN");
    }
    finally
    {
      CDCConnection.tryOrsetClose(orset);
      CDCConnection.tryStmtClose(stmt);
    }
  }

  /* The first column of every row the query returns. */
  private Vector names(String sqltext) throws SQLException
  {
    Vector names = new Vector();
    Statement stmt = conn.createStatement();
    OracleResultSet orset = null;
    try
    {
      orset = (OracleResultSet)stmt.executeQuery(sqltext);
      while (orset.next())
        names.add(orset.getString(1));
    }
    finally
    {
      CDCConnection.tryOrsetClose(orset);
      CDCConnection.tryStmtClose(stmt);
    }
    return names;
  }

  /* A name as the dictionary holds it, for a SQL string literal. */
  private static String unquote(String name)
  {
    // "\"Emp\"" becomes Emp, emp becomes EMP; single quotes are then doubled, so O'X becomes O''X.
    if (name.startsWith(DQUOTE))
      name = name.substring(DQUOTE.length(), name.length() - DQUOTE.length());
    else
      name = name.toUpperCase();
    return name.replace("'", "''");
  }
}
