package oracle.sysman.comm.ecm.trk;

import java.sql.Timestamp;
import java.util.ArrayList;

/** interface that describes an inventory of containers and their components
 *
 **/ 
public interface InventoryInterface
{
  /** adding containers to the inventory */
  public ArrayList addContainers(ArrayList containers)
    throws IllegalArgumentException;

  /** get a container by index */
  public InventoryContainerInterface getContainer(int nodeId);

  /** add to inventory */
  public InventoryComponentInterface addComponent(InventoryContainerInterface home, 
						  String name, String version, 
						  String externalName, String description,
						  String languages, String manifestLocation,
						  String installVersion, String minDeinstallVersion,
						  boolean isTopLevel, java.sql.Timestamp installDate)
    throws IllegalArgumentException;

  /** get a component of the container with the given index */
  public InventoryComponentInterface getComponent(int nodeId, String externalName, String description);

  /** represents the statement ("comp1 depends-on comp2") */
  public void addComponentDependency(InventoryComponentInterface comp1,
				     InventoryComponentInterface comp2);
}
