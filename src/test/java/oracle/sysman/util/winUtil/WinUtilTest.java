/*
 * Runs WinUtil -readPasswd in a child JVM, pipes the password in on stdin, and checks stdout and
 * the exit code.
 */
package oracle.sysman.util.winUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.sysman.util.jdk.RunMain;
import org.junit.Test;

public class WinUtilTest
{
  @Test
  public void readsPipedPassword() throws Exception
  {
    RunMain r = RunMain.run("secret1\n", WinUtil.class.getName(), "-readPasswd", "Password:");
    assertEquals(0, r.m_rc);
    // Expected output: the prompt, a newline, at least one '*' echo, and then the quoted password.
    assertTrue(r.m_out, r.m_out.startsWith("Password:\n*"));
    assertTrue(r.m_out, r.m_out.endsWith("Password='secret1'\n"));
    // With -invertFileHandles, stdout holds only the result line.
    r = RunMain.run("s2\n", WinUtil.class.getName(), "-readPasswd", "Password:", "-invertFileHandles");
    assertEquals("Password='s2'\n", r.m_out);
    // An unknown option gives exit code 1.
    assertEquals(1, RunMain.run("", WinUtil.class.getName(), "-readPasswd", "P:", "-bad").m_rc);
  }
}
