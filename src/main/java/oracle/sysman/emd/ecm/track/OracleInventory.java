/*
 * Builds a snapshot of the installed Oracle homes, components, patch sets and one-off patches on a
 * host, as a BaseInventoryComponents object, by reading one or more installer inventories.
 * createLiveSnapshotComponent first collects the inventory pointer files to read: those listed in
 * an optional pointer-list file, plus the oraInst.loc beside the Agent's home. It then calls
 * collectInventory for the default inventory, for a forced Windows-registry read, and once for
 * each listed pointer file, and returns the snapshot with its warnings. collectInventory opens an
 * installer session, appends that inventory's homes to the snapshot under new indexes, and passes
 * each home to mineHomeInventory and mineOneOffPatches. The areaRoots list is shared by all calls,
 * so an inventory reached a second time is skipped.
 */
package oracle.sysman.emd.ecm.track;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.comm.ecm.trk.BaseHome;
import oracle.sysman.comm.ecm.trk.BaseInventoryComponent;
import oracle.sysman.comm.ecm.trk.BaseInventoryComponents;
import oracle.sysman.comm.ecm.trk.BasePatchedFile;
import oracle.sysman.comm.ecm.trk.BaseTrackUtilities;
import oracle.sysman.comm.ecm.trk.BaseVersionedPatch;
import oracle.sysman.comm.ecm.trk.GettingComponentException;
import oracle.sysman.comm.ecm.trk.PatchInterface;
import oracle.sysman.comm.ecm.trk.TargetInfo;
import oracle.sysman.oii.oiic.OiicStandardInventorySession;
import oracle.sysman.oii.oiii.OiiiCompIdOhPair;
import oracle.sysman.oii.oiii.OiiiCompInstallID;
import oracle.sysman.oii.oiii.OiiiCompInvEntry;
import oracle.sysman.oii.oiii.OiiiFileMapFileEntry;
import oracle.sysman.oii.oiii.OiiiInstallAreaControl;
import oracle.sysman.oii.oiii.OiiiInstallCompInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallInventory;
import oracle.sysman.oii.oiii.OiiiInstallOneoffInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallPatchInvEntry;
import oracle.sysman.oii.oiii.OiiiInstallPatchSetInvEntry;
import oracle.sysman.oii.oiii.OiiiInventoryDoesNotExistException;
import oracle.sysman.oii.oiii.OiiiOracleHomeInfo;
import oracle.sysman.oii.oiii.OiiiPatchInstallID;
import oracle.sysman.oii.oiii.OiiiVersion;
import oracle.sysman.oii.oiit.OiitTargetLockNotAvailableException;
import oracle.sysman.oii.oiix.OiixPlatform;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class OracleInventory {
  /**
   * The logger category is named after this class; the Class object is loaded through loadClass
   * and cached in the classOracleInventory static field.
   */
  private static final Category log = Category.getInstance(OracleInventory.classOracleInventory == null ? (classOracleInventory = loadClass("oracle.sysman.emd.ecm.track.OracleInventory")).getName() : OracleInventory.classOracleInventory.getName());
  private static OracleInventory type = null;
  /**
   * Identity and version strings passed to every OiicStandardInventorySession this class opens.
   */
  private static final String OUI_IDENDITY = "ecmtrackclient";
  private static final String VERSION = "9.0.1.0.0";
  /**
   * mineOneOffPatches cuts a combined patched-file path longer than this to exactly this many
   * characters and records warnings.
   */
  private static final int MAX_COMBINED_FILE_SIZE = 1024; // constraint on the length of concatenated file names
  /**
   * File name looked for in the directory given by ohInfo[4]; when present it is read as one more
   * inventory with no home mappings.
   */
  private static final String AGENT_INVENTORY_FILE = "oraInst.loc";
  // Inventory types, used as bit flags
  public static final int CENTRAL_INVENTORY = 0x01;
  /**
   * These bits are ORed into the source mask in createLiveSnapshotComponent to record which kinds
   * of inventory read failed; for example, central plus other failures give 0x05.
   */
  public static final int WINDOWS_INVENTORY = 0x02;
  public static final int OTHER_INVENTORY = 0x04;
  
  //////////////////////////////////////////////////////////////////////////////// 
  // Keys of the file that lists additional inventories
  //////////////////////////////////////////////////////////////////////////////// 
  private static final String OUI_PTR_PROPERTY = "oracle.installer.invPtrLoc";
  /**
   * A line in the pointer-list file starts with one of these prefixes followed by DELIMITER, and
   * the rest is trimmed; for example, "inventory: X" gives the token "X".
   */
  private static final String INVENTORY_PREFIX = "inventory";
  private static final String OLD_HOME_PREFIX = "original home";
  private static final String NEW_HOME_PREFIX = "real home";
  private static final String DELIMITER = ":";
  //////////////////////////////////////////////////////////////////////////////// 
  
  public Object[] createLiveSnapshotComponent(TargetInfo targetInfo, String[] ohInfo)
   throws GettingComponentException {
	targetInfo.getTargetName();
	targetInfo.getTargetType();
    Locale saveLocale = Locale.getDefault();
    Locale.setDefault(Locale.ENGLISH);
    StringBuffer warnings = new StringBuffer();
    BaseInventoryComponents snapshot = new BaseInventoryComponents();
    Object targetLockToken = null;    
    
	try {
	  // Checks that the installer session class can be loaded before any work is done; if it
	  // can't, the bundled message is thrown as a GettingComponentException.
	  Class.forName("oracle.sysman.oii.oiic.OiicStandardInventorySession");
	} catch (ClassNotFoundException e) {
	  throw new GettingComponentException(
	  	getTrkMsgBundle().getString("OUI_CLASSNOTFOUND_EXCEPTION") + e.getMessage());
	}
		
    ArrayList/*<String []>*/ other;
    try {
      // Each entry is Object[]{pointer file path, list of String[]{original home, real home}}. Any
      // failure here, including a change to the file while it is read, becomes a warning and
      // leaves other null, so collection still goes on with the default inventories.
      other = getOtherInventories(ohInfo[2], warnings);
    } catch(Throwable e) {
      String m = "Encountered problem(s) when trying to read additional inventories on the host: " + e.getMessage();
      if(log.isEnabledFor(Priority.WARN))
        log.warn("ECM: " + m);
      warnings.append(m + BaseTrackUtilities.getLineSeparator());
      other = null; 
    }

    // Also read the inventory that includes the Agent's home, if its location file exists.
    String location = ohInfo[4] + File.separator + AGENT_INVENTORY_FILE;
    try {
      if(new File(location).exists()) {
        // 'other' is initialized only if there is something in it:
        if(other == null) other = 
                            new java.util.ArrayList/*<String []>*/(1); 
        // The pointer file is added with null mappings, so the homes it lists keep the locations
        // the inventory records.
        other.add(new Object /* [] */ [] {location, null});
      }
    } catch(Throwable e) { 
      String m = "Encountered problem(s) when trying to read additional inventory that includes the Agent's home: " + e.getMessage();
      if(log.isEnabledFor(Priority.WARN))
        log.warn("ECM: " + m);
      warnings.append(m + BaseTrackUtilities.getLineSeparator());
    }
    int startIndex;
    // Shared with every collectInventory call below; it holds the area root of each inventory
    // already read, so a later call that reaches the same root returns false instead of adding the
    // homes twice.
    ArrayList/*<String>*/ areaRoots = new java.util.ArrayList/*<String>*/(1);
    ArrayList/*<String []>*/ central = null;
    startIndex = 0;
    if(other != null && other.size() > 0) {
      // Mapping lines that appear before any inventory line produce an entry with a null path, and
      // only the first entry can have one. Its mappings are applied to the default inventory, and
      // the loop over the other entries starts after it.
      if (((Object /* [] */ [])other.get(0))[0] == null) {
        central = (ArrayList/*<String []>*/)(((Object /* [] */ [])other.get(0))[1]);
        startIndex = 1; // entry "central" will be read before index "startIndex" in this combined list starts being read
      }
    }
    
    // source collects the bits of the inventory kinds whose read threw, and otherMsg collects
    // their messages.
    int source = 0x00;
    StringBuffer otherMsg = new StringBuffer();
    boolean validInv = false;
    
    try {
      // Reads the inventory the installer session finds by default, with the central mappings
      // applied. It returns false when the inventory is missing or was already read, and true when
      // its homes were added.
      validInv = collectInventory(snapshot, null
                                , central
                                , areaRoots
                                , warnings
                                , false);
    } catch(Throwable e) {
      source |= CENTRAL_INVENTORY;
      otherMsg.append(e.getMessage() + BaseTrackUtilities.getLineSeparator());
    }    
    
    try {
      // Second pass with forceWinReg set and no mappings. If it resolves to the same area root as
      // the default read, areaRoots makes it return false.
      validInv |= collectInventory(snapshot, null
                                 , null
                                 , areaRoots
                                 , warnings
                                 , true);
    } catch(Throwable e) {
      source |= WINDOWS_INVENTORY;
      otherMsg.append(e.getMessage() + BaseTrackUtilities.getLineSeparator());
    }
    
    if(other != null) {
      int count = other.size();
      for(int i = startIndex; i < count; i++) {
        String invFile = (String)((Object /* [] */ [])other.get(i))[0];
        try {
          // Each listed pointer file is set as the installer pointer property for the length of
          // its call only, and its own home mappings are applied.
          validInv |= collectInventory(snapshot, invFile
                                     , (ArrayList/*<String []>*/)(((Object /* [] */ [])other.get(i))[1])
                                     , areaRoots
                                     , warnings
                                     , false);
        } catch(Throwable e) {
          source |= OTHER_INVENTORY;
          otherMsg.append(e.getMessage() + BaseTrackUtilities.getLineSeparator());
        }    
      }    
    }
    
    Locale.setDefault(saveLocale);

    // An exception is thrown only when nothing was read and at least one read failed. For example,
    // a missing default inventory (false, no error) together with a Windows read that throws gives
    // source 0x02, and the exception carries the warnings and the failure text. When every
    // inventory is simply absent, source stays 0 and {null, warnings} is returned. When at least
    // one inventory was read, the failure messages in otherMsg are not reported.
    if(!validInv && source != 0x00) {
      warnings.append(BaseTrackUtilities.getLineSeparator() + otherMsg);
      throw new GettingComponentException("Encountered problem(s) when trying to collect OUI inventory : "
          + (warnings.length() > 0 ? warnings.toString() : ""));
    }
    if(!validInv) {
      return new Object[]{null, (warnings.length() > 0) ? warnings.toString() : null};
    }
    
    try {
      // validate returns a message for a problem that is reported but not fatal, and throws
      // IllegalStateException when the snapshot can't be used.
      String m = snapshot.validate();
      if(m != null) {
        if(log.isEnabledFor(Priority.WARN))
          log.warn("ECM: " + m);
        warnings.append(BaseTrackUtilities.getLineSeparator() + m);
      }
    } catch(IllegalStateException e) {
      throw new GettingComponentException("OUI Inventory is invalid: " + e.getMessage());
    } 
    return new Object[]{snapshot, (warnings.length() > 0) ? warnings.toString() : null};
  }
  
  /**
   * Reads one inventory into snapshot. A null ouiPtrLocation keeps whatever pointer property is
   * already set. oldAndNewLocations maps recorded home paths to real ones. Returns false when the
   * inventory doesn't exist or its area root was already read, and true once its homes are added.
   * Lock, I/O, validity and lock-conflict problems throw GettingComponentException, and any other
   * throwable is wrapped in one.
   */
  private boolean collectInventory(BaseInventoryComponents snapshot
                                   , String ouiPtrLocation
                                   , ArrayList oldAndNewLocations
                                   , ArrayList areaRoots 
                                   // ArrayList/*<String>*/ contains area roots for previously read inventories
                                   , StringBuffer warnings
                                   , boolean forceWinReg)
    throws GettingComponentException {
            
    OiicStandardInventorySession session = null;
    // The saved value is put back in the finally block, but only when this call changed the
    // property; if the property was unset before, it is removed.
    String savedPtrLocation = System.getProperty(OracleInventory.OUI_PTR_PROPERTY);
    try {
      if(ouiPtrLocation != null) System.setProperty(OracleInventory.OUI_PTR_PROPERTY
                                                  , ouiPtrLocation); 

      session = new OiicStandardInventorySession(OracleInventory.OUI_IDENDITY, VERSION);
      int platform = OiixPlatform.getCurrentPlatform();
      if(platform == 0) platform = 0;
    
      try {
        if(!forceWinReg) {
          // initSession must succeed before getInstallAreaControl is called; the finally block
          // ends the session on every path once it has been created.
          session.initSession(0);
        } else {
          // Bypasses the security checks so that the Windows registry can be read
          session.initSession(0, true);
          // In registry mode, every BaseHome built from this inventory gets this fixed platform
          // code instead of the detected one.
          platform = 912;
        }
      } catch(OiiiInventoryDoesNotExistException e) {
        log.warn("ECM: The inventory location file " 
                 + (forceWinReg ? "for the special Windows NT case" : ouiPtrLocation)
                 + " does not exist or is unreadable.");
        return false;
      } catch(OiitTargetLockNotAvailableException e) {
        throw new GettingComponentException(getTrkMsgBundle().getString("OUI_EXCEPTION") 
              + getTrkMsgBundle().getString("TARGETLOCK_EXCEPTION") + e.getMessage()
              + ": " + e.getReason());
      } catch(IOException e) {
        log.warn("ECM: The inventory pointed to by " + ouiPtrLocation + " is unreadable.");
        throw new GettingComponentException(getTrkMsgBundle().getString("OUI_EXCEPTION") 
                                + getTrkMsgBundle().getString("IO_EXCEPTION")
                                + e.getMessage());        
      }

      OiiiInstallAreaControl iac = session.getInstallAreaControl();  
      
      // Skip an inventory that has already been read:
      try {
        // Any failure while reading the area root is ignored, so the inventory is then read
        // without the duplicate check. A null root is neither checked nor recorded.
        String areaRoot = iac.getAreaRoot();
        if(areaRoots != null && areaRoot != null) {
          int countRoots = areaRoots.size();
          for(int r = 0; r < countRoots; r++) {
            if(areaRoot.equals(((String)areaRoots.get(r)))) {
              log.info("ECM: The inventory location file " + ouiPtrLocation + " is redundant. " 
                       + " It points to the inventory " + areaRoot + ", which has already been read.");
              return false;
            }
          }
          areaRoots.add(areaRoot);
        }
      } catch(Throwable t) {}

      OiiiInstallInventory ii = iac.getInstallInventory();

      java.util.ArrayList/*<BaseHome>*/ db_homes = new java.util.ArrayList/*<BaseHome>*/(3);
      int count = 0;

      Vector vectHomes = ii.getHomes();
      count = vectHomes.size();

      // The snapshot always gets one extra home first, built with index 0, type "I" and a location
      // taken from the message bundle, ahead of the inventory's own homes.
      BaseHome dummyHome = new BaseHome();
      int dummyIndex = 0;
      String dummyHomeLoc = getTrkMsgBundle().getString("HOME_ZERO_LOCATION");

      // A single mapping without an original home is only allowed for an inventory with one home
      if(oldAndNewLocations != null && oldAndNewLocations.size() == 1
         && ((String[])oldAndNewLocations.get(0))[0] == null) {
        if(count != 1) {
          Object [] oa = new Object[] {ouiPtrLocation != null ? 
                                       ouiPtrLocation: getTrkMsgBundle().getString("DEFAULT")};
          String m = getTrkMsgBundle().getString("SINGLE_HOME_MAP_FOR_INV_WITH_MULTIPLE_HOMES");
          throw new GettingComponentException(BaseTrackUtilities.formatMessage(m, oa));            
        }
      } else {
        // With ordinary mappings, the extra home's location is mapped like any other, and stays as
        // it is when no original matches it.
        dummyHomeLoc = mapHomeLocation(dummyHomeLoc, oldAndNewLocations);
      }

      dummyHome.init(getTrkMsgBundle().getString("HOME_ZERO_EXTNAME")
                     , dummyHomeLoc
                     , "I"
                     , dummyIndex
                     , platform
                     , false);
      db_homes.add(dummyHome);
      int largest = dummyIndex;
      
      for(int i = 0; i < count; i++ ) {
        OiiiOracleHomeInfo oiiiInfo = (OiiiOracleHomeInfo)vectHomes.elementAt(i);
        // Only homes of type 0 are taken into the snapshot; the rest are skipped, though they
        // still count toward the single-home check above.
        if (oiiiInfo.getHomeType() != 0) {
          continue;
        }

        int index = oiiiInfo.getIndex();
        BaseHome home = new BaseHome();
        
        String location = oiiiInfo.getLocation();
        // The snapshot stores the mapped location, while the clonability check is asked about the
        // location the inventory records.
        home.init(oiiiInfo.getUniqueName()
                  , mapHomeLocation(location, oldAndNewLocations)
                  , "O"
                  , index
                  , platform
                  , ii.checkHomeClonable(oiiiInfo.getLocation()));
        if (index > largest) {
          largest = index;
        }
        db_homes.add(home);
      }
         
      BaseHome[] snapshotHomes = snapshot.getBaseHomes();
      int snapshotHomesLength = 0;
      if (snapshotHomes != null) {
        snapshotHomesLength = snapshotHomes.length;
      }

      int db_homes_size = db_homes.size();
      // ourIndexes maps an inventory index to a snapshot position, and oioIndexes maps a snapshot
      // position back. For example, with 3 homes already in the snapshot and homes here with
      // indexes 0, 1 and 4, largest is 4. ourIndexes becomes [3,4,0,0,5], positions 3 to 5 of
      // oioIndexes hold 0, 1 and 4, and the homes are renumbered 3, 4 and 5.
      int[] ourIndexes = new int[largest + 1];
      int[] oioIndexes = new int[snapshotHomesLength + db_homes_size];

      // Renumber the homes after those already in the snapshot, remembering both directions
      BaseHome home_i = null;
      for (int i = 0; i < db_homes_size; i++) {
 		home_i = (BaseHome)db_homes.get(i);
		ourIndexes[home_i.getIndex()] = snapshotHomesLength + i;
		oioIndexes[snapshotHomesLength + i] = home_i.getIndex();
        home_i.setIndex(snapshotHomesLength + i);
      }

      try {
        // An IllegalArgumentException from addHomes means the homes could not be merged, and it is
        // reported as an invalid inventory.
        snapshot.addHomes(db_homes, true);
      } catch (IllegalArgumentException ie) {
        throw new GettingComponentException(getTrkMsgBundle().getString("INVALID_INVENTORY") + ie.getMessage());
      }

      for (int i = 0; i < db_homes_size; i++) {
        try {
          BaseHome home_j = (BaseHome)db_homes.get(i);
          // After renumbering, each home's index is its snapshot position, so oioIndexes turns it
          // back into the inventory index that the ii queries need. A failure in one home becomes
          // a warning and the other homes are still mined.
          mineHomeInventory(snapshot, ii, ourIndexes, oioIndexes[home_j.getIndex()]);
        } catch(Throwable t) {
          String m = "Encountered problem(s) with installed Dependee: " + t.getMessage();
          log.warn("ECM: " + m);
          warnings.append(m + BaseTrackUtilities.getLineSeparator());
        }
      }

      // one-off patches
      for (int i = 0; i < db_homes_size; i++) {
        try {
          BaseHome home_k = (BaseHome)db_homes.get(i);
          // One-off patches are mined in a second pass, after the components of every home in this
          // inventory have been added. A failing home again only adds a warning.
          mineOneOffPatches(iac, snapshot, ii, ourIndexes, oioIndexes[home_k.getIndex()], warnings);
        } catch(Throwable t) {
          String m = "Encountered problem(s) with gathering patch information: " + t.getMessage();
          log.warn("ECM: " + m);
          warnings.append(m + BaseTrackUtilities.getLineSeparator());
        }
      }
      
    // Lock conflicts are checked only after all mining is done, and they fail the whole inventory.
    if (session != null && session.conflictingLocksDetected()) {
      throw new GettingComponentException(getTrkMsgBundle().getString("CONFLICTING_LOCKS_DETECTED"));
    }
    
    } catch (GettingComponentException ex) {
      // Rethrown unchanged, so bundled messages from the steps above are not wrapped again.
      throw ex;
    } catch(Throwable t) {
      // Other failures are wrapped; the message names the pointer file when one was given, and
      // otherwise suggests checking the OUI classpath entries.
      if(ouiPtrLocation != null) {
        Object [] oa = new Object[] {ouiPtrLocation};
        String m = getTrkMsgBundle().getString("FAILED_INVENTORY_COLLECTION_WITH_ARG");
        throw new GettingComponentException(BaseTrackUtilities.formatMessage(m, oa) + t.getMessage());
      } else {
        if(log.isEnabledFor(Priority.WARN))
            log.warn(" Check emd.properties for OUI classpath entries.");        
        throw new GettingComponentException(getTrkMsgBundle().getString("FAILED_INVENTORY_COLLECTION") 
                                            + t.getMessage());
      }
    } finally {
      if(session != null) {
        session.endSession();
      }
      if(ouiPtrLocation != null) {
        if(savedPtrLocation == null) System.getProperties().remove(OracleInventory.OUI_PTR_PROPERTY);
        else System.setProperty(OracleInventory.OUI_PTR_PROPERTY, savedPtrLocation);
      }
    }
    return true;
      
  }

  /**
   * Strips one trailing slash from the location and returns the real path of the first mapping
   * whose original matches it; a null original matches any location. For example, "/a/b/" matched
   * against {"/a/b", "/c"} returns "/c". When nothing matches, or there are no mappings, the input
   * is returned unchanged, trailing slash included.
   */
  private String mapHomeLocation(String oldOHLoc
                                     , ArrayList oldAndNewLocations) {
    
    if(oldAndNewLocations != null) {
      String trimmedLoc = removeSlashIfAny(oldOHLoc);
      int count = oldAndNewLocations.size();
      for(int i = 0; i < count; i++) {
        if((((String[])oldAndNewLocations.get(i))[0] == null)
           || trimmedLoc.equals(((String[])oldAndNewLocations.get(i))[0])) {
          return ((String[])oldAndNewLocations.get(i))[1];
        }
      }
    }
    return oldOHLoc;
  }
  
  /**
   * Parses the pointer-list file into a list of Object[]{inventory path or null, mappings or
   * null}. For example, the lines "inventory: A", "original home: /x/", "real home: /y",
   * "inventory: B" give [{A, [{"/x","/y"}]}, {B, null}]. Returns null when the path is null, the
   * file is missing or can't be opened, or no section was found. Throws
   * ConcurrentModificationException when the file's modification time changes while it is read.
   */
  private ArrayList/*<Object []>*/ getOtherInventories(String locations
                                            , StringBuffer warnings) throws IOException
                                                , ConcurrentModificationException {
    String lineSeparator = BaseTrackUtilities.getLineSeparator();    
    if (locations == null) {
      return null;
    }
    BufferedReader reader = null;
    try {
      java.util.ArrayList/*<Object []>*/ results = new java.util.ArrayList/*<Object []>*/();
      File file = new File (locations);
      if (!file.exists()) {
        return null;
      }
      long lastModified = file.lastModified();
      try {
        reader = new BufferedReader(new FileReader(file));
      } catch (FileNotFoundException e) {
        return null;
      }

      String pair = null;
      // Set by any recognised line, so that a pending section is added when the next inventory
      // line arrives or the file ends.
      boolean sectionOpn = false;
      boolean toplOhBegin = false;// a real home line without original home line was read
      boolean altOhBegin = false;// the last line read was an original home line
      boolean newOhBegin = false;// the last line read was a real home line
      
      String token = null;
      String curToken = null;
      String lastOtherOHLoc = null;
      ArrayList/*<String []>*/ oldAndNewHomes = null;
      
      while((pair = reader.readLine()) != null) {
        pair = pair.trim();
        if (pair == null) {
          continue;
        }
        // Blank lines and lines starting with # are skipped. Lines with none of the three prefixes
        // match no branch and have no effect.
        if (pair.length() == 0 || pair.startsWith("#")) {
          continue;
        }

        if(pair.startsWith(INVENTORY_PREFIX + DELIMITER)) {
          token = pair.substring(INVENTORY_PREFIX.length() + DELIMITER.length());
          if(token == null) {
            String m = "Ignoring " + INVENTORY_PREFIX + " line in " + locations 
                       + " with no " + INVENTORY_PREFIX + " on it.";
            if(log.isEnabledFor(Priority.WARN))
              log.warn("ECM: " + m);
            warnings.append(m + lineSeparator);
            continue;
          }
          token = token.trim();
          if(token == null) {
            String m = "Ignoring " + INVENTORY_PREFIX + " line in " + locations 
                       + " with no " + INVENTORY_PREFIX + " on it; only white space.";
            if(log.isEnabledFor(Priority.WARN))
              log.warn("ECM: " + m);
            warnings.append(m + lineSeparator);
            continue;
          }
          // A new inventory line first adds the previous section, then resets the state, so later
          // mappings belong to the new inventory.
          if(sectionOpn) {
            addReadInInventory(curToken, oldAndNewHomes, results, altOhBegin, warnings);
          }
          curToken = token;
          sectionOpn = true; 
          altOhBegin = false;
          newOhBegin = false;
          toplOhBegin = false;
          oldAndNewHomes = null;
          continue;
        }
        
        if(pair.startsWith(OracleInventory.OLD_HOME_PREFIX + DELIMITER)) {
          token = pair.substring(OracleInventory.OLD_HOME_PREFIX.length() + DELIMITER.length());
          if(token == null) {
            String m = "Ignoring " + OracleInventory.OLD_HOME_PREFIX + " line in " + locations 
                       + " with no " + OracleInventory.OLD_HOME_PREFIX + " path on the line.";
            if(log.isEnabledFor(Priority.WARN))
              log.warn("ECM: " + m);
            warnings.append(m + lineSeparator);
            continue;
          }
          token = token.trim();
          if(token == null) {
            String m = "Ignoring " + OracleInventory.OLD_HOME_PREFIX + " line in " 
                       + locations + " with no " + OracleInventory.OLD_HOME_PREFIX 
                       + " path on the line; only white space.";
            if(log.isEnabledFor(Priority.WARN))
              log.warn("ECM: " + m);
            warnings.append(m + lineSeparator);
            continue;
          }
          // An original home line that directly follows another is ignored, so the first one is
          // kept for the next real home.
          if(altOhBegin) {
            String m = "Ignoring " + OracleInventory.OLD_HOME_PREFIX 
                       + " line which follows another " + OracleInventory.OLD_HOME_PREFIX 
                       + " line: each " + OracleInventory.OLD_HOME_PREFIX 
                       + " line should follow " + OracleInventory.NEW_HOME_PREFIX
                       + " or " + INVENTORY_PREFIX + " line.";                
            if(log.isEnabledFor(Priority.WARN))
              log.warn("ECM: " + m);
            warnings.append(m + lineSeparator);
            continue;
          }
          // Once a real home line with no original home has been read in this section, it stands
          // for the only home, so later original home lines are rejected.
          if(toplOhBegin) {
            String m = "Encountered " + OracleInventory.NEW_HOME_PREFIX 
                       + " line after " + INVENTORY_PREFIX 
                       + " line indicating that there is at most one home and no more home mappings will follow." 
                       + " Then, however, encountered " + OracleInventory.OLD_HOME_PREFIX 
                       + " line. It is ignored.";                
            if(log.isEnabledFor(Priority.WARN))
              log.warn("ECM: " + m);
            warnings.append(m + lineSeparator);
            continue;
          }
          // The trailing slash is stripped so that mapHomeLocation's trimmed comparison can match.
          lastOtherOHLoc = removeSlashIfAny(token);
          sectionOpn = true; 
          altOhBegin = true;
          newOhBegin = false;
          continue;
        }
        
        if(pair.startsWith(OracleInventory.NEW_HOME_PREFIX + DELIMITER)) {
          token = pair.substring(OracleInventory.NEW_HOME_PREFIX.length() + DELIMITER.length());
          if(token == null) {
            String m = "Ignoring " + OracleInventory.NEW_HOME_PREFIX + " line in " + locations 
                       + " with no " + OracleInventory.NEW_HOME_PREFIX + " path on the line.";
            if(log.isEnabledFor(Priority.WARN))
              log.warn("ECM: " + m);
            warnings.append(m + lineSeparator);
            continue;
          }
          token = token.trim();
          if(token == null) {
            String m = "Ignoring " + OracleInventory.NEW_HOME_PREFIX + " line in " 
                       + locations + " with no " + OracleInventory.NEW_HOME_PREFIX 
                       + " path on the line; only white space.";
            if(log.isEnabledFor(Priority.WARN))
              log.warn("ECM: " + m);
            warnings.append(m + lineSeparator);
            continue;
          }
          // A second real home line in a row is ignored. This also rejects a real home right after
          // an unpaired real home line.
          if(newOhBegin) {
            String m = "Ignoring " + OracleInventory.NEW_HOME_PREFIX 
                       + " line which follows another " + OracleInventory.NEW_HOME_PREFIX 
                       + " line: each " + OracleInventory.NEW_HOME_PREFIX 
                       + " line should follow " + OracleInventory.OLD_HOME_PREFIX
                       + " or " + INVENTORY_PREFIX + " line.";                
            if(log.isEnabledFor(Priority.WARN))
              log.warn("ECM: " + m);
            warnings.append(m + lineSeparator);
            continue;
          }
          if(oldAndNewHomes == null) {
            oldAndNewHomes = new java.util.ArrayList/*<String []>*/();
          }
          // A real home line pairs with the pending original home; without one, it becomes a
          // mapping with a null original.
          if(altOhBegin) {
            oldAndNewHomes.add(new String[] {lastOtherOHLoc, token});
          } else { 
            // without an original home the mapping applies to the only home of the inventory
            oldAndNewHomes.add(new String[] {null, token});
            toplOhBegin = true;
          }
          sectionOpn = true; 
          altOhBegin = false;
          newOhBegin = true;
          continue;
        }

      }//while loop end
       
      // The current section needs to be added to the final list:
      if(sectionOpn) {
        addReadInInventory(curToken, oldAndNewHomes, results, altOhBegin, warnings);
      }

      // Comparing the modification time taken before reading with the one after it detects a file
      // rewritten during the read; in that case the whole result is discarded.
      if(lastModified != file.lastModified()) {
        throw new java.util.ConcurrentModificationException("File \"" + locations
          + "\" has changed while it was being read. " + "Any inventories inside were ignored.");          
      }
      return results.isEmpty() ? null : results;
    } finally {
      if(reader != null) {
        try {
          reader.close();
        } catch(Throwable t) {
        }
      }
    }
  }
  
  /**
   * The section is always added, even with null mappings. The path of an original home line left
   * without a following real home line was never stored, so only a warning records it.
   */
  private void addReadInInventory(String inv
                                , ArrayList/*<String[]>*/ oldAndNewHomes
                                , ArrayList/*<Object []>*/ results
                                , boolean altOhBegin
                                , StringBuffer warnings) {
    results.add(new Object[] {inv, oldAndNewHomes});
    if(altOhBegin) {
      String m = "Ignoring " + OracleInventory.OLD_HOME_PREFIX 
                 + " line which is followed by " + INVENTORY_PREFIX 
                 + " line: each " + OracleInventory.OLD_HOME_PREFIX 
                 + " line should be followed by " + OracleInventory.NEW_HOME_PREFIX
                 + " line.";                
      if(log.isEnabledFor(Priority.WARN))
        log.warn("ECM: " + m);
      warnings.append(m + BaseTrackUtilities.getLineSeparator());              
    }
  }
  
  /**
   * Removes a single trailing slash or backslash; for example, "/a//" becomes "/a/".
   */
  private String removeSlashIfAny(String path) {
    if (path.endsWith("\\") || path.endsWith("/"))
      path =  path.substring(0, path.length() - 1);
    return path;
  }
  
  // Adds the components, patch sets and patches of one home together with their dependees
  private void mineHomeInventory(BaseInventoryComponents snapshot
                                  , OiiiInstallInventory ii
                                  , int[] ourIndexes
                                  , int origIndex) throws GettingComponentException {
    BaseInventoryComponent component = null;
    // origIndex is the inventory's own home index, which every ii query uses; the snapshot home is
    // found by translating it through ourIndexes.
    BaseHome home = snapshot.getBaseHomes()[ourIndexes[origIndex]];
    Vector  allCompsVect = ii.getAllCompsVect(origIndex);
    int count = allCompsVect.size();
    
    for(int i = 0; i < count; i++) {
      OiiiCompInvEntry compInvEntry = (OiiiCompInvEntry)allCompsVect.elementAt(i);
      component = null;
      OiiiCompInstallID compInstallID = compInvEntry.getCompInstallID();
      OiiiVersion version = compInvEntry.getVersion();
      OiiiInstallCompInvEntry installCompInvEntry = ii.getInstallCompInvEntry(compInstallID, origIndex);

      OiiiVersion installerVersion = installCompInvEntry.getInstallerVersion();
      OiiiVersion installerVersion1 = installCompInvEntry.getInstallerVersion();
      Vector languages = compInvEntry.getLanguages();
      // Languages are joined with commas, for example ["en","fr"] gives "en,fr"; with no languages
      // the result is "".
      String langs = "";
      int lang_count = languages.size();
      for(int k = 0; k < lang_count; k++) {
        if (k > 0) {
          langs += ",";
        }
        langs += languages.elementAt(k);
      }
      // A patch set is stored on the home by name and version. No component is set, so its
      // dependees are not recorded.
      if(compInstallID.getCompType() == 4) { // patch set
        OiiiInstallPatchSetInvEntry patchSetInstallCompInvEntry = (OiiiInstallPatchSetInvEntry)(Object)installCompInvEntry;
        java.util.Date date = patchSetInstallCompInvEntry.getInstallTime();
        String timestamp = "";
        if(date != null) {
          // A missing install time leaves the timestamp as the empty string; this applies to all
          // three entry types.
          timestamp = BaseTrackUtilities.convertTSToString(BaseTrackUtilities.convertDateToTS(date));              
        }
        home.getOrCreatePatchSet(compInstallID.getName(), version.getVerString()).init(timestamp
            , compInvEntry.getName(), patchSetInstallCompInvEntry.getDescription()
              , installerVersion.getVerString(), installerVersion1.getVerString());
      } else if (compInstallID.getCompType() == 2) { // patch
        // A patch is attached to its base component in this home, which is created if absent, by
        // name and base version.
        OiiiInstallPatchInvEntry patchInstallInvEntry = (OiiiInstallPatchInvEntry)(Object)installCompInvEntry;
        OiiiCompInstallID orbcomID = patchInstallInvEntry.getBaseID();
        OiiiVersion version1 = orbcomID.getVersion();
        component = snapshot.getOrCreateComponent(ourIndexes[origIndex]
                                            , orbcomID.getName(), version1.getVerString());

        java.util.Date date = installCompInvEntry.getInstallTime();
        String timestamp = "";
        if(date != null) {
          timestamp = BaseTrackUtilities.convertTSToString(BaseTrackUtilities.convertDateToTS(date));              
        }        
        BaseVersionedPatch versPatch = new BaseVersionedPatch(component);
        versPatch.init(compInstallID.getName()
          , version.getVerString(), installCompInvEntry.getProdHomeLoc(), timestamp
          , compInvEntry.getName(), installCompInvEntry.getDescription()
            , langs, installerVersion.getVerString(), installerVersion1.getVerString());
        component.setVersionedPatch(versPatch);
        OiiiCompIdOhPair pSetIDOH = patchInstallInvEntry.getPSetIDOH();
        // The versioned patch is also added to the patch set named by pSetIDOH, in the home whose
        // index that pair gives, translated through ourIndexes.
        if(pSetIDOH != null) {
          OiiiCompInstallID csint = pSetIDOH.getCompID();
          snapshot.getBaseHomes()[ourIndexes[pSetIDOH.getOHIndex()]]
              .getOrCreatePatchSet(csint.getName(), csint.getVersion()
                                     .getVerString()).addVersionedPatch(versPatch);
        }
      } else if (compInstallID.getCompType() == 1) { // component
        java.util.Date date = installCompInvEntry.getInstallTime();
        String timestamp = "";
        if(date != null) {
          timestamp = BaseTrackUtilities.convertTSToString(BaseTrackUtilities.convertDateToTS(date));              
        }
        component = snapshot.getOrCreateComponent(ourIndexes[origIndex]
                                             , compInstallID.getName(), version.getVerString());
        component.init(installCompInvEntry.getProdHomeLoc()
          , installerVersion.getVerString(), installerVersion1.getVerString(), langs
          , compInvEntry.isTopLevel(), compInvEntry.getDescription(), compInvEntry.getName(), timestamp);
      }
      // Entries of any other type, and patch sets, have no component, so their dependees are
      // skipped.
      if(component == null) continue;
      Vector dependees = compInvEntry.getDependees();
      int elemCount = dependees.size();
      int ohIndex;
      String compName;
      String compVersion;
      // A fresh duplicate list is kept for each component and is created only once it has a
      // dependee.
      ArrayList/*<String>*/ dupCheck = null;

      for(int j = 0; j < elemCount; j++) {
        OiiiCompIdOhPair compIdOhPair = (OiiiCompIdOhPair)dependees.elementAt(j);
        // A dependee that can't be resolved throws and stops mining this home; collectInventory
        // turns the exception into a warning.
        OiiiCompInvEntry dependee = ii.getCompatCompEntry(compIdOhPair.getCompID(), compIdOhPair.getOHIndex());
        if(dependee == null) {
          Object [] oa = new Object[] {compInvEntry.getName() == null ? ""
              : compInvEntry.getName(), version.getVerString() == null ? ""
                  : version.getVerString()};
          String m = getTrkMsgBundle().getString("UNKNOWN_DEPENDEE_EXCEPTION");
          throw new GettingComponentException(getTrkMsgBundle().getString("OUI_EXCEPTION") 
              + BaseTrackUtilities.formatMessage(m, oa));          
        }
        OiiiCompInstallID compInstID = dependee.getCompInstallID();
        OiiiVersion vers = compInstID.getVersion();
        // The dependee's home index comes from the dependee pair and is translated to its snapshot
        // position.
        ohIndex = ourIndexes[compIdOhPair.getOHIndex()];
        compName = compInstID.getName();
        compVersion = vers.getVerString();
        if(dupCheck == null) {
          dupCheck = new java.util.ArrayList/*<String>*/(1);
        }
        if(checkForDuplicates(dupCheck, ohIndex, compName, compVersion))
          continue;
        snapshot.addDependee(component, ohIndex, compName, compVersion);
      }
    }

  }
      
  /**
   * Builds the key as name, version and snapshot home index separated by spaces, for example "A
   * 1.0 3". Returns true when the key is already in the list; otherwise it adds the key and
   * returns false.
   */
  private boolean checkForDuplicates(ArrayList/*<String>*/ check
                                     , int ohIndex
                                     , String compName
                                     , String compVersion) {
    String key = compName + " " + compVersion + " " + ohIndex;
    int size = check.size();
    for(int j = 0; j < size; j++) {
      if(key.equals((String)check.get(j))) return true;
    }
    check.add(key);
    return false;
  }

  /**
   * For each one-off patch of the home at origIndex, adds the patch to the home, links it to each
   * compatible base component, then records its bugs and patched files. filesInHome holds only the
   * file paths registered by this call, so duplicates are detected within this one home.
   */
  private void mineOneOffPatches(OiiiInstallAreaControl iac
                                    , BaseInventoryComponents snapshot 
                                    , OiiiInstallInventory ii
                                    , int[] ourIndexes
                                    , int origIndex, StringBuffer warnings) throws GettingComponentException {
    try {
      BaseHome home = snapshot.getBaseHomes()[ourIndexes[origIndex]];
      HashMap filesInHome = new HashMap(1);
      Vector vector = ii.getAllOneoffInvEntries(origIndex);
      int size = vector.size();
      for(int i = 0; i < size; i++) {
        OiiiInstallOneoffInvEntry oiiOneoff = 
          (OiiiInstallOneoffInvEntry)vector.elementAt(i);
        String pid = oiiOneoff.getID().getID();
        String pdscr = oiiOneoff.getDescription();
        boolean arbor = oiiOneoff.isRollbackable();
        Date date = oiiOneoff.getTimestamp();
        Timestamp ts = null;
        if(date != null) {
          ts = BaseTrackUtilities.convertDateToTS(date);            
        }
        PatchInterface patch = home.addPatch(pid, ts, pdscr, arbor);
        Vector vCompatBaseComps = oiiOneoff.getCompatBaseComps();
        for (int j = 0; j < vCompatBaseComps.size(); j++) {
          OiiiCompIdOhPair compIdOhPair = (OiiiCompIdOhPair)vCompatBaseComps.elementAt(j);
          // The compatible entry is looked up in this home, while the component it is attached to
          // is created in the home given by the pair. Entries that are not found are skipped.
          OiiiCompInvEntry compInvEntry = ii.getCompInvEntry(
                               compIdOhPair.getCompID(), origIndex);
          if (compInvEntry == null) {
            continue;
          }
          OiiiCompInstallID compInstallID = compInvEntry.getCompInstallID();
          if (compInstallID.getCompType() == 1) { // component
            OiiiCompInstallID ciid = null;
            snapshot.getOrCreateComponent(ourIndexes[compIdOhPair.getOHIndex()], 
              compInstallID.getName(), compInstallID.getVersion().getVerString())
                .addPatch(patch);
          } else if (compInstallID.getCompType() == 2) { // patch
            OiiiCompInstallID ciid = null;
            // For a patch entry, the base version is used, so the one-off attaches to the
            // component version being patched rather than to the patch's own version.
            String vers =
              ((OiiiPatchInstallID)(Object)compInstallID).getBaseVersion().getVerString();
            snapshot.getOrCreateComponent(ourIndexes[compIdOhPair.getOHIndex()], 
              compInstallID.getName(), vers)
                .addPatch(patch);
          } else {
            throw new GettingComponentException(getTrkMsgBundle().getString("OUI_EXCEPTION") 
                   + getTrkMsgBundle().getString("ONE_OFF_EXCEPTION"));
          }
        }
        Vector vBugs = oiiOneoff.getBugs();
        for (int j = 0; j < vBugs.size(); j++) {
          // Bug numbers are added as given, with a null second argument.
          patch.addBug((String) vBugs.elementAt(j), null);
        }

        Vector filesPatched = oiiOneoff.getFilesPatched();
        OiiiFileMapFileEntry fileEntry = null;
        String filePath = null;
        for(int j = 0; j < filesPatched.size(); j++) {
          fileEntry = (OiiiFileMapFileEntry)filesPatched.elementAt(j);
          if(fileEntry == null) {
            throw new GettingComponentException(getTrkMsgBundle().getString("OUI_EXCEPTION") 
                   + "Inventory is corrupt: found patched file registered as null.");
          }
          filePath = fileEntry.getFilePath();
          if(filePath == null) {
            throw new GettingComponentException(getTrkMsgBundle().getString("OUI_EXCEPTION") 
                   + getTrkMsgBundle().getString("ONE_OFF_NOFILE_EXCEPTION"));
          }
          // Prefix the path with the paths of its owner files
          for(OiiiFileMapFileEntry fileEntry1 = fileEntry; fileEntry1 != null;) {
            fileEntry = fileEntry1;
            fileEntry1 = fileEntry.getOwnerFileEntry();
            String cfname = null;
            if(fileEntry1 == null) break;
            cfname = fileEntry1.getFilePath();
            if(cfname == null) {
              throw new GettingComponentException(getTrkMsgBundle().getString("OUI_EXCEPTION") 
                     + getTrkMsgBundle().getString("ONE_OFF_NOPARENTFILE_EXCEPTION"));              
            }
            filePath = cfname + " : " + filePath;
          }
          
          String mess = null;
          boolean shortenTBD = false;
          // A longer path is cut to MAX_COMBINED_FILE_SIZE characters, with warnings before and
          // after, so two cut names can become equal.
          if(filePath.length() > MAX_COMBINED_FILE_SIZE) {
            mess = "File name \"" + filePath + "\" is too long. "
                   + "(This file is affected by patch " + patch.getId()
                   + " applied to home " + home.getLocation() + ".)";
            if(log.isEnabledFor(Priority.WARN))
              log.warn("ECM: " + mess);
            warnings.append(mess + BaseTrackUtilities.getLineSeparator());              
            filePath = filePath.substring(0, MAX_COMBINED_FILE_SIZE);
            mess = "Shortening the file name to \"" + filePath + "\"."; 
            if(log.isEnabledFor(Priority.WARN))
              log.warn("ECM: " + mess);
            warnings.append(mess + BaseTrackUtilities.getLineSeparator());
            shortenTBD = true;
          }
          // A path already registered in this home is skipped with a warning, so the first patch
          // to register it keeps it.
          if(filesInHome.containsKey(filePath)) {      
            mess = "File name \"" + filePath + "\" is the same as a "
            	   + "file name already registered in home " + home.getLocation() + ". "
            	   + (shortenTBD ? "(Shortening of the file name(s) may have contributed to the file name clash.)" : "" )
            	   + " This file is ignored."; 
            if(log.isEnabledFor(Priority.WARN))
              log.warn("ECM: " + mess);
            warnings.append(mess + BaseTrackUtilities.getLineSeparator());            
          } else {
            filesInHome.put(filePath, null);
            patch.addFile((BasePatchedFile)home.addFile(
                           filePath, null), null, null);
          }
        }
      }
    } catch (GettingComponentException ex) {
      throw ex;
    } catch(Throwable t) {
      // Other failures are wrapped with the bundled one-off mining message; a
      // GettingComponentException is rethrown unchanged.
      throw new GettingComponentException(getTrkMsgBundle().getString("ONEOFFMINING_EXCEPTION") 
                              + t.getMessage());
    }
  }
  
  public static ResourceBundle getTrkMsgBundle() {
    // All user-facing text comes from the SnapshotFactory message bundle.
    return SnapshotFactory.getTrkMsgBundle();
  }
  
  /**
   * Used by the static logger initialiser; it turns a ClassNotFoundException into a
   * NoClassDefFoundError, so the failure surfaces during class initialisation.
   */
  static Class loadClass(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  } 
  
  /**
   * Caches the Class object once the logger initialiser has loaded it.
   */
  static Class classOracleInventory;
}
