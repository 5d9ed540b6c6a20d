package oracle.sysman.comm.ecm.trk;

/**
 * Interface implemented by the PatchSet objects
 */
public interface PatchSetInterface
{
} // end interface PatchSetInterface
