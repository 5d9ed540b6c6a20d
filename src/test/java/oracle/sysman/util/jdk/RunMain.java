package oracle.sysman.util.jdk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program as its README command does, in a child JVM on the test
 * class path: [-D options] class args; keeps its stdout, exit code and pid.
 */
public class RunMain
{
  public String m_out;
  public int m_rc;
  public long m_pid;

  public static RunMain run(String stdin, String... cmd) throws Exception
  {
    List<String> c = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path")));
    c.addAll(Arrays.asList(cmd));
    // stderr is discarded, so m_out holds stdout alone and an unread error pipe cannot stall the
    // child.
    Process p = new ProcessBuilder(c).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    p.getOutputStream().write(stdin.getBytes(StandardCharsets.UTF_8));
    // Closing stdin gives the child end of input, so it does not wait for more.
    p.getOutputStream().close();
    RunMain r = new RunMain();
    // Stdout is read to its end before waitFor, so a child with much output cannot block on a full
    // pipe.
    r.m_out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    r.m_rc = p.waitFor();
    r.m_pid = p.pid();
    return r;
  }
}
