package oracle.sysman.comm.ecm.trk;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;

/** interface that describes a container (home) of the inventory
 *
 **/ 

public interface InventoryContainerInterface
{
  /** constants for 'type' attrs */
  public final String ORACLE_HOME_TYPE = "O";
  /**
   * getType returns one of these one-letter codes. Compare them with equals, since they are
   * Strings.
   */
  public final String INDEPENDENT_HOME_TYPE = "I";
  public final String APPS_CONTAINER_TYPE = "A";

  /** used when printing 'to file' */
  public int getIndex();

  /** returns one of the constants defined above */
  public String getType();

  public String getName();

  public String getLocation();

  /** get the components which are refered to by this container */
  public ArrayList getComponents();

  /** add a patch to this container */
  public PatchInterface addPatch(String externalName, Timestamp timestamp,
				  String description, boolean dry_run)
    throws IllegalArgumentException;

  /** add a modified file to this container */
  public PatchedFileInterface addFile(String location, String fileType)
    throws IllegalArgumentException;

  /** get via patch-id */
  public PatchInterface getPatch(String externalName);

  /** get PatchedFile */
  public PatchedFileInterface getFile(String location);

  /** access and manipulation methods */
  public String setProperty(String key, String value);
  /**
   * Properties are keyed by String, and their keys are enumerated through getPropertyNames.
   */
  public String getProperty(String key);
  public Enumeration getPropertyNames();

  /** clonable or not ? */
  public boolean getIsClonable();
}
