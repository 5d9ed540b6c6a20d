/*
 * Stand-in for the database JVM's class oracle.aurora.vm.OracleRuntime,
 * written from its callers in oracle.CDC: exitCall ends the current call.
 */
package oracle.aurora.vm;

public class OracleRuntime
{
  /** Thrown by exitCall to end the call; the host reads the status from it. */
  public static class CallExit extends RuntimeException
  {
    private final int m_status;

    CallExit(int status)
    {
      super("Java call ended with status " + status);
      m_status = status;
    }

    public int getStatus()
    {
      return m_status;
    }
  }

  /** Ends the call with this status, as the database reports it to the caller. */
  public static void exitCall(int status)
  {
    throw new CallExit(status);
  }
}
