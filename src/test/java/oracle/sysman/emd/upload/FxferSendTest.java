/*
 * Checks that FxferSend posts an upload file to a receiver with the handshake headers the receiver
 * needs, and that it fails on a rejected key or a failed save. Each test gets a fresh temp
 * directory holding one data file and a receiver on a free port that expects key k1. The sender
 * takes its key from the EMD_SECURE_KEY system property. stop clears that property, so every test
 * starts without a key.
 */
package oracle.sysman.emd.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import oms.UploadReceiver;
import oracle.sysman.util.jdk.Loopback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FxferSendTest
{
  /**
   * The EMD_URL attribute is what the sender passes on in the X-orcl-emur header.
   */
  private static final String DATA =
    "<UPLOAD EMD_URL=\"http://agent.example:3872/emd/main/\">\n<ROW>1</ROW>\n</UPLOAD>\n";
  private File m_dir;
  private File m_file;
  private HttpServer m_oms;

  @Before
  public void start() throws Exception
  {
    m_dir = Files.createTempDirectory("oms").toFile();
    m_file = new File(m_dir, "B0001.xml");
    Files.write(m_file.toPath(), DATA.getBytes());
    // Port 0 lets the system pick a free port; Loopback.url reads it back.
    m_oms = UploadReceiver.start(0, m_dir, "k1");
  }

  @After
  public void stop()
  {
    m_oms.stop(0);
    System.clearProperty("EMD_SECURE_KEY");
    for (File f : m_dir.listFiles())
      f.delete();
    m_dir.delete();
  }

  @Test
  public void uploadsWithTheHandshakeHeaders() throws Exception
  {
    System.setProperty("EMD_SECURE_KEY", "k1");
    String url = Loopback.url(m_oms, "/em/upload");
    // The receiver records the request it got in upload2: the request line with its query, the
    // headers, a blank line, then the body.
    FxferSend.main(new String[] { m_file.getPath(), url, Loopback.cert().getPath(), "2" });
    String got = new String(Files.readAllBytes(new File(m_dir, "upload2").toPath()));
    assertTrue(got, got.startsWith("POST /em/upload?X-ORCL-EMOV=4.0.0.0.0&X-ORCL-EMCV=4.0.0.0.0"
                                   + "&X-ORCL-EMSV=4.0.0.0.0&type=data\n"));
    assertTrue(got, got.contains("\nX-orcl-emak: k1\n"));
    assertTrue(got, got.contains("\nX-orcl-emur: http://agent.example:3872/emd/main/\n"));
    assertTrue(got, got.endsWith("\n\n" + DATA));
  }

  @Test
  public void failsOnAWrongKeyOrAFailedNotification() throws Exception
  {
    URL url = new URL(Loopback.url(m_oms, "/em/upload"));
    // No key is set yet, so the receiver rejects the handshake.
    IOException e = assertThrows(IOException.class, () -> FxferSend.sendDataFile(m_file, url, (java.security.cert.Certificate)null));
    assertTrue(e.getMessage(), e.getMessage().contains("Handshake failedINVALID_KEY"));
    System.setProperty("EMD_SECURE_KEY", "k1");
    m_oms.stop(0);
    // Restarted on a directory that doesn't exist and with no key, the handshake passes but saving
    // fails, so the notification reports FAILURE.
    m_oms = UploadReceiver.start(0, new File(m_dir, "missing"), null);
    URL url2 = new URL(Loopback.url(m_oms, "/em/upload"));
    e = assertThrows(IOException.class, () -> FxferSend.sendDataFile(m_file, url2, (java.security.cert.Certificate)null));
    assertTrue(e.getMessage(), e.getMessage().contains("Got non-success value for HEADER - FAILURE: "));
    // Only the data file is left: no upload record was written and the sender kept the file.
    assertEquals(1, m_dir.listFiles().length);
  }
}
