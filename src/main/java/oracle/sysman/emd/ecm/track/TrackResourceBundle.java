/*
 * Supplies the track component's English message texts by key. SnapshotFactory.getTrkMsgBundle
 * loads this class by name for the default locale. Texts ending in ": " are prefixes that callers
 * extend with details: InventorySnapshotComponentType appends the NoClassDefFoundError message to
 * OUI_CLASSNOTFOUND_EXCEPTION. Entries holding {0} or {1} need their arguments filled in by the
 * caller.
 */
package oracle.sysman.emd.ecm.track;

import java.util.ListResourceBundle;

/**
 * This class keeps a list of constants used by track component for
 * reporting problems.
 */
public class TrackResourceBundle extends ListResourceBundle
{
  /**
   * Constant which holds a label for an error message.
   */
  public static final String ERROR = "ERROR";

  /**
   * @see ListResourceBundle#getContents()
   */
  public Object[][] getContents()
  {
    // ListResourceBundle reads each key and value pair from this table, so a message added to the
    // contents array below can be found by its key through the bundle.
    return contents;
  }

  /**
   * Implementation for method getContents().
   */
  static final Object[][] contents =
  {
   {"OUI_EXCEPTION","OUI Exception: "},
   {"IO_EXCEPTION","I / O problem: "},
   {"TARGETLOCK_EXCEPTION", "Locking problem: "},
   {"ONEOFFMINING_EXCEPTION", "A problem occurred while collecting interim patch information: "},
   {"OUI_CLASSNOTFOUND_EXCEPTION", "Cannot find required OUI class libraries: "},
   {"FAILED_INVENTORY_COLLECTION_WITH_ARG", "Failed to collect OUI inventory (located at {0}): "},
   {"FAILED_INVENTORY_COLLECTION", "Failed to collect OUI inventory: "},
   {"SINGLE_HOME_MAP_FOR_INV_WITH_MULTIPLE_HOMES", "Home mapping indicates that there is at most one Oracle home or one APPL_TOP in {0} inventory. However, more than one Oracle home / APPL_TOP is found."},
   {"HOME_ZERO_EXTNAME", "Independent Products"},
   {"HOME_ZERO_LOCATION", "N/A"},
   {"INVALID_INVENTORY", "Invalid OUI inventory discovered: "},
   {"CONFLICTING_LOCKS_DETECTED", "Collection did not succeed due to an OUI session having a write lock on Oracle components in the OUI inventory. Please retry after any installation(s) are finished on the host."},
   {"UNKNOWN_DEPENDEE_EXCEPTION", "Unexpected error occurred trying to collect a dependee of component {0} {1}. OUI inventory may be in an inconsistent state."},
   {"ONE_OFF_EXCEPTION", "Unexpected error occurred trying to collect interim patches. OUI inventory may be in an inconsistent state."},
   {"ONE_OFF_NOFILE_EXCEPTION", "Cannot find file(s) patched by an interim patch. OUI inventory may be corrupt or inconsistent."},
   {"ONE_OFF_NOPARENTFILE_EXCEPTION", "Cannot find parent file for a child file. OUI inventory may be corrupt or inconsistent."},
   {"DEFAULT", "default"}
  };
}
