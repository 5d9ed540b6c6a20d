package oracle.sysman.emd.ecm.track;

import oracle.sysman.comm.ecm.trk.BaseSnapshot;
import oracle.sysman.comm.ecm.trk.BaseTypeRegistry;
import oracle.sysman.comm.ecm.trk.SnapshotTypeInterface;

/**
 * EM-specific implementation of the snapshot object; overrides the getTypeRegistry()
 * method specifically to use the central track registry of
 * oracle.sysman.emd.ecm.track.TypeRegistry.
 */

public class Snapshot extends BaseSnapshot
{

  /**
   * Creates a snapshot for the given snapshot type and target.
   * @param type snapshot type object
   * @param name target name of the snapshot
   * @param targetType target type of the snapshot
   */
  public Snapshot(SnapshotTypeInterface type, String name, String targetType)
  {
    super(type, name, targetType);
  }


  /**
   * Returns a reference to the central type registry.
   */
  protected BaseTypeRegistry getTypeRegistry()
  {
    // The base snapshot looks up types through this registry, so it sees the types held by the
    // TypeRegistry singleton.
    return TypeRegistry.getInstance();
  }

}
