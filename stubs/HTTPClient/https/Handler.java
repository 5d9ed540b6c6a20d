/* Stand-in for HTTPClient.https.Handler: the URL stream handler for https;
 * see HTTPClient.http.Handler. */
package HTTPClient.https;

public class Handler extends HTTPClient.http.Handler
{
}
