package oracle.sysman.emd.ecm.track;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import oracle.sysman.comm.ecm.trk.BaseTrackUtilities;
import oracle.sysman.comm.ecm.trk.SnapshotComponentExporterInterface;
import oracle.sysman.comm.ecm.trk.SnapshotTypeInterface;
import oracle.sysman.emSDK.util.jdk.VersionUtil;
import oracle.sysman.emd.fetchlets.FetchletWrapper;

import org.apache.log4j.Category;

/**
 * This is a default implementation of the factory class for the ECM
 * Tracking component. Its main function is to serve as a command-line
 * entry point that collects a live snapshot for a target and exports it
 * to standard output or to a file.
 */
public class SnapshotFactory
{
  /**
   * Logger (debug/error mostly).
   */
  private static final Category s_log;

  /**
   * Key in properties file which will hold the absolute path to a
   * directory which contains the necessary perl scripts for services
   * which need to run on the target.
   */
  private static final String PERL_SCRIPTS_DIRECTORY = "scriptsDir";

  /**
   * Key in properties file which will hold the absolute path to the
   * perl binary which should be employed for running the necessary
   * scripts.
   */
  private static final String PERL_LOCATION = "perlBin";

  /**
   * Key in properties file which will hold the absolute path to the
   * file listing additional OUI inventories
   */
  private static final String ADDITIONAL_OUI_INVENTORIES_FILE = "additionalInventoriesFile";

  /**
   * Key in properties file which will hold the location of the EMD root for
   * target3 exporters to e.g. have access to perl modules
   */
  private static final String EMDROOT_LOCATION = "emdroot";

  /**
   * Key in properties file which will hold the location of EM home for
   * target3 exporters to e.g. have access to EMSDK Java libs
   */
  private static final String EMHOME = "emhome";

  /**
   * This method collects a snapshot from the parameters held in a
   * Properties object. The created Snapshot object is also passed to
   * the components as the target information.
   * @param p_properties a list of properties which
   * are expected to contain:
   *   - in key TARGET_NAME, the name of the target for which data is
   *     being collected.
   *   - in key TARGET_TYPE, the target type the collected data is for.
   *   - in key DISPLAY_TARGET_NAME, the name of the target for which
   *     data is being collected, in a "display" form.
   *   - in key DISPLAY_TARGET_TYPE, the target type the collected data
   *     is for, in a "display" form.
   *   - in key SNAPSHOT_TYPE, indicates which snapshot type this
   *     collection is for
   *   - in key PERL_SCRIPTS_DIRECTORY, an absolute location to a directory
   *     which holds any necessary perl scripts needed to be run on the
   *     host.
   *   - in key PERL_LOCATION, the location of the perl binary to be used
   *     when running perl scripts on the target.
   *   - in key ADDITIONAL_OUI_INVENTORIES_FILE, the optional file listing
   *     additional OUI inventories.
   *   - in key EMDROOT_LOCATION, the location of the EMD root for target3
   *     exporters to access for like perl modules
   *   - in key EMHOME, the location of the EM home.
   */
  private static Snapshot collectSnapshot(Properties p_properties)
  {
    String targetName = (String)p_properties.getProperty("TARGET_NAME");
    String targetType = (String)p_properties.getProperty("TARGET_TYPE");
    String snapshotType = (String)p_properties.getProperty("SNAPSHOT_TYPE");
    String displayTargetName = (String)p_properties.getProperty("DISPLAY_TARGET_NAME");
    String displayTargetType = (String)p_properties.getProperty("DISPLAY_TARGET_TYPE");

    // Get the location of the Perl scripts from the property file
    String[] args = new String[5];
    // The element order is what SnapshotComponentCollectorInterface documents: scripts dir, perl,
    // inventories file, EMD root, EM home. A missing key leaves its slot null.
    args[0] = (String)p_properties.getProperty(PERL_SCRIPTS_DIRECTORY);
    // Get the location of the Perl binary on the host filesystem, for target3 exporters, etc.
    args[1] = (String)p_properties.getProperty(PERL_LOCATION);
    // Get location of properties file which may exist on the host & contains OUI Inventories which ...
    // ... exist outside of any Oracle Home
    args[2] = (String)p_properties.getProperty(ADDITIONAL_OUI_INVENTORIES_FILE);
    // Get location of EMDROOT for target3 exporter access to like perl modules
    args[3] = (String)p_properties.getProperty(EMDROOT_LOCATION);
    // Get location of EMHOME for target3 exporter access to like EMSDK Java libs
    args[4] = (String)p_properties.getProperty(EMHOME);

    TypeRegistry treg = TypeRegistry.getInstance();
    SnapshotTypeInterface snapObject =
      treg.getSnapshotType( snapshotType );
    // The snapshot type is checked first, so an unknown type is reported even when the target
    // fields are also missing.
    if(snapObject == null)
    {
      throw new IllegalArgumentException("Cannot get requested information: type of requested information is unknown.");
    }

    // check whether we know about target name and type
    if(targetName == null || displayTargetName == null)
    {
      throw new IllegalArgumentException("Cannot get requested information: unknown target name.");
    }
    else if(targetType == null || displayTargetType == null)
    {
      throw new IllegalArgumentException("Cannot get requested information: unknown target type.");
    }

    // now, we know for what type we collect config
    // data; all we have to do now is ask the components
    // of that type to export their live data.
    Snapshot result = new Snapshot(snapObject, targetName, targetType);
    result.setDisplayTargetName(displayTargetName);
    result.setDisplayTargetType(displayTargetType);

    // get components
    SnapshotComponentCollectorInterface[] components = (SnapshotComponentCollectorInterface[])
      treg.getSnapshotComponentExporterTypes(snapObject);

    // The cast above works only if the registry returns a SnapshotComponentCollectorInterface[] at
    // run time. Otherwise ClassCastException reaches main, which exits with 12.
    int snapcount = components.length;
    // Slots are filled by index, so slot i of components, statuses and messages always refers to
    // components[i].
    result.setComponents(new SnapshotComponentExporterInterface[snapcount]);
    // One start time serves both the elapsed time and the snapshot timestamp.
    Timestamp tsStart = BaseTrackUtilities.getCurrentTimestamp();
    for(int i = 0; i < snapcount; i++)
    {
      try
      {
        // The snapshot itself is passed as the target information.
        Object[] componentAndStatus = components[i].createLiveSnapshotComponent(result, args);
        // A null result is treated as "not found" with no message.
        if(componentAndStatus == null)
        {
          componentAndStatus = new Object[]{null, null};
        }
        result.getBaseComponents()[i] = (SnapshotComponentExporterInterface)componentAndStatus[0];
        if(componentAndStatus[0] == null)
        {
          result.setComponentStatus(i, "NOT_FOUND");
        }
        else
        {
          result.setComponentStatus(i, "COLLECTED");
        }
        // set information about what occurred while collecting the component
        if(componentAndStatus[1] != null && ((String)componentAndStatus[1]).length() == 0)
        {
          componentAndStatus[1] = null;
        }
        result.setCollectionMessage(i, (String)componentAndStatus[1]);
      }
      catch(Throwable t)
      {
        // A failure here affects only this slot; the remaining components are still collected. The
        // stored message may be null.
        result.getBaseComponents()[i] = null;
        result.setComponentStatus(i, "COLLECTION_FAILED");
        result.setCollectionMessage(i, t.getMessage());
        s_log.error("ECM: " + "Error occurred while collecting " + components[i].getExternalName() + ": " + BaseTrackUtilities.getMessageAndStackTrace(t));
      }
    }
    result.setElapsedTime(BaseTrackUtilities.elapsedTimeSince(tsStart));
    result.setTimestamp(BaseTrackUtilities.convertTSToString(tsStart));
    result.setGeneratedByProduct(VersionUtil.getTitle("oracle.sysman.emd.main"), VersionUtil.getVersion("oracle.sysman.emd.main"));

    return result;
  }

  /**
   * Main method receives the target for which data is being collected and then
   * known components for that specific type export their data to standard
   * output or to the given file.
   */
  public static void main(String p_args[])
  {
    // we expect 10 or 11 parameters:
    // 1. snapshot type
    // 2. the target name for which to get configuration
    // 3. the target type for which to get configuration
    // 4. the target display name for the target at which the exporter has
    //    to "aim its shot"
    // 5. the target display type for the target at which the exporter has
    //    to "aim its shot"
    // 6. the directory where the scripts should be found.
    // 7. the perl binary to be used for running scripts.
    // 8. the EMD root directory for access e.g. to perl modules
    // 9. the EMHOME directory for access e.g. to EMSDK java libs
    // 10 the path to the additional inventories file (may be empty)
    // 11 the output file path (optional)

    if(p_args == null || p_args.length < 10 || p_args.length > 11)
    {
      // Exit codes: 11 bad argument count, 12 collection failed, 13 output file not found, 14
      // other I/O failure, 15 any other export failure.
      System.exit(11);
    }

    // The command line order differs from the args array: here EMD root and EM home come at
    // positions 8 and 9, the inventories file at 10.
    int pos = 0;
    Properties properties = new Properties();
    properties.setProperty("SNAPSHOT_TYPE", p_args[pos++]);
    properties.setProperty("TARGET_NAME", p_args[pos++]);
    properties.setProperty("TARGET_TYPE", p_args[pos++]);
    properties.setProperty("DISPLAY_TARGET_NAME", p_args[pos++]);
    properties.setProperty("DISPLAY_TARGET_TYPE", p_args[pos++]);
    properties.setProperty(PERL_SCRIPTS_DIRECTORY, p_args[pos++]);
    properties.setProperty(PERL_LOCATION, p_args[pos++]);
    properties.setProperty(EMDROOT_LOCATION, p_args[pos++]);
    // pos is not advanced here because the EM home argument is used again to set up logging before
    // the first log call.
    properties.setProperty(EMHOME, p_args[pos]);

    // Initialize the logging system
    FetchletWrapper.initLoggingSystem(p_args[pos]);

    if (s_log.isDebugEnabled()) {
      s_log.debug("ECM: Starting snapshot collection...");
    }
    
    // Retrieve location of additional inventories file, if any
    ++pos;
    // An empty inventories argument leaves the property unset, so args[2] is null.
    if(!p_args[pos].equals(""))
    {
      properties.setProperty(ADDITIONAL_OUI_INVENTORIES_FILE, p_args[pos]);
    }
    
    // Get output file path
    ++pos;
    String outputFilePath = null;
    // Output goes to a file only when there are 11 arguments and the last one is not empty;
    // otherwise it goes to standard output.
    if (p_args.length == pos+1)
    {
      // Store output to file
      if (!p_args[pos].equals(""))
      {
        outputFilePath = p_args[pos];
      }
    }

    // exceptions may be thrown in the collectSnapshot phase
    Snapshot result = null;
    try {
      result = collectSnapshot(properties);
    }
    catch (Throwable t) {
      s_log.error("ECM: A problem occurred while trying to collect the snapshot : " + BaseTrackUtilities.getMessageAndStackTrace(t));
      // Exiting here guarantees result is not null below.
      System.exit(12);
    }
    if (s_log.isDebugEnabled()) {
      s_log.debug("ECM: Successfully collected configuration for " + result.getDisplayTargetType() + " " + result.getDisplayTargetName() + ". Starting exporting it into a file...");
    }
    
    // FileNotFoundException is an IOException, so its handler must come first to keep its own exit
    // code 13.
    try {
      if (outputFilePath == null) {
        // Output to PrintWriter on standard out
        result.exportTo(new PrintWriter(System.out), true);
      }
      else {
        // Output to new file with file path outputFilePath
        result.exportTo(outputFilePath, true);
      }
    }
    catch (FileNotFoundException fnfe) {
      s_log.error("ECM: FileNotFoundException was thrown when trying to export the snapshot : " + BaseTrackUtilities.getMessageAndStackTrace(fnfe));
      System.exit(13);
    }
    
    catch (IOException ioe) {
      s_log.error("ECM: IOException was thrown when trying to export the snapshot : " + BaseTrackUtilities.getMessageAndStackTrace(ioe));
      System.exit(14);
    }
    
    catch (Throwable t) {
      s_log.error("ECM: A problem occurred while trying to export the snapshot : " + BaseTrackUtilities.getMessageAndStackTrace(t));
      System.exit(15);
    }
    
    if (s_log.isDebugEnabled()) {
      s_log.debug("ECM: Export complete.");
    }
  }

  
  /**
   * Initialize category/logging system.
   */
  static {
    // Same class lookup as in InventorySnapshotComponentType; a missing class surfaces as
    // NoClassDefFoundError.
    s_log = Category.getInstance(classForName("oracle.sysman.emd.ecm.track.SnapshotFactory").getName());  
  }
  
  /**
   * Loads a java.lang.Class object by name.
   * 
   * @param  pClassName  Class to be loaded
   * @return             the Class
   */
  static Class classForName(String pClassName)
  {
    try {
      return Class.forName(pClassName);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
  
  /**
   * Keeps a reference to oracle.sysman.emd.ecm.track.TrackResourceBundle.
   */
  static Class cachedBundleClass;
  
  /**
   * Gets the message bundle of the track component for the default locale.
   * @return the track message bundle in the default locale.
   */
  public static ResourceBundle getTrkMsgBundle()
  {
    // The bundle class is resolved once and cached without locking, so concurrent first calls may
    // each resolve it. The default locale is read on every call.
    return ResourceBundle.getBundle((cachedBundleClass == null ? (cachedBundleClass = classForName("oracle.sysman.emd.ecm.track.TrackResourceBundle")) : cachedBundleClass).getName(), Locale.getDefault());
  }
}
