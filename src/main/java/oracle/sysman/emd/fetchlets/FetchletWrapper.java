package oracle.sysman.emd.fetchlets;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricDataResp;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.fetchlet.Fetchlet;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

/*******************************************************************************
 * This class loads the fetchlet class that is needed and calls it to get the 
 * metric values. The arguments passed into the Fetchlet are read as a char
 * stream.  The format of the stream is a name/value pair separated by a
 * equal sign.
 * For example:
 * <PRE>
 * Host=dbhost.example
 * SID=ORCL
 * </PRE>
 * 
 * If a value is too long to be contained in one line, (e.g. SQL statement text)
 * the begin property and end property two tokens, can flag the text to be added 
 * as a property.   It puts a space between words or phrases since it is assumed
 * that this kind of value is just a SQL statment or blocks of text.  It is not
 * assumed that the user needs to preserve lines.
 * <PRE>
 * SQLStr=__BeginProp__
 * SELECT * FROM dual
 * __EndProp__
 * </PRE>
 * 
 ******************************************************************************/
public class FetchletWrapper
{
  // These must all be contained on separate lines
  static String START_PROP = "__BeginProp__";
  /**
   * A marker is recognised only when the whole line matches exactly. A value line must hold only
   * the begin marker, and the end marker must stand alone on its line.
   */
  static String END_PROP = "__EndProp__";
  
  /**
   * Captured at class initialisation, before main redirects System.out to stderr, so replies
   * written here still reach the real stdout.
   */
  private static PrintStream s_stdout = System.out;

  // Properties files and directories for logging and client comm purposes
  private final static String SYSMAN = "sysman";
  private final static String LOGGING_PROPERTY = SYSMAN + File.separator +
                                          "config" + File.separator +  
                                          "emagentlogging.properties";
  private final static String EMD_PROPERTY = SYSMAN + File.separator +
                                          "config" + File.separator +  
                                          "emd.properties";
  private final static String AGENT_VER_PROP = "agentVersion";
  private final static String KEY_DIR_PROP = "emdWalletDest";

  
  // Logging category for the Fetchlet subsystem
  private static final Category s_log = Category.getInstance("emd.fetchlets");

  /**
   * Mapping between Fetchlet class name and instances.
   */
   static Hashtable  m_fetchletInstances = new Hashtable();

   /**
    * Read and set only inside the synchronized initSystems.
    */
   static boolean bInitialized = false;
  
   /**
   * This method constructs object of fetchlet classes at only once and 
   * remembers the objects in a HashTable.
   * @param fetchletClassName the java binary name of the fetchlet class
   * @return an instance of the fetchlet
   */
   static synchronized Fetchlet getFetchletInstance(String fetchletClassName) throws IllegalArgumentException
   {
       // One shared instance per class name. A failed creation is not cached, so the next call
       // tries again.
       Fetchlet fetchlet = (Fetchlet)m_fetchletInstances.get(fetchletClassName);
       if (fetchlet == null)
       {
           try 
           {
               fetchlet = (Fetchlet)Class.forName(fetchletClassName).newInstance();
               m_fetchletInstances.put(fetchletClassName, fetchlet);
           }
           catch (Exception e)
           {
               // Any creation failure ends up here, including a missing class, no usable no-arg
               // constructor, or a class that is not a Fetchlet. The cause is dropped.
               throw new IllegalArgumentException("Could not create instance of fetchlet : " + fetchletClassName);
           }
       }
       return fetchlet;
   }

  /**************************************************************************
   * Convert all strings passed in in the form name=value into a properties.
   * The name would be to left of the '=' char and the value to the right.
   * A new line needs to divide each name=value pair, for example:
   * <xmp>
   *    foo=11
   *    bar=12 </xmp>
   * @param instr_properties the newline separated name=value pairs
   * @return the parsed properties
   **************************************************************************/
  static Properties getProperties(String instr_properties) throws Exception
  {
    String strName = "";
    String strValue = "";
        
    // StringTokenizer skips empty lines. With CRLF input the '\r' stays at the end of each value.
    StringTokenizer strtok = new StringTokenizer(instr_properties, "\n");
    Properties properties = new Properties();

    while (strtok.hasMoreTokens())
    {
      String objStr = strtok.nextToken();

      // Picks out the index of the first occurance of the '='
      int i = objStr.indexOf ("=");

      // Splits at the first '=', so "Host=a=b" gives name "Host" and value "a=b". A line with no
      // '=' makes substring throw, which ends the whole parse.
      strName = objStr.substring(0, i);
      strValue = objStr.substring(i + 1, objStr.length());
      
      // If the value represents large block of text like a SQL statement
      if (strValue.equals(START_PROP) == true)
      {
        StringBuffer strBuf = null;
        
        // Keep building the value until the end of property line shows up
        while (strtok.hasMoreTokens())
        {
          objStr = strtok.nextToken();
          if(objStr.equals(END_PROP) == true)
            break; // found end of property

          if (strBuf == null)
            strBuf = new StringBuffer ("");
          
          // Every block line is prefixed with a space, so lines "SELECT *" and "FROM dual" give "
          // SELECT * FROM dual", with a leading space.
          strBuf = strBuf.append(" ");
          strBuf = strBuf.append(objStr);
        }        
        strValue = strBuf.toString();
      }
      // A repeated name overwrites the earlier value.
      properties.put (strName, strValue);
    }
    return properties;
  }

  /**
   * The is a method for initializing the logging system only.  If one needs 
   * to initialize the logging system, only, without EMD client then this 
   * method can be called.
   * @param ihome The home for the EM AGENT
   */
  public static void initLoggingSystem(String ihome)
  {
      // This sets the shared flag, so a later initSystems(home, true) returns at once and never
      // initialises the EMD client.
      initSystems(ihome, false);
  }
  
  /**
   * Initializes the logging and client comm systems.
   * @param ihome The home of the EM Agent
   * @param indEMD an indicate as to whether the EMD communication
   *               system is needed and should be initialized
   */
  public static synchronized void initSystems(String ihome, boolean indEMD)
  {
      // Only the first call does any work; the indEMD of later calls is ignored.
      if (bInitialized)
          return;
      
      initLogging(ihome);
      
      if (indEMD)
          initEMDClient(ihome);
      
      bInitialized = true;
  }
  
  /**
   * Initializes the logging system using the agent's logging property file.
   * If that fails, a console appender writing to stderr is added instead.
   * @param ihome The home of the EM Agent
   */
  private static void initLogging(String ihome)
  {
      File logprop_file = null;
      boolean found_props = false;
      Throwable theError = null;
      
      try 
      {
        File ahome = new File(ihome);
        logprop_file = new File(ahome, LOGGING_PROPERTY);
        
        // A missing file is reported on stderr rather than logged, because logging is not
        // configured yet.
        if (logprop_file.exists())
        {
          PropertyConfigurator.configure(logprop_file.getAbsolutePath());
          found_props = true;
        }
        else
        {
          System.err.println("Could not find configuration file \"" +
                             logprop_file.getAbsolutePath() + "\" to property initialize " +
                             "the logging system.");
          
        }
      }
      catch (Throwable all)
      {
          theError = all;
      }
      // If the initialization failed set the default system
      if (found_props == false)
      {
          // The fallback appender is added to root, so with no configuration everything logs to
          // stderr in this pattern.
          Category currentRoot = Category.getRoot();
          PatternLayout layout = new PatternLayout("%r [%t] %p %c %x - %m%n");
          ConsoleAppender consoleAppender = new ConsoleAppender(layout, "System.err");
          currentRoot.addAppender (consoleAppender);
          
          // Logged only after the fallback appender exists, so the message is visible. A file that
          // is simply missing logs nothing here.
          if (theError != null)
          {
             s_log.error("Failed to initialize logging system based on the " +
                         "configuration file: " + theError.getMessage(), theError);
          }
      }      
  }

  /**
   * Initializes the EMD client communications system.
   * @param ihome The home of the EM AGent
   */
  private static void initEMDClient(String ihome)
  {
      try 
      {
        File ahome = new File(ihome);
        File emd_prop = new File(ahome, EMD_PROPERTY);
        
        if (emd_prop.exists())
        {
          Properties emdprops = new Properties();
          emdprops.load(new FileInputStream(emd_prop));
          
          String agentVers = emdprops.getProperty(AGENT_VER_PROP);
          String keyDest = emdprops.getProperty(KEY_DIR_PROP);
          
          // If emdWalletDest is absent, setProperty throws on the null value. The catch below logs
          // it, and the handshake host is then never set.
          System.setProperty(KEY_DIR_PROP, keyDest);
          
          EMDClient.setHandshakeHost(new LocalEMDHandshakeHost(ihome, 
                                                               agentVers));
        }
        else
        {
          System.err.println("Could not find agent configuration file \"" +
                             emd_prop.getAbsolutePath() + "\" to property initialize " +
                             "the EMDClient.");          
        }
      }
      catch (Throwable all)
      {
          s_log.error("Failed to initialize EMDClient based on the " +
                      "configuration file: " + all.getMessage(), all);  
      }
  }
  
  /**
   * This method will make it possible to return a MetricResult as xml
   * to the caller.  Input would come in as a string of name value
   * pairs. It will convert these to properties and pass them to the
   * fetchlet's getMetric(Properties) method which returns a MetricResult only.
   * @param className The java name of the fetchlet in binary form
   * @param ihome The home of the agent
   * @param properties The properties for the fetchlet in string form.
   * It is a successive set of name=value pairs separated by newline characters.
   * @return String The string value of the xml representing the metric
   * data response, or the error if the metric could not be fetched.
   */
  static String getMetric(String className, String ihome, String properties)
  {
    // Unlike main, this path also initialises the EMD client, and it uses the cached fetchlet
    // instance.
    initSystems(ihome, true);
    
    // Set this to be the context class loader so that any
    // Class.forName() call will use this class loader
    if (Thread.currentThread().getContextClassLoader() == null)
      Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
    
    MetricDataResp respObj = null;
    try 
    {
        // Get the metric and form and xml block for returning the entire
        // metric response object
        MetricResult theresult = FetchletWrapper.getFetchletInstance(className).getMetric(FetchletWrapper.getProperties(properties));            
        respObj = new MetricDataResp(theresult);
    }
    catch (Throwable exc)
    {
        s_log.warn(exc.toString());
        s_log.debug(exc, exc);
        
        MetricGetException metdExc = null;
        if (exc instanceof MetricGetException)
        {
            metdExc = (MetricGetException)exc;
        }
        else
        {
            // Failures that are not MetricGetException are reported with code 3, the same code
            // main uses for read and execution problems.
            metdExc = new MetricGetException(3, exc.toString());
        }
        respObj = new MetricDataResp(metdExc);
    }
    
    // Write out the metric data response object as an xml string
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    respObj.writeResponseXml(new XmlPrintWriter(bos, true));
    
    // Converted with the platform default charset.
    return bos.toString();
  }
  
  /*
   * Reads name=value properties from stdin, runs the given fetchlet with them
   * and writes the result as xml to stdout
   */
  public static void main (String[] args)
  {
    String strName = null;
    String strValue = null;

    Properties properties = new Properties();
    BufferedReader stdIn = null;
    // Expects the fetchlet class name and the agent home; fewer than two arguments throws before
    // any reply is written.
    String className = args[0];
    String ihome = args[1];
    
    // The metric code must use stdout for communicating the results back
    // to the agent so the fetchlet must use stderr for any output.
    System.setOut(System.err);
    
    initLoggingSystem(ihome);
    
    XmlPrintWriter xmlWriter = new XmlPrintWriter(s_stdout, true);
    try
    {
      stdIn = new BufferedReader(new InputStreamReader(System.in));
      InputStreamReader inputSR = new InputStreamReader(System.in);
      
      int argc = args.length;
      
      int i = 0;
      String objStr = null;
      char[] buf = new char [10];

      // Initially assume one name=value pair per line
      // read in stdin until you reach EOF
      while ((objStr = stdIn.readLine()) != null)
      {
        // Picks out the index of the first occurance of the '='
        i = objStr.indexOf ("=");
        
        try
        {
          // Unlike getProperties, a blank line or a line without '=' is fatal here. It gets a code
          // 2 reply and no metric is fetched.
          strName = objStr.substring(0, i);
          strValue = objStr.substring(i + 1, objStr.length());
        }
        catch (Exception exc)
        {
          MetricGetException metExc = null;
          metExc = new MetricGetException(2, "Bad arguments passed in: " + objStr);
          s_stdout.println("<GetMDRes>");
          metExc.printXml(xmlWriter);
          s_stdout.println("</GetMDRes>");
          return;
        }
          
        // If the value represents large block of text like a SQL statement
        if (strValue.equals(START_PROP) == true)
        {
          // Value built from the block of lines
          String strBlockValue = null;
  
          // Keep building the value until the end of property line shows up
          while ((objStr = stdIn.readLine()) != null)
          {
            if(objStr.equals(END_PROP) == true)
              break; // found end of property
            
            if (strBlockValue == null)
              strBlockValue = new String ("");
            
            // Same joining as getProperties: each line gets a leading space and line breaks are
            // lost.
            strBlockValue = strBlockValue.concat(" ");
            strBlockValue = strBlockValue.concat(objStr);
          }
          
          // The value is now the block that was just built from reading in
          //  each line and concatenating it to the buffer
          strValue = strBlockValue;
        }
        properties.put (strName, strValue);
      } // end while               
    } // end of try
    catch (IOException exc)
    {
      MetricGetException metExc = null;
      metExc = new MetricGetException(3, "IOException caught: " + exc);
      s_stdout.println("<GetMDRes>");
      metExc.printXml(xmlWriter);
      s_stdout.println("</GetMDRes>");
      return;
    }
    
    try 
    {
      // Get the metric and ouput the value 
      MetricResult theresult = ((Fetchlet)Class.forName(className).newInstance()).getMetric(properties);

      // Every reply, success or error, is wrapped in GetMDRes so the caller can parse stdout the
      // same way.
      s_stdout.println("<GetMDRes>");
      theresult.printXml(xmlWriter);
      s_stdout.println("</GetMDRes>");
      
      return;
    }
    catch (Exception exc)
    {
      MetricGetException metExc = null;
      metExc = new MetricGetException(3, "Problem executing fetchlet :" + exc);
      s_stdout.println("<GetMDRes>");
      metExc.printXml(xmlWriter);
      s_stdout.println("</GetMDRes>");
      return;
    }    
    
    
  }

}
