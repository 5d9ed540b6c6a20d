package oracle.sysman.comm.ecm.trk;

/** interface that describes a component of an inventory container
 *
 **/ 
public interface InventoryComponentInterface
{
  /*
   * Interface methods
   */

  /**
   * Add a new patch to this component.
   */
  void addPatch(PatchInterface patch);

  /**
   * Add a reference to a new patched file to this component.
   */
  void addPatchedFile(PatchedFileInterface patchedFile);

  /**
   * Return the container to which this component belongs.
   */
  InventoryContainerInterface getContainer();

  /**
   * This interface only offers getters for a component's identity and install data; patches and
   * patched files are the only things that can be added.
   */
  String getName();
  String getVersion();
  String getExternalName();
  String getDescription();
  String getLanguages();
  String getInstallationLocation();
  String getInstallerVersion();
  String getMinDeinstallerVersion();
  boolean isTopLevel();
}
