package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/** general class used for comparison of any objects which implements ComparatorInterface */
public class GenericComparator
  implements Comparator
{
  /** the mode which we are interested in */
  private int m_mode = 0;

  /** constructor which allows to choose a mode */
  public GenericComparator(int mode)
  {
    m_mode = mode;
  }
  
  /**
   * The compare method.
   */
  public int compare(Object one, Object two)
  {
    // various checks
    if (one == null || two == null)
      throw new ClassCastException("Internal Error: Tried to compare two objects " +
                                   "at least one of which is null...");
    // All three failure cases throw ClassCastException, which Comparator documents for arguments
    // that cannot be compared.
    if (!(one instanceof ComparatorInterface) || !(two instanceof ComparatorInterface))
      throw new ClassCastException("Internal Error: Tried to compare two objects " +
                                   "at least one of which does not implement ComparatorInterface...");
    
    // compare
    String key1 = ((ComparatorInterface)one).compareKey(m_mode);
    // The ordering is String.compareTo on the keys, which is case-sensitive and character by
    // character, so "10" sorts before "9".
    String key2 = ((ComparatorInterface)two).compareKey(m_mode);
    if (key1 == null || key2 == null)
    {
      String obj1 = BaseTrackUtilities.buildObjectDescription((ObjectDescriptionBuilderInterface)one);
      String obj2 = BaseTrackUtilities.buildObjectDescription((ObjectDescriptionBuilderInterface)two);
      throw new ClassCastException("Internal Error: Tried to compare two objects but " +
                                   "at least one of their keys is null.\n" +
                                   (obj1 == null ? null : ("Description of first object: " + obj1 + "\n")) +
                                   (obj2 == null ? null : ("Description of second object: " + obj2 + "\n")));
    }
    
    // resume
    return key1.compareTo(key2);
  }
  
  /**
   * Return a sorted copy of the collection, ordered by the compare keys of the given mode.
   * @param things  Set which is to be sorted
   * @return the sorted list, or null if things is null
   */
  public static ArrayList sort(Collection things, int mode)
  {
    // easy part
    if (things == null) return null;

    // sort
    ArrayList list = new ArrayList(things);
    // A copy is sorted and the input is left untouched. The sort is stable, so elements with equal
    // keys keep their relative order.
    Collections.sort(list, new GenericComparator(mode));

    // resume
    return list;
  }

  public static ArrayList sortByNaturalOrder(Collection things)
  {
    // easy part
    if (things == null) return null;

    // sort
    ArrayList list = new ArrayList(things);
    // Elements must be mutually Comparable, otherwise ClassCastException is thrown.
    Collections.sort(list);

    // resume
    return list;    
  }
  
  public static ArrayList sort(Collection things)
  {
    return sort(things, 0);
  }
}
