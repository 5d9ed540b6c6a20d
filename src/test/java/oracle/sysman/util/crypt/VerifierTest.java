/*
 * Runs Verifier -genPassword in a separate JVM and checks that it prints 32 upper-case hex digits,
 * that is 16 bytes, followed by a newline.
 */
package oracle.sysman.util.crypt;

import static org.junit.Assert.assertTrue;

import oracle.sysman.util.jdk.RunMain;
import org.junit.Test;

public class VerifierTest
{
  @Test
  public void genPassword() throws Exception
  {
    String out = RunMain.run("", Verifier.class.getName(), "-genPassword").m_out;
    assertTrue(out, out.matches("[0-9A-F]{32}\n"));
  }
}
