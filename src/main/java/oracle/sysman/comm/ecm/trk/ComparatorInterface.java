package oracle.sysman.comm.ecm.trk;

/**
 * GenericComparator throws ClassCastException when compareKey returns null for either object.
 */
public interface ComparatorInterface extends ObjectDescriptionBuilderInterface
{
  /**
   * Return the key which is used to compare this object in the given mode.
   * Returns null, if the key is null ...
   */
  String compareKey(int mode);
}
