/*
 * Names the TimeUnit element Duration, with its length in the LENGTH attribute.
 */
package oracle.sysman.emSDK.emd.dtd;

public class Duration extends TimeUnit
{
  static final String TAGNAME = "Duration";
  private static final String ATTR_LENGTH  = "LENGTH";


  String getTagName()
  {
    return TAGNAME;
  }
  String getLengthAttrName()
  {
    return ATTR_LENGTH;
  }
}
