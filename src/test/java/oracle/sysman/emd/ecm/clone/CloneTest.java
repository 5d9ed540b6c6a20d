/*
 * Runs SourceEnvironment and DestEnvironment in child JVMs through EcmPrograms, each pointed at a
 * fresh inventory by a system property naming its pointer file. setUp gives every test a new
 * inventory plus a 3000-byte file in oh1, so homes registered by updateHome never leak into
 * another test. Results come from the children's standard output, with standard error discarded,
 * plus the exit code where it matters.
 */
package oracle.sysman.emd.ecm.clone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HexFormat;

import oracle.sysman.emd.ecm.EcmPrograms;
import oracle.sysman.emd.ecm.EcmPrograms.Run;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SourceEnvironment and DestEnvironment on the test inventory (home OraDb10g_home1 at oh1). */
public class CloneTest
{
  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  private File m_dir;
  /**
   * The one -D property passed to every child run.
   */
  private String[] m_ptr;

  @Before
  public void setUp() throws Exception
  {
    m_dir = m_tmp.getRoot();
    // install writes the inventory into the temporary folder and returns the pointer file that the
    // property names.
    m_ptr = new String[] {"oracle.installer.invPtrLoc=" + EcmPrograms.install(m_dir, EcmPrograms.text("inventory.xml"))};
    new File(m_dir, "oh1").mkdir();
    // 3000 zero bytes produce the size figures expected in checkPrereqsCountsSizesAndVariables.
    Files.write(new File(m_dir, "oh1/f").toPath(), new byte[3000]);
  }

  private Run source(String... args) throws Exception
  {
    return EcmPrograms.run(null, m_ptr, SourceEnvironment.class.getName(), args);
  }

  private Run dest(File in, String... args) throws Exception
  {
    return EcmPrograms.run(in, m_ptr, DestEnvironment.class.getName(), args);
  }

  private String cloneVariables(String home) throws Exception
  {
    Run r = source("-getCloneVariables", home, "fr", "FR");
    // The program prints hex text, which is turned back into bytes and decoded as UTF-8.
    return new String(HexFormat.of().parseHex(r.out()), StandardCharsets.UTF_8);
  }

  private File stdin(String text) throws Exception
  {
    // Created inside the temporary folder, so it is removed with it.
    File in = File.createTempFile("stdin", null, m_dir);
    Files.writeString(in.toPath(), text);
    return in;
  }

  @Test
  public void checkPrereqsCountsSizesAndVariables() throws Exception
  {
    // 3000 bytes: 3 KB, half 1 KB; plain s_globalDBName and CLUSTER_NODES, secure s_superPassword
    assertEquals(", 3, 1, 2, 1, true", source("-checkPrereqs", "OraDb10g_home1").out());
    // An unknown home gives -1 for each count and false, followed by the exception text.
    assertTrue(source("-checkPrereqs", "NoSuchHome").out()
      .startsWith(", -1, -1, -1, -1, false <!-- ,\n; Exception in getHomeInfo: "));
  }

  @Test
  public void cloneVariablesLeaveSecureValuesOut() throws Exception
  {
    String xml = cloneVariables("OraDb10g_home1");
    assertTrue(xml, xml.startsWith("<homeInfo version=\"1.0\">"));
    assertTrue(xml, xml.contains("<var compName=\"oracle.server\" compVer=\"10.1.0.2.0\" name=\"s_globalDBName\""
      + " type=\"String\" desc=\"Nom global de la base\" secure=\"F\" val=\"orcl.example.com\">"));
    // The secure variable's element ends right after secure="T", with no val attribute.
    assertTrue(xml, xml.contains("name=\"s_superPassword\" type=\"String\" desc=\"SYS password\" secure=\"T\">"));
    assertTrue(xml, xml.contains("<var name=\"CLUSTER_NODES\" type=\"StringList\" desc=\"Cluster nodes\" secure=\"F\" val=\"{node1,node2}\">"));
    // Neither the secret value nor ORACLE_HOME may appear anywhere in the output.
    assertFalse(xml, xml.contains("secret") || xml.contains("ORACLE_HOME"));
  }

  @Test
  public void validateChecksNameLocationAndLock() throws Exception
  {
    // The middle field depends only on the location: an unused path gives 1, the home directory
    // oh1 gives -4, and the plain file oh1/f gives -2.
    assertEquals(", true, 1, true", dest(null, "-validate", "NewHome", m_dir + "/free/oh").out());
    assertEquals(", true, -4, true", dest(null, "-validate", "NewHome", m_dir + "/oh1").out());
    assertEquals(", true, -2, true", dest(null, "-validate", "NewHome", m_dir + "/oh1/f").out());
    // A name already in the inventory, or one containing a space, makes the first field false.
    assertEquals(", false, 1, true", dest(null, "-validate", "OraDb10g_home1", m_dir + "/free").out());
    assertEquals(", false, 1, true", dest(null, "-validate", "bad name", m_dir + "/free").out());
    // An inventory.lock file in the inventory folder turns the last field false.
    new File(m_dir, "inv/inventory.lock").createNewFile();
    assertEquals(", true, 1, false", dest(null, "-validate", "NewHome", m_dir + "/free").out());
  }

  @Test
  public void preCloneIsNeededUntilTheHomeHasItsCloneArea() throws Exception
  {
    assertEquals("true", dest(null, "-isPreCloneNeeded", m_dir + "/oh1").out().trim());
    // Once oh1 has a clone folder, pre-clone is no longer needed.
    new File(m_dir, "oh1/clone").mkdir();
    assertEquals("false", dest(null, "-isPreCloneNeeded", m_dir + "/oh1").out().trim());
  }

  @Test
  public void updateHomeRegistersTheHome() throws Exception
  {
    File done = new File(m_dir, "done");
    // Stdin lines, in order: home name, location, "A,1", "B,2", and the path of a file that is
    // created when the run completes.
    File in = stdin("CloneHome\n" + m_dir + "/clone1\nA,1\nB,2\n" + done + "\n");
    String out = dest(in, "-updateHome", "-simulate").out();
    // The simulated run prints A=1 but not B=2 and leaves the done file absent.
    assertTrue(out, out.contains("ORACLE_HOME_NAME=CloneHome") && out.contains("A=1") && !out.contains("B=2"));
    assertFalse(done.exists());

    // The same stdin file is reused; redirectInput reopens it for each child, so every run reads
    // it from the start.
    assertEquals(0, dest(in, "-updateHome").rc());
    assertTrue(done.exists());
    String xml = cloneVariables("CloneHome");
    assertTrue(xml, xml.contains("name=\"A\" type=\"String\" secure=\"F\" val=\"1\"")
      && xml.contains("name=\"B\" type=\"String\" secure=\"F\" val=\"2\""));

    // a second home of the same name is refused, with the trace of that failure
    Run again = dest(in, "-updateHome");
    // Registering the same home name again makes the child exit with code 255 and print the nested
    // exception chain.
    assertEquals(255, again.rc());
    assertTrue(again.out(), again.out().contains("Exception in main: java.lang.Exception: OUI failure code: 2: java.lang.Exception: OUI failure code: 2"));
  }

  @Test
  public void variableListsUnescapeCommasAndBackslashes() throws Exception
  {
    // In the Java literal, "A\\,x,y\\\\z" reaches the program as A\,x,y\\z: the escaped comma
    // joins "A,x" and the double backslash becomes one, giving A,x=y\z. Likewise C:\\dir\\ becomes
    // C:\dir\.
    String out = dest(stdin("H\nL\nA\\,x,y\\\\z,P,C:\\\\dir\\\\\n\n-\n"), "-updateHome", "-simulate").out();
    assertTrue(out, out.contains("A,x=y\\z") && out.contains("P=C:\\dir\\"));
    // an odd count of names and values adds none
    out = dest(stdin("H\nL\nA,1,B\n\n-\n"), "-updateHome", "-simulate").out();
    // Three items cannot form pairs, so only the home name and location appear in the printed map.
    assertTrue(out, out.contains("{ORACLE_HOME_NAME=H, ORACLE_HOME=L}"));
  }
}
