/*
 * Exercises the publisher entry points of PublishApi against the scripted session set up by
 * SessionCase. Each test registers the rows returned for statements containing a given text, calls
 * an entry point, and then checks either the statement text read through sent() or the status read
 * through exit(). The openSession setup runs before every test, so each one starts from the
 * instance, event-level and QCCGETEE answers. Statements pile up across calls within a test until
 * getStatements().clear() empties them.
 */
package oracle.CDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;

import oracle.sql.DATE;
import oracle.sql.NUMBER;

import org.junit.Test;

public class PublishApiTest extends SessionCase
{
  /**
   * Column order of the change-set row answered in changeSetAlterAndDropErrors. The twenty values
   * given to row() there follow it one for one, so CS_A reads with ADVANCING and PURGING 'N' and
   * LM_SESSION_ID 7.
   */
  private static final String SET_COLUMNS = "SET_NAME, CHANGE_SOURCE_NAME, BEGIN_DATE, " +
    "END_DATE, BEGIN_SCN, END_SCN, FRESHNESS_DATE, FRESHNESS_SCN, ADVANCE_ENABLED, " +
    "IGNORE_DDL, CREATED, ROLLBACK_SEGMENT_NAME, ADVANCING, PURGING, LOWEST_SCN, " +
    "TABLESPACE, LM_SESSION_ID, PARTIAL_TX_DETECTED, LAST_ADVANCE, LAST_PURGE";

  @Test
  public void changeSourcesOfBothKinds() throws Exception
  {
    // A source given a suffix and a location is bound with DBID -1. The one given a DBID number is
    // bound with location N/A and a null suffix, and both names come out upper-cased.
    PublishApi.createChangeSource("logsrc", "by hand", ".arc", "/u01/logs");
    PublishApi.createChangeSource("trickle", "archived", num(1234567));
    // The maps are the bind values by position: 1 name, 2 DBID, 3 location, 4 suffix, 5
    // description.
    assertTrue(sent(), sent().contains("{1=LOGSRC, 2=-1, 3=/u01/logs, 4=.arc, 5=by hand}"));
    assertTrue(sent(), sent().contains("{1=TRICKLE, 2=1234567, 3=N/A, 4=null, 5=archived}"));

    // The alter reads the stored row first, which is why the null suffix passed next comes out as
    // the stored .arc in bind 2.
    db.answer("SELECT DBID, LOGFILE_LOCATION", "DBID, LOGFILE_LOCATION, LOGFILE_SUFFIX, SOURCE_DESCRIPTION",
              row(num(-1), "/u01/logs", ".arc", "by hand"));
    PublishApi.alterChangeSource("logsrc", "moved", null, "/u02/logs");
    assertTrue(sent(), sent().contains("{1=/u02/logs, 2=.arc, 3=moved, 4=LOGSRC}"));
  }

  @Test
  public void changeSourceErrors() throws Exception
  {
    // A null name ends with 31448 and a null suffix with 31409, SYNC_SOURCE is refused with 31504
    // for both alter and drop, and an unknown name ends with 31401.
    assertEquals(31448, exit(() -> PublishApi.createChangeSource(null, "d", ".arc", "/u01")));
    assertEquals(31409, exit(() -> PublishApi.createChangeSource("logsrc", "d", null, "/u01")));
    assertEquals(31504, exit(() -> PublishApi.alterChangeSource("sync_source", "d", null, null)));
    assertEquals(31504, exit(() -> PublishApi.dropChangeSource("SYNC_SOURCE")));
    assertEquals(31401, exit(() -> PublishApi.dropChangeSource("nosuch")));
    // The insert fails with error code 1, and the create reports it as status 31436 rather than as
    // a SQLException, which exit() would not catch.
    db.fail("INSERT INTO SYS.CDC_CHANGE_SOURCES$", 1);
    assertEquals(31436, exit(() -> PublishApi.createChangeSource("trickle", "d", num(7))));
    db.answer("SELECT DBID, LOGFILE_LOCATION", "DBID, LOGFILE_LOCATION, LOGFILE_SUFFIX, SOURCE_DESCRIPTION",
              row(num(1234567), "N/A", null, "archived"));
    // Against the stored row of the DBID source, whose suffix is null, an alter that passes only a
    // location ends with 31409, like the null-suffix create above.
    assertEquals(31409, exit(() -> PublishApi.alterChangeSource("trickle", null, null, "/u02")));
  }

  @Test
  public void changeSetStartsALogMinerSessionForADbidSource() throws Exception
  {
    DATE begin = new DATE(Timestamp.valueOf("2004-01-01 00:00:00"));
    DATE end = new DATE(Timestamp.valueOf("2004-12-31 00:00:00"));
    // Sources are looked up by upper-cased name: TRICKLE carries a real DBID, and LOGSRC carries
    // the -1 of a log source.
    db.answer("WHERE SOURCE_NAME = 'TRICKLE'", "SOURCE_NAME, DBID", row("TRICKLE", num(1234567)));
    db.answer("WHERE SOURCE_NAME = 'LOGSRC'", "SOURCE_NAME, DBID", row("LOGSRC", num(-1)));
    // The session number 7 answered here comes back as bind 10 of the change-set insert.
    db.answer("create_session", "1", row(num(7)));
    // For a DBID source a LogMiner session is created with the DBID written into the PL/SQL text.
    // The dates are bound in MM/DD/YYYY HH24:MI:SS form, and SCN binds 5 and 6 stay null.
    PublishApi.createChangeSet("cs_a", "trickle", begin, end, "users", "N", "rbs1");
    assertTrue(sent(), sent().contains("db_id=>          1234567,"));
    assertTrue(sent(), sent().contains("{1=CS_A, 2=TRICKLE, 3=01/01/2004 00:00:00, 4=12/31/2004 00:00:00, " +
                                       "5=null, 6=null, 7=N, 8=RBS1, 9=USERS, 10=7}"));
    // Clearing the recorded statements lets the assertFalse below see only the second create.
    db.getStatements().clear();

    // Given SCNs, a log source needs no session, so bind 10 is 0. An end SCN of 0 is bound as
    // 281474976710655, that is 2^48 - 1, and the lower-case "n" is bound as N.
    PublishApi.createChangeSet("cs_b", "logsrc", num(100), num(0), "users", "n", "rbs1");
    assertFalse(sent(), sent().contains("create_session"));
    assertTrue(sent(), sent().contains("5=100, 6=281474976710655, 7=N, 8=RBS1, 9=USERS, 10=0}"));
    // SCNs above the int range
    assertEquals(0, exit(() -> PublishApi.createChangeSet("cs_d", "logsrc", new NUMBER("3000000000"),
                                                          new NUMBER("3000000100"), "users", "n", "rbs1")));
    // Both SCNs reach binds 5 and 6 unchanged, and exit() gives 0 because the call returned.
    assertTrue(sent(), sent().contains("5=3000000000, 6=3000000100, 7=N"));
    // An unknown source ends with 31401, and an end date before the begin date ends with 31407.
    assertEquals(31401, exit(() -> PublishApi.createChangeSet("cs_c", "nosuch", begin, end, "u", "N", "r")));
    assertEquals(31407, exit(() -> PublishApi.createChangeSet("cs_c", "logsrc", end, begin, "u", "N", "r")));
  }

  @Test
  public void changeSetAlterAndDropErrors() throws Exception
  {
    // No row answers for the set, so the alter ends with 31410.
    assertEquals(31410, exit(() -> PublishApi.alterChangeSet("nosuch", "Y", null, null)));
    db.answer("AND SET_NAME = 'CS_A'", SET_COLUMNS, row("CS_A", "TRICKLE", null, null, num(1), num(0), null,
              num(0), "Y", "N", null, "RBS1", "N", "N", num(0), "USERS", num(7), "N", null, null));
    // With every option null the alter has nothing to change and ends with 31404.
    assertEquals(31404, exit(() -> PublishApi.alterChangeSet("cs_a", null, null, null)));
    // One change table still belongs to the set, so the drop is refused with 31411.
    db.answer("SELECT COUNT(*) FROM SYS.CDC_CHANGE_TABLES$", "COUNT", row(num(1)));
    assertEquals(31411, exit(() -> PublishApi.dropChangeSet("cs_a")));

    // the change set's lock times out: it is being advanced, or held otherwise
    db.answer("dbms_lock.request", "1", row(num(1)));
    // The lock request answers 1, and the drop reports it as 31442.
    assertEquals(31442, exit(() -> PublishApi.dropChangeSet("cs_a")));
    // Once v$session shows a session running the advance entry point on CS_A, both alter and drop
    // report 31405 instead of 31442.
    db.answer("FROM v$session", "MODULE, ACTION", row("DBMS_CDC_PUBLISH.ADVANCE", "CS_A"));
    assertEquals(31405, exit(() -> PublishApi.alterChangeSet("cs_a", null, "Y", null)));
    assertEquals(31405, exit(() -> PublishApi.dropChangeSet("cs_a")));
  }

  @Test
  public void changeTableTriggerCompletesOnlyCdcsOwnDdl() throws Exception
  {
    // GET_TABLE_OBJN supplies 5001, which the trigger later writes as the change table's OBJ#.
    db.answer("v$option", "VALUE", row("FALSE"));
    db.answer("GET_TABLE_OBJN", "3", row(num(5001)));
    // Create only sends the DDL, and the first flag Y adds RSID$ after the fixed control columns.
    // The metadata row is not written here.
    PublishApi.createChangeTable("scott", "ct_emp", "cs_a", "scott", "emp",
                                 "empno NUMBER(4), sal NUMBER(7,2)", "both",
                                 "Y", "N", "N", "N", "N", "N", "N", "");
    assertTrue(sent(), sent().contains("CREATE TABLE SCOTT.CT_EMP ( OPERATION$ CHAR(2), CSCN$ NUMBER, " +
      "COMMIT_TIMESTAMP$ DATE, XIDUSN$ NUMBER, XIDSLT$ NUMBER, XIDSEQ$ NUMBER, RSID$ NUMBER, " +
      "empno NUMBER(4), sal NUMBER(7,2) )"));
    assertFalse(sent(), sent().contains("INSERT INTO SYS.CDC_CHANGE_TABLES$"));

    // the DDL's commit released the change table's lock: the trigger takes it back first
    db.getStatements().clear();
    // This trigger call is what writes the metadata left out by createChangeTable.
    PublishApi.changeTableTrigger("SCOTT", "CT_EMP", "CREATE");
    // (?s) lets .* cross the newline sent() puts after each statement, so this checks that the
    // lock request precedes the insert.
    assertTrue(sent(), sent().matches("(?s)begin \\? := sys.dbms_lock.request.*" +
                                      "INSERT INTO SYS.CDC_CHANGE_TABLES\\$.*"));
    // The row carries 5001, the upper-cased set, source and table names, and 'B' for the capture
    // value "both".
    assertTrue(sent(), sent().contains("VALUES(5001,'CS_A','SCOTT','EMP','SCOTT','CT_EMP',SYSDATE,0,NULL,'B'"));
    // Each user column is bound on its own; SAL appears with 0 as bind 2.
    assertTrue(sent(), sent().contains("{1=SAL, 2=0}"));
    db.getStatements().clear();
    // A repeated CREATE trigger for the same table, and a DROP on a table created elsewhere, send
    // no statement at all.
    PublishApi.changeTableTrigger("SCOTT", "CT_EMP", "CREATE");
    PublishApi.changeTableTrigger("SCOTT", "OTHER", "DROP");
    assertEquals("", sent());
  }

  @Test
  public void changeTableColumnRules() throws Exception
  {
    // A LONG RAW column is refused with 31513.
    assertEquals(31513, exit(() -> PublishApi.createChangeTable("scott", "ct_doc", "cs_a", "scott",
      "doc", "id NUMBER, body LONG RAW", "both", "N", "N", "N", "N", "N", "N", "N", "")));
    // A user column named like the control column RSID$ is refused with 31417, whatever its case.
    assertEquals(31417, exit(() -> PublishApi.createChangeTable("scott", "ct_doc", "cs_a", "scott",
      "doc", "id NUMBER, rsid$ NUMBER", "both", "N", "N", "N", "N", "N", "N", "N", "")));

    // an all-blank column list alters only the control columns asked for
    db.answer("GET_TABLE_OBJN", "3", row(num(5001)));
    // The stored change table gives the set, source names and capture value the alter works from.
    db.answer("GET_CHANGE_TABLE", "4, 5, 6, 9, 10, 16", row("CS_A", "SCOTT", "EMP", num(128), "B", num(2)));
    // The column list is only blanks, so with the first flag Y the ALTER adds RSID$ NUMBER alone;
    // the regex allows the spaces left before it.
    PublishApi.alterChangeTable("scott", "ct_emp", "add", "   ", "Y", "N", "N", "N", "N", "N", "N");
    assertTrue(sent(), sent().matches("(?s).*ALTER TABLE SCOTT.CT_EMP ADD \\( *RSID\\$ NUMBER\\)\n.*"));
  }

  @Test
  public void purgeRemovesRowsBelowEveryWindow() throws Exception
  {
    String columns = "OBJ#, CHANGE_SET_NAME, CHANGE_TABLE_SCHEMA, CHANGE_TABLE_NAME, HIGHEST_SCN, MVL_FLAG, LWM";
    db.answer("SELECT SET_NAME FROM SYS.CDC_CHANGE_SETS$", "SET_NAME", row("CS_A"));
    // Four change tables of CS_A are listed: CT_EMP with LWM 1201, and three with no LWM and
    // HIGHEST_SCN 900.
    db.answer("LWM FROM SYS.CDC_CHANGE_TABLES$ T", columns,
              row(num(5001), "CS_A", "SCOTT", "CT_EMP", num(1200), null, num(1201)),
              row(num(5002), "CS_A", "SCOTT", "CT_DEPT", num(900), null, null),
              row(num(5003), "CS_A", "SCOTT", "CT_BONUS", num(900), null, null),
              row(num(5004), "CS_A", "SCOTT", "CT_SAL", num(900), null, null));
    // The FOR UPDATE re-reads return 900 for 5002, 950 for 5003 and null for 5004. Only 5002,
    // whose HIGHEST_SCN is unchanged, is emptied whole, while 5003 and 5004 get no DELETE.
    db.answer("OBJ# = 5002 FOR UPDATE", "HIGHEST_SCN", row(num(900)));
    db.answer("OBJ# = 5003 FOR UPDATE", "HIGHEST_SCN", row(num(950)));
    db.answer("OBJ# = 5004 FOR UPDATE", "HIGHEST_SCN", row((Object)null));
    db.answer("sys.dba_tables", "PARTITIONED", row("NO"));
    PublishApi.purge();
    // The purge lock is named by the set name followed by PURGE, with 864000 bound third.
    assertTrue(sent(), sent().contains("{1=CS_APURGE, 3=864000}"));
    assertTrue(sent(), sent().contains("{1=SCOTT, 2=CT_EMP}"));
    // With an LWM of 1201, only rows with CSCN$ below it are deleted.
    assertTrue(sent(), sent().contains("DELETE FROM \"SCOTT\".\"CT_EMP\" WHERE CSCN$ < 1201\n"));
    assertTrue(sent(), sent().contains("DELETE FROM \"SCOTT\".\"CT_DEPT\"\n"));
    assertFalse(sent(), sent().contains("DELETE FROM \"SCOTT\".\"CT_BONUS\""));
    assertFalse(sent(), sent().contains("DELETE FROM \"SCOTT\".\"CT_SAL\""));
  }

  @Test
  public void purgeOfMaterializedViewLogsCountsRows() throws Exception
  {
    // The one table is an MV log with MVL_FLAG 512 and LWM 650.
    db.answer("LWM FROM SYS.CDC_CHANGE_TABLES$ T", "OBJ#, CHANGE_SET_NAME, CHANGE_TABLE_SCHEMA, " +
              "CHANGE_TABLE_NAME, HIGHEST_SCN, MVL_FLAG, LWM",
              row(num(5009), "SYNC_SET", "SCOTT", "MLOG$_EMP", num(700), num(512), num(650)));
    // The DELETE answers three empty rows, and the call reports them as the count 3.
    db.answer("DELETE FROM", "", new Object[0], new Object[0], new Object[0]);
    // rows is a one-element out array that the call fills.
    NUMBER[] rows = new NUMBER[1];
    PublishApi.purgeMVLogPhysical("scott", "mlog$_emp", rows);
    assertEquals(3, rows[0].intValue());
    // Schema and table are upper-cased into the filter of the change-table query.
    assertTrue(sent(), sent().contains("T.CHANGE_TABLE_SCHEMA = 'SCOTT' AND T.CHANGE_TABLE_NAME = 'MLOG$_EMP'"));

    // The logical purge for handle 21 moves the window start past LATEST_SCN, and its DELETE again
    // reports 3.
    PublishApi.purgeMVLogLogical(num(21), "Y", rows);
    assertEquals(3, rows[0].intValue());
    assertTrue(sent(), sent().contains("SET EARLIEST_SCN = LATEST_SCN + 1, LAST_PURGED = SYSDATE WHERE HANDLE = 21"));
    assertTrue(sent(), sent().contains("WHERE HANDLE = 21)\n"));
  }

  @Test
  public void mvLogColumnListsMayNameTheObjectIdAndQuotedNames() throws Exception
  {
    // an MV log (GCR 7, no object id asked for) may list SYS_NC_OID$, no other control column
    db.answer("v$option", "VALUE", row("FALSE"));
    db.answer("GET_TABLE_OBJN", "3", row(num(5001)));
    // Mixed-case quoted names keep their case and comma, and sys_nc_oid$ is accepted here as the
    // one control column allowed.
    PublishApi.createChangeTable("scott", "mlog$_emp", "sync_set", "scott", "emp",
                                 "\"Last, First\" VARCHAR2(40), sys_nc_oid$ RAW(16)", "both",
                                 "N", "N", "N", "N", "N", "N", "N", "", 7);
    // The trigger binds "Last, First" unquoted with its case kept, and binds SYS_NC_OID$
    // upper-cased.
    PublishApi.changeTableTrigger("SCOTT", "MLOG$_EMP", "CREATE");
    assertTrue(sent(), sent().contains("{1=Last, First, 2=0}"));
    assertTrue(sent(), sent().contains("{1=SYS_NC_OID$, 2=0}"));
    // RSID$ stays refused for an MV log, with 31417.
    assertEquals(31417, exit(() -> PublishApi.createChangeTable("scott", "mlog$_emp", "sync_set", "scott",
      "emp", "id NUMBER, rsid$ NUMBER", "both", "N", "N", "N", "N", "N", "N", "N", "", 7)));
  }

  @Test
  public void dropChangeSourceInUseIsRefused() throws Exception
  {
    // One change set uses the source, so the drop ends with 31406 before any DELETE is sent.
    db.answer("SELECT COUNT(*) FROM SYS.CDC_CHANGE_SETS$", "COUNT", row(num(1)));
    assertEquals(31406, exit(() -> PublishApi.dropChangeSource("trickle")));
    assertFalse(sent(), sent().contains("DELETE"));
  }
}
