/*
 * Stand-in for Oracle's XML parser v2 (oracle.xml.parser.v2), written from
 * the callers in this project: a DOM parser on the JDK's JAXP
 * DocumentBuilder, handing out the document as an XMLDocument.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DOMParser
{
  private boolean m_preserveWhitespace = true;
  private boolean m_ignoreDtd = false;
  private EntityResolver m_resolver = null;
  private XMLDocument m_doc = null;

  public void setPreserveWhitespace(boolean preserve)
  {
    m_preserveWhitespace = preserve;
  }

  public void setEntityResolver(EntityResolver resolver)
  {
    m_resolver = resolver;
  }

  /** Parse with this document type instead of the document's own. */
  public void setDoctype(DTD dtd)
  {
    // The dtd argument is ignored in this stub, unlike Oracle's parser, which uses the document
    // type it is given; here the only effect is that the document's external DTD is not loaded.
    m_ignoreDtd = true;
  }

  public void parse(InputStream in) throws SAXException, IOException
  {
    parse(new InputSource(in));
  }

  public void parse(Reader in) throws SAXException, IOException
  {
    parse(new InputSource(in));
  }

  public XMLDocument getDocument()
  {
    return m_doc;
  }

  private void parse(InputSource in) throws SAXException, IOException
  {
    Document doc;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      if (m_ignoreDtd)
        factory.setFeature(
          "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      if (m_resolver != null)
        builder.setEntityResolver(m_resolver);
      doc = builder.parse(in);
    }
    catch (ParserConfigurationException e)
    {
      throw new SAXException(e);
    }
    catch (SAXParseException e)
    {
      throw new XMLParseException(e);
    }
    if (!m_preserveWhitespace)
      stripWhitespace(doc);
    m_doc = wrap(doc);
  }

  private static void stripWhitespace(Node node)
  {
    Node child = node.getFirstChild();
    while (child != null)
    {
      Node next = child.getNextSibling();
      if (child.getNodeType() == Node.TEXT_NODE
          && child.getNodeValue().trim().length() == 0)
        node.removeChild(child);
      else
        stripWhitespace(child);
      child = next;
    }
  }

  private static XMLDocument wrap(final Document doc)
  {
    InvocationHandler handler = new InvocationHandler()
    {
      public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
      {
        if (m.getName().equals("print"))
        {
          print(doc, (PrintWriter)args[0]);
          return null;
        }
        try
        {
          return m.invoke(doc, args);
        }
        catch (InvocationTargetException e)
        {
          throw e.getCause();
        }
      }
    };
    return (XMLDocument)Proxy.newProxyInstance(XMLDocument.class.getClassLoader(),
      new Class[] { XMLDocument.class }, handler);
  }

  private static void print(Document doc, PrintWriter out) throws IOException
  {
    try
    {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      t.transform(new DOMSource(doc), new StreamResult(out));
      out.flush();
    }
    catch (TransformerException e)
    {
      throw new IOException(e.getMessage());
    }
  }
}
