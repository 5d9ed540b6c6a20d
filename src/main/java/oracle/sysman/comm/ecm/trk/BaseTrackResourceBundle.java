/*
 * Supplies a fixed table of message keys and their English text through the standard list-based
 * resource bundle lookup, so callers fetch text by key rather than hard-coding it.
 */
package oracle.sysman.comm.ecm.trk;

import java.util.ListResourceBundle;

/** Resource bundle with the base tracking messages. */
public class BaseTrackResourceBundle extends ListResourceBundle
{

  public static final String ERROR   = "ERROR";

  /**
   * Each row pairs one key with its text; keys must stay unique, while texts may repeat, as the
   * two host configuration keys show.
   */
  static final Object[][] contents =
                                    {
                                      { "ORACLE_INSTALLED_SOFTWARE",
                                        "Oracle Software"
                                      },
                                     { "HC_SNAPSHOT_EXTERNAL_NAME",
                                        "Host Configuration"
                                      },

                                        { "HC_SNAPSHOT_DESCRIPTION",
                                        "Host Configuration"
                                      },

                                      {"INT_ERR_WHILE_CREATING_BUG",
                                         "Internal Error: tried to create a bug without id or corresponding patch."
                                       }
                                     };

    /**
     * Returns the shared static array itself, which ListResourceBundle reads to build its key
     * lookup.
     */
    public Object[][] getContents() { return contents; }

}
