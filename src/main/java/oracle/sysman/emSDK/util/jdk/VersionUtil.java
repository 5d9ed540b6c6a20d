package oracle.sysman.emSDK.util.jdk;

/**
 *  The title and version of a component, from its package's manifest
 *  entries (Implementation-Title, Implementation-Version).
 */
public class VersionUtil
{
  /**
   *  @param component a package name such as "oracle.sysman.emd.main"
   *  @return the title, or null when unknown
   */
  public static String getTitle(String component)
  {
    Package pkg = getPackage(component);
    return (pkg == null) ? null : pkg.getImplementationTitle();
  }

  /**
   *  @param component a package name such as "oracle.sysman.emd.main"
   *  @return the version, or null when unknown
   */
  public static String getVersion(String component)
  {
    Package pkg = getPackage(component);
    return (pkg == null) ? null : pkg.getImplementationVersion();
  }

  private static Package getPackage(String component)
  {
    // getDefinedPackage finds only packages this class's loader has already defined. A package not
    // yet loaded, or defined by another loader, gives null. Missing manifest entries also give
    // null.
    return VersionUtil.class.getClassLoader().getDefinedPackage(component);
  }
}
