package oracle.sysman.emd.ecm;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test support: runs the tracking and cloning programs in a JVM of their own
 * (they end in System.exit) and installs the test inventories.
 */
public class EcmPrograms
{
  /**
   * rc is the exit code and out is everything the program wrote to stdout.
   */
  public record Run(int rc, String out) {}

  /** Runs cls.main(args) with -Dname=value properties; stdin from the file if not null. */
  public static Run run(File stdin, String[] props, String cls, String... args) throws Exception
  {
    // Uses the same java and class path as the test JVM, so the child sees the test classes and
    // resources.
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
      "-cp", System.getProperty("java.class.path")));
    for (String p : props)
      cmd.add("-D" + p);
    cmd.add(cls);
    cmd.addAll(Arrays.asList(args));
    // Stderr is discarded, so it cannot fill a pipe and block the child; only stdout is compared.
    ProcessBuilder pb = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD);
    if (stdin != null)
      pb.redirectInput(stdin);
    Process p = pb.start();
    // Stdout is read to the end before waiting; waiting first could hang if the child filled the
    // pipe.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    return new Run(p.waitFor(), out);
  }

  /** A test resource under ecm/. */
  public static String text(String name) throws IOException
  {
    // A missing resource gives a null stream and fails here with NullPointerException.
    return new String(EcmPrograms.class.getResourceAsStream("/ecm/" + name).readAllBytes(), StandardCharsets.UTF_8);
  }

  /** Writes the inventory (@TMP@ standing for dir) to dir/inv and its pointer file dir/oraInst.loc. */
  public static File install(File dir, String inventory) throws IOException
  {
    File inv = new File(dir, "inv");
    inv.mkdirs();
    // Paths in the inventory are rewritten to point into dir.
    Files.writeString(new File(inv, "inventory.xml").toPath(), inventory.replace("@TMP@", dir.getPath()));
    File ptr = new File(dir, "oraInst.loc");
    // The child finds the inventory through this inventory_loc line.
    Files.writeString(ptr.toPath(), "inventory_loc=" + inv + "\n");
    return ptr;
  }
}
