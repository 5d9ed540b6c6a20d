/*
 * Runs ProcessUtil's main in a separate JVM, passing the native folder beside the classes
 * location, and expects its whole output to be that child's pid plus a newline.
 */
package oracle.sysman.emSDK.util.os;

import static org.junit.Assert.assertEquals;

import java.io.File;

import oracle.sysman.util.jdk.RunMain;
import org.junit.Test;

public class ProcessUtilTest
{
  @Test
  public void printsItsPid() throws Exception
  {
    // the build puts libnmuk beside the classes folder, in native/
    File classes = new File(ProcessUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    RunMain r = RunMain.run("", ProcessUtil.class.getName(), new File(classes.getParentFile(), "native").getPath());
    assertEquals(r.m_pid + "\n", r.m_out);
  }
}
