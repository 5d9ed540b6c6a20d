/*
 * Holds the parsed contents of an ExecutionDescriptor element: an optional list of ValidIf
 * conditions and one ordered list of execution steps. The add methods for GetTable, GetView,
 * JoinTables, Union and GroupBy all append to that same list, so the steps keep the order in which
 * they were added, whatever their kind. printXml writes the ValidIf entries first, then the steps,
 * between the element's start and end tags.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

import oracle.sysman.emSDK.xml.XmlParseable;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExecutionDescriptor implements XmlPrintable, XmlParseable {
    /**
     * Stays null until the first addValidIf call creates it.
     */
    private Vector m_validIfs = null;
    private Vector m_execSteps = new Vector();
         
    private static final Category m_log = Category.getInstance("emd.targets");
       
    
    public void init(Attributes attrs) throws SAXException {
    }
    
    public Vector getValidIfs(){
      return m_validIfs;
    }
    
    public void addValidIf(ValidIf validIf) {
        if (m_validIfs == null)
            m_validIfs = new Vector();
        
        m_validIfs.addElement(validIf);
    }
    
    public void addGetTable(GetTable getTable) {
        m_execSteps.addElement(getTable);
    }
    
    public void addGetView(GetView getView) {
        m_execSteps.addElement(getView);
    }
    
    public void addJoinTables(JoinTables joinTables) {
        m_execSteps.addElement(joinTables);
    }
    
    public void addUnion(Union union) {
        m_execSteps.addElement(union);
    }
    
    public void addGroupBy(GroupBy groupBy) {
        m_execSteps.addElement(groupBy);
    }

    public void printXml(XmlPrintWriter pw) {
        pw.beginTag(TAGNAME);
        pw.printXml(m_validIfs);
        pw.printXml(m_execSteps);
        pw.endTag(TAGNAME);
    }
    
    static final String TAGNAME = "ExecutionDescriptor";
}
