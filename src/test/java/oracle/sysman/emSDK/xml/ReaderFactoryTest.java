package oracle.sysman.emSDK.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Hashtable;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ReaderFactoryTest
{
  /** A parsed object holding one attribute. */
  static class Item implements XmlParseable
  {
    String m_name;

    public void init(Attributes atts)
    {
      m_name = atts.getValue("NAME");
    }
  }

  /** Handler for ITEM elements. */
  static class ItemHandler extends HandlerImpl
  {
    Hashtable m_items = new Hashtable();

    ItemHandler()
    {
      addTags(new String[] { "LIST", "ITEM" });
    }

    public void init()
    {
      m_items.clear();
    }

    public Hashtable getParsedObjects()
    {
      return m_items;
    }

    public void addParsedObject(String handle, XmlParseable pObj)
    {
      m_items.put(handle, pObj);
    }

    public void startElement(String uri, String local, String qName, Attributes atts)
      throws SAXException
    {
      if (!qName.equals("ITEM"))
        return;
      Item item = new Item();
      item.init(atts);
      addParsedObject(item.m_name, item);
    }
  }

  @Test
  public void parsesIntoRegisteredHandler() throws Exception
  {
    MultiHandler multi = new MultiHandler();
    ItemHandler items = new ItemHandler();
    multi.registerHandler(items);
    XMLReader reader = ReaderFactory.instance().getReader();
    reader.setContentHandler(multi);
    reader.parse(new InputSource(new StringReader(
      "<LIST><ITEM NAME=\"a\"/><ITEM NAME=\"b\"></ITEM></LIST>")));
    assertEquals(2, items.getParsedObjects().size());
    assertEquals("b", ((Item)items.getParsedObject("b")).m_name);
  }

  @Test(expected = SAXException.class)
  public void reportsMalformedXml() throws Exception
  {
    XMLReader reader = XmlUtil.createrXMLReader();
    reader.setContentHandler(new MultiHandler());
    reader.parse(new InputSource(new StringReader("<LIST><ITEM></LIST>")));
  }
}
