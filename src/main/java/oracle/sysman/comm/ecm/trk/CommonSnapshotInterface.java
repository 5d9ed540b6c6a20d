/*
 * Declares the read accessors of a snapshot, beyond those inherited from TargetInfo.
 */
package oracle.sysman.comm.ecm.trk;

public interface CommonSnapshotInterface extends TargetInfo
{
  int getSource();
  String getDescription();
  String getTimestamp();
  long getElapsedTime();
  SnapshotTypeInterface getType();
}
