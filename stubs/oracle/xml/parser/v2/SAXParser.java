/*
 * Stand-in for Oracle's XML parser v2 (oracle.xml.parser.v2), written from
 * the callers in this project: a non-validating, non-namespace-aware SAX
 * parser that is both a SAX1 Parser and a SAX2 XMLReader, on the JDK's
 * JAXP SAXParserFactory.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderAdapter;

public class SAXParser implements Parser, XMLReader
{
  private XMLReader m_reader;
  private XMLReaderAdapter m_sax1 = null;
  private URL m_baseURL = null;

  public SAXParser()
  {
    try
    {
      m_reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
    }
    catch (ParserConfigurationException e)
    {
      throw new IllegalStateException(e.getMessage());
    }
    catch (SAXException e)
    {
      throw new IllegalStateException(e.getMessage());
    }
  }

  /** The URL relative references in the document are resolved against. */
  public void setBaseURL(URL url)
  {
    m_baseURL = url;
  }

  public void parse(Reader in) throws IOException, SAXException
  {
    parse(new InputSource(in));
  }

  public void parse(InputSource in) throws IOException, SAXException
  {
    if (in.getSystemId() == null && m_baseURL != null)
      in.setSystemId(m_baseURL.toString());
    if (m_sax1 != null)
      m_sax1.parse(in);
    else
      m_reader.parse(in);
  }

  public void parse(String systemId) throws IOException, SAXException
  {
    parse(new InputSource(systemId));
  }

  // SAX1

  public void setDocumentHandler(DocumentHandler handler)
  {
    if (m_sax1 == null)
      m_sax1 = new XMLReaderAdapter(m_reader);
    m_sax1.setDocumentHandler(handler);
  }

  public void setLocale(Locale locale) throws SAXException
  {
    // This stub always refuses a locale, unlike Oracle's parser, which uses it for its error
    // messages.
    throw new SAXNotSupportedException("setLocale");
  }

  // SAX2

  public boolean getFeature(String name)
    throws SAXNotRecognizedException, SAXNotSupportedException
  {
    return m_reader.getFeature(name);
  }

  public void setFeature(String name, boolean value)
    throws SAXNotRecognizedException, SAXNotSupportedException
  {
    m_reader.setFeature(name, value);
  }

  public Object getProperty(String name)
    throws SAXNotRecognizedException, SAXNotSupportedException
  {
    return m_reader.getProperty(name);
  }

  public void setProperty(String name, Object value)
    throws SAXNotRecognizedException, SAXNotSupportedException
  {
    m_reader.setProperty(name, value);
  }

  public void setEntityResolver(EntityResolver resolver)
  {
    m_reader.setEntityResolver(resolver);
  }

  public EntityResolver getEntityResolver()
  {
    return m_reader.getEntityResolver();
  }

  public void setDTDHandler(DTDHandler handler)
  {
    m_reader.setDTDHandler(handler);
  }

  public DTDHandler getDTDHandler()
  {
    return m_reader.getDTDHandler();
  }

  public void setContentHandler(ContentHandler handler)
  {
    m_reader.setContentHandler(handler);
  }

  public ContentHandler getContentHandler()
  {
    return m_reader.getContentHandler();
  }

  public void setErrorHandler(ErrorHandler handler)
  {
    m_reader.setErrorHandler(handler);
  }

  public ErrorHandler getErrorHandler()
  {
    return m_reader.getErrorHandler();
  }
}
