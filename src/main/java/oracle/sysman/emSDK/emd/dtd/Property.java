package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Represents a Property tag with NAME, SCOPE and OPTIONAL attributes
 * and PCDATA contents.
 */

public class Property
  implements XmlPrintable, XmlParseable, Cloneable
{
  /*
   * The name of the tag.
   */
  public static final String TAGNAME = "Property";

  /** The invalid scope id. */
  public static final int SCOPEID_INVALID = -1;

  /** The scope id of a global property. */
  public static final int SCOPEID_GLOBAL = 0;

  /** The scope id of an instance property. */
  public static final int SCOPEID_INSTANCE = 1;

  /** The scope id of a user property. */
  public static final int SCOPEID_USER = 2;

  /**
   * Scope ids are positions in SCOPES. getScopeId and printXml both index that array, so a new
   * scope needs its id and its entry at the same position.
   */
  public static final int SCOPEID_SYSGLOB = 3;

  public static final int SCOPEID_RUNTIME = 4;

  public static final int SCOPEID_CONDITION = 5;

  public static final int SCOPEID_ENV = 6;

  public static final int SCOPEID_HOST = 7;

  public static final int SCOPEID_CACHE = 8;
  
  /** The scope of a global property. */
  private static final String SCOPE_GLOBAL = "GLOBAL";

  /** The scope of an instance property. */
  private static final String SCOPE_INSTANCE = "INSTANCE";

  /** The scope of a user property. */
  private static final String SCOPE_USER = "USER";

  /** The scope of a system global property. */
  private static final String SCOPE_SYSGLOB = "SYSTEMGLOBAL";

  /** The scope of a runtime property. */
  private static final String SCOPE_RUNTIME = "RUNTIME";
  
  /** The scope of condition property. */
  private static final String SCOPE_CONDITION="CONDITION";

  /** The scope of ENV property. */
  private static final String SCOPE_ENV="ENV";
 
  /** The scope of HOST property. */
  private static final String SCOPE_HOST="HOST";

  /** The scope of CACHE property. */
  private static final String SCOPE_CACHE="CACHE";

  /** An array of the supported scopes for properties. */
  public static final String []
    SCOPES = { SCOPE_GLOBAL, SCOPE_INSTANCE, SCOPE_USER, SCOPE_SYSGLOB, 
               SCOPE_RUNTIME, SCOPE_CONDITION, SCOPE_ENV, SCOPE_HOST, SCOPE_CACHE };
  
  /** The name of the name attribute. */
  private static final String ATTR_NAME = "NAME";

  /** The name of the scope attribute. */
  private static final String ATTR_SCOPE = "SCOPE";

  /** The name of the optional attribute. */
  private static final String ATTR_OPTIONAL = "OPTIONAL";
  
  private String m_name = null;
  /**
   * Global unless a scope is set.
   */
  private int    m_scopeId = SCOPEID_GLOBAL;
  private boolean  m_optional = false;
  // its PCDATA.
  private String  m_contents = null;

  /**
   * The default constructor.
   */
  public Property()
  {
  }

  /**
   * @param name     The name.
   * @param scopeId  The scope id.
   */
  public Property(String name, int scopeId)
    throws SAXException
  {
    setName(name);
    setScopeId(scopeId);
  }

  /**
   * Return the scope id given the scope.
   * 
   * @param scope  The scope string.
   * @return  The scope id.
   */
  private int getScopeId(String scope)
  {
  // The match is exact and case-sensitive. A null or unknown scope yields SCOPEID_INVALID, which
  // setScopeId rejects.
  int scopeId = SCOPEID_INVALID;
    
    for (int i=0; i<SCOPES.length; i++)
    {
      if (SCOPES[i].equals(scope))
      {
        scopeId = i;  
        break;
      }
    }
    
    return scopeId;
  }
  
  /**
   * init
   * 
   * @param atts  The Attributes for this type
   * @throws SAXException 
   */
  public void init(Attributes atts) throws SAXException
  {
    setName(atts.getValue(ATTR_NAME));
    
    String scope = atts.getValue(ATTR_SCOPE);

    // If the scope is not present, then we
    // assign it to the global one.
    if (scope == null || scope.length() == 0)
    {
      setScopeId(SCOPEID_GLOBAL);
    }
    else
    {
      // An unrecognised SCOPE string throws here rather than falling back to global.
      setScopeId(getScopeId(scope));
    }
    
    String optional = atts.getValue(ATTR_OPTIONAL);
    
    // Only "true" in any case sets the flag. Absent or any other value gives false.
    setOptional((optional != null) && optional.equalsIgnoreCase("TRUE"));
  }

 
  public String getName()
  {
    return m_name;
  }

  
  public void setName(String name)
    throws SAXException
  {
    // A missing or empty NAME is rejected; any other string is accepted.
    if ((name == null) || name.equals(""))
    {
      throw new SAXException("Invalid value for NAME in " + TAGNAME);
    }

    m_name = name;
  }
  
  
  public int getScopeId()
  {
    return m_scopeId;
  }

  
  public void setScopeId(int scopeId)
    throws SAXException
  {
    // Only SCOPEID_INVALID is rejected here. Ids are otherwise expected to index SCOPES.
    if (scopeId == SCOPEID_INVALID)
    {
      throw new SAXException("Invalid value for scope : " + scopeId + " in " + TAGNAME);
    }

    m_scopeId = scopeId;
  }

  
  public void setOptional(boolean optional)
  {
    m_optional = optional;
  }

  
  public boolean isOptional()
  {
    return m_optional;
  }

  
  public void setContents(String contents)
  {
    m_contents = contents;
  }

  public String getContents()
  {
    // Callers never see null, but printXml still passes the raw field.
    return (m_contents == null) ? "" : m_contents;
  }

  /**
   * Clones this object
   * @return a clone of this object
   * @exception  CloneNotSupportedException
   **/
  public Object clone() throws CloneNotSupportedException
  {
    // Shallow copy. The fields are strings and primitives, so the clone shares only string
    // references.
    return super.clone();
  }
  
  
  /**
   *printXml This will be called ONLY if this Property object
   * is to be persisted as an XML String/doc.
   * @param  writer
   */
    public void printXml( XmlPrintWriter writer )
    {
        writer.printIndent();
        writer.print( '<' );
        writer.print( TAGNAME );
        writer.printAttr( ATTR_NAME, m_name );
        // The scope is written by name, e.g. id 2 is written as "USER".
        writer.printAttr( ATTR_SCOPE, SCOPES[m_scopeId] );
        writer.printAttr( ATTR_OPTIONAL, m_optional, false);
        writer.print( '>');
        writer.printPCData( m_contents  );
        writer.endTag( TAGNAME );
        
    }
  
}
