package oracle.sysman.eml.sec;

/**
 * This class will be used to store two (2) strings.
 */
public class StrPair
{

  /**
   * This is the constructor for the class. It takes 2 parameters. strVal1 is
   * used for the first string and strVal2 is used for the second string.
   */
  public StrPair(String strVal1, String strVal2)
  {
    this.m_str1 = strVal1;
    this.m_str2 = strVal2;
  }

  /**
   * @param obj
   * Another StrPair instance to compare this instance with.
   * @return
   * Return true if the two StrPair objects are identical,
   * Otherwise, return false.
   * Identical means that the two strings of this object are respectively
   * identical to the two strings of the passed in obj.
   * @see Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }

    String str1 = ((StrPair)obj).getStr1();
    String str2 = ((StrPair)obj).getStr2();

    // A null string in obj makes the pairs unequal, even when this pair holds the same nulls.
    if (str1 == null || str2 == null)
    {
      return false;
    }

    if (str1.equals(this.m_str1) && str2.equals(this.m_str2))
    {
      return true;
    }

    return false;
  }

  public String toString()
  {
    // Prints as "{StrsPair: str1=a, str2=b}".
    StringBuffer sb = new StringBuffer("{StrsPair: ");

    sb.append("str1=");
    sb.append(this.m_str1);

    sb.append(", str2=");
    sb.append(this.m_str2);

    sb.append("}");

    return sb.toString();
  }

  public String getStr1()
  {
    return this.m_str1;
  }

  public String getStr2()
  {
    return this.m_str2;
  }

  private String m_str1 = null;
  private String m_str2 = null;


}
