package oracle.CDC;

import java.sql.SQLException;

/*
 * The callback of the DDL trigger on change tables. CDC's own DDL registers
 * its ChangeTable in ChangeTable.tables under "SCHEMA.TABLE" before it runs;
 * the trigger completes that ChangeTable's work. DDL CDC did not issue finds
 * nothing there and is left alone.
 */
class ChangeTableTrigger
{
  // for implementing singleton
  private static ChangeTableTrigger theInstance = null;

  private ChangeTableTrigger()
  {
  }

  protected static ChangeTableTrigger getInstance()
  {
    if (theInstance == null) theInstance = new ChangeTableTrigger();
    return theInstance;
  }

  protected void fire(String schema, String table, String operation)
    throws SQLException
  {
    // The key must be built exactly as CDC registered it: schema, ".", table.
    ChangeTable ct = (ChangeTable)ChangeTable.tables.get(schema + "." + table);
    if (ct == null)
      return;
    try
    {
      ct.reacquireLock();
      // Other operations only reacquire the lock and clear the entry.
      if (operation.equalsIgnoreCase("CREATE"))
        ct.create_Phase2();
      else if (operation.equalsIgnoreCase("ALTER"))
        ct.alter_Phase1(schema, table);
      else if (operation.equalsIgnoreCase("DROP"))
        ct.drop_Phase1(schema, table);
    }
    finally
    {
      // Cleared even when the phase fails, so an entry never outlives one firing.
      ct.clearHashtableEntry();
    }
  }
}
