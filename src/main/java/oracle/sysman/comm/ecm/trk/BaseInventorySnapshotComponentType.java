package oracle.sysman.comm.ecm.trk;

/**
 * Interface specification class for the fields that make up a snapshot component unit
 */
public class BaseInventorySnapshotComponentType extends Type{

  /*
   * Implementation Name for a logical group of types.
   */
  public final static String INTERNAL_NAME_STR = "oracle.oracle_inventory";

  /*----------------------------------------------------------------
   *                       Contructor
   */
  protected BaseInventorySnapshotComponentType(){
    // The same bundle entry supplies both of the last two arguments.
    super(INTERNAL_NAME_STR, 
          BaseTrackUtilities.getBaseTrkMsgBundle().getString("ORACLE_INSTALLED_SOFTWARE"),
          BaseTrackUtilities.getBaseTrkMsgBundle().getString("ORACLE_INSTALLED_SOFTWARE"));
  }
};
