/*
 * Stand-in for the SQLJ runtime class sqlj.runtime.ref.ConnectionContextImpl,
 * written from its callers in oracle.CDC: a context holding a JDBC connection.
 */
package sqlj.runtime.ref;

import java.sql.Connection;

public abstract class ConnectionContextImpl
{
  private final Connection m_conn;

  protected ConnectionContextImpl(Connection conn)
  {
    m_conn = conn;
  }

  public Connection getConnection()
  {
    return m_conn;
  }
}
