package oracle.sysman.eml.sec;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;

import oracle.sysman.util.jdk.RunMain;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ObfuscateTest
{
  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  private static final String MD5_ABC = "900150983CD24FB0D6963F7D28E17F72";

  @Test
  public void cypherDecypherStorekey() throws Exception
  {
    String cls = Obfuscate.class.getName();
    assertEquals(MD5_ABC + "\n", RunMain.run("", cls, "-cypher", "abc").m_out);

    byte[] sha = MessageDigest.getInstance("SHA-1").digest(HexFormat.of().parseHex(MD5_ABC));
    assertEquals(new String(sha, StandardCharsets.UTF_8) + "\n", RunMain.run("", cls, "-decypher", MD5_ABC).m_out);

    File dir = m_tmp.getRoot();
    assertEquals(0, RunMain.run("", "-DemdWalletDest=" + dir, cls, "-storekey", "abc").m_rc);
    assertEquals("commKey=" + MD5_ABC + "\n", Files.readString(new File(dir, "repoconn.ora").toPath()));
  }

  @Test
  public void badUse() throws Exception
  {
    String cls = Obfuscate.class.getName();
    assertEquals(1, RunMain.run("", cls, "-storekey", "abc").m_rc);
    assertEquals(2, RunMain.run("", cls, "-other", "abc").m_rc);
    assertEquals(1, RunMain.run("", cls, "-cypher").m_rc);
  }
}
