/*
 * Stand-in for Oracle's JDBC interface oracle.jdbc.driver.OracleCallableStatement,
 * written from its callers in oracle.CDC: out parameters read as NUMBER and DATE.
 */
package oracle.jdbc.driver;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.DATE;
import oracle.sql.NUMBER;

public interface OracleCallableStatement extends CallableStatement, OraclePreparedStatement
{
  NUMBER getNUMBER(int index) throws SQLException;

  DATE getDATE(int index) throws SQLException;
}
