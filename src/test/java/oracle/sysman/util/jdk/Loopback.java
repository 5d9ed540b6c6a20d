package oracle.sysman.util.jdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTP and HTTPS servers on 127.0.0.1 for the tests; the HTTPS one has a
 * self-signed certificate for 127.0.0.1 that keytool makes once per run.
 */
public class Loopback
{
  /**
   * Set once by dir and shared from then on; null until the first HTTPS server or cert call.
   */
  private static File s_dir;

  /** Answers 200 with the request: "METHOD uri", its headers, a blank line, its body. */
  public static final HttpHandler ECHO = ex -> {
    StringBuilder b = new StringBuilder(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n");
    // A header sent more than once has its values joined with commas.
    for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
      b.append(h.getKey()).append(": ").append(String.join(",", h.getValue())).append("\n");
    // Reads the whole request body before answering.
    b.append("\n").append(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
    answer(ex, 200, "text/plain", b.toString());
  };

  public static void answer(HttpExchange ex, int code, String type, String body) throws IOException
  {
    byte[] b = body.getBytes("UTF-8");
    if (type != null)
      ex.getResponseHeaders().set("Content-Type", type);
    // sendResponseHeaders takes -1 for no body, whereas 0 would announce a chunked body of unknown
    // length.
    ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
    ex.getResponseBody().write(b);
    ex.close();
  }

  /**
   * A proxy that answers an absolute request itself ("proxied GET <uri>"),
   * after a 407 unless Proxy-Authorization is auth (null: none needed).
   */
  public static HttpServer proxy(String auth) throws IOException
  {
    return http(ex -> {
      // A missing header gives null, which never equals auth.
      if (auth != null && !auth.equals(ex.getRequestHeaders().getFirst("Proxy-Authorization")))
      {
        ex.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
        answer(ex, 407, null, "");
      }
      else
        answer(ex, ex.getRequestURI().isAbsolute() ? 200 : 400, "application/octet-stream",
               "proxied " + ex.getRequestMethod() + " " + ex.getRequestURI());
    });
  }

  /**
   * A proxy for CONNECT only: a 407 unless Proxy-Authorization is auth, else
   * a tunnel to the host:port asked for. Closing the socket stops it.
   */
  public static ServerSocket tunnel(String auth) throws IOException
  {
    ServerSocket ss = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
    daemon(() -> {
      // Loops until accept throws because the socket was closed; daemon swallows that exception.
      while (true)
      {
        Socket c = ss.accept();
        InputStream in = c.getInputStream();
        String head = "";
        // Reads the request head one byte at a time up to the blank line, so no buffer takes
        // tunnelled bytes; it stops early at end of stream.
        for (int b; !head.endsWith("\r\n\r\n") && (b = in.read()) >= 0; )
          head += (char)b;
        // The header name matches in any case, the value only exactly, and the header must fill a
        // whole line.
        if (!head.matches("(?s).*\r\n(?i:Proxy-Authorization): " + Pattern.quote(auth) + "\r\n.*"))
        {
          c.getOutputStream().write(("HTTP/1.1 407 Proxy Authentication Required\r\n"
            + "Proxy-Authenticate: Basic realm=\"proxy\"\r\nContent-Length: 0\r\n\r\n").getBytes());
          c.close();
          continue;
        }
        String[] to = head.split(" ")[1].split(":");
        Socket s = new Socket(to[0], Integer.parseInt(to[1]));
        c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
        // One thread per direction copies bytes until its side closes.
        daemon(() -> in.transferTo(s.getOutputStream()));
        daemon(() -> s.getInputStream().transferTo(c.getOutputStream()));
      }
    });
    return ss;
  }

  /**
   * Lets the lambdas throw IOException, which Runnable doesn't allow.
   */
  private interface Task
  {
    void run() throws IOException;
  }

  private static void daemon(Task t)
  {
    Thread th = new Thread(() -> {
      try
      {
        t.run();
      }
      catch (IOException e)
      {
        // the proxy or a side of the tunnel closed
      }
    });
    // Daemon, so a blocked accept or copy never keeps the JVM from exiting.
    th.setDaemon(true);
    th.start();
  }

  public static HttpServer http(HttpHandler h) throws IOException
  {
    // A backlog of 0 leaves the system default.
    return start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), h);
  }

  public static HttpsServer https(HttpHandler h) throws Exception
  {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    // dir creates the keystore on first use.
    try (FileInputStream in = new FileInputStream(new File(dir(), "ks.p12")))
    {
      ks.load(in, "secret".toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, "secret".toCharArray());
    SSLContext ctx = SSLContext.getInstance("TLS");
    // No trust managers or random source are given, so the defaults apply; the server only needs
    // its own key.
    ctx.init(kmf.getKeyManagers(), null, null);
    HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    s.setHttpsConfigurator(new HttpsConfigurator(ctx));
    return (HttpsServer)start(s, h);
  }

  private static HttpServer start(HttpServer s, HttpHandler h)
  {
    // The root context catches every path, so the handler alone decides by path.
    s.createContext("/", h);
    s.start();
    return s;
  }

  public static String url(HttpServer s, String path)
  {
    return (s instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:"
      + s.getAddress().getPort() + path;
  }

  /** The server certificate, PEM. */
  public static File cert() throws Exception
  {
    return new File(dir(), "cert.pem");
  }

  /**
   * Synchronized so that tests on parallel threads create only one key pair.
   */
  private static synchronized File dir() throws Exception
  {
    if (s_dir == null)
    {
      File d = Files.createTempDirectory("loopback").toFile();
      d.deleteOnExit();
      String kt = System.getProperty("java.home") + "/bin/keytool";
      String ks = new File(d, "ks.p12").getPath();
      run(kt, "-genkeypair", "-alias", "loop", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
          "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-keystore", ks, "-storetype", "PKCS12",
          "-storepass", "secret", "-keypass", "secret");
      run(kt, "-exportcert", "-rfc", "-alias", "loop", "-keystore", ks, "-storepass", "secret",
          "-file", new File(d, "cert.pem").getPath());
      // deleteOnExit removes entries in reverse order of registration, so these files, registered
      // after the directory, go first and leave it empty for its own deletion.
      new File(d, "ks.p12").deleteOnExit();
      new File(d, "cert.pem").deleteOnExit();
      s_dir = d;
    }
    return s_dir;
  }

  private static void run(String... cmd) throws Exception
  {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Reads all output before waiting, so a full pipe can't block the child; stderr is merged in
    // so that the exception keeps a failure's message.
    String out = new String(p.getInputStream().readAllBytes());
    if (p.waitFor() != 0)
      throw new IOException(out);
  }
}
