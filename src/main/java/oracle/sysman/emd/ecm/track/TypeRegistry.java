package oracle.sysman.emd.ecm.track;

import oracle.sysman.comm.ecm.trk.BaseTypeRegistry;
import oracle.sysman.comm.ecm.trk.TypeInterface;
import oracle.sysman.comm.ecm.trk.hc.BaseHostConfigurationType;
import oracle.sysman.emd.ecm.track.hc.HardwareComponentType;
import oracle.sysman.emd.ecm.track.hc.OSComponentType;
import oracle.sysman.emd.ecm.track.hc.VendorComponentType;

/*==============================================================
 | Purpose        : This is singleton class that has a collection of registered
                    component types.
                    You can register or enumerate component types with it.
 +=============================================================*/
public class TypeRegistry extends BaseTypeRegistry
{

  /*
   | constructor is private so that we can make this a singleton
   */
  private TypeRegistry()
  {
    super();
  }

  /**
   * Synchronized so only one registry is ever built, and it is fully populated before the first
   * caller gets it back.
   */
  public static synchronized TypeRegistry getInstance()
  {
    if (s_registry == null)
    {
      s_registry = new TypeRegistry();
      ((TypeRegistry) s_registry).populateRegistry();
    }
    return (TypeRegistry) s_registry;
  }

  /*
   * Override the super class implementation to create an array of SnapshotComponentCollectorInterface.
   */
  protected TypeInterface[] createSnapshotComponentTypeArray(int size)
  {
    // Whatever is stored in this array must implement SnapshotComponentCollectorInterface; storing
    // any other TypeInterface throws ArrayStoreException.
    return new SnapshotComponentCollectorInterface[size];
  }

  /*
   | Function to register up the available type classes.
   */
  protected void populateRegistry()
  {
    // Makes repeated calls no-ops, so each type is registered only once.
    if (m_populatedRegistry)
    {
      return;
    }

    // Only types that can collect live snapshots are registered as enabled.
    register(InventorySnapshotComponentType.getInstance(), true);
    register(HardwareComponentType.getInstance(), true);
    register(OSComponentType.getInstance(), true);
    register(VendorComponentType.getInstance(), true);

    // Registered as disabled
    register(BaseHostConfigurationType.getInstance(), false);

    /* Set this flag else we get called multiple times unnecessarily */
    m_populatedRegistry = true;
  }
}
