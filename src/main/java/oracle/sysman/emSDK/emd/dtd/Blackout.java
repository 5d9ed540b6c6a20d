/*
 * Models a blackout: a named, described period that can carry schedules and targets, plus flags
 * for console creation and node level. init fills the scalar fields from parsed attributes, while
 * schedules and targets are added afterwards through addSchedule and addTarget. Both collections
 * stay null until their first add and go back to null when cleared, and printXml uses that to
 * choose between a self-closing element and one with children. clone copies the collections
 * deeply, and assignID draws numbers from a counter shared by all instances.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.emSDK.util.jdk.ObjUtil;
import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 Blackout

 
 */
public class Blackout implements Cloneable, XmlPrintable, XmlParseable
{
  private static final Category m_log = Category.getInstance("emSDK.blackout");

  public static final String TAGNAME = "Blackout";
  public static final String CMD_CREATED = "COMMAND_LINE";
  public static final String CONSOLE_CREATED = "CONSOLE";
  //============================================================================
  private static final String ATTR_NAME = "NAME";
  private static final String ATTR_DESC = "DESCRIPTION";
  private static final String ATTR_CREATED_USING = "CREATED_USING";
  private static final String ATTR_GUID = "GUID";
  private static final String ATTR_NODE_LEVEL = "NODE_LEVEL";

  //============================================================================
  // Common
  private String m_name;
  private String m_desc;

  //============================================================================
  // Generated Blackout
  private static final int UNDEFINED_ID = -1;

  /**
   * Shared by every Blackout, and increases by one for each ID handed out.
   */
  private static int  m_idCounter= 0;

  /**
   * Stays -1 until assignID is called.
   */
  private int m_id = UNDEFINED_ID;

  private boolean m_bInBlackout = false;

  //============================================================================
  // Collection
  private Vector m_targets     = null; // Vector<Target>
  private Vector m_schedules   = null; // Vector<Schedule>

  private boolean m_isConsoleCreated          = false;
  private String  m_GUID                      = null;
  private boolean m_isNodeLevel               = false;

  /*============================================================================*/
  public String getName()
  {
    // Returns "" instead of null, so callers can use the name without checking it.
    return (m_name==null)?"":m_name;
  }

  /*============================================================================*/
  public int getID()
  {
    return m_id;
  }

  /*============================================================================*/
  public void assignID()
  {
    // Assigns an ID only once: the first call takes the counter value, for example 0, and moves
    // the counter to 1, and later calls on the same object change nothing.
    if (m_id == UNDEFINED_ID)
      m_id= m_idCounter++;
  }

  /*============================================================================*/
  public void registerTargets()
  {
    if (m_targets == null)
      return;
    // Replaces each target in place with the Target that BlackoutTargetList.registerTarget returns
    // for it, keeping the list's order.
    for(int i=0;i<m_targets.size();i++)
    {
      Target aTarget = (Target)m_targets.elementAt(i);
      aTarget = BlackoutTargetList.registerTarget(aTarget);
      m_targets.setElementAt(aTarget,i);
    }
  }

  /*============================================================================*/
  public String getDescription()
  {
    return (m_desc==null)? "" : m_desc;
  }

  /*============================================================================*/
  public boolean isConsoleCreated()
  {
    return m_isConsoleCreated;
  }

  /*============================================================================*/
  public String getGUID()
  {
    return m_GUID;
  }

  /*============================================================================*/
  public void setName(String name) throws SAXException
  {
    if (name == null || name.length()==0)
      throw new SAXException (ATTR_NAME + " can't be null");
    m_name = name;
  }

  /*============================================================================*/
  public void setDescription(String desc)
  {
    // Empty strings are stored as null, so an empty description and a missing one look the same to
    // getDescription and printXml.
    m_desc = (desc == null || desc.length()==0)? null:desc;
  }

  /*============================================================================*/
  public void setGUID(String guid) throws IllegalArgumentException
  {
    if (guid == null || guid.equals(""))
      throw new IllegalArgumentException("Invalid value for blackout GUID in setGUID");
    this.m_GUID = guid;
  }

  /*============================================================================*/
  public void setConsoleCreated(boolean isConsoleCreated)
  {
    m_isConsoleCreated  = isConsoleCreated;
  }

  /*============================================================================*/
  public void setNodeLevel(boolean isNodeLevel)
  {
    m_isNodeLevel = isNodeLevel;
  }

  /*============================================================================*/
  public void init(Attributes attrs)throws SAXException
  {
    // NAME is required: setName throws when it is missing or empty.
    setName(attrs.getValue(ATTR_NAME));
    setDescription(attrs.getValue(ATTR_DESC));
    // GUID is copied straight from the attributes without setGUID's check, so it may be null after
    // init.
    m_GUID = attrs.getValue(ATTR_GUID);

    // Both flags are reset first, so reusing an object for a new element never keeps old true
    // values.
    setConsoleCreated(false);
    setNodeLevel(false);

    String created_using = attrs.getValue(ATTR_CREATED_USING);
    if(created_using != null && created_using.trim().length() > 0)
    {
      // Only "CONSOLE", compared without regard to case, marks console creation; any other value
      // or a missing attribute counts as command line, and printXml writes that as "COMMAND_LINE".
      if(created_using.equalsIgnoreCase(CONSOLE_CREATED))
      {
        setConsoleCreated(true);
      }
    }
    
    String node_level = attrs.getValue(ATTR_NODE_LEVEL);
    if(node_level != null && node_level.trim().length() > 0)
    {
      // Only "TRUE", compared without regard to case, turns on node level.
      if(node_level.equalsIgnoreCase("TRUE"))
      {
        setNodeLevel(true);
      }
    }
  }

  /*============================================================================*/
  public void printXml(XmlPrintWriter pw)
  {
    pw.printIndent();
    pw.print('<');
    pw.print(TAGNAME);
    pw.printAttr(ATTR_NAME, m_name);
    pw.printAttr(ATTR_DESC, m_desc);
    pw.printAttr(ATTR_GUID, m_GUID);
    pw.printAttr(ATTR_CREATED_USING, m_isConsoleCreated ? CONSOLE_CREATED : CMD_CREATED);
    pw.printAttr(ATTR_NODE_LEVEL, m_isNodeLevel ? "TRUE" : "FALSE");
    // A self-closing element is written only when there are neither schedules nor targets;
    // otherwise schedules are printed before targets, one indent level deeper.
    if (m_schedules == null && m_targets == null)
      pw.println("/>");
    else
    {
      pw.println('>');
      pw.indentIn();
      pw.printXml(m_schedules);
      pw.printXml(m_targets);
      pw.indentOut();
      pw.printIndent();
      pw.endTag(TAGNAME);
    }
  }

  /*============================================================================*/
  public void addSchedule(Schedule sch) throws BlackoutException
  {
    long startSecs = 0;
    long endSecs   = 0;
    java.util.Calendar startCal   = null;
    java.util.Calendar endCal     = null;

    // The start/end check runs only when both date strings are non-blank; a schedule missing
    // either date is added without being checked.
    if(sch.getStartDateStr() != null && sch.getStartDateStr().trim().length() > 0)
    {
      if(sch.getEndDateStr() != null && sch.getEndDateStr().trim().length() > 0)
      {
        String strStartTm = sch.getStartTimeStr();
        // A blank start time defaults to "00:00", and a blank end time then copies the start time,
        // so two dates with no times are compared at the same time of day.
        if(strStartTm      == null || strStartTm.trim().length() == 0)
          strStartTm      = "00:00";

        String strEndTm   = sch.getEndTimeStr();
        if(strEndTm        == null || strEndTm.trim().length() == 0)
          strEndTm        = strStartTm;

        try
        {
          // ParseException from Schedule.getTime is turned into a BlackoutException carrying the
          // same message, and the schedule is not added.
          startSecs       = sch.getTime(sch.getStartDateStr(), strStartTm);
          endSecs         = sch.getTime(sch.getEndDateStr(), strEndTm);
        }
        catch(ParseException e)
        {
               throw new BlackoutException(e.getMessage());
        }
      
        // Equal start and end values are rejected as well: if both come out as 1000, 1000 >= 1000
        // throws.
        if(startSecs >= endSecs)
          throw new BlackoutException("Start Date and time has to be earlier than End Date and Time\n");
      }
    }

    if (m_schedules == null)
      m_schedules = new Vector();
    m_schedules.addElement(sch);
  }

  /*============================================================================*/
  public void removeAllSchedule()
  {
    m_schedules = null;
  }

  /*============================================================================*/
  public Schedule[] getSchedules()
  {
    if (m_schedules == null)
      return null;
    Schedule schedules[] = new Schedule[m_schedules.size()];
    // Returns a new array, so changing it does not change the stored Vector; null means no
    // schedules were added.
    m_schedules.copyInto(schedules);
    return schedules;
  }

  /*============================================================================*/
  public void addTarget(Target tgt) throws SAXException
  {
    if (m_targets == null)
      m_targets = new Vector();
    m_targets.add(tgt);
  }

  /*============================================================================*/
  public boolean removeTarget(String tgtName, String tgtType)
  {
    // Builds a Target from the name and type and removes the stored entry that
    // Vector.removeElement finds equal to it, which means the first match according to
    // Target.equals.
    return removeTarget(new Target(tgtName,tgtType));
  }

  /*============================================================================*/
  public boolean removeTarget(Target aTarget)
  {
    if (m_targets == null)
      return false;
    boolean isRemoved = false;
    isRemoved = m_targets.removeElement(aTarget);
    // When the last target is removed the Vector is set back to null, so getTargets returns null
    // and printXml can write a self-closing element.
    if (m_targets.size() == 0)
      m_targets = null;
    return isRemoved;
  }

  /*============================================================================*/
  public void removeAllTarget()
  {
    m_targets = null;
  }

  /*============================================================================*/
  public Target[] getTargets()
  {
    if (m_targets == null)
      return null;
    Target[] targets = new Target[m_targets.size()];
    // toArray fills the presized array in list order; the result is null when there are no
    // targets.
    m_targets.toArray(targets);
    return targets;
  }

  /*============================================================================*/
  public Object clone() throws CloneNotSupportedException
  {
    // super.clone copies the fields shallowly; the two collections are then rebuilt so the copy's
    // lists can change without touching the original's.
    Blackout aBlackout = (Blackout)super.clone();
    if (m_targets != null)
    {
      aBlackout.m_targets = new Vector();
      Enumeration enu = m_targets.elements();
      while (enu.hasMoreElements())
      {
        Target aTarget = (Target)enu.nextElement();
        aBlackout.m_targets.addElement(aTarget.clone());
      }
    }
    if (m_schedules != null)
    {
      aBlackout.m_schedules = new Vector();
      Enumeration enu = m_schedules.elements();
      Schedule aSchedule = null;
      while (enu.hasMoreElements())
      {
        aSchedule = (Schedule)enu.nextElement();
        // Null schedule entries are carried over as null rather than cloned.
        if (aSchedule != null)
          aSchedule = (Schedule)aSchedule.clone();
        aBlackout.m_schedules.addElement(aSchedule);
      }
    }
    return aBlackout;
  }

  /*============================================================================*/
  public boolean equals(Blackout aBlackout)
  {
    // Compares only the target and schedule collections through ObjUtil.equals; name, description,
    // GUID, ID and flags play no part.
    if (!ObjUtil.equals(this.m_targets, aBlackout.m_targets))
      return false;
    if (!ObjUtil.equals(this.m_schedules, aBlackout.m_schedules))
      return false;
    return true;
  }

  /*============================================================================*/
  public boolean isInBlackoutNow()
  {
    return m_bInBlackout;
  }
}
