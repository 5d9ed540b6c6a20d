/*
 * Stand-in for Oracle's JDBC type codes oracle.jdbc.driver.OracleTypes,
 * written from its callers in oracle.CDC.
 */
package oracle.jdbc.driver;

import java.sql.Types;

public class OracleTypes
{
  public static final int INTEGER = Types.INTEGER;
}
