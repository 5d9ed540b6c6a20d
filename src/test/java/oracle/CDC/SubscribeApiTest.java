/*
 * Exercises SubscribeApi, together with PublishApi's purge and dropSubscription, for the
 * subscription named below. The subscription() and publication() helpers register the rows the
 * lookups return, and each test then checks the statements sent or the exit status. db.reset()
 * drops the answers registered so far, which is why the helpers are called again after it.
 * getStatements().clear() only empties the recorded statements.
 */
package oracle.CDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/* Subscription PAYROLL, handle 21, of change set CS_A, on SCOTT.EMP's change table 5001. */
public class SubscribeApiTest extends SessionCase
{
  /**
   * Opening of the view DDL for view EMP_CHANGES of user APP, both names quoted.
   */
  private static final String VIEW = "CREATE OR REPLACE VIEW \"APP\".\"EMP_CHANGES\" AS SELECT ";

  /**
   * Registers every subscription lookup: handle 21 of set CS_A, the given status, and the window
   * from earliest to latest. The view status is D for status N and C otherwise.
   */
  private void subscription(String status, int earliest, int latest)
  {
    db.answer("SELECT HANDLE FROM SYS.CDC_SUBSCRIBERS$", "HANDLE", row(num(21)));
    db.answer("STATUS, SET_NAME FROM", "STATUS, SET_NAME", row(status, "CS_A"));
    db.answer("STATUS, EARLIEST_SCN, LATEST_SCN, SET_NAME", "STATUS, EARLIEST_SCN, LATEST_SCN, SET_NAME",
              row(status, num(earliest), num(latest), "CS_A"));
    db.answer("CAPTURE_ERROR, CAPTURE_ENABLED", "CAPTURE_ERROR, CAPTURE_ENABLED", row("N", "Y"));
    // Source type 0 with advancing enabled; the synchronous case later answers 8 instead.
    db.answer("advance_enabled FROM", "SOURCE_TYPE, ADVANCE_ENABLED", row(num(0), "Y"));
    db.answer("CSRC.SOURCE_NAME", "SOURCE_TYPE", row(num(0)));
    db.answer("SELECT OBJ#,  CHANGE_TABLE_SCHEMA", "OBJ#, CHANGE_TABLE_SCHEMA, CHANGE_TABLE_NAME",
              row(num(5001), "SCOTT", "CT_EMP"));
    db.answer("S.VIEW_NAME, S.VIEW_STATUS", "OBJ#, CHANGE_TABLE_SCHEMA, CHANGE_TABLE_NAME, VIEW_NAME, " +
              "VIEW_STATUS, USERNAME, EARLIEST_SCN, LATEST_SCN", row(num(5001), "SCOTT", "CT_EMP",
              "EMP_CHANGES", status.equals("N") ? "D" : "C", "APP", num(earliest), num(latest)));
    // Change-table columns in order: three control columns, then EMPNO, ENAME and SAL. The views
    // list control columns first, then the chosen user columns, in this order.
    db.answer("FROM SYS.CDC_CHANGE_COLUMNS$ WHERE", "COLUMN_NAME", row("OPERATION$"), row("CSCN$"),
              row("RSID$"), row("EMPNO"), row("ENAME"), row("SAL"));
  }

  /**
   * Registers the publication side: change table 5001 SCOTT.CT_EMP over SCOTT.EMP, a column found
   * in SYS.COL$, MVL 0 and a chk_security result of 1.
   */
  private void publication()
  {
    db.answer("SELECT OBJ# FROM SYS.CDC_CHANGE_TABLES$", "OBJ#", row(num(5001)));
    db.answer("FROM SYS.COL$", "NAME", row("found"));
    db.answer("decode(bitand(mvl_flag", "CHANGE_TABLE_NAME, CHANGE_TABLE_SCHEMA, MVL",
              row("CT_EMP", "SCOTT", num(0)));
    db.answer("chk_security", "6", row(num(1)));
    db.answer("SOURCE_TABLE_NAME FROM SYS.CDC_CHANGE_TABLES$ WHERE OBJ#", "CHANGE_TABLE_SCHEMA, " +
              "CHANGE_TABLE_NAME, SOURCE_SCHEMA_NAME, SOURCE_TABLE_NAME", row("SCOTT", "CT_EMP", "SCOTT", "EMP"));
    db.answer("SELECT COUNT(*) FROM SYS.CDC_CHANGE_TABLES$ WHERE OBJ#", "COUNT", row(num(1)));
  }

  @Test
  public void createAndActivateSubscription() throws Exception
  {
    // Until the set's count is answered, CS_A counts as missing and create ends with 31415.
    assertEquals(31415, exit(() -> SubscribeApi.createSubscription("cs_a", "feed", "payroll")));
    db.answer("SELECT COUNT(*) FROM SYS.CDC_CHANGE_SETS$", "COUNT", row(num(1)));
    // The sequence yields handle 21, which is bound second in the subscriber insert.
    db.answer("CDC_SUBSCRIBE_SEQ$.NEXTVAL", "NEXTVAL", row(num(21)));
    subscription("N", 1, 0);
    SubscribeApi.createSubscription("cs_a", "feed", "payroll");
    assertTrue(sent(), sent().contains("{1=PAYROLL, 2=21, 3=CS_A, 4=feed}"));

    // Activation sets STATUS to 'A' for handle 21 and commits right after.
    SubscribeApi.activateSubscription("payroll");
    assertTrue(sent(), sent().contains("UPDATE SYS.CDC_SUBSCRIBERS$ SET STATUS = 'A'  WHERE HANDLE = 21\nCOMMIT"));
    // A null name ends with 31409.
    assertEquals(31409, exit(() -> SubscribeApi.activateSubscription(null)));
    db.reset();
    subscription("A", 1, 0);
    // A subscription already in status A ends with 31426.
    assertEquals(31426, exit(() -> SubscribeApi.activateSubscription("payroll")));
    db.reset();
    // With no rows answered at all the subscription is unknown, and the call ends with 31425.
    assertEquals(31425, exit(() -> SubscribeApi.activateSubscription("payroll")));
  }

  @Test
  public void subscribeMakesTheViewOfControlAndSubscribedColumns() throws Exception
  {
    subscription("N", 1, 0);
    publication();
    db.answer("FROM SYS.CDC_SUBSCRIBED_COLUMNS$", "COLUMN_NAME", row("EMPNO"), row("SAL"));
    // Column names are upper-cased and bound one per insert with handle 21 and OBJ# 5001.
    SubscribeApi.subscribe("payroll", "scott", "emp", "empno, sal", "emp_changes");
    assertTrue(sent(), sent().contains("{1=21, 2=5001, 3=SAL}"));
    // The window 1..0 gives CSCN$ >= 1 AND CSCN$ <= 0, which matches no row. The view is then
    // marked C and the work committed.
    assertTrue(sent(), sent().contains(VIEW + "\"OPERATION$\", \"CSCN$\", \"RSID$\", \"EMPNO\", \"SAL\" " +
                                       "FROM \"SCOTT\".\"CT_EMP\" WHERE CSCN$ >= 1 AND CSCN$ <= 0\n" +
                                       "UPDATE SYS.CDC_SUBSCRIBED_TABLES$ SET VIEW_STATUS = 'C' " +
                                       "WHERE HANDLE = 21 AND CHANGE_TABLE_OBJ# = 5001\nCOMMIT"));

    db.getStatements().clear();
    String[] name = new String[1];
    // The quoted "EMP" is matched as EMP, the view name comes back in name[0], and the view drops
    // the upper CSCN$ bound.
    SubscribeApi.prepareUnboundedView(num(21), "scott", "\"EMP\"", name);
    assertEquals("EMP_CHANGES", name[0]);
    assertTrue(sent(), sent().contains("T.SOURCE_SCHEMA_NAME = 'SCOTT' AND T.SOURCE_TABLE_NAME = 'EMP'\n"));
    assertTrue(sent(), sent().contains("FROM \"SCOTT\".\"CT_EMP\" WHERE CSCN$ >= 1\n"));

    // no columns named: the view shows them all
    db.reset();
    subscription("N", 1, 0);
    publication();
    // With a null column list nothing is written to the subscribed columns, and all three user
    // columns are selected.
    SubscribeApi.subscribe("payroll", "scott", "emp", null, "emp_changes");
    assertFalse(sent(), sent().contains("INSERT INTO SYS.CDC_SUBSCRIBED_COLUMNS$"));
    assertTrue(sent(), sent().contains("\"EMPNO\", \"ENAME\", \"SAL\" FROM"));

    // the subscriber's view ends at the window's LATEST_SCN
    db.reset();
    subscription("A", 1000, 1200);
    name[0] = null;
    SubscribeApi.prepareSubscriberView(num(21), "scott", "emp", name);
    assertEquals("EMP_CHANGES", name[0]);
    assertTrue(sent(), sent().contains("FROM \"SCOTT\".\"CT_EMP\" WHERE CSCN$ >= 1000 AND CSCN$ <= 1200\n" +
                                       "UPDATE SYS.CDC_SUBSCRIBED_TABLES$ SET VIEW_STATUS = 'C' " +
                                       "WHERE HANDLE = 21 AND CHANGE_TABLE_OBJ# = 5001\nCOMMIT"));
    db.reset();
    // After reset no subscribed table answers for dept, so the call ends with 31432.
    assertEquals(31432, exit(() -> SubscribeApi.prepareSubscriberView(num(21), "scott", "dept", name)));
  }

  @Test
  public void extendWindowReachesTheChangeSetsFreshness() throws Exception
  {
    subscription("A", 1, 0);
    // The change set's freshness is 1200.
    db.answer("FRESHNESS_SCN, LOWEST_SCN, APPLY_NAME", "FRESHNESS_SCN, LOWEST_SCN, APPLY_NAME, SOURCE_TYPE",
              row(num(1200), num(0), null, null));
    db.answer("MAX(CREATED_SCN)", "MAX", row(num(1000)));
    // EARLIEST_SCN becomes the MAX(CREATED_SCN) answer 1000 and LATEST_SCN the freshness 1200,
    // under the set's purge lock. The view is then recreated.
    SubscribeApi.extendWindow("payroll");
    assertTrue(sent(), sent().contains("{1=CS_APURGE, 3=864000}"));
    assertTrue(sent(), sent().contains("SET EARLIEST_SCN = 1000 WHERE HANDLE = 21"));
    assertTrue(sent(), sent().contains("SET LATEST_SCN = 1200 WHERE HANDLE = 21"));
    assertTrue(sent(), sent().contains(VIEW));

    // a change set not advanced yet has no freshness: the window stays empty
    db.reset();
    subscription("A", 1000, 1200);
    db.answer("FRESHNESS_SCN, LOWEST_SCN, APPLY_NAME", "FRESHNESS_SCN, LOWEST_SCN, APPLY_NAME, SOURCE_TYPE",
              row(null, num(0), null, num(0)));
    SubscribeApi.extendWindow("payroll");
    // A null freshness sets LATEST_SCN to 0 and leaves EARLIEST_SCN as it was.
    assertTrue(sent(), sent().contains("SET LATEST_SCN = 0 WHERE HANDLE = 21"));
    assertFalse(sent(), sent().contains("SET EARLIEST_SCN"));
  }

  @Test
  public void purgeWindowStartsTheWindowPastItsEnd() throws Exception
  {
    // The window 1201..1200 is already empty.
    subscription("A", 1201, 1200);
    SubscribeApi.purgeWindow("payroll");
    // The start moves in SQL to LATEST_SCN + 1, so the view is rebuilt on the answered 1201 and
    // 1200 and stays empty.
    assertTrue(sent(), sent().contains("SET EARLIEST_SCN = LATEST_SCN + 1,   LAST_PURGED = SYSDATE WHERE HANDLE = 21"));
    assertTrue(sent(), sent().contains("WHERE CSCN$ >= 1201 AND CSCN$ <= 1200"));
    db.reset();
    subscription("N", 1, 0);
    // A subscription in status N cannot purge its window and ends with 31429.
    assertEquals(31429, exit(() -> SubscribeApi.purgeWindow("payroll")));
  }

  @Test
  public void dropSubscriptionDropsItsViews() throws Exception
  {
    subscription("A", 1, 0);
    db.answer("T2.OBJ# OBJ#", "OBJ#", row(num(5001)));
    SubscribeApi.dropSubscription("payroll");
    // The order is: drop the view, mark it D, remove the metadata, then commit.
    assertTrue(sent(), sent().contains("DROP VIEW \"APP\".\"EMP_CHANGES\"\nUPDATE SYS.CDC_SUBSCRIBED_TABLES$ " +
                                       "SET VIEW_STATUS = 'D' WHERE HANDLE = 21 AND CHANGE_TABLE_OBJ# = 5001\n" +
                                       "BEGIN SYS.DBMS_CDC_SYS_IPUBLISH.REMOVE_SUBSCRIPTION_METADATA(21); END;\nCOMMIT"));

    // the subscriber has dropped the view already
    db.fail("DROP VIEW", 942);
    assertEquals(31433, exit(() -> SubscribeApi.dropSubscription("payroll")));
    db.answer("SELECT COUNT(*) FROM SYS.CDC_SUBSCRIBERS$", "COUNT", row(num(1)));
    db.getStatements().clear();
    // Given a subscriber count of 1, PublishApi.dropSubscription still sends the metadata removal
    // for handle 21.
    PublishApi.dropSubscription("payroll");
    assertTrue(sent(), sent().contains("REMOVE_SUBSCRIPTION_METADATA(21)"));
  }

  @Test
  public void extendAfterAPurgeStartsAtItsLowWaterMark() throws Exception
  {
    db.answer("SELECT SET_NAME FROM SYS.CDC_CHANGE_SETS$", "SET_NAME", row("CS_A"));
    db.answer("LWM FROM SYS.CDC_CHANGE_TABLES$ T", "OBJ#, CHANGE_SET_NAME, CHANGE_TABLE_SCHEMA, " +
              "CHANGE_TABLE_NAME, HIGHEST_SCN, MVL_FLAG, LWM", row(num(5001), "CS_A", "SCOTT", "CT_EMP",
              num(1200), null, num(1201)));
    db.answer("sys.dba_tables", "PARTITIONED", row("NO"));
    PublishApi.purge();
    // PURGING is set to 'Y' and committed before the lock is requested. LOWEST_SCN of 5001 rises
    // to at least the LWM 1201, and the set's LOWEST_SCN is then reset to the minimum over its
    // tables.
    assertTrue(sent(), sent().matches("(?s).*PURGING = 'Y'.*COMMIT.*dbms_lock.request.*LWM FROM.*" +
      "SET LOWEST_SCN = GREATEST\\(LOWEST_SCN, 1201\\) WHERE OBJ# = 5001\n.*SET PURGING = 'N', " +
      "LAST_PURGE = SYSDATE, LOWEST_SCN = \\(SELECT MIN\\(LOWEST_SCN\\) FROM SYS.CDC_CHANGE_TABLES\\$ .*"));

    // a synchronous change set: the window starts above its change tables' LOWEST_SCN
    db.reset();
    // Source type 8 marks the synchronous set.
    db.answer("CSRC.SOURCE_NAME", "SOURCE_TYPE", row(num(8)));
    subscription("A", 1, 0);
    db.answer("FRESHNESS_SCN, LOWEST_SCN", "FRESHNESS_SCN, LOWEST_SCN, APPLY_NAME, SOURCE_TYPE",
              row(null, num(0), null, num(8)));
    db.answer("MAX(CREATED_SCN)", "MAX", row(num(1000)));
    db.answer("MAX(LOWEST_SCN)", "MAX", row(num(1201)));
    SubscribeApi.extendWindow("payroll");
    // EARLIEST_SCN is 1201, the larger of MAX(CREATED_SCN) 1000 and MAX(LOWEST_SCN) 1201.
    assertTrue(sent(), sent().contains("SET EARLIEST_SCN = 1201 WHERE HANDLE = 21"));
  }
}
