package oracle.sysman.emd.ecm.track;

import oracle.sysman.comm.ecm.trk.GettingComponentException;
import oracle.sysman.comm.ecm.trk.TargetInfo;
import oracle.sysman.comm.ecm.trk.TypeInterface;

/**
 * Interface for component types that can collect a live snapshot
 * component for a target.
 */
public interface SnapshotComponentCollectorInterface extends TypeInterface
{
  /**
   * This method allows a component type to collect the live configuration
   * data of its component for the given target.
   * @param target the target information
   * @param args optional arguments: the scripts directory, the perl binary,
   * the additional OUI inventories file, the EMD root directory and the
   * EM home directory, in that order.
   * @return an array of Objects. The first object is the component object
   * itself, while the second is a string containing information about what
   * occurred while collecting the component.
   * @exception GettingComponentException thrown if error occurs while
   * getting snapshot component
   */
  Object[] createLiveSnapshotComponent(TargetInfo target, String[] args)
    throws GettingComponentException;

}
