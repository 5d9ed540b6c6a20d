/*
 * Stand-in for the database session that oracle.CDC's stored procedures run
 * in (the database itself is not rebuilt). It runs no SQL: it records every
 * statement sent, with its bind values; it raises
 * dbms_cdc_sys_ipublish.raise_system_error(code, ...) as a SQLException
 * carrying that code; and it answers each statement with the rows the host
 * loaded for it. A statement's answer is the first one loaded whose key its
 * text holds (any case); answers stay until reset(). A query returns those
 * rows, an update counts them, and a call's out parameters are read from the
 * first row, in the columns named by the parameter positions ("2, 3").
 * Unanswered, a query has no rows, an update counts 0 and out parameters are
 * NULL (0 as an int: so dbms_lock.request grants every lock).
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import oracle.sql.DATE;
import oracle.sql.NUMBER;

import sqlj.runtime.ref.DefaultContext;

public class StandInSession implements InvocationHandler
{
  private final Connection m_conn = (Connection) proxy(this, Connection.class);
  private final Vector m_log = new Vector();
  private final Vector m_answers = new Vector();

  /**
   * The session of the default context, emptied; sets a new one there first
   * when there is none (oracle.CDC keeps the connection it first reads).
   */
  public static StandInSession open()
  {
    if (DefaultContext.getDefaultContext() == null)
      DefaultContext.setDefaultContext(new DefaultContext(new StandInSession().m_conn));
    StandInSession session = (StandInSession)
      Proxy.getInvocationHandler(DefaultContext.getDefaultContext().getConnection());
    session.reset();
    return session;
  }

  public Connection getConnection()
  {
    return m_conn;
  }

  /** Loads rows (values in the order of the comma list columns) for statements holding key. */
  public void answer(String key, String columns, Object[]... rows)
  {
    m_answers.add(new Rows(key, 0, columns.trim().toUpperCase().split("\\s*,\\s*"), rows));
  }

  /** Makes statements holding key fail with this ORA- error code. */
  public void fail(String key, int code)
  {
    m_answers.add(new Rows(key, code, new String[0], new Object[0][]));
  }

  /** The statements sent since the last reset, each followed by its bind values. */
  public Vector getStatements()
  {
    return m_log;
  }

  /** Forgets the statements sent and the answers loaded. */
  public void reset()
  {
    m_log.clear();
    m_answers.clear();
  }

  public Object invoke(Object proxy, Method m, Object[] a)
  {
    String name = m.getName();
    if (name.equals("createStatement"))
      return proxy(new Stmt(null), OracleStatement.class);
    if (name.equals("prepareStatement"))
      return proxy(new Stmt((String) a[0]), OraclePreparedStatement.class);
    if (name.equals("prepareCall"))
      return proxy(new Stmt((String) a[0]), OracleCallableStatement.class);
    if (name.equals("commit") || name.equals("rollback"))
      m_log.add(name.toUpperCase());
    return other(proxy, m, a);
  }

  private Rows run(String sql, Map binds) throws SQLException
  {
    m_log.add(binds.isEmpty() ? sql : sql + "  " + binds);
    if (sql.toLowerCase().indexOf("raise_system_error") >= 0)
    {
      int code = -((Integer) binds.remove(Integer.valueOf(1))).intValue();
      throw new SQLException("ORA-" + code + ": " + binds.values(), "72000", code);
    }
    for (Iterator it = m_answers.iterator(); it.hasNext(); )
    {
      Rows answer = (Rows) it.next();
      if (sql.toUpperCase().indexOf(answer.m_key) < 0)
        continue;
      if (answer.m_error != 0)
        throw new SQLException("ORA-" + answer.m_error, "72000", answer.m_error);
      return new Rows(answer.m_key, 0, answer.m_cols, answer.m_rows);
    }
    return new Rows("", 0, new String[0], new Object[0][]);
  }

  private static Object proxy(InvocationHandler handler, Class type)
  {
    return Proxy.newProxyInstance(StandInSession.class.getClassLoader(),
                                  new Class[] {type}, handler);
  }

  /** Object's methods, and the void methods nobody here needs (close, ...). */
  private static Object other(Object proxy, Method m, Object[] a)
  {
    String name = m.getName();
    if (name.equals("equals"))
      return Boolean.valueOf(proxy == a[0]);
    if (name.equals("hashCode"))
      return Integer.valueOf(System.identityHashCode(proxy));
    if (name.equals("toString"))
      return "stand-in " + m.getDeclaringClass().getSimpleName();
    if (m.getReturnType() == void.class)
      return null;
    throw new UnsupportedOperationException("stand-in session: " + name);
  }

  /** A value read as getString, getInt, getNUMBER or getDATE would. */
  private static Object convert(String get, Object value) throws SQLException
  {
    if (value == null)
      return get.equals("getInt") ? Integer.valueOf(0) : null;
    String text = value instanceof NUMBER ? ((NUMBER) value).stringValue()
                : value instanceof DATE ? ((DATE) value).stringValue() : value.toString();
    if (get.equals("getString"))
      return text;
    if (get.equals("getInt"))
      return Integer.valueOf(new NUMBER(text).intValue());
    if (get.equals("getNUMBER"))
      return value instanceof NUMBER ? value : new NUMBER(text);
    return value;
  }

  /** A statement: binds, runs and hands out the out parameters of a call. */
  private class Stmt implements InvocationHandler
  {
    private final String m_sql;
    private final TreeMap m_binds = new TreeMap();
    private Rows m_out;

    Stmt(String sql)
    {
      m_sql = sql;
    }

    public Object invoke(Object proxy, Method m, Object[] a) throws SQLException
    {
      String name = m.getName();
      if (name.startsWith("set") && a.length == 2)
      {
        Object value = a[1] instanceof NUMBER ? ((NUMBER) a[1]).stringValue()
                     : a[1] instanceof DATE ? ((DATE) a[1]).stringValue() : a[1];
        m_binds.put(a[0], value);
        return null;
      }
      if (name.startsWith("execute"))
      {
        Rows rows = run(a == null ? m_sql : (String) a[0], new TreeMap(m_binds));
        if (name.equals("executeQuery"))
          return proxy(rows, OracleResultSet.class);
        if (name.equals("executeUpdate"))
          return Integer.valueOf(rows.m_rows.length);
        m_out = rows;
        return Boolean.FALSE;
      }
      if (name.startsWith("get") && m_out != null)
      {
        int i = Arrays.asList(m_out.m_cols).indexOf(String.valueOf(a[0]));
        return convert(name, i < 0 || m_out.m_rows.length == 0 ? null : m_out.m_rows[0][i]);
      }
      return other(proxy, m, a);
    }
  }

  /** An answer, and a cursor over its rows when a query returns it. */
  private static class Rows implements InvocationHandler
  {
    private final String m_key;
    private final int m_error;
    private final String[] m_cols;
    private final Object[][] m_rows;
    private int m_at = -1;
    private boolean m_null;

    Rows(String key, int error, String[] cols, Object[][] rows)
    {
      m_key = key.toUpperCase();
      m_error = error;
      m_cols = cols;
      m_rows = rows;
    }

    public Object invoke(Object proxy, Method m, Object[] a) throws SQLException
    {
      String name = m.getName();
      if (name.equals("next"))
        return Boolean.valueOf(++m_at < m_rows.length);
      if (name.equals("isAfterLast"))
        return Boolean.valueOf(m_rows.length > 0 && m_at >= m_rows.length);
      if (name.equals("wasNull"))
        return Boolean.valueOf(m_null);
      if (name.startsWith("get"))
      {
        int i = a[0] instanceof Integer ? ((Integer) a[0]).intValue() - 1
              : Arrays.asList(m_cols).indexOf(((String) a[0]).toUpperCase());
        if (m_at < 0 || m_at >= m_rows.length)
          throw new SQLException("Exhausted Resultset", null, 17011);
        if (i < 0 || i >= m_cols.length)
          throw new SQLException("Invalid column " + a[0], null, 17006);
        m_null = m_rows[m_at][i] == null;
        return convert(name, m_rows[m_at][i]);
      }
      return other(proxy, m, a);
    }
  }
}
