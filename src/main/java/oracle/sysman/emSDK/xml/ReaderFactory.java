package oracle.sysman.emSDK.xml;

import oracle.xml.parser.v2.SAXParser;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.ParserAdapter;

/**
 *  The Reader Factory provides the XML readers used for parsing.
 */
public class ReaderFactory
{
  static private ReaderFactory  s_instance = null;
  
  private static final Category m_log;

  /**
   * These properties are set JVM-wide when the class loads. They affect every SAX user that relies
   * on org.xml.sax.driver or org.xml.sax.parser.
   */
  static
  {
    String driver = "org.xml.sax.helpers.ParserAdapter";
    String parser = "oracle.xml.parser.v2.SAXParser";

    System.getProperties().put("org.xml.sax.driver", driver);
    System.getProperties().put("org.xml.sax.parser", parser);
    m_log = Category.getInstance("emSDK.xml");
  }

  /**
   *  Gain access to the ReaderFactory singleton.
   */
  synchronized static public ReaderFactory instance()
  {
    // Created on first call, under the class lock, so only one instance is ever made.
    if (s_instance == null)
    {
      s_instance  = new  ReaderFactory();
    }

    return        s_instance;
  }

  /**
   *  Get a new Reader backed by the Oracle v2 SAX parser.
   */
  public synchronized XMLReader getReader() throws SAXException
  {
    // A new parser is made on each call. ParserAdapter presents it through the XMLReader
    // interface.
    return new ParserAdapter(new SAXParser());
  }

  /**
   *  Return a Reader obtained from getReader.  Readers are not pooled,
   *  so nothing is done.
   */
  public synchronized void returnReader(XMLReader reader)
  {
  }
}
