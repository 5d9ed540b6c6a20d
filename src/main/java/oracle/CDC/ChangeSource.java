/*
 * Checks and writes change source rows. A constructor validates a new source's name, description
 * and either its log-file details or its DBID, and then create inserts the row. alter and drop
 * start from the no-argument constructor and take the source name themselves. Each operation takes
 * an AdvanceChangeSet lock on the source name, runs its SQL on the default SQLJ connection, rolls
 * back when that SQL fails and commits only once it has succeeded.
 */
package oracle.CDC;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.driver.OraclePreparedStatement;
import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.NUMBER;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

/*
 * A change source, a row of SYS.CDC_CHANGE_SOURCES$. A log-file source has
 * DBID -1 and names the directory and file suffix of its log files; a source
 * with a DBID has its archived logs added by LogMiner and LOGFILE_LOCATION
 * 'N/A'. SYNC_SOURCE is predefined: it cannot be altered or dropped.
 */
class ChangeSource {
  private String source_name;
  /**
   * -1 marks a log-file source; alter compares against it to refuse location or suffix changes for
   * a source with a DBID.
   */
  private NUMBER dbid;
  private String logfile_location;
  private String logfile_suffix;
  private String source_description;

  private Connection conn;
  /**
   * Made once per instance and closed at the end of whichever of create, alter or drop runs, so
   * each instance serves one such operation.
   */
  private Statement stmt;
  /**
   * Holds the lock object for the current source name; each operation replaces it.
   */
  private AdvanceChangeSet ocs = null;

  private static final String SYNC_SOURCE = "SYNC_SOURCE";
  private static final String NOT_APPLICABLE = "N/A";
  /**
   * Longest description setSource accepts: 255 characters pass, 256 fail with 31457.
   */
  private static final int MAXDESCLEN = 255;

  protected ChangeSource() throws SQLException
  {
    // Uses the connection behind the SQLJ default context, so this class's SQL and its commit run
    // in that context's transaction.
    conn = ((ConnectionContextImpl)DefaultContext.getDefaultContext()).getConnection();
    stmt = conn.createStatement();
  }

  protected ChangeSource(String newSource_Name, String newLogfile_Location,
                         String newLogfile_Suffix, String newSource_Description)
                         throws SQLException
  {
    this();
    // setSource runs first, so a null name fails with 31448 before a missing location or suffix
    // can give 31409.
    setSource(newSource_Name, newSource_Description);
    if ((newLogfile_Location == null) || (newLogfile_Suffix == null))
      throw new CDCException(31409);
    dbid = new NUMBER(-1);
    logfile_location = newLogfile_Location;
    logfile_suffix = newLogfile_Suffix;
  }

  protected ChangeSource(String newSource_Name, NUMBER newDbid,
                         String newSource_Description) throws SQLException
  {
    this();
    setSource(newSource_Name, newSource_Description);
    if (newDbid == null)
      throw new CDCException(31409);
    dbid = newDbid;
    // The suffix stays null for a DBID source, and create writes it that way.
    logfile_location = NOT_APPLICABLE;
  }

  protected void alter(String alterSource_Name,
                       String alterLogfile_Location,
                       String alterLogfile_Suffix,
                       String alterSource_Description) throws SQLException
  {
    // A missing name gives 31448, and no value to change gives 31404; both are checked before any
    // lock is taken or SQL is run.
    if (alterSource_Name == null) throw new CDCException(31448);
    if ((alterLogfile_Location == null) && (alterLogfile_Suffix == null) &&
        (alterSource_Description == null))
      throw new CDCException(31404);

    OraclePreparedStatement pstmt = null;
    try {
      // The name is upper-cased to match stored names; this call also takes the lock and fills
      // every field from the row, so any value not given below keeps what the row holds.
      getChangeSource(alterSource_Name.toUpperCase());
      // Only a log-file source (DBID -1) may change its location or suffix; asking that of a DBID
      // source fails with 31409 and is rolled back.
      if ((dbid.compareTo(new NUMBER(-1)) != 0) &&
          ((alterLogfile_Location != null) || (alterLogfile_Suffix != null)))
        throw new CDCException(31409);
      if (alterLogfile_Location != null) logfile_location = alterLogfile_Location;
      if (alterLogfile_Suffix != null) logfile_suffix = alterLogfile_Suffix;
      // Passes back through setSource for the 255-character check; source_name is already upper
      // case, so it is unchanged.
      if (alterSource_Description != null) setSource(source_name, alterSource_Description);

      // All three columns are written every time; those not given are written back with the values
      // just read.
      pstmt = (OraclePreparedStatement)conn.prepareStatement(
        "UPDATE SYS.CDC_CHANGE_SOURCES$ SET LOGFILE_LOCATION = ?, LOGFILE_SUFFIX = ?, "
        + "SOURCE_DESCRIPTION = ? WHERE SOURCE_NAME = ?");
      pstmt.setString(1, logfile_location);
      pstmt.setString(2, logfile_suffix);
      pstmt.setString(3, source_description);
      pstmt.setString(4, source_name);
      pstmt.executeUpdate();
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }
    finally {
      if (pstmt != null) CDCConnection.tryPstmtClose(pstmt);
      CDCConnection.tryStmtClose(stmt);
    }
    // Reached only when the update and the cleanup ended without an exception.
    conn.commit();
  }

  protected void create() throws SQLException
  {
    OraclePreparedStatement pstmt = null;

    /* Lock the change source name, as creating a change set on it does. */
    ocs = new AdvanceChangeSet(source_name);
    ocs.lock(2);

    String sql = "INSERT INTO SYS.CDC_CHANGE_SOURCES$ (SOURCE_NAME, DBID, "
      + "LOGFILE_LOCATION, LOGFILE_SUFFIX, SOURCE_DESCRIPTION, CREATED) "
      + "VALUES (?, ?, ?, ?, ?, SYSDATE)";
    try {
      pstmt = (OraclePreparedStatement)conn.prepareStatement(sql);
      pstmt.setString(1, source_name);
      pstmt.setNUMBER(2, dbid);
      pstmt.setString(3, logfile_location);
      pstmt.setString(4, logfile_suffix);
      pstmt.setString(5, source_description);
      pstmt.executeUpdate();
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      /* a duplicate, SYNC_SOURCE included */
      if (e.getErrorCode() == 1) throw new CDCException(31436, source_name);
      else throw e;
    }
    finally {
      if (pstmt != null) CDCConnection.tryPstmtClose(pstmt);
      CDCConnection.tryStmtClose(stmt);
    }
    conn.commit();
  }

  protected void drop(String dropSource_Name) throws SQLException
  {
    if (dropSource_Name == null) throw new CDCException(31448);
    String name = dropSource_Name.toUpperCase();
    // SYNC_SOURCE is refused with 31504 before any lock is taken.
    if (name.equals(SYNC_SOURCE)) throw new CDCException(31504);

    ocs = new AdvanceChangeSet(name);
    ocs.lock(2);
    try {
      OracleResultSet orset = (OracleResultSet)stmt.executeQuery(
        "SELECT COUNT(*) FROM SYS.CDC_CHANGE_SETS$ WHERE CHANGE_SOURCE_NAME = '"
        + ChangeSet.quoteLiteral(name) + "'");
      // A source that any change set still names cannot be dropped: a count above 0 fails with
      // 31406 before the delete runs.
      if (orset.next() && (orset.getInt(1) > 0)) throw new CDCException(31406, name);
      int irowcount = stmt.executeUpdate(
        "DELETE FROM SYS.CDC_CHANGE_SOURCES$ WHERE SOURCE_NAME = '" + ChangeSet.quoteLiteral(name) + "'");
      // Zero rows deleted means no such source, 31401; this is drop's only check that the source
      // exists.
      if (irowcount == 0)
        throw new CDCException(31401, name);
    }
    catch (SQLException e) {
      CDCConnection.tryRollback();
      throw e;
    }
    finally {
      CDCConnection.tryStmtClose(stmt);
    }
    conn.commit();
  }

  /* Locks the change source and reads its row. */
  private void getChangeSource(String getSource_Name) throws SQLException
  {
    OracleResultSet orset = null;
    // Callers pass the name already upper-cased; SYNC_SOURCE is refused before the lock is taken.
    if (getSource_Name.equals(SYNC_SOURCE)) throw new CDCException(31504);

    ocs = new AdvanceChangeSet(getSource_Name);
    ocs.lock(2);
    try {
      orset = (OracleResultSet)stmt.executeQuery(
        "SELECT DBID, LOGFILE_LOCATION, LOGFILE_SUFFIX, SOURCE_DESCRIPTION "
        + "FROM SYS.CDC_CHANGE_SOURCES$ WHERE SOURCE_NAME = '"
        + ChangeSet.quoteLiteral(getSource_Name) + "'");
      // No row gives 31401 and leaves the fields unchanged.
      if (!orset.next()) throw new CDCException(31401, getSource_Name);
      source_name = getSource_Name;
      dbid = orset.getNUMBER("DBID");
      logfile_location = orset.getString("LOGFILE_LOCATION");
      logfile_suffix = orset.getString("LOGFILE_SUFFIX");
      source_description = orset.getString("SOURCE_DESCRIPTION");
    }
    finally {
      CDCConnection.tryOrsetClose(orset);
    }
  }

  private void setSource(String name, String description) throws SQLException
  {
    if (name == null) throw new CDCException(31448);
    // A null description is allowed; the name is upper-cased, so "logsrc" is stored as LOGSRC.
    if ((description != null) && (description.length() > MAXDESCLEN))
      throw new CDCException(31457);
    source_name = name.toUpperCase();
    source_description = description;
  }
}
