/*
 * Stand-in for Oracle's JDBC interface oracle.jdbc.driver.OraclePreparedStatement,
 * written from its callers in oracle.CDC: binds of Oracle's NUMBER and DATE.
 */
package oracle.jdbc.driver;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.DATE;
import oracle.sql.NUMBER;

public interface OraclePreparedStatement extends PreparedStatement, OracleStatement
{
  void setNUMBER(int index, NUMBER value) throws SQLException;

  void setDATE(int index, DATE value) throws SQLException;
}
