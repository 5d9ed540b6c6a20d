/*
 * Records one composite target that a target belongs to, identified by type and name with an
 * optional association, and reads and writes it as a self-closing MemberOf element. The public
 * constructor and init apply the same rules: a non-empty type and name are required, and an empty
 * association is stored as null. Because of this, every initialized instance uses null as its only
 * "no association" value, and equals relies on that. clone gives a field-for-field copy.
 */
package oracle.sysman.emSDK.emd.dtd;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CompositeTarget implements XmlPrintable, XmlParseable, Cloneable
{
   static final String COMPMEM_TAGNAME = "CompositeMembership";
   static final String TAGNAME = "MemberOf";
   private static final String ATTR_TYPE = "TYPE";
   private static final String ATTR_NAME = "NAME";
   private static final String ATTR_ASSOCIATION = "ASSOCIATION";

   private String m_type = null;
   private String m_name = null;
   private String m_association = null;

   /**
    * Package-private constructor for the parser; until init is called every getter returns null.
    */
   CompositeTarget()
   {
   }

   public CompositeTarget(String type, String name, String association)
      throws IllegalArgumentException
   {
      this();
      if (type == null || type.equals(""))
      {
         throw new IllegalArgumentException("CompositeTarget:Invalid value for " + ATTR_TYPE + " in " + TAGNAME);
      }
      if (name == null || name.equals(""))
      {
         throw new IllegalArgumentException("CompositeTarget:Invalid value for " + ATTR_NAME + " in " + TAGNAME);
      }
      // Mirrors init, so instances built either way compare consistently in equals.
      if (association != null && association.equals(""))
      {
         association = null;
      }
      m_type = type;
      m_name = name;
      m_association = association;
   }

   public void init(Attributes attr)
      throws SAXException
   {
      m_type = attr.getValue(ATTR_TYPE);
      m_name = attr.getValue(ATTR_NAME);
      m_association = attr.getValue(ATTR_ASSOCIATION);
      if (m_type == null || m_type.equals(""))
      {
         throw new SAXException("Invalid value for " + ATTR_TYPE + " in " + TAGNAME);
      }
      if (m_name == null || m_name.equals(""))
      {
         throw new SAXException("Invalid value for " + ATTR_NAME + " in " + TAGNAME);
      }
      if (m_association != null && m_association.equals(""))
      {
         m_association = null;
      }
   }

   public String getType()
   {
      return m_type;
   }

   public String getName()
   {
      return m_name;
   }

   public String getAssociation()
   {
      return m_association;
   }

   /**
    * Type and name must both be non-null and equal, and the associations must be both null or
    * equal. For example, ("host","h1","") and ("host","h1",null) compare equal because both are
    * stored with a null association. A null argument throws NullPointerException.
    */
   boolean equals(CompositeTarget ct)
   {
      boolean bEq = false;
      String t2, n2, a2;
      t2 = ct.getType();
      n2 = ct.getName();
      a2 = ct.getAssociation();

      if (m_type != null && t2 != null && m_type.equals(t2) && m_name != null && n2 != null && m_name.equals(n2)
            && (m_association == null ? a2 == null : m_association.equals(a2)))
         bEq = true;

      return bEq;
   }

   public void printXml(XmlPrintWriter writer)
   {
      writer.printIndent();
      writer.print('<');
      writer.print(TAGNAME);
      writer.printAttr(ATTR_TYPE, m_type);
      writer.printAttr(ATTR_NAME, m_name);
      writer.printAttr(ATTR_ASSOCIATION, m_association);
      writer.println("/>");
   }

   /**
    * A shallow copy from Object.clone is enough here because every field is an immutable String.
    */
   protected Object clone()
      throws CloneNotSupportedException
   {
      return super.clone();
   }

}
