/*
 * Wraps a named database lock. The constructor allocates a lock handle for the upper-cased name,
 * lock requests that handle with a timeout, unlock releases it, and sleep pauses on the server.
 * The handle from the constructor is reused by lock and unlock, so an instance must be constructed
 * before either can be called. Each method prepares a fresh callable statement in the ocstmt
 * field, runs it, reads any OUT value and closes it. Some status codes from the request and
 * release calls are then turned into a CDCException that carries the lock name.
 */
package oracle.CDC;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleCallableStatement;

import sqlj.runtime.ref.ConnectionContextImpl;
import sqlj.runtime.ref.DefaultContext;

public class CDCLock
{
  /**
   * Taken from the SQLJ default context when the instance is created, so every call of this
   * instance runs in that session.
   */
  private Connection conn = ((ConnectionContextImpl)
                         DefaultContext.getDefaultContext()).getConnection();
  /**
   * Holds only the statement of the call in progress; each method overwrites it and closes it
   * before returning normally.
   */
  private OracleCallableStatement ocstmt;
  private String lockName;
  private String lockHandle;

  protected CDCLock(String resourceName) throws SQLException
  {
    // 10 * 24 * 3600 = 864000 seconds, that is, ten days, passed as the handle's expiration.
    int expiration_secs = 10*24*3600;

    // Upper-casing makes "cdc_x" and "CDC_X" allocate the same lock.
    lockName = resourceName.toUpperCase();

    //get lock handle
    ocstmt = (OracleCallableStatement) conn.prepareCall(
      "begin " +
      "sys.dbms_cdc_utility.cdc_allocate_lock(" +
      "lockname=>?, lockhandle=>?, expiration_secs=>?); " +
      "end;");

    ocstmt.setString(1, lockName);
    ocstmt.registerOutParameter(2, java.sql.Types.VARCHAR);
    ocstmt.setInt(3, expiration_secs);
    ocstmt.execute();

    lockHandle = ocstmt.getString(2);

    ocstmt.close();
  }

  protected void lock(int timeout, boolean releaseOnCommit) throws SQLException
  {
    // A fixed mode value, bound as the lockmode argument of every request this class makes.
    int lockMode = 6;
    int result = 0;

    // The flag becomes a literal in the SQL text rather than a bound value, so there are two
    // statement texts that differ only in release_on_commit.
    if (releaseOnCommit)
      ocstmt = (OracleCallableStatement) conn.prepareCall(
        "begin ? := " +
        "sys.dbms_lock.request(" +
        "lockhandle =>?, lockmode =>?, timeout=>?, " +
        "release_on_commit=>true); end;");
    else
      ocstmt = (OracleCallableStatement) conn.prepareCall(
        "begin ? := " +
        "sys.dbms_lock.request(" +
        "lockhandle =>?, lockmode =>?, timeout=>?, " +
        "release_on_commit=>false); end;");

    ocstmt.registerOutParameter(1, java.sql.Types.INTEGER);
    ocstmt.setString(2, lockHandle);
    ocstmt.setInt(3, lockMode);
    ocstmt.setInt(4, timeout);
    ocstmt.execute();
    // Only 1, 2, 3 and 5 raise an exception below; 0, 4 and any other value return normally.
    result = ocstmt.getInt(1);

    // The statement is closed before the switch, so it is not left open when an exception is
    // thrown.
    ocstmt.close();

    switch (result)
    {
      case 1: throw new CDCException(31442, lockName);   //Timeout
      case 2: throw new CDCException(31443, lockName);   //Deadlock
      case 3: throw new CDCException(31444, lockName);   //Parameter error
      case 5: throw new CDCException(31445, lockName);   //Illegal lock handle
    }
  }

  /**
   * The pause happens on the database server and blocks this session's connection for the given
   * number of seconds.
   */
  protected void sleep(int seconds) throws SQLException
  {
    ocstmt = (OracleCallableStatement) conn.prepareCall(
             "begin sys.dbms_lock.sleep(" +
             "seconds=>?); end;");
    ocstmt.setInt(1, seconds);
    ocstmt.execute();
    ocstmt.close();
  }

  protected void unlock() throws SQLException
  {
    int result = 0;
    ocstmt = (OracleCallableStatement) conn.prepareCall(
             "begin ? := sys.dbms_lock.release(" +
             "lockhandle =>?); end;");
    ocstmt.registerOutParameter(1, java.sql.Types.INTEGER);
    ocstmt.setString(2, lockHandle);
    ocstmt.execute();
    result = ocstmt.getInt(1);

    ocstmt.close();

    // Only codes 3 and 5 raise an exception; every other result, including 0, returns normally.
    switch (result)
    {
      case 3: throw new CDCException(31444, lockName);   //Parameter error
      case 5: throw new CDCException(31445, lockName);   //Illegal lock handle
    }
  }
};
