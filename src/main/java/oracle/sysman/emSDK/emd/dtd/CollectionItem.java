/*
 * Models one CollectionItem element of the collection metadata. init reads the element's
 * attributes from a SAX start tag, and setSchedule, addValidIf and addMetricColl attach its child
 * elements. printXml writes the element and those children back out. Metric collections are kept
 * in insertion order and keyed by metric name, which addMetricColl keeps unique; lookup, removal,
 * equality and cloning all match on that name. setTargetName binds the item and its metric
 * collections to a target and builds the string that toString returns.
 */
package oracle.sysman.emSDK.emd.dtd;

import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.emSDK.util.jdk.ObjUtil;
import oracle.sysman.emSDK.xml.XmlPrintWriter;
import oracle.sysman.emSDK.xml.XmlPrintable;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CollectionItem implements Cloneable, XmlPrintable {
    private static final Category m_log = Category.getInstance("emd.collector");

    // Start XML attributes
    static final String TAGNAME = "CollectionItem";
    private static final String ATTR_NAME = "NAME";
    private static final String ATTR_LEVEL = "LEVEL";
    private static final String ATTR_UPLOAD = "UPLOAD";
    private static final String ATTR_UPLOAD_ON_FETCH = "UPLOAD_ON_FETCH";
    private static final String ATTR_POSTLOAD_PROC = "POSTLOAD_PROC";
    private static final String ATTR_PRELOAD_PROC = "PRELOAD_PROC";
    private static final String ATTR_CONFIG = "CONFIG";
    private static final String ATTR_CONFIG_VER = "CONFIG_METADATA_VERSION";
    private static final String ATTR_TIMEOUT = "TIMEOUT";
    private static final String ATTR_COLLECT_WHEN_DOWN = "COLLECT_WHEN_DOWN";
    private static final String ATTR_COLLECT_WHEN_ALTSKIP = "COLLECT_WHEN_ALTSKIP";
    private static final String ATTR_COMBINE_WITH_OTHER_COLLECTION = "COMBINE_WITH_OTHER_COLLECTION";
    private static final String ATTR_PROXY_TARGET_NAME = "PROXY_TARGET_NAME";
    private static final String ATTR_PROXY_TARGET_TYPE = "PROXY_TARGET_TYPE";
    // Older form; only read when PROXY_TARGET_TZ_REGION is absent
    private static final String ATTR_PROXY_TARGET_TZ = "PROXY_TARGET_TZ";
    private static final String ATTR_PROXY_TARGET_TZ_REGION = "PROXY_TARGET_TZ_REGION";
    private static final String ATTR_INIT_UPLOADS = "INITIAL_UPLOADS";
    /**
     * YES and NO are the non-numeric UPLOAD values; printXml writes them back for 1 and 0
     * collections per upload.
     */
    private static final String ATTRV_YES = "YES";
    private static final String ATTRV_NO = "NO";
    // End attributes

    private static final String METRIC_TO_DEPENDON = "Response";
    private static final String METCOLUMN_TO_DEPENDON = "Status";

    /**
     * Default for m_nInitUploads; printXml omits INITIAL_UPLOADS when the value still equals this.
     */
    public static final int DEF_INITIAL_UPLOADS = 2;
    
    private String m_collName; // required attr
    private String m_level;
    private boolean m_bUpload = true; // default value
    /**
     * init keeps this in step with m_bUpload (0 when UPLOAD is NO), and printXml writes UPLOAD
     * from this field, not from m_bUpload.
     */
    private int m_nCollsPerUpload = 1; // # of collections per upload
    private int m_nCollsCounter = 0;
    private int m_nInitUploads = DEF_INITIAL_UPLOADS;
    private boolean m_bUploadOnFetch = false;
    private boolean m_bConfig = false;
    private String m_configVer = null;
    private String m_postloadProc = null;
    private String m_preloadProc = null;
    /**
     * -1 together with m_bTimeoutDefaulted true means no usable TIMEOUT was given; the flag, not
     * the value, decides whether printXml writes TIMEOUT.
     */
    private int m_nTimeout = -1;
    private boolean m_bTimeoutDefaulted = true;
    // Should the collection be performed irrespective of the target being
    // down or not?
    private boolean m_bCollectWhenDown = false;
    private boolean m_bCollectWhenAltSkip = false;
    private boolean m_bCombineWithOtherCollection = true;
    private String m_proxyTargetName = null;
    private String m_proxyTargetType = null;
    /**
     * -1 means no numeric timezone; init's proxy consistency check treats -1 as absent.
     */
    private int m_proxyTargetTZ = -1; 
    private String m_proxyTargetTZRegion = null; 
    /**
     * MetricColl entries with distinct metric names, in the order they were added.
     */
    private Vector m_metricColls = new Vector();
    /**
     * Stays null until the first addValidIf, so getValidIfs can return null.
     */
    private Vector m_validIfs = null;
    private Schedule m_schedule;
    private String m_targetType;
    private String m_targetName;
    private String m_lastSampleTime;
    /**
     * Set only by setTargetName; until then toString returns null.
     */
    private String m_name;

    /**
     * The target name and toString value stay null until setTargetName is called.
     */
    public CollectionItem(String targetType, String name) {
        m_targetType = targetType; 
        m_targetName = null;
        m_collName = name; 
        m_nCollsPerUpload = 1;
        m_nCollsCounter = 0;
        m_schedule = null;
        m_nTimeout = -1;
        m_bTimeoutDefaulted = true;
    }

    void init(Attributes attrs) throws SAXException {
        String proxyTzString = null;
        // Parsing simple attributes
        m_collName = attrs.getValue(ATTR_NAME);
        // NAME is the one required attribute; a missing or empty value rejects the whole element.
        if (m_collName == null || m_collName.equals(""))
            throw new SAXException("NAME can't be null");

        m_level = attrs.getValue(ATTR_LEVEL);

        String strUploadAttr = attrs.getValue(ATTR_UPLOAD);
        if (strUploadAttr != null) {
            try {
                // "n" - upload every "n" collections
                m_nCollsPerUpload = Integer.parseInt(strUploadAttr);
                m_bUpload = true;
            } catch (NumberFormatException e) {
                // "YES" - upload every collection; "NO" - don't upload
                if (!strUploadAttr.equals(ATTRV_YES)
                        && !strUploadAttr.equals(ATTRV_NO))
                    m_log.warn("Invalid value"+strUploadAttr+"for UPLOAD for collection"+" = "+m_collName);
                // Only "NO" clears m_bUpload; "YES" or any other non-numeric text leaves it as it
                // was (true by default), so it maps to 1 collection per upload.
                if (strUploadAttr.equals(ATTRV_NO))
                    m_bUpload = false;
                if (m_bUpload)
                    m_nCollsPerUpload = 1;
                else
                    m_nCollsPerUpload = 0;
            }
        }

        String strInitUploadsAttr = attrs.getValue(ATTR_INIT_UPLOADS);
        if (strInitUploadsAttr != null) {
            try {
                // A non-numeric value is logged and the current count, DEF_INITIAL_UPLOADS unless
                // already changed, is kept.
                m_nInitUploads = Integer
                        .parseInt(strInitUploadsAttr);
            } catch (NumberFormatException e) {
                m_log.warn("Invalid value"+strInitUploadsAttr+"for INITIAL_UPLOADS for collection"+" = "+m_collName);
            }
        }

        m_level = attrs.getValue(ATTR_LEVEL);
        // Boolean.valueOf is true only for "true" in any case, so an absent attribute or a value
        // such as "YES" gives false here and for CONFIG and the two COLLECT_WHEN flags.
        m_bUploadOnFetch = Boolean.valueOf(attrs.getValue(ATTR_UPLOAD_ON_FETCH)).booleanValue();
        m_bConfig = Boolean.valueOf(attrs.getValue(ATTR_CONFIG)).booleanValue();
        m_configVer = attrs.getValue(ATTR_CONFIG_VER);

        m_postloadProc = attrs.getValue(ATTR_POSTLOAD_PROC);
        m_preloadProc = attrs.getValue(ATTR_PRELOAD_PROC);
        m_bCollectWhenDown = Boolean.valueOf(attrs
                .getValue(ATTR_COLLECT_WHEN_DOWN)).booleanValue();
        m_bCollectWhenAltSkip = Boolean.valueOf(attrs
                .getValue(ATTR_COLLECT_WHEN_ALTSKIP)).booleanValue();

        String collCombineStr = attrs.getValue(ATTR_COMBINE_WITH_OTHER_COLLECTION);
        // Unlike the other flags this one defaults to true, but only when the attribute is absent;
        // any present value other than "true" gives false.
        if (collCombineStr != null) {
          m_bCombineWithOtherCollection = Boolean.valueOf(collCombineStr)
              .booleanValue();
        } else {
          m_bCombineWithOtherCollection = true;
        }
          
        String strTimeout = attrs.getValue(ATTR_TIMEOUT);
        // An absent or empty TIMEOUT, like a non-numeric one below, leaves the timeout at -1 and
        // marked as defaulted, so printXml will not write it.
        if (strTimeout == null || strTimeout.length() == 0) {
            m_nTimeout = -1;
            m_bTimeoutDefaulted = true; //- if the timeout was not specified
                                        // then the default timeout should be
                                        // used
        } else {
            try {
                m_nTimeout = Integer.parseInt(strTimeout);
                m_bTimeoutDefaulted = false;
            } catch (NumberFormatException e) {
                m_log.warn("Invalid value"+strTimeout+"for TIMEOUT for collection"
                                + " = " + m_collName
                                + ". hence defaulting to -1");
                m_nTimeout = -1;
                m_bTimeoutDefaulted = true;
            }
        }

        m_proxyTargetName = attrs.getValue(ATTR_PROXY_TARGET_NAME);
        m_proxyTargetType = attrs.getValue(ATTR_PROXY_TARGET_TYPE);
        
        // Prefer the timezone region name; fall back to the numeric TZ
        // if the region name is not provided.
        m_proxyTargetTZRegion = attrs.getValue(ATTR_PROXY_TARGET_TZ_REGION);
        // An empty region string counts as absent, and only then is the numeric PROXY_TARGET_TZ
        // read.
        if((m_proxyTargetTZRegion == null) || (m_proxyTargetTZRegion.length() == 0))
        {
        	 proxyTzString = attrs.getValue(ATTR_PROXY_TARGET_TZ);
             if (proxyTzString != null)
                 m_proxyTargetTZ = Integer.parseInt(proxyTzString);
        }

        // Either all the three should be null OR all three should be non-null
        if ((m_proxyTargetName == null && m_proxyTargetType == null
                && m_proxyTargetTZRegion == null && m_proxyTargetTZ == -1)
                || (m_proxyTargetName != null && m_proxyTargetType != null
                        && (m_proxyTargetTZRegion != null 
                        		|| proxyTzString != null))) {
            return;
        }
        // Reached when the proxy attributes are mixed, e.g. NAME and TYPE without any timezone, or
        // a timezone without NAME and TYPE.
        throw new SAXException("CollectionItem PROXY properties "
                + "not all provided for " + m_collName);
    }

    public String getTargetName()
    {
        return m_targetName;
    }
    
    public String getTargetType()
    {
        return m_targetType;
    }
    
    public Schedule getSchedule() {
        return m_schedule;
    }

    public void setSchedule(Schedule sched) {
        m_schedule = sched;
    }

    public String getCollName() {
        return m_collName;
    }

    public String getLevel() {
        return m_level;
    }

    /**
     * Changes only m_bUpload; m_nCollsPerUpload, which printXml uses for UPLOAD, stays as it was.
     */
    public void setUpload(boolean val) {
        m_bUpload = val;
    }

    public boolean isUpload() {
        return m_bUpload;
    }

    /**
     * Returns the number of collections per upload: 0 for no upload,
     * 1 for every collection, n for every n-th collection.
     */
    public int getUploadFreq() {
        return m_nCollsPerUpload;
    }
    
    public int getInitUploads() {
        return m_nInitUploads;
    }

    /**
     * Any value other than DEF_INITIAL_UPLOADS will be written as INITIAL_UPLOADS by printXml.
     */
    public void setInitUploads(int val){
        m_nInitUploads=val;
    }
    
    public void setUploadOnFetch(boolean val) {
        m_bUploadOnFetch = val;
    }

    public boolean shouldUploadOnFetch() {
        return m_bUploadOnFetch;
    }

    public void setConfig(boolean val) {
        m_bConfig = val;
    }

    public boolean isConfig() {
        return m_bConfig;
    }

    public void setConfigVer(String val) {
        m_configVer = val;
    }

    public String getConfigVer() {
        return m_configVer;
    }

    public void setPostloadProc(String val) {
        m_postloadProc = val;
    }

    public String getPostloadProc() {
        return m_postloadProc;
    }

    public void setPreloadProc(String val) {
    	m_preloadProc = val;
    }

    public String getPreloadProc() {
        return m_preloadProc;
    }

    public int getTimeout() {
        return m_nTimeout;
    }

    /**
     * Clearing the defaulted flag makes printXml write TIMEOUT, even for -1.
     */
    public void setTimeout(int val) {
        m_nTimeout = val;
        m_bTimeoutDefaulted = false;
    }

    /**
     * Leaves m_proxyTargetTZRegion unchanged; if a region is already set, printXml writes the
     * region and not this numeric timezone.
     */
    public void setProxyCollProps(String proxyCollName, String proxyTargetType,
            int proxyCollTZ) {
        m_proxyTargetName = proxyCollName;
        m_proxyTargetType = proxyTargetType;
        m_proxyTargetTZ = proxyCollTZ;
    }

    /**
     * Leaves the numeric m_proxyTargetTZ unchanged; printXml prefers this region whenever it is
     * non-null.
     */
    public void setProxyCollProps(String proxyCollName, String proxyTargetType,
            String proxyCollTZRegion) {
        m_proxyTargetName = proxyCollName;
        m_proxyTargetType = proxyTargetType;
        m_proxyTargetTZRegion = proxyCollTZRegion;
    }

    public String getProxyTargetName() {
        return m_proxyTargetName;
    }

    public String getProxyTargetType() {
        return m_proxyTargetType;
    }
    
    public int getProxyTargetTZ() {
        return m_proxyTargetTZ;
    }

    public String getProxyTargetTZRegion() {
        return m_proxyTargetTZRegion;
    }

    /**
     * Writes the start tag with its attributes, then the ValidIfs, the schedule and each metric
     * collection in insertion order, one indent level deeper, then the end tag.
     */
    public void printXml(XmlPrintWriter xpw) {
        xpw.printIndent();
        xpw.print('<');
        xpw.print(TAGNAME);
        xpw.printAttr(ATTR_NAME, m_collName);
        xpw.printAttr(ATTR_LEVEL, m_level);
        // 0 is written as NO, 1 as YES and larger counts as the number itself; a negative count
        // writes no UPLOAD attribute.
        if (m_nCollsPerUpload == 0) {
            xpw.printAttr(ATTR_UPLOAD, ATTRV_NO);
        } else if (m_nCollsPerUpload == 1) {
            xpw.printAttr(ATTR_UPLOAD, ATTRV_YES);
        } else if (m_nCollsPerUpload > 1) {
            xpw.printAttr(ATTR_UPLOAD, Integer.toString(m_nCollsPerUpload));
        }
        if(m_nInitUploads != DEF_INITIAL_UPLOADS) {
            xpw.printAttr(ATTR_INIT_UPLOADS, Integer.toString(m_nInitUploads));
        }
        // For each boolean attribute, the third argument is the value init assumes when that
        // attribute is absent.
        xpw.printAttr(ATTR_UPLOAD_ON_FETCH, m_bUploadOnFetch, false);
        xpw.printAttr(ATTR_CONFIG, m_bConfig, false);
        xpw.printAttr(ATTR_CONFIG_VER, m_configVer);
        xpw.printAttr(ATTR_COLLECT_WHEN_DOWN, m_bCollectWhenDown, false);
        xpw.printAttr(ATTR_COLLECT_WHEN_ALTSKIP, m_bCollectWhenAltSkip, false);
        xpw.printAttr(ATTR_COMBINE_WITH_OTHER_COLLECTION, m_bCombineWithOtherCollection, true);
        xpw.printAttr(ATTR_POSTLOAD_PROC, m_postloadProc);
        xpw.printAttr(ATTR_PRELOAD_PROC, m_preloadProc);
        if (!m_bTimeoutDefaulted) {
            xpw.printAttr(ATTR_TIMEOUT, Integer.toString(m_nTimeout));
        }
        // The proxy block depends only on the proxy target name being set; the region is written
        // in preference to the numeric timezone.
        if (m_proxyTargetName != null) {
            xpw.printAttr(ATTR_PROXY_TARGET_NAME, m_proxyTargetName);
            xpw.printAttr(ATTR_PROXY_TARGET_TYPE, m_proxyTargetType);
            if(m_proxyTargetTZRegion != null)
            	xpw.printAttr(ATTR_PROXY_TARGET_TZ_REGION, m_proxyTargetTZRegion);
            else
            	xpw.printAttr(ATTR_PROXY_TARGET_TZ, m_proxyTargetTZ);
        }
        xpw.println(">");
        xpw.indentIn();
        xpw.printXml(m_validIfs);
        xpw.printXml(m_schedule);
        Enumeration en = m_metricColls.elements();
        while (en.hasMoreElements()) {
            xpw.printXml((MetricColl) en.nextElement());
        }
        xpw.indentOut();
        xpw.printIndent();
        xpw.endTag(TAGNAME);
    }

    /**
     * Compares only the upload flag, the schedule and the metric collections; name, level,
     * timeout, proxy and the other attributes are ignored.
     */
    public boolean equals(Object other) {
        if (!(other instanceof CollectionItem))
            return false;

        CollectionItem otherCollItem = (CollectionItem) other;
        if (m_bUpload != otherCollItem.m_bUpload) {
            m_log.debug("CollectionItems differ in"
                                    + " UPLOAD");
            return false;
        }

        // Schedules match when they are the same reference (including both null) or when this one
        // is non-null and equals the other.
        if ((m_schedule != otherCollItem.m_schedule
                && (m_schedule == null || !m_schedule.equals(otherCollItem.m_schedule)))) {
            m_log.debug("CollectionItems differ in"
                                    + " SCHEDULE");
            return false;
        }

        if (m_metricColls.size() != otherCollItem.m_metricColls.size()) {
            m_log.debug("CollectionItems differ in # of" + " metric colls");
            return false;
        }

        // Each metric collection is looked up by name in the other item; since names are unique
        // and the counts are equal, order does not matter. A missing name passes null to
        // ObjUtil.equals.
        Enumeration en = m_metricColls.elements();
        while (en.hasMoreElements()) {
            MetricColl thisMC = (MetricColl) en.nextElement();
            MetricColl otherMC = otherCollItem
                    .getMetricColl(thisMC.getMetricName());
            if (!ObjUtil.equals(thisMC, otherMC)) {
                m_log.debug("CollectionItems differ" + " in metric coll "
                                        + thisMC.getMetricName());
                return false;
            }
        }

        return true;
    }

    public Enumeration getMetricCollsEn() {
        return m_metricColls.elements();
    }

    boolean hasNoMetricColls() {
        return m_metricColls.isEmpty();
    }

    public boolean shouldCollectWhenDown() {
        return m_bCollectWhenDown;
    }

    public boolean shouldCollectWhenAltSkip() {
        return m_bCollectWhenAltSkip;
    }

    public void setCollectWhenDown(boolean val) {
        m_bCollectWhenDown = val;
    }

    public void setCollectWhenAltSkip(boolean val) {
        m_bCollectWhenAltSkip = val;
    }

    public boolean canBeCombined() {
        return m_bCombineWithOtherCollection;
    }
    
    public void setCombineWithOtherCollection(boolean val) {
        m_bCombineWithOtherCollection = val;
    }

    /**
     * Returns null when no metric collection has this name, or when name is null.
     */
    public MetricColl getMetricColl(String name) {
        MetricColl met = null;
        int metricIdx = findMetricCollPos(name);
        if (metricIdx != -1)
            met = (MetricColl) m_metricColls.get(metricIdx);
        return met;
    }

    /**
     * Does nothing when the name is not found.
     */
    public void removeMetricColl(String name) {
        int metricIdx = findMetricCollPos(name);
        if (metricIdx != -1)
            m_metricColls.remove(metricIdx);
    }

    /**
     * The default metric collection is the one whose metric name equals the collection name.
     */
    public MetricColl getDefaultMetricColl() {
        return getMetricColl(m_collName);
    }

    /**
     * When a metric collection with the same name already exists, met is ignored, the first one is
     * kept, and false is returned.
     */
    public boolean addMetricColl(MetricColl met) {
        int metricIdx = findMetricCollPos(met.getMetricName());
        boolean added = false;
        if (metricIdx == -1) {
            // not found
            m_metricColls.add(met);
            added = true;
        }
        return added;
    }

    /**
     * Linear search that returns the index of the first name match, or -1; a null name always
     * gives -1.
     */
    private int findMetricCollPos(String name) {
        int i = 0, metricCount = 0, match = -1;
        if (name == null) {
            return match;
        }

        metricCount = m_metricColls.size();

        for (i = 0; i < metricCount; i++) {
            if (name.equals((
                              (
                                (
                                  MetricColl
                                  )
                                m_metricColls.elementAt(i)
                                ).
                              getMetricName()
                            ))) {
                match = i; // found match
                break;
            }
        }

        return match;
    }

    public Vector getValidIfs() {
        return m_validIfs;
    }

    public void addValidIf(ValidIf validIf) {
        if (m_validIfs == null)
            m_validIfs = new Vector();
        m_validIfs.addElement(validIf);
    }

    /**
     * super.clone copies the fields shallowly, so the schedule and metric collections are replaced
     * with clones here. m_validIfs is not replaced, so the clone and the original share the same
     * Vector.
     */
    protected Object clone() throws CloneNotSupportedException {
        CollectionItem that = (CollectionItem) super.clone();
        if (this.m_schedule != null)
            that.m_schedule = (Schedule) this.m_schedule.clone();

        // A fresh Vector is needed; otherwise the shallow copy would share the list, and changes
        // to one item's metric collections would show in the other.
        that.m_metricColls = new Vector();
        Enumeration en = this.m_metricColls.elements();
        while (en.hasMoreElements()) {
            MetricColl thisMC = (MetricColl) en.nextElement();
            MetricColl thatMC = (MetricColl) thisMC.clone();
            // The source names are already distinct, so addMetricColl accepts every copy.
            that.addMetricColl(thatMC);
        }
        return that;
    }

    /**
     * Prints the item's identity line and then each metric collection's dump to standard output.
     */
    void dump()
    {
		String tempstr=("NAME="+m_targetName+", TYPE="+m_targetType+", COLLECTION="+m_collName+" Timestamp= "+m_lastSampleTime);
		System.out.println(tempstr);
		Enumeration	metricCollsEn;
	    for (metricCollsEn = m_metricColls.elements(); metricCollsEn.hasMoreElements();)
	    {
	    	MetricColl metColl = (MetricColl)metricCollsEn.nextElement();
	    	metColl.dump();	
	    }    	
    }
    
    
    /**
     * Pushes the name only to the metric collections present now, so any added later do not
     * receive it. Example: target type t1, name n1 and collection c1 give "Metric(t1,n1,c1)" for
     * toString.
     */
    public void setTargetName(String targetName)
	{
    	m_targetName = targetName;        
        m_name="Metric(" + m_targetType + "," + m_targetName + "," + m_collName+")";
        Enumeration	metricCollsEn;
	    for (metricCollsEn = m_metricColls.elements(); metricCollsEn.hasMoreElements();)
	    {
	    	MetricColl metColl = (MetricColl)metricCollsEn.nextElement();
	    	metColl.setTargetName(targetName);
	    }
	}    

    public String toString() {
        return m_name;
    }

}
