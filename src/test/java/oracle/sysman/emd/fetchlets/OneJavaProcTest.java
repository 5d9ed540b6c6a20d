/*
 * Runs OneJavaProc's main with the sample home, AgentStandIn's URL and child id 7, and feeds it
 * requests on stdin. Each request is a header line REQ_<id>=<fetchlet class>, then property lines,
 * ending with a blank line. The result of each request is posted to the agent, which prints every
 * posted document, and feed returns that printout. The tests check the restart notice posted
 * first, results and errors by request id, and how malformed lines and property blocks are
 * treated.
 */
package oracle.sysman.emd.fetchlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import oracle.sysman.emd.AgentStandIn;
import oracle.sysman.util.jdk.RunMain;

import org.junit.Test;

/**
 * OneJavaProc in a child JVM, fed requests on stdin, posting to the agent
 * stand-in on 127.0.0.1, which prints each posted document.
 */
public class OneJavaProcTest
{
  /**
   * Appended to "REQ_<id>" it gives the header line and the PropertyRows properties. Callers add
   * further properties and the closing blank line.
   */
  private static final String REQ = "=" + FetchletWrapperTest.JWF + "\n" + FetchletWrapperTest.ROWS;

  /** The documents the agent got from child 7 for the given stdin. */
  private static String feed(String stdin) throws Exception
  {
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // The agent prints into the buffer, which is read as UTF-8 only after the child has finished
    // and the server is stopped.
    HttpServer agent = AgentStandIn.start(0, 7, null, new PrintStream(printed, true, "UTF-8"));
    try
    {
      RunMain.run(stdin, "oracle.sysman.emd.fetchlets.OneJavaProc", FetchletWrapperTest.HOME,
                  "http://127.0.0.1:" + agent.getAddress().getPort() + "/emd/main/", "7");
    }
    finally
    {
      agent.stop(0);
    }
    return printed.toString("UTF-8");
  }

  @Test
  public void postsTheRestartNoticeAndEachResult() throws Exception
  {
    String s = feed("REQ_1" + REQ + "a=1\n\nREQ_2=java.lang.String\n\n");
    // Before any request the child posts REQ_ID 0 with the error "Java Process restarted".
    assertTrue(s, s.contains("<PostMetricDataReq REQ_ID=\"0\" CHILD_ID=\"7\">\n<GetMDRes>\n"
                             + "<MetricGetError ERRMSG=\"Java Process restarted\" ERRCODE=\"3\">"));
    assertTrue(s, s.contains("<PostMetricDataReq REQ_ID=\"1\" CHILD_ID=\"7\">\n<GetMDRes>\n<MetricResult "));
    assertTrue(s, s.contains("<MetricValue>a</MetricValue>\n<MetricValue>1</MetricValue>"));
    // Here the failure of a class that is not a fetchlet reads "General error: ..." in the posted
    // result.
    assertTrue(s, s.contains("<PostMetricDataReq REQ_ID=\"2\" CHILD_ID=\"7\">\n<GetMDRes>\n"
                             + "<MetricGetError ERRMSG=\"General error: class java.lang.String cannot be cast"));
  }

  @Test
  public void blocksKeepTheirLinesAndBadLinesAreSkipped() throws Exception
  {
    // The "junk" line and the request REQ_x produce no post, and the noequals line is skipped
    // inside REQ_3. Only the restart notice and REQ_3 are posted.
    String s = feed("junk\nREQ_x" + REQ + "\nREQ_3" + REQ + "noequals\n"
                    + "sql=__BeginProp__\nSELECT *\nFROM dual\n__EndProp__\n\n");
    assertEquals(s, 2, s.split("<PostMetricDataReq ").length - 1);
    assertTrue(s, s.contains("<PostMetricDataReq REQ_ID=\"3\" CHILD_ID=\"7\">\n<GetMDRes>\n<MetricResult "));
    // Unlike FetchletWrapper's main, a block keeps its line breaks, including the final one.
    assertTrue(s, s.contains("<ValueRow>\n<MetricValue>sql</MetricValue>\n"
                             + "<MetricValue>SELECT *\nFROM dual\n</MetricValue>\n</ValueRow>\n</MetricResult>"));
  }
}
