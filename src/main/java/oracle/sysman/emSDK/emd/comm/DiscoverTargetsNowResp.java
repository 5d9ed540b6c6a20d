/*
 * Collects discovered target instances and discovery warnings into a response that is written as a
 * DiscoverNowRes element holding both lists. Both vectors are created lazily on the first add, so
 * either may be null until something is added, and the readers treat null as empty. Callers read
 * the results either as a fresh array of targets or by having targets and warnings appended to
 * vectors they supply.
 */
package oracle.sysman.emSDK.emd.comm;

import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.DiscoveryWarning;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class DiscoverTargetsNowResp extends Response
{
    public static final String TAGNAME = "DiscoverNowRes";
    private Vector m_targetInstances = null;
    private Vector m_warnings = null;

    public DiscoverTargetsNowResp()
    {
        super(28);
    }

    public DiscoverTargetsNowResp(TargetInstance[] targets)
    {
        this();
        // A null array counts as zero targets, so the response then starts with no vector at all.
        int size = (targets != null) ? targets.length : 0;
        for (int i = 0; i < size; i++)
           addTargetInstance(targets[i]);
    }

    public void init(Attributes attr) throws SAXException {}

    public void addTargetInstance(TargetInstance ti)
    {
         if (m_targetInstances == null)
            m_targetInstances = new Vector();
         m_targetInstances.addElement(ti);
    }

    public void addWarning(DiscoveryWarning warning)
    {
        if (m_warnings == null) 
            m_warnings = new Vector();
         m_warnings.addElement(warning);
    }

    public TargetInstance[] discoverTargetsNow()
    {
        // Size is 0 when nothing was added, so the caller gets an empty array rather than null.
        TargetInstance[] tiArr = new TargetInstance[
            (m_targetInstances != null) ? m_targetInstances.size() : 0];
        if (m_targetInstances != null)
            m_targetInstances.copyInto(tiArr);
        return tiArr;
    }

    public void discoverTargetsNowWithWarnings(Vector targets, Vector warnings)
    {
        // Appends rather than replaces, so items already in the caller's vectors stay ahead of
        // these; a null destination vector just skips that list.
        if (m_targetInstances != null && targets != null)
        {
            for (int i = 0; i < m_targetInstances.size(); i++)
                targets.addElement(m_targetInstances.elementAt(i));
        }
        if (m_warnings != null && warnings != null)
        {
            for (int i = 0; i < m_warnings.size(); i++)
                warnings.addElement(m_warnings.elementAt(i));
        }
    }

    protected void writeResponseXml(XmlPrintWriter xpw)
    {
        xpw.beginTag(TAGNAME);
        xpw.printXml(m_targetInstances);
        xpw.printXml(m_warnings);
        xpw.endTag(TAGNAME);
    }
}
