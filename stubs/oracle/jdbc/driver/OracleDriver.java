/*
 * Stand-in for Oracle's JDBC driver oracle.jdbc.driver.OracleDriver, written
 * from its callers in oracle.CDC: inside the database its default connection
 * is the session the call runs in, the one the SQLJ default context holds.
 */
package oracle.jdbc.driver;

import java.sql.Connection;

import sqlj.runtime.ref.DefaultContext;

public class OracleDriver
{
  public Connection defaultConnection()
  {
    return DefaultContext.getDefaultContext().getConnection();
  }
}
