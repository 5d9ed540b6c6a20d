package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;

/**
 * Interface for objects which can generate a long description.
 */
public interface ObjectDescriptionBuilderInterface
{
  /**
   * If non-null, will be prepended to the long object description.
   */
  String shortObjectDescription();
  
  /**
   * Generate a list of arrays of size 2.  The first element should be a String which annotates
   * the output, the second element should be the object to be described after it.
   * If the second element is a Collection or a Map, each of its elements is described;
   * if it is an ObjectDescriptionBuilderInterface, its short object description is inserted;
   * other objects are left out.  If the second element is null, only the first element is
   * inserted followed by a new line: this can be thought of as a separator.
   * @return reference to the ArrayList object that should be used to construct the object description,
   *    or null if it cannot or should not be necessary
   */
  ArrayList objectDescriptionLists();
}
