package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;

/*
 *  An object that holds a set of category properties.
*/ 
public class ValidIf implements XmlPrintable, XmlParseable
{
  static final String TAGNAME = "ValidIf";
  
  public Vector m_categoryProps = new Vector();
 
  private static final Category m_log = Category.getInstance("emd.targets");

  public void addCategoryProp(CategoryProp categoryProp) 
  {
    m_categoryProps.add(categoryProp);
  }

  public void init(Attributes attrs)
  {
    // no attributes
  }

  public Vector getCategoryProps() 
  {
    return m_categoryProps;
  }
 
  /**
   * Check for champion <ValidIf> covers or contains the ValidIf changeling
   * 
   * @param changeling
   * @return true   If the 'champion' contains the 'changeling'
   *         else false
   */  
  public boolean validIfCovered(ValidIf changeling)
  {
     boolean retVal = true;
     
     Vector a = this.getCategoryProps();
     Vector b = changeling.getCategoryProps();

     int na = a.size();
     int nb = b.size();
     
     boolean covered = false;
     
     for(int j=0; j<nb; j++)
     {
        covered = false;
        CategoryProp categoryPropb = (CategoryProp)(b.elementAt(j));
        // One covering prop is enough, so the search stops at the first match.
        for(int i=0; i<na; i++)
        {
          CategoryProp categoryPropa = (CategoryProp)(a.elementAt(i));
          if( categoryPropa.coveredChoices(categoryPropb) )
          { //this choice list for categoryPropb is covered by categoryPropa's list
            covered = true;
            break; //quit categoryPropa
          }
        }

        // One uncovered prop decides the answer, so the outer loop stops.
        if(!covered)
        { //categoryPropb is not contained by the 'champion'
          retVal = false;
          break;
        }//if a match is found continue with the next categoryPropb
     }

     return(retVal);
  }
    
  public void printXml(XmlPrintWriter xmlout)
  {
    xmlout.printIndent();
    xmlout.beginTag(TAGNAME);

    xmlout.indentIn();
    xmlout.printXml(m_categoryProps);
    xmlout.indentOut();

    xmlout.printIndent();
    xmlout.endTag(TAGNAME);
  }
}
