package oracle.sysman.emd.fetchlets.example;

import java.util.Properties;
import java.util.TreeSet;

/**
 * A method for JavaWrapperFetchlet (class=oracle.sysman.emd.fetchlets.example.PropertyRows,
 * method=rows): one row of name and value per property other than class and
 * method, sorted by name.
 */
public class PropertyRows
{
  public static String[][] rows(Properties params)
  {
    // TreeSet sorts the names; keySet leaves out defaults, and a non-String key fails the cast.
    // {class, method, a=1} gives one row {"a", "1"}.
    TreeSet names = new TreeSet(params.keySet());
    names.remove("class");
    names.remove("method");
    String[][] rows = new String[names.size()][];
    int i = 0;
    for (Object n : names)
      rows[i++] = new String[] { (String)n, params.getProperty((String)n) };
    return rows;
  }
}
