package oracle.sysman.emSDK.util.jdk;

/**
 *  Raised when an OS command can't be run.
 */
public class TaskExecuteException extends Exception
{
  public TaskExecuteException(String msg)
  {
    // Carries only a message. The exception that caused it is not attached.
    super(msg);
  }
}
