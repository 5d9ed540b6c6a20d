/*
 * Serves the agent request protocol over HTTP. start mounts one servlet that passes each POST to a
 * single RequestDispatcher, which calls back into this class for targets, metadata and metrics.
 * Targets live in one Vector, searched and appended under the object's lock. Every target shares
 * one metadata object holding a single NUMBER metric. The metric is read live from the JVM's
 * operating system bean on each query, while upload and all remote operations always throw.
 */
package oracle.sysman.emSDK.emd.comm.example;

import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.comm.OperationException;
import oracle.sysman.emSDK.emd.comm.RemoteOperationException;
import oracle.sysman.emSDK.emd.comm.RemoteOperationReq;
import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emSDK.emd.comm.RequestDispatcher;
import oracle.sysman.emSDK.emd.comm.RequestImplementor;
import oracle.sysman.emSDK.emd.comm.Response;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.emd.dtd.TargetMetadata;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The web side of the agent protocol hosted in Jetty on 127.0.0.1: a
 * servlet handing each POST to RequestDispatcher, and a back end that
 * knows one host target, its metadata and its Load metric (the system
 * load average). Usage: AgentServletExample [port]
 */
public class AgentServletExample implements RequestImplementor
{
  public static final String HOST_TYPE = "host";
  public static final String LOAD_METRIC = "Load";

  /**
   * Holds TargetInstance objects in insertion order; it is searched and appended only inside
   * synchronized methods, since the servlet container may run requests on several threads at once.
   */
  private Vector m_targets = new Vector();
  /**
   * Returned for any known target, whatever its type, because getTargetMetadata checks only that
   * the target exists.
   */
  private TargetMetadata m_hostMetadata = new TargetMetadata();

  /**
   * Seeds one target, host/localhost, and builds the metadata from attribute pairs; init takes SAX
   * attributes, hence the SAXException.
   */
  public AgentServletExample() throws SAXException
  {
    m_targets.addElement(target(HOST_TYPE, "localhost"));
    m_hostMetadata.init(attrs("TYPE", HOST_TYPE, "META_VER", "1.0"));
    Metric load = new Metric();
    load.init(attrs("NAME", LOAD_METRIC, "TYPE", "NUMBER"));
    m_hostMetadata.addMetric(load);
  }

  /** Starts Jetty on 127.0.0.1:port (0 picks a free port). */
  public static Server start(int port, RequestImplementor impl) throws Exception
  {
    // Built once and captured by the anonymous servlet, so all requests share one dispatcher and
    // one back end.
    final RequestDispatcher dispatcher = new RequestDispatcher(impl);
    ServletContextHandler ctx = new ServletContextHandler();
    ctx.addServlet(new ServletHolder(new HttpServlet() {
      // Only POST is overridden; other methods fall through to HttpServlet's defaults, which
      // reject them.
      protected void doPost(HttpServletRequest req, HttpServletResponse resp)
      {
        dispatcher.handleRequest(req, resp);
      }
    }), "/emd/main/*");
    // Bound to the loopback address, so only local connections reach it; port 0 lets the OS choose
    // a port, which url then reports.
    Server server = new Server(new InetSocketAddress("127.0.0.1", port));
    server.setHandler(ctx);
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception
  {
    // With no argument the port is 3872; a non-numeric argument throws NumberFormatException
    // before the server starts.
    Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 3872,
                          new AgentServletExample());
    System.out.println("agent servlet on " + url(server));
    // Blocks the main thread until the server stops.
    server.join();
  }

  /** The URL the servlet answers on. */
  public static String url(Server server)
  {
    // A Server built from an InetSocketAddress has one connector, so index 0 is it; its local port
    // reflects the bound port only after start, so with port 0 this gives the port actually
    // chosen.
    return "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/emd/main/";
  }

  public static TargetInstance target(String type, String name) throws SAXException
  {
    TargetInstance ti = new TargetInstance();
    ti.init(attrs("TYPE", type, "NAME", name));
    return ti;
  }

  private static AttributesImpl attrs(String... nv)
  {
    AttributesImpl a = new AttributesImpl();
    // Reads the arguments as name, value pairs: attrs("TYPE", "host", "NAME", "localhost") gives
    // two CDATA attributes, each with an empty namespace and the same local and qualified name. An
    // odd count throws ArrayIndexOutOfBoundsException at the last name.
    for (int i = 0; i < nv.length; i += 2)
      a.addAttribute("", nv[i], nv[i], "CDATA", nv[i + 1]);
    return a;
  }

  public String[] getTargetTypes()
  {
    return new String[] { HOST_TYPE };
  }

  public synchronized TargetInstance[] getTargetInstances(String targetType)
  {
    // Filters by exact type match; an unknown type gives an empty array, never null.
    Vector v = new Vector();
    for (int i = 0; i < m_targets.size(); i++)
      if (((TargetInstance)m_targets.elementAt(i)).getType().equals(targetType))
        v.addElement(m_targets.elementAt(i));
    TargetInstance[] arr = new TargetInstance[v.size()];
    v.copyInto(arr);
    return arr;
  }

  public TargetMetadata getTargetMetadata(String targetType, String targetName)
    throws NoSuchTargetException
  {
    // Called only for its NoSuchTargetException; the returned target is discarded.
    getTarget(targetType, targetName);
    return m_hostMetadata;
  }

  public MetricResult getMetric(MetricQuery query, boolean fromCache)
    throws MetricGetException, NoSuchTargetException, NoSuchMetricException
  {
    // The target is checked first, so an unknown target is reported even when the metric name is
    // wrong too.
    getTarget(query.getTargetType(), query.getTargetName());
    if (!LOAD_METRIC.equals(query.getMetricName()))
      throw new NoSuchMetricException("No metric " + query.getMetricName());
    // getSystemLoadAverage returns a negative value where the load average is unavailable, which
    // becomes METRIC_COMPUTE_ERR; fromCache changes nothing, since every call reads the value
    // anew.
    double load = ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
    if (load < 0)
      throw new MetricGetException(MetricGetException.METRIC_COMPUTE_ERR,
                                   "load average not available");
    MetricResult result = new MetricResult();
    // One row whose column 0 holds the load as text, for example 0.5 becomes "0.5".
    result.addValueRow().setValue(0, String.valueOf(load));
    return result;
  }

  public Vector getMetrics(Vector queries, boolean fromCache)
  {
    Vector results = new Vector();
    // Keeps one entry per query at the same index, either its MetricResult or the exception it
    // raised, so one failing query does not stop the rest.
    for (int i = 0; i < queries.size(); i++)
    {
      try
      {
        results.addElement(getMetric((MetricQuery)queries.elementAt(i), fromCache));
      }
      catch (Exception e)
      {
        results.addElement(e);
      }
    }
    return results;
  }

  /** Nothing cached here, so nothing to refresh. */
  public void refreshSubsystems()
  {
  }

  public void uploadData() throws OperationException
  {
    throw new OperationException(OperationException.ERR_UPLOAD, "no upload manager here");
  }

  public synchronized void saveTarget(TargetInstance target, boolean startColl)
  {
    // Appends without checking for duplicates, so getTarget returns the earliest match; startColl
    // is ignored.
    m_targets.addElement(target);
  }

  public synchronized TargetInstance getTarget(String targetType, String targetName)
    throws NoSuchTargetException
  {
    // A linear scan comparing type and name with equals, so both must match exactly, case
    // included.
    for (int i = 0; i < m_targets.size(); i++)
    {
      TargetInstance ti = (TargetInstance)m_targets.elementAt(i);
      if (ti.getType().equals(targetType) && ti.getName().equals(targetName))
        return ti;
    }
    throw new NoSuchTargetException("No target " + targetType + "/" + targetName);
  }

  public Response runRemoteCommand(String username, String password, String command,
    String[] args, InputStream input, boolean synchronous, int notificationId,
    boolean commandChannel) throws RemoteOperationException
  {
    throw new RemoteOperationException("remote operations are not offered");
  }

  public RemoteOperationResult runRemoteCommand(String username, String password,
    String command, String[] args, String input) throws RemoteOperationException
  {
    throw new RemoteOperationException("remote operations are not offered");
  }

  public void getFileFromRemoteEMD(String destUsername, String destPassword,
    String destPath, String sourceURL, String sourceUsername, String sourcePassword,
    String sourcePath, int notificationId) throws RemoteOperationException
  {
    throw new RemoteOperationException("remote operations are not offered");
  }

  public void pipedRemoteOps(String sourceURL, RemoteOperationReq sourceOp,
    RemoteOperationReq destOp, int notificationId) throws RemoteOperationException
  {
    throw new RemoteOperationException("remote operations are not offered");
  }
}
