package oracle.sysman.emd.ecm.clone;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Locale;

import oracle.sysman.comm.ecm.trk.BaseTrackUtilities;
import oracle.sysman.emSDK.util.jdk.VersionUtil;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.oii.oiic.OiicStandardInventorySession;
import oracle.sysman.oii.oiii.OiiiCloneInfo;
import oracle.sysman.oii.oiii.OiiiCompCloneVars;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiis.OiisVariable;

/**************************************************************************
 ** Command-line entry point that reads clone information of an Oracle
 ** home from the local OUI inventory and prints the results to standard
 ** output. Errors are appended to the output as an XML comment.
 **************************************************************************/

public class SourceEnvironment
{
  /**
   * Version passed to every inventory session this class opens; read once, when the class loads.
   */
  private static final String EMD_VERSION = VersionUtil.getVersion("oracle.sysman.emd.main");
  /**
   * Collects error text from every step. It starts as "" because main prints it only when it is
   * not empty.
   */
  private String m_errorInfo = "";

  private String getErrorInfo()
  {
    return m_errorInfo;
  }

  private void appendToErrorInfo(String errorInfo)
  {
    m_errorInfo += errorInfo;
  }

  /**
   * Gets the home size, the total number of secured and non-secured clone
   * vars, and whether CLUSTER_NODES is set. Results are returned in results[].
   * 
   * @param pHomeName -
   *          Home name on which home size is to be assessed
   * @param results 
   *          output long[] result. results[0]:homesize in bytes 
   *                              -1 means cannot get the home size
   *          results[1]:total # of non-secured OUI clone vars
   *          results[2]:total # of secured OUI clone vars
   *          results[3]:does CLUSTER_NODES exist and non-empty?
   * @return void      
   */

  private void getHomeInfo(String pHomeName, long [] results)
  {
    // Becomes 1 only after initSession returns, so the finally block ends only a session that was
    // actually started.
    int logonStatus = 0;
    long clusterNodesFound = 0;
    OiicStandardInventorySession session = null;
    // These defaults stay if anything below throws, so a failed lookup reports -1, -1, -1 and 0.
    results[0] = -1;      // homeSize in bytes; -1 means cannot get home size
    results[1] = -1;      // total # of non-secured OUI clone vars
    results[2] = -1;      // total # of secured OUI clone vars
    results[3] = 0;      // does CLUSTER_NODES exist and non-empty? 0 is no
    try
    {
      session = new OiicStandardInventorySession("em.ecm.clone", EMD_VERSION);
      session.initSession(0);
      logonStatus = 1; // session initialized, it has to be ended in finally
      OiiiInstallInventory oiii = session.getInstallAreaControl().getInstallInventory();
      OiiiCloneInfo oiiiCloneInfo = oiii.getCloneInfo(pHomeName);

      // Both counts cover component clone vars and session clone vars, except ORACLE_HOME and
      // ORACLE_HOME_NAME.
      long securedCount = 0, nonSecuredCount = 0;

      // Get total number of secured clone var
      Iterator cloneVarsIter = oiiiCloneInfo.getCompCloneVars();

      if (cloneVarsIter != null)
      {

        while (cloneVarsIter.hasNext()) // Iterate through all comps in cloneInfo
        {
          OiiiCompCloneVars compCloneVars = (OiiiCompCloneVars)cloneVarsIter.next();
          Iterator variableIterator = compCloneVars.iterator();
          while (variableIterator.hasNext())
          {
            OiisVariable curVar = (OiisVariable)variableIterator.next();
            if (curVar.isSecure())
            {
              securedCount++;
            }
            else
            {
              nonSecuredCount++;
            }
          }
        }
      }
      Iterator sessionIterator = oiiiCloneInfo.getSessionCloneVars();
      if (null != sessionIterator)
      {
        while (sessionIterator.hasNext())
        {
          OiisVariable var = (OiisVariable)sessionIterator.next();
          if (var.getName().equals("ORACLE_HOME") || (var.getName().equals("ORACLE_HOME_NAME")))
          {
            // do not count ORACLE_HOME and ORACLE_HOME_NAME
            continue;
          }
          if (var.isSecure())
          {
            securedCount++;
          }
          else
          {
            nonSecuredCount++;
          }

          // CLUSTER_NODES is counted like any other var; an empty or null value leaves the flag at
          // 0.
          if (var.getName().equals("CLUSTER_NODES"))
          {
            String clusterNodes = var.getValueAsString();
            if ((null != clusterNodes) && !clusterNodes.equals(""))
            {
              clusterNodesFound = 1;
            }
          }
        }
      } // Done getting total number of secured clone var

      // Results are written only after all counting succeeds, so an exception leaves the defaults
      // rather than partial counts.
      results[0] = oiii.getTotalHomeSize(pHomeName);
      results[1] = nonSecuredCount;
      results[2] = securedCount;
      results[3] = clusterNodesFound;
    }
    catch (Throwable e)
    {
      // Catching Throwable lets checkPrereqs still print its fields; the "; " prefix separates
      // this entry from earlier ones.
      m_errorInfo += "; Exception in getHomeInfo: " + BaseTrackUtilities.getStackTrace(e);
    }
    finally
    {
      if((0 != logonStatus) && (null != session))
      {
        session.endSession();
      }
    }
  }

  /**
   * This only prints home size in KB, total number of secured and 
   * non-secured vars, and does CLUSTER_NODES exist
   * @param pHomeName
   *          Home name on which home size is to be assessed
   * 
   * @return void
   */

  private void checkPrereqs(String pHomeName)
  {
    long [] results = new long[4];
    this.getHomeInfo(pHomeName, results);
    long homeSize = results[0];
    long homeSizeInKb = -1;      // default value, just in case we cannot get homeSize in kb
    long homeSizeInKbUpperBound =  -1;
    // When the home size is unknown, both KB values stay -1.
    if (-1 != homeSize)
    {
      // Example: 1536 bytes gives (1536 + 512) / 1024 = 2 KB, and the upper bound is (768 + 512) /
      // 1024 = 1 KB.
      homeSizeInKb = (homeSize + 512) / 1024;    // rounded to the nearest KB
      homeSizeInKbUpperBound = ((homeSize / 2) + 512) / 1024;    // half the home size, rounded to the nearest KB
    }
    // The fields print in a fixed order, each led by ", ": size, half size, non-secured count,
    // secured count, cluster flag.
    System.out.print(", " + homeSizeInKb + ", " + homeSizeInKbUpperBound);

    long totalNonSecuredVar = results[1];
    long totalSecuredVar = results[2];
    long clusterNodesExists = results[3];
    System.out.print(", " + totalNonSecuredVar + ", " + totalSecuredVar + ", " + ((1 == clusterNodesExists) ? "true" : "false") );
  }

  /** 
   * Despite the method name, this collects both secured and non-secured
   * clone var; values of secured ones are left out. The result is printed
   * as hex-encoded XML.
   * 
   * @param pHomeName
   *         Home name whose clone variables are collected
   * @param cloneLoc
   *         Locale for the variable descriptions
   * @return void 
   */

  private void printCloneVariables(String pHomeName,Locale cloneLoc)
  {
    String cloneContent = "";
    try {
      OiicStandardInventorySession session = 
        new OiicStandardInventorySession("em.ecm.clone", EMD_VERSION);      
      session.initSession(0); 
      OiiiInstallInventory oiii = 
        session.getInstallAreaControl().getInstallInventory();

      // Get secured clone var
      OiiiCloneInfo oiiiCloneInfo = oiii.getCloneInfo(pHomeName);
      Iterator cloneVarsIter = oiiiCloneInfo.getCompCloneVars();
      CloneVariableList cvl = new CloneVariableList();
      if (cloneVarsIter != null)
      {

        while (cloneVarsIter.hasNext()) // Iterate through all comps in cloneInfo
        {

          OiiiCompCloneVars compCloneVars = (OiiiCompCloneVars)cloneVarsIter.next();
          String compName = compCloneVars.getCompInstallID().getName();
          String compVersion = "" + compCloneVars.getCompInstallID().getVersion();
          Iterator variableIterator = compCloneVars.iterator();
          if (null != variableIterator)
          {
            while (variableIterator.hasNext())
            {
              OiisVariable curVar = (OiisVariable)variableIterator.next();
              String varValue = curVar.getValueAsString();
              // A string-list value gets braces only when it has neither a leading "{" nor a
              // trailing "}".
              if((OiisVariable.STRINGLIST == curVar.getType()) && !varValue.startsWith("{") && !varValue.endsWith("}"))
              {
                varValue = "{" + varValue + "}";
              }
              
              // Secured variables get a null value, so their contents never reach the output; the
              // "T"/"F" flag still marks them.
              CloneVariable cv = 
                new CloneVariable(compName, 
                                  compVersion, 
                                  curVar.getName(),
                                  OiisVariable.getTypeString(curVar.getType()),
                                  curVar.getCloneDescription(cloneLoc),
                                  (curVar.isSecure() ? "T" : "F"),
                                  (curVar.isSecure() ? null : ("" + varValue))
                                  );
              cvl.addVariable(cv);
            }
          }
        }
      }

      Iterator sessionIterator = oiiiCloneInfo.getSessionCloneVars();
      if (null != sessionIterator)
      {
        while (sessionIterator.hasNext())
        {
          OiisVariable var = (OiisVariable)sessionIterator.next();
          if (var.getName().equals("ORACLE_HOME") || (var.getName().equals("ORACLE_HOME_NAME")))
          {
            // do not collect ORACLE_HOME and ORACLE_HOME_NAME
            continue;
          }

          String varValue = var.getValueAsString();
          if((OiisVariable.STRINGLIST == var.getType()) && !varValue.startsWith("{") && !varValue.endsWith("}"))
          {
            varValue = "{" + varValue + "}";
          }              

          // OUI session vars belong to no component, so
          // component name and version are left empty

          CloneVariable cv = 
            new CloneVariable("", 
                              "", 
                              var.getName(),
                              OiisVariable.getTypeString(var.getType()),
                              var.getCloneDescription(cloneLoc),
                              (var.isSecure() ? "T" : "F"),
                              (var.isSecure() ? null : ("" + varValue))
                              );
          cvl.addVariable(cv);
        }
      }

      SourceHomeInfo homeInfo = new SourceHomeInfo();
      homeInfo.setVariableList(cvl);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      XmlPrintWriter xmlpw = new XmlPrintWriter(baos);
      homeInfo.printXml(xmlpw);
      xmlpw.flush();
      byte[] outputBytes = baos.toByteArray();
      // Each byte prints as two lowercase hex digits. The mask keeps negative bytes to two digits
      // (-1 prints "ff"), and the "0" pads bytes below 0x10 (0x0a prints "0a").
      for (int iii = 0; iii < outputBytes.length; ++iii)
      {
        if (0 == (outputBytes[iii] & 0xf0))
        {
          System.out.print("0");
        }
        System.out.print(Integer.toHexString(0xff & outputBytes[iii]));
      }                
      // Reached only when every step above succeeds.
      session.endSession();     // Sync up with initSession above

    }
    catch (Throwable e)
    {
      m_errorInfo += "; Exception in printCloneVariables: " + BaseTrackUtilities.getStackTrace(e);
    }
    return;
  }

  /**
   * 
   *
   * @param args
   *           "-getCloneVariables" <HOME_NAME> <LOCALE_LANG> <LOCALE_COUNTRY>
   *           [<LOCALE_VARIANT>] 
   *           "-checkPrereqs" <HOME_NAME> 
   *
   * @return void 
   */
  public static void main(String[] args)
  {
    SourceEnvironment sm = new SourceEnvironment();

    try {
      // all output, error info included, goes to System.out
      String mode = args[0];
      // This mode takes 4 or 5 arguments; the optional fifth is the locale variant, "" when
      // absent.
      if (mode.equals("-getCloneVariables") && (4 == args.length || 5 == args.length))
      {
        String pHomeName = args[1];
        String langCode = args[2];
        String country = args[3];
        String variant = (5 == args.length)?args[4]:"";
        sm.printCloneVariables(pHomeName,new Locale(langCode,country,variant));
      } 
      else if (mode.equals("-checkPrereqs") && 2 == args.length)
      {
        sm.checkPrereqs(args[1]);
      }
      else
      {
        sm.appendToErrorInfo("; Error in main: invalid request");
      }

      // Error text follows the normal output, wrapped in an XML comment.
      if (!sm.getErrorInfo().equals(""))
      {
        System.out.print(" <!-- ,\n" + sm.getErrorInfo() + "\n-->");         
      }
    }
    catch (Throwable e) // Throwable, so that NoClassDefFoundError etc. is caught too
    {
      // With no arguments at all, args[0] throws and the error is reported here.
      System.out.print(" <!-- ,\n" + sm.getErrorInfo() + " Exception in main: " + e + ": " + BaseTrackUtilities.getStackTrace(e) + "\n-->");
      System.exit(-1);
    }
    // The exit code is 0 even when error text was printed; only a throwable that reaches main's
    // handler gives -1.
    System.exit(0);
  }

}
