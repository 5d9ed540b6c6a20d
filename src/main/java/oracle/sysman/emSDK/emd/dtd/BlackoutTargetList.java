/*
 * Keeps one static registry of targets keyed by name. Each name/type pair resolves to a single
 * shared Target, so registering an equal pair returns the Target object already stored.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Hashtable;
import java.util.Vector;

public class BlackoutTargetList {

 /**
  * Maps a name to one Target, or to a Vector of Targets once a second type appears under that
  * name.
  */
 private static Hashtable m_nameTable = new Hashtable();

 static Target registerTarget(Target t) {
   String tname = t.getName();
   String ttype = t.getType();
   return getTarget(tname, ttype, t);
 }

 public static Target findTarget(String tname, String ttype) {
   return getTarget(tname, ttype, null);
 }

 /**
  * Looks up a target by name and type. If none matches and t is given,
  * t is registered under its name. Not synchronized.
  */
 private static Target getTarget(String tname, String ttype, Target t) {
   // For example, registering ("db1","host") stores that Target alone. Registering
   // ("db1","oracle") replaces the entry with a Vector of both. findTarget("db1","x") then returns
   // null.
   Object o = m_nameTable.get(tname);
   if (o == null) {
     if (t != null) {
       m_nameTable.put(tname, t);
     }
   } else if (o instanceof Target) {
     Target t2 = (Target)o;
     if (ttype.equals(t2.getType())) {
       return t2;
     }
     if (t != null) {
       Vector vt = new Vector();
       vt.addElement(t2);
       vt.addElement(t);
       m_nameTable.put(tname, vt);
     }
   } else if (o instanceof Vector) {
     Vector vt = (Vector)o;
     for (int i = 0; i < vt.size(); i++) {
       Target t2 = (Target)vt.elementAt(i);
       if (ttype.equals(t2.getType())) {
         return t2;
       }
     }
     if (t != null) {
       vt.addElement(t);
     }
   } else {
     throw new RuntimeException("unexpected object :" + o.getClass() );
   }
   return t;
 }
}
