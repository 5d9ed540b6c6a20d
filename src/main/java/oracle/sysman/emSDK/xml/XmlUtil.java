package oracle.sysman.emSDK.xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import oracle.xml.parser.v2.SAXParser;

import org.apache.log4j.Category;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.ParserAdapter;

/**
 * Static helpers for checking, escaping and parsing XML with the Oracle SAX parser.
 */
public class XmlUtil
{
   private static final Category m_log =
      Category.getInstance("emSDK.xml");
   private static final String CDATA_START = "<![CDATA[";
   private static final String CDATA_END   = "]]>";
   public static final String CDATA_END_REPLACEMENT = "]]&gt;";


   /** Tries to parse a file to determine whether it is valid XML.

       @param file The file to parse
       @return <code>true</code> if the file is valid XML, <code>false</code>
               otherwise.
       @throws IOException Thrown when file cannot be read
    */
   public static boolean isValidXML(File file)
      throws IOException
   {
      // The stream is opened before the try, so a missing or unreadable file throws IOException
      // and there is nothing to close yet.
      BufferedReader in = null;

      in = new BufferedReader (new InputStreamReader(new FileInputStream(file)));
      try
      {
         new SAXParser().parse(in);
         return true;
      }
      catch (SAXException sax_ex)
      {
         // Only parse errors mean invalid XML; read errors during parsing propagate as
         // IOException.
         return false;
      }
      finally
      {
         if (in != null)
            in.close();
      }
   }

   /**
    * Parses a string for a valid number (a sequence of digits that
    * may start with a sign (+ or -), may use commas to separate
    * groups of digits and may have a fraction and an exponent).
    * @return The number found in the string once insignificant
    *         characters (e.g. surrounding spaces and commas) are
    *         removed or <code>null</code> if <code>s</code> doesn't
    *         contain a valid number.
    */
   public static String parseNumber (String s)
   {
      if ((s == null) || (s.length() == 0))
         return (null);

      char c = 0x00;
      int i = 0;
      for (; i < s.length(); i++)
      {
          c = s.charAt(i);

          if ((c < '0') || (c > '9'))
              break;
      }
      // If every character is a digit, c ends as the last digit and the input is returned as is,
      // e.g. "1234". A break leaves c on a non-digit.
      if ((c >= '0') && (c <= '9'))
        return (s);

      // Each output character consumes at least one input character, so out never overflows;
      // dropped commas and '+' make the result shorter.
      char[] out = new char[s.length()];
      i = 0;
      int j = 0;
      // Only spaces are skipped, not tabs; a string of spaces gives null.
      for (; j < s.length(); j++)
      {
         c = s.charAt(j);
         if (c != ' ')
           break;
      }
      if (j >= s.length())
         return (null);

      c = s.charAt(j);
      // A leading '+' is dropped and a '-' kept.
      if (c == '+')
         j++;
      else if (c == '-')
      {
         out[i++] = c;
         j++;
      }


      // Commas are dropped anywhere in the integer part without checking group sizes, e.g. "
      // -1,234.50 " gives "-1234.50".
      for (; j < s.length(); j++)
      {
         c = s.charAt(j);
         if (c == ',')
           continue;
         if ((c < '0') || (c > '9'))
            break;
         out[i++] = c;
      }

      // c is the character that stopped the loop; if the loop ran off the end it is the last digit
      // or comma, which matches none of the checks below.
      if (c == '.')
      {
        j++;
        out[i++] = c;
        for (; j < s.length(); j++)
        {
           c = s.charAt(j);
           if ((c < '0') || (c > '9'))
              break;
           out[i++] = c;
        }
      }

      // Reject results with no digits: "", "-", "." and "-.". A lone "+" also gives null because
      // the '+' is not copied.
      if (i == 0)
         return (null);
      if ((i == 1) && ((out[0] == '-') || (out[0] == '.')))
         return (null);
      if ((i == 2) && (out[0] == '-') && (out[1] == '.'))
         return (null);

      // The j check is needed because c is stale when the loops ran to the end.
      if ((j < s.length()) && ((c == 'E') || (c == 'e')))
      {
         j++;
         out[i++] = c;
         if (j == s.length())
           return (null);
         char cp = s.charAt(j);
         if ((cp == '-') || (cp == '+'))
         {
           out[i++] = cp;
           j++;
         }
         // Exponent digits must reach the end of the string, so trailing spaces are rejected here:
         // "1e5 " gives null while "1.5 " gives "1.5".
         while(j < s.length())
         {
            cp = s.charAt(j++);

            if ((cp < '0') || (cp > '9'))
              return (null);
            out[i++] = cp;
         }
      }

      // Only trailing spaces may follow; anything else, e.g. "12abc", gives null.
      while (j < s.length())
      {
          c = s.charAt(j);
          if (c == ' ')
            j++;
          else
            break;
      }

      if (j < s.length())
          return (null);
      return (new String(out, 0, i));
   }

   /**
    * Repairs String from invalid characters e.g:
    * <UL>
    * <LI> 0x00
    * </UL>
    * @param str string to be corrected
    * @return corect string
    */
   public static String fix_null( String str )
   {
     // Everything from the first NUL on is dropped, e.g. "ab", NUL, "cd" gives "ab". str must not
     // be null.
     int index = str.indexOf( (char)0 );
     if( index == -1 )
     {
       return str;
     }
     else
     {
       return str.substring(0,index);
     }
   }

   /**
     Returns CDATA enclosed string for the input string.

      @param s string to be enclused with CDATA section.
      @return CDATA enclosed string, or <code>null</code> for a
              <code>null</code> or empty string
    */
   public static String getCData (String s)
   {
      if ((s == null) || (s.length() == 0))
       return null;
      // Stripped after the null check, so a string starting with NUL returns "" rather than null.
      s = fix_null(s);

      // Text with no <, & or > is returned unwrapped, so callers get either plain text or a CDATA
      // section.
      if ((s.indexOf('<') == -1) &&
          (s.indexOf('&') == -1) &&
          (s.indexOf('>') == -1))
        return s;

      int prev = 0;
      int next = 0;
      StringBuffer sb = new StringBuffer(CDATA_START);
      // A "]]>" in the data would close the section early, so at each one the section is closed,
      // "]]&gt;" follows as escaped text and a new section opens. Example: "a]]>b" becomes
      // "<![CDATA[a]]>]]&gt;<![CDATA[b]]>".
      while ((next = s.indexOf(CDATA_END, prev)) != -1)
      {
        sb.append(s.substring(prev, next));
        sb.append(CDATA_END);
        sb.append(CDATA_END_REPLACEMENT);
        sb.append(CDATA_START);
        prev = next + CDATA_END.length();
      }
    sb.append(s.substring(prev, s.length()));
    sb.append(CDATA_END);

    return sb.toString();
   }


   /**
     Truncates string to max int length

     @param s string to process
     @param i limit length
     @return string up to a given lenght
   */
   public static String limitLength(String s, int i){
       // i must not be negative, or substring throws; null passes through.
       if ((s != null) && (s.length() > i)){
	   return s.substring(0,i);
       }
       return s;
   }


   /**
     Returns CDATA enclosed string for the input string and limits to i length.

      @param s string to be enclused with CDATA section.
      @param i maximum length of a string
      @return CDATA enclosed string
    */
   public static String getCData(String s, int i){
       // The limit applies before NUL stripping and wrapping, so the result can be longer than i.
       return getCData(limitLength(s,i));
   }


   /**
     Returns XML parser reader.
     @return org.xml.sax.XMLReader xml parser obj wrapped by org.xml.sax.helpers.ParserAdapter
   */
   public static XMLReader createrXMLReader() {
       // ParserAdapter exposes the SAX1 parser as an XMLReader.
       return new ParserAdapter(new SAXParser());
   }


   /**
    * Returns XML reader for given file.
    * @param sourceFile source XML file
    * @return SAX parser
    */
   public static XMLReader createXMLReader(File sourceFile)
   {
     SAXParser parser = new SAXParser();
     try
     {
       // The base URL lets relative references in the document, such as a DTD system id, resolve
       // against the file's location. A malformed URL is only logged and the parser is still
       // returned.
       parser.setBaseURL(new URL("file://" + sourceFile.getAbsolutePath()));
     }
     catch (MalformedURLException e)
     {
       m_log.warn("Unable to set base URL for " + sourceFile + " because " +
                  e.getMessage());
     }
     return parser;
   }

   public static XMLReader createValidatingXMLReader(File sourceFile) throws SAXException
   {
     XMLReader parser = createXMLReader(sourceFile);
     try
     {
        // A parser that refuses validation is logged and the exception rethrown, so no
        // non-validating reader is returned.
        parser.setFeature("http://xml.org/sax/features/validation", true);
     }
     catch (SAXException e)
     {
       m_log.error("Unable to activate DTD validation for " + sourceFile +
                   " because " + e.getMessage());
       throw e;
     }
     return parser;
   }

   /**
   *Parses a UTF-8 encoded file with the given content handler
   *@param  file the file to parse
   *@param  handler the content handler to register
   */
   public static void parse(File file, ContentHandler handler) throws SAXException, IOException
   {
      FileInputStream in = null;

      try
      {
        XMLReader reader = createXMLReader (file);
        in = new FileInputStream (file);
        reader.setContentHandler(handler);
        // A Reader is supplied, so the content is always decoded as UTF-8 whatever encoding the
        // XML declaration names.
        reader.parse(new InputSource(new InputStreamReader(in, "UTF8")));
      }
      catch (SAXParseException spe)
      {
        // Position details are folded into the message text; the original exception is not
        // chained.
        throw new SAXException(" Line = " + spe.getLineNumber() + ", col = " +
                               spe.getColumnNumber() + ", Message = " +
                               spe.getMessage());
      }
      finally
      {
        if (in != null)
        {
          try
          {
            // Close errors are ignored so they cannot mask the parse result or exception.
            in.close ();
          }
          catch (IOException ex)
          {
          }
        }
      }

   }

}
