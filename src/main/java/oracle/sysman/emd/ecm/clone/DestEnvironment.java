package oracle.sysman.emd.ecm.clone;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import oracle.sysman.comm.ecm.trk.BaseTrackUtilities;
import oracle.sysman.emSDK.util.jdk.VersionUtil;
import oracle.sysman.oii.oiic.OiicInstaller;
import oracle.sysman.oii.oiic.OiicStandardInventorySession;
import oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException;
import oracle.sysman.oii.oiii.OiiiInventoryHelper;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;

// ----------------------------------------------------------------------
public class DestEnvironment
{
  /**
   * Read once at class load and passed as the version of every inventory session opened here.
   */
  final private static String EMD_VERSION =
    VersionUtil.getVersion("oracle.sysman.emd.main");

  /**
   * Errors accumulate here, each prefixed with "; "; main prints the text only when it is not
   * empty.
   */
  private String m_errorInfo = "";
  private int    m_exitCode = 0;
  private boolean m_simulate = false;

  /**
   * Positive values mean the location can be used, negative ones name the problem; validate prints
   * the raw number.
   */
  private interface HomeLocationStatuses
  {
    public static final int OK = 1;
    public static final int EMPTY = 2;
    public static final int UNKNOWN = -1; // exception was got
    public static final int IS_FILE = -2;
    public static final int CANNOT_CREATE = -3; // does not exist and cannot be created
    public static final int NOT_EMPTY = -4; // not empty
    public static final int NOT_RW = -5; // not rw
  };

  // --------------------------------------------------------------------
  // Returns true if and only if the specified name is not blank and it does
  // not belong to a registered home.

  private boolean isValidHomeName( String homeName )
  {
    boolean result = true;
    boolean sessionInitiated = false;
    OiicStandardInventorySession session = null;

    if (!OiiiInventoryHelper.isValidHomeName( homeName ))
      result = false;
    else
    {
      // A missing inventory or a lock held elsewhere leaves result true, so the name counts as
      // unused without being checked against registered homes.
      try
      {
        session = new OiicStandardInventorySession(
                                      "em.ecm.clone"
                                      ,EMD_VERSION);

        // 0: read-only session
        session.initSession(0);
        // Set only after initSession succeeds, so the finally block never ends a session that was
        // not started.
        sessionInitiated = true;

        Vector homes;
        homes = session.getInstallAreaControl().getInstallInventory().getHomes();
        for (int i = 0; i < homes.size(); i++)
        {
          OiiiOracleHomeInfo home = (OiiiOracleHomeInfo)homes.elementAt(i);
          if (homeName.equals(home.getName()))
          {
            result = false;
            break;
          }
        }
      }
      catch (OiiiInventoryDoesNotExistException ioe)
      {
      }
      catch(OiitTargetLockNotAvailableException ole)
      {
      }
      catch (Throwable t)
      {
        // Any other failure rejects the name and records the stack trace.
        result = false;
        m_errorInfo += "; Exception in isValidHomeName: " +
          BaseTrackUtilities.getStackTrace(t);
      }
      finally
      {
        if (sessionInitiated && (null != session))
          session.endSession();
      }
    }
    return result;
  }

  // --------------------------------------------------------------------
  private boolean canReadWriteAncestor(String pathname)
  {
    // Walks up to the nearest existing ancestor and requires it to be readable and writable.
    // Example: for "/u01/a/b" with only "/u01" existing, "/u01" is checked. A path with no
    // existing ancestor gives false.
    String parentName = (new File(pathname)).getParent();
    boolean canRW = false;

    if (null != parentName)
    {
      File parent = new File(parentName);
      if (parent.exists())
      {
        canRW = parent.canRead() && parent.canWrite();
      }
      else
      {
        canRW = canReadWriteAncestor(parentName);
      }
    }
    return canRW;
  }

  // --------------------------------------------------------------------
  private int getHomeLocationStatus(String homeLocation)
  {
    // OK is also the result for a location that does not exist but whose nearest existing ancestor
    // is readable and writable.
    int hlStatus = HomeLocationStatuses.OK;

    try
    {
      File homeLocationFile = new File(homeLocation);
      if( homeLocationFile.exists() )
      {
        if (homeLocationFile.isFile())
        {
          hlStatus = HomeLocationStatuses.IS_FILE;
        }
        else if (homeLocationFile.isDirectory())
        {
          String list[] = homeLocationFile.list();

          // Any entry makes the directory unusable, whatever its permissions; an empty one must
          // also be readable and writable.
          if ((null != list) && (list.length > 0))
          {
            hlStatus = HomeLocationStatuses.NOT_EMPTY;
          }
          else if ((null != list) && (list.length ==0))
          {
            if (homeLocationFile.canRead() && homeLocationFile.canWrite())
              hlStatus = HomeLocationStatuses.EMPTY;
            else
              hlStatus = HomeLocationStatuses.NOT_RW;
          }
          else if (null == list)
          {
            // list() returns null on an I/O error; throwing maps that to UNKNOWN with the trace
            // recorded.
            throw new IOException(homeLocation);
          }
        }
      }
      else // homeLocationFile does not exist
      {
        // is parent writable ?

        if (!canReadWriteAncestor(homeLocation))
          hlStatus = HomeLocationStatuses.CANNOT_CREATE;
      }
    }
    catch (Throwable t) // in unlikely chance that "list" throws
    {
      hlStatus = HomeLocationStatuses.UNKNOWN;
      m_errorInfo += "; Exception in getHomeLocationStatus: " +
        BaseTrackUtilities.getStackTrace(t);
    }
    return hlStatus;
  }

  // --------------------------------------------------------------------
  private boolean canReadWriteOuiInventory()
  {
    // A read-write session is opened only to test the lock and is ended at once. A missing
    // inventory counts as writable; a lock held elsewhere gives false without adding error text.
    try
    {
      OiicStandardInventorySession session = new
        OiicStandardInventorySession("em.ecm.clone"
                                     ,EMD_VERSION);
      // 1: read-write session
      session.initSession(1);
      session.endSession(); // This releases the lock on the OUI Inventory.
    }
    catch (OiiiInventoryDoesNotExistException ioe)
    {
    }
    catch(OiitTargetLockNotAvailableException ole)
    {
      return false;
    }
    catch (Throwable t)
    {
      m_errorInfo += "; Exception in canReadWriteOuiInventory: " +
        BaseTrackUtilities.getStackTrace(t);
      return false;
    }
    return true;
  }

  // --------------------------------------------------------------------
  private String getErrorInfo()
  {
    return m_errorInfo;
  }

  // --------------------------------------------------------------------
  public int getExitCode()
  {
    return m_exitCode;
  }

  // --------------------------------------------------------------------
  private void appendToErrorInfo(String contents)
  {
    m_errorInfo += contents;
  }


  // --------------------------------------------------------------------
  // The purpose of this method is to read in a list of comma seperated
  // name value pairs and add them to a hash to be passed to OiicInstaller
  private HashMap getParams(String line)
  {
    // Input is "name,value,name,value"; a backslash before a comma or a backslash makes it
    // literal, other backslashes are kept. Example: A,x\,y,B,1 gives A to "x,y" and B to "1".
    // Returns null for null, lines under 3 characters or an odd token count.
    HashMap cvars = null;

    if(null != line && line.length() >= 3)
    {
      String currentLine = line;

      // Add all of the name value pairs to a list.  The first entry
      //  is the name and the next entry is the value.
      ArrayList at = new ArrayList();
      StringBuffer currentToken = new StringBuffer();
      for(int i = 0; i < currentLine.length(); i++)
      {
        char currentCharacter = currentLine.charAt(i);
        char nextCharacter = (i + 1) < currentLine.length() ? currentLine.charAt(i+1):'\0';
        if('\\'==currentCharacter && ','==nextCharacter && (i + 1) < currentLine.length())
        {
          //This is a comma in the name or value.  So, ignore the backslash and continue
          i++;
        }
        else if('\\'==currentCharacter && '\\'==nextCharacter && (i + 1) < currentLine.length())
        {
          //This is a backslash in the name or value.  So, ignore the escaping backslash and continue
          i++;
        }
        else if(','==currentCharacter)
        {
          // End of the current token.  Add it to the list.
          //Concatenating with an empty string makes a copy.
          at.add("" + currentToken);
          // A trailing comma ends the token but adds no empty one after it, e.g. "A,x," gives A to
          // "x".
          currentToken.setLength(0);

          //This is just being done because it is a comma
          // So, instead of checking in the next if block, do it here
          continue;
        }
        else if(currentLine.length() - 1 == i)
        {
          //End of the current line.  So, add the character and quit processing the current line.
          currentToken.append(currentLine.charAt(i));
          at.add("" + currentToken);
          break;
        }

        currentToken.append(currentLine.charAt(i));
        // When an escape pair ends the line, i++ skipped the end-of-line branch above, so the
        // token is added here.
        if(currentLine.length() - 1 == i)
        {
          //The line ends with an escaped character.  So, add the current token.
          at.add("" + currentToken);
        }
      }

      // Don't try to interpret the parameters if there are an odd number
      //  Otherwise, create the hash of name-value pairs
      if(0 == at.size() % 2)
      {
        cvars = new HashMap();

        //populate the hash with key/value pairs from the list
        for(int i=0; i < at.size(); i=i+2)
        {
          // A repeated name keeps its last value.
          cvars.put(at.get(i), at.get(i+1));
        }
      }
    }
    return cvars;
  }

  // --------------------------------------------------------------------
  private void validate( String homeName, String homeLocation)
  {
    boolean isValidHomeName;
    int homeLocationStatus;
    boolean canRWOuiInventory;

    // All three checks run even if an earlier one fails; results are printed in this order, each
    // prefixed by ", " and without a newline.
    isValidHomeName = isValidHomeName(homeName);
    homeLocationStatus = getHomeLocationStatus(homeLocation);
    canRWOuiInventory = canReadWriteOuiInventory();

    System.out.print(", " + isValidHomeName);
    System.out.print(", " + homeLocationStatus);
    System.out.print(", " + canRWOuiInventory);
  }

  // --------------------------------------------------------------------
  private void checkIfPreCloneNeeded( String productSource )
  {
    OiicStandardInventorySession session = null;
    boolean sessionInitiated = false;
    try
    {
      session = new OiicStandardInventorySession(
                                "em.ecm.clone"
                              ,EMD_VERSION);
      // 0: read-only session
      session.initSession(0);

      sessionInitiated = true;

      // Prints "true" or "false" on its own line; on failure nothing is printed here and only
      // error text is recorded.
      if (session.getInstallAreaControl().getInstallInventory().isPreCloneNeeded( productSource ))
      {
        System.out.println("true");
      }
      else
      {
        System.out.println("false");
      }
    }
    catch (Throwable t)
    {
      m_errorInfo += "; Exception in checkIfPreCloneNeeded: " +
        BaseTrackUtilities.getStackTrace(t);
    }
    finally
    {
      if (sessionInitiated && (null != session))
        session.endSession();
    }
  }

  private void updateHome() throws Throwable
  {
    try
    {
      final int maxLineCount = 5;
      String[] lines = new String[maxLineCount];
      int lineCount = 0;

      BufferedReader reader =
        new BufferedReader(new InputStreamReader(System.in));

      // Read up to maxLineCount lines, waiting for input as needed;
      // give up if the end of the stream is reached.
      while (lineCount < maxLineCount)
      {
        // Exactly five lines are read: home name, home location, variables, extra variables and
        // the done-file path. End of input before the fifth prints a message and returns normally,
        // so the exit code stays 0.
        lines[lineCount++] = reader.readLine();
        if (lines[lineCount - 1] == null) // if EOF
        {
          System.out.println("Input stream closed.");
          return;
        }
      }

      if ( maxLineCount == lineCount)
      {
        // The lines[] variable contains data for creating the properties
        // object; the needed format of that data is comma separated, and
        // the needed format of the properties object is that of a hash map.

        int x_indx = 0, y_indx = 1;

        String oHomeName = lines[x_indx++ /*0*/ ];
        String oHomeLocation = lines[y_indx++ /*1*/ ];

        String oHomeVariables = lines[y_indx++/*2*/];
        String oHomeVariablesToBeAddedToExistingHomeList = lines[y_indx++/*3*/];
        String doneFileLocationToCreate = lines[y_indx++/*4*/];


        // The two required entries go in first, so a pair with the same name in either variable
        // line replaces them.
        HashMap cvars = new HashMap();

        // cvars must have the following:
        // 1. name-value pair for ORACLE_HOME_NAME.  It must be an unique
        //name that is not used by any other oracle home in inventory
        cvars.put("ORACLE_HOME_NAME", oHomeName);
        // must also have name-value pair for ORACLE_HOME.
        cvars.put("ORACLE_HOME", oHomeLocation);

        if (null != oHomeVariables)
        {
          HashMap oHomeVariablesHash = getParams(oHomeVariables);
          if (null != oHomeVariablesHash)
            cvars.putAll(oHomeVariablesHash);
        }

        // Simulation stops before the fourth line's pairs are merged, so the printed map leaves
        // them out and no done file is created.
        if (m_simulate)
        {
          System.out.println("\nDoing OiicInstaller.updateHome(cvars, true)"
                             + " with cvars = \n  " + cvars);
          return;
        }

        // Merged last, so these pairs win over same-named ones from the third line.
        if (null != oHomeVariablesToBeAddedToExistingHomeList)
        {
          // These must be specified with comma delimited name-value pairs.
          // If name or value itself has commas or backslashes they should
          // be escaped with back-slashes.
          HashMap oHomeVariablesToBeAddedToExistingHomeListHash =
           getParams(oHomeVariablesToBeAddedToExistingHomeList);
          if (null != oHomeVariablesToBeAddedToExistingHomeListHash)
            cvars.putAll(oHomeVariablesToBeAddedToExistingHomeListHash);
        }

        int errCode = OiicInstaller.updateHome(
          cvars,
          true);

        // A partial update sets exit code 1 and still creates the done file; any other non-zero
        // code throws and no done file is created.
        if( errCode == 1 )
        {
           // The inventory was updated, but not completely.
           // In this case don't throw an exception.
           m_exitCode = 1;
        }
        else if( errCode != 0 )
        {
           throw new Exception("OUI failure code: " + errCode);
        }

        // Reached only after a full or partial update. An existing file is left in place without
        // error.
        File doneFileToCreate = new File(doneFileLocationToCreate);
        // The return value of createNewFile is ignored.
        doneFileToCreate.createNewFile();
      }
    }
    catch (Throwable t)
    {
      // Recorded and rethrown, so main prints the trace and exits with -1.
      m_errorInfo += "; Exception in updateHome: " +
        BaseTrackUtilities.getStackTrace(t);
      throw t;
    }
  } // updateHome

  // --------------------------------------------------------------------
  /**
  * Syntax:
  * java DestEnvironment -validate homeName homeLocation
  * java DestEnvironment -isPreCloneNeeded productSource
  * java DestEnvironment -updateHome
  **/
  public static void main(String[] args)
  {
    DestEnvironment env = new DestEnvironment();
    try
    {
      // With no arguments args[0] throws; the catch below prints it and exits with -1.
      String op = args[0];

      // "-simulate" is recognised only as the second argument.
      if ((1 < args.length) && args[1].equals("-simulate"))
        env.m_simulate = true;

      // Argument counts must match exactly; -updateHome takes its data from standard input and
      // ignores extra arguments.
      if (op.equals("-validate") && (3 == args.length))
      {
        env.validate(args[1], args[2]);
      }
      else if (op.equals("-isPreCloneNeeded") && (2 == args.length))
      {
        env.checkIfPreCloneNeeded(args[1]);
      }
      else if (op.equals("-updateHome"))
      {
        env.updateHome();
      }
      else
      {
        env.appendToErrorInfo("; Error in main: invalid request");
      }

      // Errors from checks that do not throw are printed after the result fields; the exit code is
      // still 0 or 1.
      if (!env.getErrorInfo().equals(""))
        System.out.print(", " + env.getErrorInfo());
    }
    catch (Throwable t)
    {
      // Unlike the output above, this has no leading ", ".
      System.out.print(
        env.getErrorInfo()
        + ", Exception in main: "
        + t
        + ": "
        + BaseTrackUtilities.getStackTrace(t));

      System.exit(-1);
    }

    // 0 on success, 1 after a partial inventory update.
    System.exit(env.getExitCode());
  }

}
