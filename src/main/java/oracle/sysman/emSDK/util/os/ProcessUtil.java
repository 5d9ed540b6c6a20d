package oracle.sysman.emSDK.util.os;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Loads the native library once per JVM. The class that loaded it is recorded in the system
 * properties, so copies of this class from other class loaders reuse that class instead of loading
 * the library again.
 */
public class ProcessUtil
{

  static Class systemClassCache;
  static Class processUtilClassCache;
  static Class stringClassCache;
  
  /**
   * The native library name.
   */
  public static final String LIB_NAME = "nmuk";

  /**
   * Cache for the method instance.
   */
  private static Method getCurrentPIDNativeMethod = null;

  /**
   * System property key under which the class that loads the native library is stored
   */
  private static String CLASS_KEY =
    new StringBuffer(
      (processUtilClassCache == null ? (processUtilClassCache = classForName("oracle.sysman.emSDK.util.os.ProcessUtil")) : processUtilClassCache).getName()).
     append(".class").
     toString();


  /**
   * Initialize the JNI library using the java.library.path system property.
   */
  public static void init()
  {
    ProcessUtil.init(null);
  }

  /**
   * Initialize the JNI library
   * If a non-null value is passed for the "path" argument it is taken as the
   * directory that contains the native library to be loaded.
   *
   * If "path" is null the native library is looked up through the
   * java.library.path system property.
   *
   * @param path The directory that contains the native library, or null
   */
  public static void init(String path)
  {
    // Stays null until a class is chosen below. From then on it may be another loader's copy of
    // this class, not this one.
    Class koID = processUtilClassCache;
    Method initNativeMethod = null;

    try
    {
      Class systemClass = systemClassCache  == null  ? 
                          (systemClassCache = classForName("java.lang.System")) :
                          systemClassCache;

      // The lock is the java.lang.System class object, which is the same object for every class
      // loader. So copies of this class in different loaders wait on the same lock.
      synchronized (systemClass)
      {
        // Reuse the class stored in the system properties so that the
        // library is only loaded once
        Properties prop = System.getProperties();
        Object obj = prop.get(CLASS_KEY);
        // JNI lets one native library be loaded by only one class loader. If another copy of this
        // class got here first, its class is used so that its loaded library is the one called.
        if (obj instanceof Class)
        {
          koID = (Class) obj;
        }
        else
        {
          koID = processUtilClassCache == null  ? 
                 (processUtilClassCache = classForName("oracle.sysman.emSDK.util.os.ProcessUtil")) :
                 processUtilClassCache;

          // store the class reference
          prop.put(CLASS_KEY, koID);
          System.setProperties(prop);
        }
      }
      // Reflection is needed because koID may be a Class from another loader. A direct call would
      // bind to this loader's copy and its unloaded natives.
      initNativeMethod = koID.getMethod("initNative", new Class[]{stringClassCache == null ? (stringClassCache = classForName("java.lang.String")) :
                   stringClassCache });
      getCurrentPIDNativeMethod = koID.getMethod("getCurrentPIDNative", new Class[]{});
    }
    catch (NoSuchMethodException ex)
    {
      throw new LinkageError(ex.toString());
    }

    try
    {
      // Runs on every init call, even when the library is already loaded through koID.
      initNativeMethod.invoke(null, new Object[] {path});
    }
    catch (IllegalAccessException ex)
    {
      throw new LinkageError(ex.toString());
    }
    catch (InvocationTargetException ite)
    {
      // Errors such as UnsatisfiedLinkError from loading are rethrown unchanged. Only checked
      // exceptions are wrapped.
      Throwable cause = ite.getTargetException();
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      throw new LinkageError(cause.toString());
    }
  }

  /**
   * Gets the current process id.
   */
  public static long getCurrentPID()
  {
    long pid = 0L;
    try
    {
      // getCurrentPIDNativeMethod is null until init has run, so calling this first throws
      // NullPointerException.
      pid = ((Long)getCurrentPIDNativeMethod.invoke(null, new Object[] {})).longValue();
    }
    catch (IllegalAccessException ex)
    {
      throw new LinkageError(ex.toString());
    }
    catch (InvocationTargetException ite)
    {
      Throwable cause = ite.getTargetException();
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      throw new LinkageError(cause.toString());
    }

    return pid;
  }

  /**
   * Main method to test this class.
   */
  public static void main(String[] args) throws Throwable
  {
    if (args.length > 0)
      init(args[0]);
    else
      init();

    System.out.println(getCurrentPID());
  }

  /**
   * Wrapper method around System.loadLibrary / System.load to load the
   * native library.
   */
  public static void initNative(String libPath)
  {
    // A null path searches java.library.path. Otherwise the platform file name is appended, e.g.
    // "libnmuk.so" on Linux or "nmuk.dll" on Windows.
    if (libPath == null)
      System.loadLibrary(LIB_NAME);
    else
      System.load(libPath+File.separator+System.mapLibraryName(LIB_NAME));
  }
  
  /**
   * Gets the current process id.
   */
   public static native long getCurrentPIDNative();

  /**
   * Loads the appropriate Class instance. If the runtime system does not have the Class then a
   * NoClassDefFoundError is thrown.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex)
    {
      // Turns the checked exception into an Error, so callers and static initializers need no
      // handler.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }  
}
