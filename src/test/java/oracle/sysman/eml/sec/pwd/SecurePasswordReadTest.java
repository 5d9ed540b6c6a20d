/*
 * Runs SecurePasswordRead in a separate JVM and checks its exit code: 0 when the password matches,
 * 2 when it doesn't. It covers a password file holding an MD5 digest and a clear-text file when
 * sysman.usermanager.authtype is clear. It also covers a login against a realm configured by a
 * jazn.properties file.
 */
package oracle.sysman.eml.sec.pwd;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import oracle.sysman.util.jdk.RunMain;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecurePasswordReadTest
{
  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  private static final String CLS = SecurePasswordRead.class.getName();

  @Test
  public void passwordFileMd5AndClear() throws Exception
  {
    File md5 = m_tmp.newFile();
    // The file holds the raw 16-byte digest, not hex text.
    Files.write(md5.toPath(), MessageDigest.getInstance("MD5").digest("welcome1".getBytes()));
    assertEquals(0, RunMain.run("", CLS, md5.getPath(), "welcome1").m_rc);
    assertEquals(2, RunMain.run("", CLS, md5.getPath(), "welcome2").m_rc);

    File clear = m_tmp.newFile();
    Files.write(clear.toPath(), "welcome1".getBytes());
    String clearMode = "-Dsysman.usermanager.authtype=clear";
    assertEquals(0, RunMain.run("", clearMode, CLS, clear.getPath(), "welcome1").m_rc);
    assertEquals(2, RunMain.run("", clearMode, CLS, clear.getPath(), "welcome2").m_rc);
    // Without clear mode the clear file is read as a digest, so even the right password fails.
    assertEquals(2, RunMain.run("", CLS, clear.getPath(), "welcome1").m_rc);
  }

  @Test
  public void realmLogin() throws Exception
  {
    // Arguments are realm, user and password; a wrong password, an unknown user or another realm
    // all exit 2.
    String conf = "-Doracle.security.jazn.config=" + new File("src/test/resources/tools/jazn.properties").getAbsolutePath();
    assertEquals(0, RunMain.run("", conf, CLS, "enterprise-manager", "ias_admin", "welcome1").m_rc);
    assertEquals(2, RunMain.run("", conf, CLS, "enterprise-manager", "ias_admin", "welcome2").m_rc);
    assertEquals(2, RunMain.run("", conf, CLS, "enterprise-manager", "nobody", "welcome1").m_rc);
    assertEquals(2, RunMain.run("", conf, CLS, "other-realm", "ias_admin", "welcome1").m_rc);
  }
}
