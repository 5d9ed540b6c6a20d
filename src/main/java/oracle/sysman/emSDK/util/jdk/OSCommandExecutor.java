/*
 * Starts the program with Runtime.exec and closes its stdin. It then drains stdout on the calling
 * thread while a second thread drains stderr, so neither pipe can fill and stall the child. Both
 * captured byte arrays come back in an ExecuteResult once the reader thread is joined and the
 * process has exited.
 */
package oracle.sysman.emSDK.util.jdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  Runs an OS command and collects its output and error streams.
 */
public class OSCommandExecutor
{
  public static class ExecuteResult
  {
    public byte[] m_output;
    public byte[] m_error;
  }

  /**
   *  Run a command (program and its arguments) and wait for it.
   */
  public static ExecuteResult executeTask(String[] cmd)
    throws TaskExecuteException
  {
    try
    {
      final Process proc = Runtime.getRuntime().exec(cmd);
      // With stdin closed at once, a child that reads input sees end of stream instead of waiting
      // for data.
      proc.getOutputStream().close();
      final ByteArrayOutputStream err = new ByteArrayOutputStream();
      Thread errReader = new Thread()
      {
        public void run()
        {
          copy(proc.getErrorStream(), err);
        }
      };
      errReader.start();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      copy(proc.getInputStream(), out);
      // Joining before toByteArray makes sure the stderr buffer is complete; the exit status from
      // waitFor is not kept in the result.
      errReader.join();
      proc.waitFor();

      ExecuteResult result = new ExecuteResult();
      result.m_output = out.toByteArray();
      result.m_error = err.toByteArray();
      return result;
    }
    catch (IOException e)
    {
      throw new TaskExecuteException(e.getMessage());
    }
    catch (InterruptedException e)
    {
      throw new TaskExecuteException(e.getMessage());
    }
  }

  /**
   * Read errors are swallowed, so whatever was copied before a failure stands as the whole stream.
   */
  private static void copy(InputStream in, ByteArrayOutputStream out)
  {
    try
    {
      byte[] buf = new byte[4096];
      int n;
      while ((n = in.read(buf)) > 0)
        out.write(buf, 0, n);
    }
    catch (IOException e)
    {
    }
  }
}
