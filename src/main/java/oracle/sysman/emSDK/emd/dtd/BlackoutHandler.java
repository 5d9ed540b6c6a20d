/*
 * Runs a SAX parse of one blackouts file, with this handler and a ScheduleHandler registered
 * together on a MultiHandler. This handler builds a Blackout on each start tag and attaches Target
 * children to it. Parsed Schedule objects arrive through addParsedObject, and the finished
 * blackout is stored when its end tag is reached. The open blackout in m_tempBlackout is the state
 * these callbacks share. Errors are collected into one text rather than stopping the parse, so
 * getParseError is only meaningful after parse.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import oracle.sysman.emSDK.xml.AlreadyRegisteredException;
import oracle.sysman.emSDK.xml.HandlerImpl;
import oracle.sysman.emSDK.xml.MultiHandler;
import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlUtil;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Parses a blackouts file into a table of Blackout objects keyed by
 * GUID, or by name when no GUID is given.
 */

public class BlackoutHandler extends HandlerImpl
{
  private static final Category m_log = Category.getInstance("emd.blackout");
  public static final String TAGNAME = "Blackouts";
  /**
   * Table returned by parse. On a duplicate key the first blackout stored is kept and the later
   * one is only logged.
   */
  private Hashtable m_blackoutList = new Hashtable();
  /**
   * Blackout currently being built. Null means none is open or it was discarded, so later targets,
   * schedules and its end tag are ignored.
   */
  private Blackout m_tempBlackout = null;
  /**
   * Stays null until the first error, so a null result from getParseError means a clean parse.
   */
  private String m_errStr = null;
  private File   m_xmlFile;
  private Locator m_locator;

  public BlackoutHandler()
  {
    addTag("Blackouts");          // start-element <Blackouts>
    addTag("Blackout");            // start-element <Blackout/>
    addTag("Target");            // start-element <Target/>
  }

  public void init() {}

  public void addParsedObject(String tag, XmlParseable xp)
  {
    // A schedule with a parse error, or one the blackout rejects, discards the whole blackout, so
    // its end tag stores nothing.
    if (tag.equals("Schedule")) {
      if (null != m_tempBlackout && xp instanceof Schedule) {
        Schedule sched = (Schedule)xp;
        if (null != sched.getParseError()) {
          m_log.error("Schedule error: " + sched.getParseError() + ", blackout discarded:" + m_tempBlackout.getName());
          m_tempBlackout = null;
        } else {
          try {
            m_tempBlackout.addSchedule(sched);
          } catch (BlackoutException be) {
            m_log.error("Schedule error: " + be.getMessage() + ", blackout discarded:" + m_tempBlackout.getName());
            m_tempBlackout = null;
          }
        }
      }
    } else {
      System.err.println("Adding " + xp.getClass().getName());
    }
  }

  /**
   * Called to retrieve the parsed object.
   */
  public Hashtable getParsedObjects()
  {
    // Returns only the blackout currently open, under the key "Blackout", or an empty table when
    // none is open.
    Hashtable ht = new Hashtable();
    if (m_tempBlackout != null) {
      ht.put("Blackout", m_tempBlackout);
    }
    return ht;
  }

  public void setDocumentLocator(Locator locator) {
    m_locator = locator;
  }

  private void logError(String str) {
    // The first error writes a header naming the file. Each call then appends a tab, the line
    // number (0 without a locator) and the message, e.g. "Error Parsing: /a/b.xml\n\t12: msg\n".
    if (m_errStr == null) {
      m_errStr = "Error Parsing" + (m_xmlFile == null ? "" : ": " + m_xmlFile.getAbsolutePath()) + "\n";
    }
    m_errStr += "\t" + (m_locator == null ? 0 : m_locator.getLineNumber()) + ": " + str + "\n";
  }

  public void startElement(
    String namespaceURI,
    String localName,
    String tagname,
    Attributes attribs)
    throws SAXException
  {
     if (tagname.equals("Blackout")) {
       try {
         // If init fails, the blackout is dropped, so its nested targets and end tag have no
         // effect.
         m_tempBlackout = new Blackout();
         m_tempBlackout.init(attribs);
       } catch (SAXException sax) {
         logError(sax.getMessage());
         m_tempBlackout = null;
       }
     } else if (tagname.equals("Target")) {
       // A bad target is logged but its blackout is kept. A target outside any open blackout is
       // parsed and then dropped.
       try {
         Target target = new Target();
         target.init(attribs);
         if (m_tempBlackout != null) {
           m_tempBlackout.addTarget(target);
         }
       } catch (SAXException sax) {
         logError(sax.getMessage());
       }
     }
  }

  public void endElement(
    String namespaceURI,
    String localName,
    String tagname)
    throws SAXException
  {
     // End tags other than Blackout, and blackouts that were discarded, change nothing.
     if (tagname.equals("Blackout") == false || m_tempBlackout == null) {
       return;
     }
     String name = m_tempBlackout.getName();
     String guid = m_tempBlackout.getGUID();
     // A non-empty GUID is used as the key first, then the name. A blackout with neither is
     // silently not stored.
     if (guid != null && guid.equals("") == false) {
       if (m_blackoutList.get(guid) != null) {
         logError("duplicate guid for blackout" + guid);
       } else {
         m_blackoutList.put(guid, m_tempBlackout);
       }
     } else if (name != null && name.equals("") == false) {
       // we use name as the key if no guid
       if (m_blackoutList.get(name) != null) {
         logError("duplicate blackout name: " + name);
       } else {
         m_blackoutList.put(name, m_tempBlackout);
       }
     }
  }


  public Hashtable parse(File xmlFile)
  {
    // Recorded before parsing so that logError can name the file in its header.
    m_xmlFile = xmlFile;
    try {
      MultiHandler mh = new MultiHandler();
      mh.registerHandler(this);
      mh.registerHandler(new ScheduleHandler());
      XmlUtil.parse(xmlFile, mh);
    } catch (AlreadyRegisteredException re) {
      throw new RuntimeException("not possible");
    } catch (IOException e) {
      // IO and SAX failures are logged, and the table still returns whatever blackouts were stored
      // before the failure.
      logError(e.getMessage());
    }  catch (SAXException e) {
      logError(e.getMessage());
    }
    return m_blackoutList;
  }

  public String getParseError() {
    return m_errStr;
  }
}
