/*
 * Stand-in for Oracle's JDBC statement interface oracle.jdbc.driver.OracleStatement,
 * written from its callers in oracle.CDC: nothing beyond java.sql.Statement.
 */
package oracle.jdbc.driver;

import java.sql.Statement;

public interface OracleStatement extends Statement
{
}
