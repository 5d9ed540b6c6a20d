package oracle.sysman.emd.ecm.track;

import oracle.sysman.comm.ecm.trk.BaseInventorySnapshotComponentType;
import oracle.sysman.comm.ecm.trk.BaseTrackUtilities;
import oracle.sysman.comm.ecm.trk.GettingComponentException;
import oracle.sysman.comm.ecm.trk.TargetInfo;

import org.apache.log4j.Category;

/**
 * Singleton component type that collects the OUI inventory snapshot
 * component by delegating to OracleInventory.
 */
public class InventorySnapshotComponentType extends BaseInventorySnapshotComponentType implements SnapshotComponentCollectorInterface
{

  /**
   * Logger (debug/error mostly).
   */
  private static final Category s_log;

  /**
   * Singleton type instance.
   */
  private static InventorySnapshotComponentType s_type = null;

  /**
   * InventorySnapshotComponentType keeps a singleton type object.
   */
  private InventorySnapshotComponentType()
  {
  }

  /**
   * Static method that allows obtaining the single
   * InventorySnapshotComponentType object.
   * @return the single InventorySnapshotComponentType object
   */
  public static synchronized InventorySnapshotComponentType getInstance()
  {
    // The instance is created lazily. The method is synchronized on the class, so concurrent first
    // calls share one instance.
    if(s_type == null)
    {
      s_type = new InventorySnapshotComponentType();
    }
    return s_type;
  }

  /**
   * This implements the interface method which allows a component type to
   * do any special handling to exports a live snapshot of that component
   * implementatiom.
   * @param target the target information
   * @param args optional arguments, passed on to OracleInventory
   * @return an array of Objects. The first object is the component object
   * itself, while the second is a string containing information about what
   * occurred while collecting the component.
   * @exception GettingComponentException thrown if error occurs while
   * getting snapshot component
   */
  public Object[] createLiveSnapshotComponent(TargetInfo target, String[] args)
    throws GettingComponentException
  {
    try
    {
      // A new OracleInventory is created for each call, so no collection state carries over
      // between calls.
      OracleInventory oi = new OracleInventory();
      return oi.createLiveSnapshotComponent(target, args);
    }
    catch(NoClassDefFoundError ncdfe)
    {
      // NoClassDefFoundError means the OUI libraries are missing at run time. It is logged and
      // turned into a checked GettingComponentException with the localized prefix plus the missing
      // class name.
      s_log.error("ECM: " + "Cannot find required OUI class libraries: " + BaseTrackUtilities.getMessageAndStackTrace(ncdfe));
      throw new GettingComponentException(SnapshotFactory.getTrkMsgBundle().getString("OUI_CLASSNOTFOUND_EXCEPTION") + ncdfe.getMessage());
    }
  }

  /**
   * Initialize required log.
   */
  static
  {
    // classForName turns ClassNotFoundException into the unchecked NoClassDefFoundError, which a
    // static initializer may throw.
    s_log = Category.getInstance(classForName("oracle.sysman.emd.ecm.track.InventorySnapshotComponentType").getName());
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
}
