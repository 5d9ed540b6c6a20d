/*
 * Runs SnapshotFactory host_configuration through EcmPrograms.run, which returns an exit code and
 * captured output. The shipped script is copied into a directory whose path contains a space,
 * perl's directory comes from PATH, and the installer inventory pointer is aimed at a file that
 * does not exist. The tests check component statuses, stdout versus file output, exit codes for
 * bad arguments, and that listed inventories add each home only once.
 */
package oracle.sysman.emd.ecm.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import oracle.sysman.emd.ecm.EcmPrograms;
import oracle.sysman.emd.ecm.EcmPrograms.Run;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SnapshotFactory host_configuration with the shipped script, perl from PATH and test inventories. */
public class SnapshotFactoryTest
{
  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  /**
   * Returns the first PATH directory holding an executable named perl, and fails the test when
   * there is none.
   */
  private static String perlDir()
  {
    for (String d : System.getenv("PATH").split(File.pathSeparator))
      if (new File(d, "perl").canExecute())
        return d;
    throw new AssertionError("no perl on PATH");
  }

  /** Runs SnapshotFactory host_configuration ... <emHome> <additionalInventoriesFile> [<outputFile>], scripts in a dir with a space. */
  private Run snapshot(File emHome, String additional, String... output) throws Exception
  {
    File scripts = new File(m_tmp.getRoot(), "my scripts");
    // mkdir succeeds only on the first call within a test, so later calls reuse the script already
    // copied.
    if (scripts.mkdir())
      Files.copy(new File("src/main/scripts/ecmSysData1.pl").toPath(), new File(scripts, "ecmSysData1.pl").toPath());
    // Ten fixed arguments, with emHome passed twice; any output path is appended at index 10.
    String[] args = {"host_configuration", "myhost", "host", "myhost", "Host", scripts.getPath(),
      perlDir(), emHome.getPath(), emHome.getPath(), additional};
    // One output path grows the array to 11, and arraycopy fills the new slot.
    args = Arrays.copyOf(args, args.length + output.length);
    System.arraycopy(output, 0, args, 10, output.length);
    // no default inventory pointer of the machine's own
    return EcmPrograms.run(null, new String[] {"oracle.installer.invPtrLoc=" + emHome + "/none"}, SnapshotFactory.class.getName(), args);
  }

  private static int count(String s, String part)
  {
    // A limit of -1 keeps trailing empty pieces, so pieces minus one is the occurrence count:
    // "aXbX" split on X gives ["a","b",""], which is 2.
    return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }

  @Test
  public void collectsAllFourComponents() throws Exception
  {
    File em = m_tmp.newFolder("em");
    EcmPrograms.install(em, EcmPrograms.text("inventory.xml"));
    Run r = snapshot(em, "");
    assertEquals(0, r.rc());
    // With an inventory installed, all four components report COLLECTED.
    assertEquals(r.out(), 4, count(r.out(), "STATUS=\"COLLECTED\""));
    assertTrue(r.out(), r.out().contains("<HARDWARE><SUBCOMPONENT><SYSTEM><HOST_NAME>")
      && r.out().contains("<HOME NAME=\"OraDb10g_home1\"") && r.out().matches("(?s).*ELAPSED_TIME=\"\\d+\".*"));

    File out = new File(m_tmp.getRoot(), "snapshot.xml");
    r = snapshot(em, "", out.getPath());
    // When an output file is given, nothing goes to stdout and the file holds the snapshot.
    assertEquals("", r.out());
    assertEquals(4, count(Files.readString(out.toPath()), "STATUS=\"COLLECTED\""));
  }

  @Test
  public void missingInventoryIsNotFound() throws Exception
  {
    // The temporary root has no inventory, so only three components are collected, yet the run
    // still exits 0.
    Run r = snapshot(m_tmp.getRoot(), "");
    assertEquals(0, r.rc());
    assertEquals(r.out(), 3, count(r.out(), "STATUS=\"COLLECTED\""));
    assertTrue(r.out(), r.out().contains("<SNAPSHOT_COMPONENT TYPE=\"oracle.oracle_inventory\" STATUS=\"NOT_FOUND\"/>"));

    // A lone type argument exits 11, and an unknown snapshot type exits 12.
    assertEquals(11, EcmPrograms.run(null, new String[0], SnapshotFactory.class.getName(), "host_configuration").rc());
    String[] args = {"no_such_type", "myhost", "host", "myhost", "Host", ".", ".", ".", ".", ""};
    assertEquals(12, EcmPrograms.run(null, new String[0], SnapshotFactory.class.getName(), args).rc());
  }

  @Test
  public void additionalInventoriesAddTheirHomesOnce() throws Exception
  {
    File em = m_tmp.newFolder("em");
    File second = m_tmp.newFolder("second");
    EcmPrograms.install(em, EcmPrograms.text("inventory.xml"));
    File list = new File(m_tmp.getRoot(), "inventories");
    // the agent's own inventory is listed again
    Files.writeString(list.toPath(), "inventory: " + em + "/oraInst.loc\n"
      + "inventory: " + EcmPrograms.install(second, EcmPrograms.text("inventory2.xml"))
      + "\noriginal home: /old/oh2\nreal home: /new/oh2\n");
    Run r = snapshot(em, list.getPath());
    // a home read twice would come again renamed, "OraDb10g_home1 (1)"
    assertEquals(r.out(), 1, count(r.out(), "NAME=\"OraDb10g_home1"));
    assertEquals(1, count(r.out(), "NAME=\"OraAS10g_home"));
    assertTrue(r.out().contains("<HOME NAME=\"OraAS10g_home\" LOC=\"/new/oh2\""));
  }
}
