package oracle.CDC;

import java.sql.SQLException;

import oracle.aurora.vm.OracleRuntime;
import oracle.jdbc.driver.StandInSession;
import oracle.sql.NUMBER;

import org.junit.Before;

/* Runs the entry points on the stand-in session, which knows the instance. */
abstract class SessionCase
{
  protected StandInSession db;

  interface Call
  {
    void run() throws SQLException;
  }

  @Before
  public void openSession()
  {
    db = StandInSession.open();
    // Registered before each test so that entry points looking up the instance find a row.
    db.answer("GET_INSTANCE", "1, 2, 3", row(num(10), num(1), "PROD"));
    db.answer("GET_EVENT_LEVEL", "LEVEL", row(num(0)));
    db.answer("QCCGETEE", "1", row(num(1)));
  }

  /* The status the call ended with through exitCall, 0 if it returned. */
  protected static int exit(Call call) throws SQLException
  {
    try
    {
      call.run();
      // A call that returns reports 0, so an exit with status 0 looks the same.
      return 0;
    }
    catch (OracleRuntime.CallExit e)
    {
      return e.getStatus();
    }
  }

  /* Every statement sent, one a line. */
  protected String sent()
  {
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < db.getStatements().size(); i++)
      text.append(db.getStatements().get(i)).append('\n');
    return text.toString();
  }

  protected static Object[] row(Object... values)
  {
    return values;
  }

  protected static NUMBER num(int value)
  {
    return new NUMBER(value);
  }
}
