/*
 * Runs as a child process that reads fetchlet requests from stdin and posts each result back to
 * the agent through EMDClient. main takes the agent root, the agent URL and a child id, posts a
 * "restarted" error under request id 0, and then loops over header lines of the form
 * REQ_<id>=<class>. Each header is followed by key=value lines that end at an empty line; a value
 * of __BeginProp__ spans lines up to __EndProp__. The named class is instantiated as a Fetchlet,
 * and its MetricResult, or an error with code 3, is posted under the child id and request id.
 * Requests are handled one at a time, sharing the static reader, URL and child id that main sets.
 */
package oracle.sysman.emd.fetchlets;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricDataResp;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.fetchlet.Fetchlet;
import oracle.sysman.emSDK.emd.fetchlet.FetchletException;

import org.apache.log4j.Category;

public class OneJavaProc
{
  private static final String START_PROP = "__BeginProp__";
  private static final String END_PROP = "__EndProp__";
  private static final String PROP_DEL = "=";
  private static final String REQ_ID = "REQ_";
  private static final char   CR = '\n';
  private static final Category m_log = Category.getInstance("emd.fetchlets.OneJaveProc");
  /**
   * This is set in main, which must happen before readline is called.
   */
  private static BufferedReader    s_in =  null;
  private static String s_emdURL = null;
  /**
   * Because this is true, invalid lines and every parsed key and value are logged in full.
   */
  private static boolean s_isDebug = true;
  private static int     s_child_id;

  private static String readline() throws IOException
  {
    return s_in.readLine();
  }

  private static Properties readRequestProperties() throws IOException
  {
    String  s;
    Properties props = new Properties();
    while(true)
    {
      s = readline();
      int eql, nlength;
      // An empty line closes the property block and returns control to the header loop in main.
      if ((nlength = s.length()) == 0) // read empty line
        break;
      // parse the property
      if ((eql = s.indexOf(PROP_DEL)) == -1)
      {
        if (s_isDebug) m_log.error("Invalid property line= " + s);
        continue;
      }
      // read in the value
      String key = s.substring(0, eql);
      // The line is split at the first '=', so "a=b=c" gives key "a" and value "b=c".
      String val = s.substring(eql+1, nlength);
      // check whether the value is a multiple-line string
      if (val.equals(START_PROP))
      {
        // multiple-line string
        StringBuffer buf = new StringBuffer();
        String line; // read in the multiple-line string
        // Each line is kept with a trailing '\n', so the lines "x" and "y" become "x\ny\n"; end of
        // input also stops the loop.
        while((line=readline()) != null && !line.equals(END_PROP))
        {
          buf.append(line);
          buf.append(CR);
        }
        val = buf.toString();
      }
      // put the key/val into Properties
      props.put(key, val);
      if (s_isDebug) m_log.debug("key=" + key + ", value=" + val);
    }
    if (s_isDebug) m_log.debug("");
    return props;
  }

  private static void processReq(int id, String classname) throws IOException
  {
    m_log.debug("REQ_ID=" + Integer.toString(id) + ", class=" + classname);
    Properties props = readRequestProperties();
    CollectionThread ct = new CollectionThread(id,classname,props);
    // run is called directly rather than in a new thread, so the next header is not read until
    // this result has been posted.
    ct.run();
  }

  private static class CollectionThread implements Runnable
  {
    private int m_reqid;
    private String m_classname;
    private Properties m_props;

    public CollectionThread(int id, String classname, Properties props)
    {
      m_reqid     = id;
      m_classname = classname;
      m_props     = props;
    }
    public void run()
    {
      m_log.debug("Running collection for Req=" + Integer.toString(m_reqid) + ", classname=" + m_classname);
      MetricDataResp mdatar = new MetricDataResp();
      String         errStr = null;

      try
      {
        // newInstance needs a public no-argument constructor; any failure here ends up in the
        // Throwable catch.
        Fetchlet      fetchlet = (Fetchlet)Class.forName(m_classname).newInstance();
        MetricResult  mResult  = fetchlet.getMetric(m_props);
        // pack the result into the MetricDataResp
        if (mResult != null)
        {
          // A null result leaves mdatar with neither a result nor an error set.
          mdatar.setResult(mResult);
        }
      }
      catch(ClassNotFoundException ex)
      {
        errStr = "fetchlet class not found:" + m_classname + ", please check -classpath and jar files";
      }
      catch(FetchletException cex)
      {
        errStr = "fetchlet runtime exception: "+cex.toString();
      }
      catch(Throwable ex)
      {
        errStr = "General error: " + ex.getMessage();
      }
      finally
      {
        if (errStr != null)
        {
          m_log.error(errStr);
          // The same code 3 is used by sendConnectACK.
          mdatar.setMGError(new MetricGetException(3, errStr));
        }
        else
        {
          m_log.debug("Finish collection for Req=" + Integer.toString(m_reqid));
        }
      }

      // send the metric data to the EMD
      EMDClient emdClient = EMDClient.createRemoteEMDClient(s_emdURL);
      try
      {
        // A failed post is only logged; the request is not retried.
        emdClient.postMetricData(s_child_id, m_reqid, mdatar);
      }
      catch(Exception ex)
      {
        m_log.error("can't send data: " + ex.getMessage());
      }
    }
  }

  /**
   * Tells the EMD that the Java process has (re)started by posting
   * an error response for request 0.
   **/
  private static void sendConnectACK() throws Exception
  {
    String  errStr       = "Java Process restarted";
    EMDClient emdClient = EMDClient.createRemoteEMDClient(s_emdURL);
    MetricDataResp mdatar = new MetricDataResp();
    mdatar.setMGError(new MetricGetException(3, errStr));
    // request id 0 carries the connect message
    emdClient.postMetricData(s_child_id, 0, mdatar);
  }

  public static void main(String args[]) throws Exception
  {
    String  l;

    if (args.length != 3)
    {
      System.err.println("Usage: java -classpath <classpath> OneJaveProc <emdroot> <emd_url> <child_id>");
      return;
    }
    String       emdroot  = args[0];
    File         emdrootF = new File(args[0]);
    File         emdhomeF = new File(emdrootF, "sysman");
    s_emdURL = args[1];
    s_child_id = Integer.parseInt(args[2]);

    // requests arrive on stdin
    s_in = new BufferedReader(new InputStreamReader(System.in));

    // replace System.in with an empty stream so nothing else reads the request pipe
    System.setIn( new ByteArrayInputStream( new byte[0] ) );

    // set the logging environment
    FetchletWrapper.initLoggingSystem(emdroot);

    m_log.info("JavaOneProc started...");
    // An exception from the first post escapes main before any request is read.
    sendConnectACK();
    // The loop ends only at end of stdin.
    while((l=readline()) != null)
    {
      if (!l.startsWith(REQ_ID))
      {
        m_log.error("Invalid request, REQ header not found:" + (s_isDebug ? l : ""));
        continue;
      }
      int eql = l.indexOf("=");
      if (eql < 0)
      {
        m_log.error("Invalid request, '=' not found: " + (s_isDebug ? l : ""));
        continue;
      }
      // For example, "REQ_12=com.x.Foo" gives id "12" and class "com.x.Foo".
      String strid = l.substring(REQ_ID.length(), eql);
      String clazz = l.substring(eql+1);
      try
      {
        int id = Integer.parseInt(strid);
        processReq(id, clazz);
      }
      catch(NumberFormatException ex)
      {
        // The properties of this request are not consumed, so its key=value lines are then
        // rejected one by one by the REQ_ check until the next header.
        m_log.error("Invalid request, id can't be parsed" + ex.getMessage());
      }
    }
    m_log.info("JavaOneProc exit...");
  }
}
