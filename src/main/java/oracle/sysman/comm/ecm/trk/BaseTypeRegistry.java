package oracle.sysman.comm.ecm.trk;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This is the 'phylum' class for all classes that maintain lists of snapshot types
 * and snapshot component types.  Concrete versions of this class invoke the type
 * registration routine (which is a public interface of this class) to populate the
 * registry.  Derived classes manage the singleton instance in s_registry.
 */
public class BaseTypeRegistry
{
  // CONSTANTS

  protected static final double HASHSET_INITIAL_CAPACITY_FACTOR = 1.33d;

  /** expected number of snapshot types */
  protected static final int EXPECTED_NUMBER_OF_SNAPSHOT_TYPES = 1;

  /** expected number of snapshot component types */
  private static final int EXPECTED_NUMBER_OF_SNAPSHOT_COMPONENT_TYPES = 4;

  // MEMBERS

  /** set of all types of snapshots which the ECM package understands */
  protected HashSet m_snapshotTypes = null;

  /** set of all types of component types which the ECM package understands */
  protected HashSet m_snapshotComponentTypes = null;

  /**
   * translation: from the the snapshot type to its array of component types
   */
  protected Hashtable m_snapshotTypesToComponentTypes = null;

  /** flag used by derived classes which populate the registry dynamically */
  protected static boolean m_populatedRegistry = false;

  /** reference to the singleton instances */
  protected static BaseTypeRegistry s_registry = null;

  /** constructor */
  protected BaseTypeRegistry()
  {
    // These capacities only size the first allocation; the collections grow as entries are added.
    m_snapshotTypes = new HashSet(EXPECTED_NUMBER_OF_SNAPSHOT_TYPES);
    m_snapshotComponentTypes = new HashSet(EXPECTED_NUMBER_OF_SNAPSHOT_COMPONENT_TYPES+1);
    m_snapshotTypesToComponentTypes = new Hashtable(EXPECTED_NUMBER_OF_SNAPSHOT_TYPES);
  }

  /*****************
   *   METHODS     *
   *****************/

  // METHODS USED WHEN POPULATING THE REGISTRY

  /**
   * @return false for failure
   */
  public boolean register(TypeInterface ti, boolean coreFlag)
  {
    // trivial
    if (ti == null) return false;

    // variable definition
    int i;
    boolean ret = true;

    // determine what to register
    if (coreFlag)
    {
      // Core types go only into the component set. A duplicate (by equals) returns false and
      // changes nothing.
      if (!m_snapshotComponentTypes.add(ti)) return false;
    }
    else
    {
      // Non-core types must implement SnapshotTypeInterface; anything else throws
      // ClassCastException here.
      SnapshotTypeInterface sti = (SnapshotTypeInterface)ti;

      // register the snapshot type
      if (!m_snapshotTypes.add(sti)) return false;

      // take care of the mapping
      String[] ctypes = sti.getComponentTypes();
      // A snapshot type without component types gets no mapping entry, so
      // getSnapshotComponentExporterTypes returns null for it.
      if (ctypes == null || ctypes.length == 0) return ret; // no huge deal

      TypeInterface[] comps = createSnapshotComponentTypeArray(ctypes.length);

      // Component types must be registered before any snapshot type that names them. If one is
      // missing, the exception leaves the snapshot type in m_snapshotTypes with no mapping entry.
      for (i=0; i<ctypes.length; i++)
      {
        // The lookup is by internal name, through getRegisteredType.
        comps[i] = getSnapshotComponentExporterType(ctypes[i]);

        // this must not happen
        if (comps[i] == null)
        throw new IllegalArgumentException("Internal Type Registration Error: snapshot type "  +
                                           ti.getExternalName() + " needs snapshot component type " +
                                           ctypes[i] + ", " +
                                           "but the component type is not registered yet.");
      }

      // add entry, and we are done
      m_snapshotTypesToComponentTypes.put(ti, comps);
    }

    return ret;
  }

  /**
   * Create the array that holds the component types of a snapshot type.
   * Derived classes may override this to create arrays of a more specific type.
   */
  protected TypeInterface[] createSnapshotComponentTypeArray(int ctypelen)
  {
    return new TypeInterface[ctypelen];
  }

  // METHODS USED TO GAIN ACCESS TO THE REGISTRY

  /**
   * @return an iterator returning elements of type SnapshotType
   */
  public Iterator getSnapshotTypes()
  {
    // The iterator runs over the live set. Registering while iterating can make it throw
    // ConcurrentModificationException.
    return m_snapshotTypes.iterator();
  }

  /**
   * @return an iterator returning elements of type SnapshotComponentType
   */
  public Iterator getSnapshotComponentTypes()
  {
    return m_snapshotComponentTypes.iterator();
  }

  /**
   * Return array of snapshot component types or null
   */
  public TypeInterface[] getSnapshotComponentExporterTypes(SnapshotTypeInterface t)
  {
    if (t == null) return null;
    // The result is null for a type that was never registered with component types.
    return (TypeInterface[])m_snapshotTypesToComponentTypes.get(t);
  }

  // METHODS USED TO GAIN ACCESS TO REGISTRY ENTRIES

  /**
   * Return the snapshot type object associated with the specified internal name.
   * @return reference to the snapshot type object, or null if no such object could be found
   */
  public SnapshotTypeInterface getSnapshotType(String externalName)
  {
    return (SnapshotTypeInterface)getRegisteredType(externalName, true);
  }

  /**
   * Return the snapshot component type object associated with the specified internal name.
   * @return reference to the snapshot compone type object, or null if no such object could be found
   */
  public TypeInterface getSnapshotComponentExporterType(String externalName)
  {
    return getRegisteredType(externalName, false);
  }

  // UTILITY

  /**
   * Return the snapshot or snapshot component type object associated with the specified internal name.
   * @param externalName internal name of the type to look for
   * @param isSnapshotType true => we search the set of registered snapshot types;
   *                       false => we search the set of registered snapshot component types
   * @return reference to the type object which was found, or null if no type object could be found
   */
  private TypeInterface getRegisteredType(String externalName, boolean isSnapshotType)
  {
    if (externalName == null) return null;
    TypeInterface ti;
    for (Iterator i = (isSnapshotType ? getSnapshotTypes() : getSnapshotComponentTypes());
         i.hasNext(); )
    {
      ti = (TypeInterface)i.next();
      // This is a linear scan with an exact, case-sensitive match of getInternalName against the
      // argument. A type whose internal name is null throws NullPointerException.
      if (ti.getInternalName().equals(externalName)) return ti;
    }
    return null;
  }

  /**
   * Utility routine that you might find handy ...
   * @param softwareVersion  the software version; "1" is always supported
   * @param supportedVersions  space separated list of supported versions, or null
   * @throws UnsupportedVersionException if softwareVersion is null, or if it is not "1"
   *   and supportedVersions does not list "1"
   */
  public static void checkVersionSupport(String softwareVersion, String supportedVersions)
    throws UnsupportedVersionException
  {
    // trivial
    if (softwareVersion == null)
      throw new UnsupportedVersionException("Internal Error: could not determine software version");
    // Version "1" passes without consulting the list.
    if (softwareVersion.equals("1")) return;

    // is this version not supported
    boolean supported = false;

    // if there is a list, then we parse it to see if the current software
    // version is one of those
    if (supportedVersions != null)
    {
      // Tokens are split on single spaces only, so tabs and commas are not separators. The check
      // passes only if the list holds the token "1". A null or blank list means unsupported.
      StringTokenizer stok = new StringTokenizer(supportedVersions.trim(), " ");
      while (stok.hasMoreTokens())
      {
        if ("1".equals((String)stok.nextElement()))
        {
          supported = true;
          break;
        }
      }
    }
    if (!supported) throw new UnsupportedVersionException();
  }
}
