/*
 * Stand-in for Oracle's installer (OUI) inventory API, oracle.sysman.oii.oiii,
 * written from its callers here (emd.ecm.track.OracleInventory,
 * emd.ecm.clone). The inventory is a plain XML file of the stand-in's own:
 *
 *  <INVENTORY>
 *   <HOME NAME=".." LOC=".." [TYPE="0"]>     homes are numbered 1, 2, .. in file order
 *    <COMP NAME VER EXTNAME DESC TOPLEVEL="T|F" LANGS="en,fr" INSTALLER TIME="yyyy-mm-dd hh:mm:ss">
 *     <DEP NAME VER [HOME=index]/>           dependee, in this home unless HOME says
 *     <VAR NAME TYPE="String|StringList|Boolean|Number" VALUE SECURE="T|F" DESC/>  clone variable
 *    </COMP>
 *    <PATCHSET NAME VER EXTNAME DESC INSTALLER TIME/>
 *    <PATCH NAME VER BASEVER [PSET PSETVER] EXTNAME DESC LANGS INSTALLER TIME/>  patches NAME BASEVER
 *    <ONEOFF ID DESC ROLLBACK="T|F" TIME>
 *     <REF NAME VER [HOME]/> <BUG>number</BUG> <FILE PATH><FILE PATH/></FILE>  (a FILE inside the FILE that holds it)
 *    </ONEOFF>
 *    <VAR .../>                              session variable of the home
 *   </HOME>
 *  </INVENTORY>
 */
package oracle.sysman.oii.oiii;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import oracle.sysman.oii.oiis.OiisVariable;

public class OiiiInstallInventory
{
  private File m_file;
  private Document m_doc;
  private Vector m_homes = new Vector();

  OiiiInstallInventory(File file) throws IOException
  {
    m_file = file;
    try
    {
      m_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }
    catch (SAXException | ParserConfigurationException e)
    {
      throw new IOException(file + ": " + e.getMessage());
    }
    Vector homes = children(m_doc.getDocumentElement(), "HOME");
    for (int i = 0; i < homes.size(); i++)
      m_homes.add(new OiiiOracleHomeInfo((Element)homes.get(i), i + 1));
  }

  /** The child elements of e with the given tag, or all if tag is null. */
  static Vector children(Element e, String tag)
  {
    Vector v = new Vector();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (tag == null || tag.equals(n.getNodeName())))
        v.add(n);
    return v;
  }

  private static Vector vars(Element e)
  {
    Vector v = children(e, "VAR");
    for (int i = 0; i < v.size(); i++)
      v.set(i, new OiisVariable((Element)v.get(i)));
    return v;
  }

  private Element home(int index)
  {
    return (index < 1 || index > m_homes.size()) ? null
      : ((OiiiOracleHomeInfo)m_homes.get(index - 1)).m_el;
  }

  private OiiiOracleHomeInfo home(String name)
  {
    for (int i = 0; i < m_homes.size(); i++)
      if (((OiiiOracleHomeInfo)m_homes.get(i)).getName().equals(name))
        return (OiiiOracleHomeInfo)m_homes.get(i);
    throw new IllegalArgumentException("No home named " + name + " in " + m_file);
  }

  public Vector getHomes()
  {
    return m_homes;
  }

  /** The components, patch sets and patches of a home. */
  public Vector getAllCompsVect(int index)
  {
    Vector v = new Vector();
    Element h = home(index);
    Vector all = (h == null) ? new Vector() : children(h, null);
    for (int i = 0; i < all.size(); i++)
    {
      Element e = (Element)all.get(i);
      if (e.getTagName().equals("PATCH"))
        v.add(new OiiiInstallPatchInvEntry(e, index));
      else if (e.getTagName().equals("PATCHSET"))
        v.add(new OiiiInstallPatchSetInvEntry(e, index));
      else if (e.getTagName().equals("COMP"))
        v.add(new OiiiInstallCompInvEntry(e, index));
    }
    return v;
  }

  private OiiiInstallCompInvEntry find(OiiiCompInstallID id, int index, boolean anyVersion)
  {
    Vector v = getAllCompsVect(index);
    for (int i = 0; i < v.size(); i++)
    {
      OiiiInstallCompInvEntry c = (OiiiInstallCompInvEntry)v.get(i);
      if (c.getCompInstallID().getName().equals(id.getName())
          && (anyVersion ? c.getCompInstallID().getCompType() == id.getCompType()
              : c.getVersion().getVerString().equals(id.getVersion().getVerString())))
        return c;
    }
    return null;
  }

  public OiiiInstallCompInvEntry getInstallCompInvEntry(OiiiCompInstallID id, int index)
  {
    return find(id, index, false);
  }

  public OiiiCompInvEntry getCompInvEntry(OiiiCompInstallID id, int index)
  {
    return find(id, index, false);
  }

  /** The entry of that name and kind in the home, whatever its version. */
  public OiiiCompInvEntry getCompatCompEntry(OiiiCompInstallID id, int index)
  {
    return find(id, index, true);
  }

  public Vector getAllOneoffInvEntries(int index)
  {
    Vector v = new Vector();
    Element h = home(index);
    Vector all = (h == null) ? new Vector() : children(h, "ONEOFF");
    for (int i = 0; i < all.size(); i++)
      v.add(new OiiiInstallOneoffInvEntry((Element)all.get(i), index));
    return v;
  }

  /** A home is clonable when its location holds the clone area, clone/. */
  public boolean checkHomeClonable(String location)
  {
    return new File(location, "clone").isDirectory();
  }

  /** The product source has to be prepared for cloning unless it is clonable. */
  public boolean isPreCloneNeeded(String productSource)
  {
    return !checkHomeClonable(productSource);
  }

  public OiiiCloneInfo getCloneInfo(String homeName)
  {
    OiiiOracleHomeInfo h = home(homeName);
    Vector comps = new Vector();
    Vector all = getAllCompsVect(h.getIndex());
    for (int i = 0; i < all.size(); i++)
    {
      OiiiCompInvEntry c = (OiiiCompInvEntry)all.get(i);
      Vector vars = vars(c.m_el);
      if (!vars.isEmpty())
        comps.add(new OiiiCompCloneVars(c.getCompInstallID(), vars));
    }
    return new OiiiCloneInfo(comps, vars(h.m_el));
  }

  /** Bytes of all files under the home's location. */
  public long getTotalHomeSize(String homeName) throws IOException
  {
    try (Stream<Path> s = Files.walk(new File(home(homeName).getLocation()).toPath()))
    {
      return s.filter(Files::isRegularFile).mapToLong(p -> p.toFile().length()).sum();
    }
  }

  /**
   * Registers the home ORACLE_HOME_NAME at ORACLE_HOME with the given
   * variables and writes the inventory; false if the name is taken.
   */
  public boolean addHome(HashMap vars) throws IOException
  {
    String name = (String)vars.get("ORACLE_HOME_NAME");
    for (int i = 0; i < m_homes.size(); i++)
      if (((OiiiOracleHomeInfo)m_homes.get(i)).getName().equals(name))
        return false;
    Element h = m_doc.createElement("HOME");
    h.setAttribute("NAME", name);
    h.setAttribute("LOC", (String)vars.get("ORACLE_HOME"));
    for (Iterator it = vars.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry en = (Map.Entry)it.next();
      Element v = m_doc.createElement("VAR");
      v.setAttribute("NAME", (String)en.getKey());
      v.setAttribute("VALUE", (String)en.getValue());
      h.appendChild(v);
    }
    m_doc.getDocumentElement().appendChild(h);
    m_homes.add(new OiiiOracleHomeInfo(h, m_homes.size() + 1));
    try
    {
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(m_doc), new StreamResult(m_file));
    }
    catch (Exception e)
    {
      throw new IOException(m_file + ": " + e.getMessage());
    }
    return true;
  }
}
