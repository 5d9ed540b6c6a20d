/* Stand-in for HTTPClient.RedirectionModule: here only a name; removing it
 * with HTTPConnection.removeModule stops redirections being followed. */
package HTTPClient;

public class RedirectionModule
{
}
