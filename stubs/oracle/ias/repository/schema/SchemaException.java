/*
 * Stand-in for oracle.ias.repository.schema.SchemaException, the repository
 * API's error (see the SchemaManager stand-in).
 */
package oracle.ias.repository.schema;

public class SchemaException extends Exception
{
  public SchemaException(String msg)
  {
    super(msg);
  }
}
