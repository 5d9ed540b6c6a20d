/*
 * Collects the host's hardware component by running an external collector with the HARDWARE
 * argument and parsing the XML it prints into a snapshot component. On Windows the collector is
 * the nmeo binary, and elsewhere it is perl running ecmSysData1.pl. CommonUtility picks the
 * platform and runs the command, and the type registry enables the single instance from
 * getInstance.
 */
package oracle.sysman.emd.ecm.track.hc;

import java.io.File;
import java.io.IOException;

import oracle.sysman.comm.ecm.trk.GettingComponentException;
import oracle.sysman.comm.ecm.trk.SnapshotComponentExporterInterface;
import oracle.sysman.comm.ecm.trk.TargetInfo;
import oracle.sysman.comm.ecm.trk.hc.BaseHardwareComponentType;
import oracle.sysman.emSDK.util.jdk.TaskExecuteException;
import oracle.sysman.emd.ecm.track.SnapshotComponentCollectorInterface;

import org.xml.sax.SAXException;

/*==============================================================
 | Purpose        : Type object for Hardware component type.
                    Has methods for getting components.
 +=============================================================*/
public class HardwareComponentType extends BaseHardwareComponentType 
        implements SnapshotComponentCollectorInterface
{
  public Object[] createLiveSnapshotComponent(TargetInfo p_targetInfo, String []p_dep_dirs)
  throws GettingComponentException
  {
    SnapshotComponentExporterInterface comp = null;
    String[] result = null;
    String scriptExec = null;
    String scriptName = null;

    // p_dep_dirs needs at least four entries: [0] is the script directory and is also passed as
    // the second argument, [1] holds perl, and [3] has bin/nmeo under it, e.g. on Unix
    // [1]="/opt/perl" gives "/opt/perl/perl".
    String perlExec = p_dep_dirs[1];
    perlExec += File.separator;
    perlExec += "perl";
    String perlScript = p_dep_dirs[0];
    perlScript += File.separator;
    perlScript += "ecmSysData1.pl";
    String nmeoExec = p_dep_dirs[3];
    nmeoExec += File.separator;
    nmeoExec += "bin";
    nmeoExec += File.separator;
    nmeoExec += "nmeo";

    String parameter_v1 = "HARDWARE";    
    String[] parameters = new String[2];
    String parameter_v2 = p_dep_dirs[0]; 

    if (CommonUtility.isWindows())
    {
        scriptExec = nmeoExec;
        // executeCommand skips an empty script name, so nmeo receives HARDWARE and the directory
        // as its first two arguments.
        scriptName = "";
    }
    else
    {
        scriptExec = perlExec;
        scriptName = perlScript;
    }
    parameters[0] = parameter_v1;
    parameters[1] = parameter_v2;

    try
    {
      result = CommonUtility.executeCommand(scriptExec, scriptName, parameters);
      // Parsing is reached only if the command returned; empty output with error text has already
      // thrown.
      comp = getComponentFromXML(result[0]);            
    } catch (IOException e)
    {      
      // All three failure kinds become GettingComponentException carrying only the message text.
      throw new GettingComponentException(e.getMessage());
    } catch (TaskExecuteException e)
    {      
      throw new GettingComponentException(e.getMessage());
    } catch (SAXException e)
    {      
        throw new GettingComponentException(e.getMessage());	
    }
    
    // Slot 1 carries the command's error text, or null, alongside the parsed component.
    return new Object[] {comp, result[1]};
  }

  /*
   | Get the one instance of this type object.
   */
  public static synchronized HardwareComponentType getInstance()
  {
    // Synchronized so that concurrent first calls still create just one instance.
    if (s_type == null) s_type = new HardwareComponentType();
    return s_type;
  }

  /*
   | The static instance that is returned by getInstance().
   */
  private static HardwareComponentType s_type = null;

  /*
   | The constructor is private so that this class becomes a singleton.
   */
  private HardwareComponentType()
  {
    super();
  }

}
