package oracle.CDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;

import org.junit.Test;

public class ColumnListTest extends SessionCase
{
  private static String names(ColumnList cl)
  {
    String names = "";
    while (cl.next())
      names += "[" + cl.getName() + "]";
    return names;
  }

  @Test
  public void splitsOnlyOutsideParenthesesAndQuotes()
  {
    ColumnList cl = new ColumnList(" sal NUMBER(7,2), \"Last, First\" VARCHAR2(40),ename varchar2(10) ");
    assertEquals(3, cl.getCount());
    assertEquals("[SAL][Last, First][ENAME]", names(cl));
    assertEquals(0, new ColumnList(" ").getCount());
    assertEquals("[5001][5002]", names(new ColumnList(" 5001, 5002")));
  }

  @Test
  public void listsKeepNamesAsTheDictionaryHoldsThem()
  {
    ColumnList cl = new ColumnList("sal NUMBER(7,2), \"Last, First\" VARCHAR2(40)");
    assertEquals("[SAL][Last, First]", names(new ColumnList(cl.getNameList())));
    assertEquals("'SAL', 'Last, First'", cl.getQuotedNameList());
    assertEquals("SAL NUMBER(7,2), \"Last, First\" VARCHAR2(40)", cl.toUpperCase());
  }

  @Test
  public void unsupportedTypes()
  {
    assertTrue(new ColumnList("id NUMBER, body long raw").unsupportedType());
    assertTrue(new ColumnList("id NUMBER, \"Doc\" CLOB").unsupportedType());
    assertFalse(new ColumnList("\"Long\" NUMBER, at TIMESTAMP(6) WITH TIME ZONE, rowid_text VARCHAR2(18)")
                .unsupportedType());
  }

  @Test
  public void controlColumns() throws Exception
  {
    assertEquals(1, ControlColumns.isControlColumn("rsid$"));
    assertEquals(0, ControlColumns.isControlColumn("EMPNO"));
    assertEquals(0, ControlColumns.isControlColumnMV("SYS_NC_OID$"));
    ControlColumns cc = ControlColumns.getInstance();
    cc.rejectControlColumnsMV("empno, sys_nc_oid$");
    try
    {
      cc.rejectControlColumns("empno NUMBER, \"CSCN$\" NUMBER");
      throw new AssertionError("CSCN$ taken");
    }
    catch (SQLException e)
    {
      assertEquals(31417, e.getErrorCode());
    }
  }
}
