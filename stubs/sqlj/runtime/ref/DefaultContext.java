/*
 * Stand-in for the SQLJ runtime class sqlj.runtime.ref.DefaultContext, written
 * from its callers in oracle.CDC: the context of the session a call runs in.
 * The host sets it with setDefaultContext(new DefaultContext(connection))
 * before the first call, as the database does for its Java stored procedures.
 */
package sqlj.runtime.ref;

import java.sql.Connection;

public class DefaultContext extends ConnectionContextImpl
{
  private static DefaultContext s_default;

  public DefaultContext(Connection conn)
  {
    super(conn);
  }

  /**
   * Gives null until setDefaultContext has run, since this stub makes no context of its own,
   * unlike the SQLJ runtime inside the database, which supplies the session's context without that
   * call.
   */
  public static DefaultContext getDefaultContext()
  {
    return s_default;
  }

  public static void setDefaultContext(DefaultContext context)
  {
    s_default = context;
  }
}
