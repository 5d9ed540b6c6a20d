/*
 * Adds read access to a snapshot's component exporters, either the whole array or one by index.
 */
package oracle.sysman.comm.ecm.trk;

public interface BaseSnapshotInterface extends CommonSnapshotInterface
{

  public SnapshotComponentExporterInterface[] getBaseComponents();

  public SnapshotComponentExporterInterface   getBaseComponent(int index);
  
}
