/*
 * Drives the publish and subscribe entry points in turn against one shared session. Before each
 * call it loads the rows that call will read, and after it prints how the call ended and every
 * statement it sent. Answers are cleared after every call, so a call that needs a row an earlier
 * call used gets it loaded again. The helpers changeSetRow, subscriberRows and viewRows keep those
 * repeated rows identical. Session 7, subscription handle 21 and change table object 5001 recur
 * across the rows of several calls, which keeps the steps consistent with one another.
 */
package oracle.CDC.example;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import oracle.CDC.PublishApi;
import oracle.CDC.SubscribeApi;
import oracle.aurora.vm.OracleRuntime;
import oracle.jdbc.driver.StandInSession;
import oracle.sql.DATE;
import oracle.sql.NUMBER;

/**
 * The host's part for the Change Data Capture stored procedures: sets the
 * session (the stand-in, which runs no SQL), loads the dictionary rows each
 * call reads, calls the entry points as the database would and prints the
 * statements each call sent. A publisher makes two change sources, a change
 * set and a change table; a subscriber subscribes to it and moves its window;
 * then the errors: a null source name, a missing change set and activating an
 * active subscription. Usage: CDCExample
 */
public class CDCExample
{
  /**
   * Column list for changeSetRow, matched by position to its 20 values; renaming, adding or
   * reordering a name here needs the same change in that array.
   */
  private static final String SET_COLUMNS = "SET_NAME, CHANGE_SOURCE_NAME, BEGIN_DATE, " +
    "END_DATE, BEGIN_SCN, END_SCN, FRESHNESS_DATE, FRESHNESS_SCN, ADVANCE_ENABLED, " +
    "IGNORE_DDL, CREATED, ROLLBACK_SEGMENT_NAME, ADVANCING, PURGING, LOWEST_SCN, " +
    "TABLESPACE, LM_SESSION_ID, PARTIAL_TX_DETECTED, LAST_ADVANCE, LAST_PURGE";

  /**
   * Opened once in main before any phase runs and used by every helper; publish, subscribe and
   * errors all assume it is already set.
   */
  private static StandInSession s_db;

  /**
   * Lets each step be a lambda that throws SQLException, which Runnable cannot declare.
   */
  interface Call
  {
    void run() throws SQLException;
  }

  public static void main(String[] args)
  {
    s_db = StandInSession.open();
    publish();
    subscribe();
    errors();
  }

  private static void publish()
  {
    // The log-file form takes a description, a file suffix and a directory; the second form takes
    // a DBID instead, 1234567, which the source row loaded next repeats.
    call("createChangeSource, log files", () ->
      PublishApi.createChangeSource("logsrc", "redo logs shipped by hand", ".arc", "/u01/cdc/logs"));
    call("createChangeSource, with a DBID", () ->
      PublishApi.createChangeSource("trickle", "archived logs of PROD", new NUMBER(1234567)));

    // Rows for createChangeSet: the source TRICKLE with the same DBID, and 7 as the create_session
    // result, the same 7 that changeSetRow later stores as LM_SESSION_ID for CS_EMP.
    s_db.answer("FROM SYS.CDC_CHANGE_SOURCES$ WHERE SOURCE_NAME", "SOURCE_NAME, DBID",
                new Object[] {"TRICKLE", new NUMBER(1234567)});
    s_db.answer("create_session", "1", new Object[] {new NUMBER(7)});
    call("createChangeSet", () ->
      PublishApi.createChangeSet("cs_emp", "trickle", date("2004-01-01 00:00:00"),
                                 date("2004-12-31 23:59:59"), "users", "N", "rbs1"));

    // alterChangeSet reads the set's row before updating, so CS_EMP is loaded first; the UPDATE
    // gets an empty answer, having nothing to return.
    changeSetRow("CS_EMP", 7);
    s_db.answer("UPDATE SYS.CDC_CHANGE_SETS$", "", new Object[0]);
    call("alterChangeSet", () -> PublishApi.alterChangeSet("cs_emp", "N", "Y", null));

    // CS_OLD, with session 3, exists only to be dropped; its DELETE likewise gets an empty answer.
    changeSetRow("CS_OLD", 3);
    s_db.answer("DELETE FROM SYS.CDC_CHANGE_SETS$", "", new Object[0]);
    call("dropChangeSet", () -> PublishApi.dropChangeSet("cs_old"));

    // Rows for the lookups createChangeTable makes; each fragment answers one lookup and its
    // values are returned as given.
    s_db.answer("GET_INSTANCE", "1, 2, 3", new Object[] {new NUMBER(10), new NUMBER(1), "PROD"});
    s_db.answer("GET_EVENT_LEVEL", "LEVEL", new Object[] {new NUMBER(0)});
    s_db.answer("QCCGETEE", "1", new Object[] {new NUMBER(1)});
    s_db.answer("GET_FRESHNESS", "2", new Object[] {new NUMBER(1000)});
    s_db.answer("v$option", "VALUE", new Object[] {"FALSE"});
    call("createChangeTable", () ->
      PublishApi.createChangeTable("scott", "ct_emp", "cs_emp", "scott", "emp",
                                   "empno NUMBER(4), ename VARCHAR2(10), sal NUMBER(7,2)",
                                   "both", "Y", "N", "N", "N", "N", "N", "N", "TABLESPACE USERS"));

    // Object number 5001 is the one every later row gives for SCOTT.CT_EMP, so the trigger and the
    // subscription steps below all refer to the same change table.
    s_db.answer("GET_TABLE_OBJN", "3", new Object[] {new NUMBER(5001)});
    call("changeTableTrigger, as CREATE TABLE fires it", () ->
      PublishApi.changeTableTrigger("SCOTT", "CT_EMP", "CREATE"));
  }

  private static void subscribe()
  {
    // One change set counted, advance enabled, and 21 from the sequence, the handle subscriberRows
    // gives PAYROLL in every later step.
    s_db.answer("SELECT COUNT(*) FROM SYS.CDC_CHANGE_SETS$", "COUNT", new Object[] {new NUMBER(1)});
    s_db.answer("advance_enabled FROM", "SOURCE_TYPE, ADVANCE_ENABLED", new Object[] {new NUMBER(0), "Y"});
    s_db.answer("CDC_SUBSCRIBE_SEQ$.NEXTVAL", "NEXTVAL", new Object[] {new NUMBER(21)});
    call("createSubscription", () ->
      SubscribeApi.createSubscription("cs_emp", "payroll feed", "payroll"));

    // subscribe sees the subscription not yet active (N), finds CT_EMP by object 5001 with source
    // SCOTT.EMP, and gets view rows with status D because no view has been made yet.
    subscriberRows("N", 1, 0);
    s_db.answer("SELECT OBJ# FROM SYS.CDC_CHANGE_TABLES$", "OBJ#", new Object[] {new NUMBER(5001)});
    s_db.answer("FROM SYS.COL$", "NAME", new Object[] {"found"});
    s_db.answer("decode(bitand(mvl_flag", "CHANGE_TABLE_NAME, CHANGE_TABLE_SCHEMA, MVL",
                new Object[] {"CT_EMP", "SCOTT", new NUMBER(0)});
    s_db.answer("chk_security", "6", new Object[] {new NUMBER(1)});
    s_db.answer("SOURCE_TABLE_NAME FROM SYS.CDC_CHANGE_TABLES$ WHERE OBJ#",
                "CHANGE_TABLE_SCHEMA, CHANGE_TABLE_NAME, SOURCE_SCHEMA_NAME, SOURCE_TABLE_NAME",
                new Object[] {"SCOTT", "CT_EMP", "SCOTT", "EMP"});
    s_db.answer("SELECT COUNT(*) FROM SYS.CDC_CHANGE_TABLES$ WHERE OBJ#", "COUNT",
                new Object[] {new NUMBER(1)});
    viewRows("D", 1, 0);
    call("subscribe", () ->
      SubscribeApi.subscribe("payroll", "scott", "emp", "empno, sal", "emp_changes"));

    // Activation starts from status N; errors repeats this call with status A to reach the
    // failure.
    subscriberRows("N", 1, 0);
    s_db.answer("CAPTURE_ERROR, CAPTURE_ENABLED", "CAPTURE_ERROR, CAPTURE_ENABLED",
                new Object[] {"N", "Y"});
    call("activateSubscription", () -> SubscribeApi.activateSubscription("payroll"));

    // extendWindow sees an active subscription with the window 1 to 0, a FRESHNESS_SCN of 1200 and
    // a highest created SCN of 1000; the view rows loaded with it carry the window 1000 to 1200.
    subscriberRows("A", 1, 0);
    s_db.answer("FRESHNESS_SCN, LOWEST_SCN, APPLY_NAME", "FRESHNESS_SCN, LOWEST_SCN, APPLY_NAME, SOURCE_TYPE",
                new Object[] {new NUMBER(1200), new NUMBER(0), null, null});
    s_db.answer("MAX(CREATED_SCN)", "MAX", new Object[] {new NUMBER(1000)});
    s_db.answer("CSRC.SOURCE_NAME", "SOURCE_TYPE", new Object[] {new NUMBER(0)});
    viewRows("C", 1000, 1200);
    call("extendWindow", () -> SubscribeApi.extendWindow("payroll"));

    // purgeWindow starts from the window 1000 to 1200, and its view rows carry 1201 to 1200;
    // bounded the way ChangeView.createView writes it, that gives CSCN$ >= 1201 AND CSCN$ <= 1200,
    // which no row meets.
    subscriberRows("A", 1000, 1200);
    viewRows("C", 1201, 1200);
    call("purgeWindow", () -> SubscribeApi.purgeWindow("payroll"));

    // purge reads CT_EMP with HIGHEST_SCN 1200 and LWM 1201, a table that is not partitioned, and
    // CS_EMP as the one change set.
    s_db.answer("LWM FROM SYS.CDC_CHANGE_TABLES$",
                "OBJ#, CHANGE_SET_NAME, CHANGE_TABLE_SCHEMA, CHANGE_TABLE_NAME, HIGHEST_SCN, MVL_FLAG, LWM",
                new Object[] {new NUMBER(5001), "CS_EMP", "SCOTT", "CT_EMP", new NUMBER(1200), null, new NUMBER(1201)});
    s_db.answer("sys.dba_tables", "PARTITIONED", new Object[] {"NO"});
    s_db.answer("SELECT SET_NAME FROM SYS.CDC_CHANGE_SETS$", "SET_NAME", new Object[] {"CS_EMP"});
    call("purge", () -> PublishApi.purge());

    // dropSubscription starts from the state purgeWindow left: the window 1201 to 1200, with the
    // view made (C).
    subscriberRows("A", 1201, 1200);
    s_db.answer("T2.OBJ# OBJ#", "OBJ#", new Object[] {new NUMBER(5001)});
    viewRows("C", 1201, 1200);
    call("dropSubscription", () -> SubscribeApi.dropSubscription("payroll"));
  }

  private static void errors()
  {
    // Each of these calls is expected to fail; call prints the ORA status or the message, and the
    // run goes on.
    call("createChangeSource with a null name", () ->
      PublishApi.createChangeSource(null, "no name", ".arc", "/u01/cdc/logs"));
    call("alterChangeSet of a missing change set", () ->
      PublishApi.alterChangeSet("no_such_set", "Y", null, null));
    // Status A marks PAYROLL as already active, the case this last call exercises.
    subscriberRows("A", 1, 0);
    call("activateSubscription of an active subscription", () ->
      SubscribeApi.activateSubscription("payroll"));
  }

  /* Runs one call, prints how it ended and what it sent, forgets the answers. */
  private static void call(String title, Call call)
  {
    System.out.println("== " + title);
    try
    {
      call.run();
      System.out.println("   done");
    }
    catch (OracleRuntime.CallExit e)
    {
      // CallExit carries the status the call ended with, printed here as ORA- followed by that
      // status; a SQLException prints its message instead.
      System.out.println("   ended with ORA-" + e.getStatus());
    }
    catch (SQLException e)
    {
      System.out.println("   failed: " + e.getMessage());
    }
    // Runs after either outcome, so a failing call still lists every statement it sent before it
    // failed.
    Vector sent = s_db.getStatements();
    for (int i = 0; i < sent.size(); i++)
      System.out.println("   > " + sent.get(i));
    // Clears both the answers and the recorded statements, so the next call starts with neither.
    s_db.reset();
  }

  private static DATE date(String time)
  {
    // Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss[.f...] form and throws
    // IllegalArgumentException for anything else; the strings passed in publish fit that form.
    return new DATE(Timestamp.valueOf(time));
  }

  private static void changeSetRow(String name, int session)
  {
    // The fragment includes the set name, so this row answers only a read of that set; names are
    // given in upper case, as CS_EMP and CS_OLD are. The session argument fills LM_SESSION_ID, and
    // the other values are fixed, for example source TRICKLE and tablespace USERS.
    s_db.answer("FROM SYS.CDC_CHANGE_SETS$ WHERE SET_NAME <> 'SYNC_SET' AND SET_NAME = '" + name,
                SET_COLUMNS, new Object[] {name, "TRICKLE", null, null, new NUMBER(1), new NUMBER(0),
                null, new NUMBER(0), "Y", "N", null, "RBS1", "N", "N", new NUMBER(0), "USERS",
                new NUMBER(session), "N", null, null});
  }

  /* The subscription PAYROLL, handle 21, of change set CS_EMP. */
  private static void subscriberRows(String status, int earliest, int latest)
  {
    // status fills both status answers, and earliest and latest fill the window; handle 21 and set
    // CS_EMP never change.
    s_db.answer("SELECT HANDLE FROM SYS.CDC_SUBSCRIBERS$", "HANDLE", new Object[] {new NUMBER(21)});
    s_db.answer("STATUS, SET_NAME FROM", "STATUS, SET_NAME", new Object[] {status, "CS_EMP"});
    s_db.answer("STATUS, EARLIEST_SCN, LATEST_SCN, SET_NAME", "STATUS, EARLIEST_SCN, LATEST_SCN, SET_NAME",
                new Object[] {status, new NUMBER(earliest), new NUMBER(latest), "CS_EMP"});
    s_db.answer("CAPTURE_ERROR, CAPTURE_ENABLED", "CAPTURE_ERROR, CAPTURE_ENABLED", new Object[] {"N", "Y"});
    s_db.answer("advance_enabled FROM", "SOURCE_TYPE, ADVANCE_ENABLED", new Object[] {new NUMBER(0), "Y"});
  }

  /* The view EMP_CHANGES of handle 21 over SCOTT.CT_EMP (obj# 5001) and its columns. */
  private static void viewRows(String status, int earliest, int latest)
  {
    // Status and window go into the joined view row, for example D with 1 and 0 before the view
    // exists; the column rows give EMPNO and SAL as subscribed, out of the seven columns of
    // CT_EMP.
    s_db.answer("SELECT OBJ#,  CHANGE_TABLE_SCHEMA", "OBJ#, CHANGE_TABLE_SCHEMA, CHANGE_TABLE_NAME",
                new Object[] {new NUMBER(5001), "SCOTT", "CT_EMP"});
    s_db.answer("S.VIEW_NAME, S.VIEW_STATUS",
                "OBJ#, CHANGE_TABLE_SCHEMA, CHANGE_TABLE_NAME, VIEW_NAME, VIEW_STATUS, USERNAME, EARLIEST_SCN, LATEST_SCN",
                new Object[] {new NUMBER(5001), "SCOTT", "CT_EMP", "EMP_CHANGES", status, "PAYROLL_APP",
                              new NUMBER(earliest), new NUMBER(latest)});
    s_db.answer("FROM SYS.CDC_SUBSCRIBED_COLUMNS$", "COLUMN_NAME", new Object[] {"EMPNO"}, new Object[] {"SAL"});
    s_db.answer("FROM SYS.CDC_CHANGE_COLUMNS$", "COLUMN_NAME", new Object[] {"OPERATION$"}, new Object[] {"CSCN$"},
                new Object[] {"COMMIT_TIMESTAMP$"}, new Object[] {"RSID$"}, new Object[] {"EMPNO"},
                new Object[] {"ENAME"}, new Object[] {"SAL"});
  }
}
