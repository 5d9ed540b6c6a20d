/*
 * Stand-in for Oracle's JDBC interface oracle.jdbc.driver.OracleResultSet,
 * written from its callers in oracle.CDC: columns read as NUMBER and DATE.
 */
package oracle.jdbc.driver;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.DATE;
import oracle.sql.NUMBER;

public interface OracleResultSet extends ResultSet
{
  NUMBER getNUMBER(int index) throws SQLException;

  NUMBER getNUMBER(String column) throws SQLException;

  DATE getDATE(int index) throws SQLException;

  DATE getDATE(String column) throws SQLException;
}
