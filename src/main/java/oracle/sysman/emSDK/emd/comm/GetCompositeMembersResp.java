/*
 * Lists the target instances that belong to a composite target, written as children of a
 * GetCompositeMembersRes element. The vector is created on the first add, so getTargets returns
 * null, not an empty vector, when there are no members. The array constructor skips a null array
 * entirely. getTargets hands back the internal vector itself.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GetCompositeMembersResp extends Response
{
	public static final String TAGNAME = "GetCompositeMembersRes";

	private Vector m_targetInstances = null;

	public GetCompositeMembersResp()
	{
		super(35);
	}

	public GetCompositeMembersResp(TargetInstance[] instances)
      	{
         	this();
         	int size = (instances != null) ? instances.length : 0;
          	for (int i = 0; i < size; i++)
               		addTargetInstance(instances[i]);
       	}

	public void init(Attributes attr) throws SAXException {}

	public void addTargetInstance(TargetInstance ti)
 	{
		if (m_targetInstances == null)
         	m_targetInstances = new Vector();
         	m_targetInstances.addElement(ti);
	}

	public Vector getTargets()
	{
		return(m_targetInstances);
	}

	protected void writeResponseXml(XmlPrintWriter xpw)
	{
		xpw.beginTag(TAGNAME);
		xpw.printXml(m_targetInstances);
		xpw.endTag(TAGNAME);
	}
}
