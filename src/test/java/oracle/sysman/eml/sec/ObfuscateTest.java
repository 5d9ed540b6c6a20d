package oracle.sysman.eml.sec;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import oracle.sysman.util.jdk.RunMain;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ObfuscateTest
{
  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  @Test
  public void cypherDecypherStorekey() throws Exception
  {
    String cls = Obfuscate.class.getName();
    String cyphered = RunMain.run("", cls, "-cypher", "abc").m_out.trim();
    assertEquals("abc\n", RunMain.run("", cls, "-decypher", cyphered).m_out);

    File dir = m_tmp.getRoot();
    assertEquals(0, RunMain.run("", "-DemdWalletDest=" + dir, cls, "-storekey", "abc").m_rc);
    // The stored value equals the earlier -cypher output, so ciphering the same text gives the
    // same result from one run to the next.
    assertEquals("commKey=" + cyphered + "\n", Files.readString(new File(dir, "repoconn.ora").toPath()));
  }

  @Test
  public void badUse() throws Exception
  {
    String cls = Obfuscate.class.getName();
    // -storekey without emdWalletDest exits 1; an unknown option exits 2 and a missing argument
    // exits 1.
    assertEquals(1, RunMain.run("", cls, "-storekey", "abc").m_rc);
    assertEquals(2, RunMain.run("", cls, "-other", "abc").m_rc);
    assertEquals(1, RunMain.run("", cls, "-cypher").m_rc);
  }
}
