/*
 * Runs an external program and returns its captured standard output and error as strings, and
 * checks whether the JVM runs on Windows.
 */
package oracle.sysman.emd.ecm.track.hc;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import oracle.sysman.emSDK.util.jdk.OSCommandExecutor;
import oracle.sysman.emSDK.util.jdk.TaskExecuteException;

/**
 * Utility class
 */
public class CommonUtility
{
  public static String[] executeCommand(String scriptExec, String scriptName,
      String[] params) throws TaskExecuteException
  {
    String[] result = new String[2];
    Runtime runtime = Runtime.getRuntime();
    Vector CommandLine = new Vector();
    CommandLine.addElement(scriptExec);
    // Null or empty script names and parameters are dropped, so exec "sh", name "" and params
    // {"-x", null} run just sh -x; params itself must not be null.
    if ((scriptName != null) && (scriptName.length() > 0))
    {
      CommandLine.addElement(scriptName);
    }

    for (int i = 0; i < params.length; ++i)
    {
      if ((params[i] != null) && (params[i].length() > 0))
      {
        CommandLine.addElement(params[i]);
      }
    }
    String[] cmd = new String[CommandLine.size()];
    CommandLine.copyInto(cmd);

    OSCommandExecutor.ExecuteResult exeResult = OSCommandExecutor
        .executeTask(cmd);

    // Stderr goes in slot 1, decoded with the default charset, only when there is output; stderr
    // alone becomes an exception, and with neither both slots stay null.
    if ((exeResult.m_output != null) && (exeResult.m_output.length != 0))
    {
      try
      {
        result[0] = new String(exeResult.m_output, "UTF8");
      } catch (UnsupportedEncodingException e)
      {
        throw new TaskExecuteException(new String(e.getMessage()));
      }

      if ((exeResult.m_error != null) && (exeResult.m_error.length != 0))
      {
        result[1] = new String(exeResult.m_error);
      }

    }
    else if ((exeResult.m_error != null) && (exeResult.m_error.length != 0))
    {
      throw new TaskExecuteException(new String(exeResult.m_error));
    }

    return result;
  }

  public static boolean isWindows()
  {
    // The empty default makes a missing os.name count as not Windows.
    String name = System.getProperty("os.name", "");
    if (name.startsWith("Windows"))
    {
      return true;
    }
    else
    {
      return false;
    }
  }
}
