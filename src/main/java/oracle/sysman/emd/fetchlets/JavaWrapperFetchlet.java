/*
 * Runs a public static method named by the method parameter on the class named by class, passing
 * it the whole parameter set, and turns the String[][] it returns into a metric result. Missing
 * class or method parameters raise MissingParameterException. A failure inside the called method
 * is rethrown wrapped around its own cause.
 */
package oracle.sysman.emd.fetchlets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.emd.fetchlet.Fetchlet;
import oracle.sysman.emSDK.emd.fetchlet.FetchletException;
import oracle.sysman.emSDK.emd.fetchlet.MissingParameterException;

public class JavaWrapperFetchlet 
 implements Fetchlet
{
	public JavaWrapperFetchlet()
	{
	}	

	public MetricResult getMetric(Properties params)
		throws FetchletException
	{
		String className = params.getProperty( "class" );
		if( className == null ) throw new MissingParameterException("missing class");
		String methodName = params.getProperty( "method" );
		if( methodName == null ) throw new MissingParameterException("missing method");

		String values[][] = null; 
		{
			try {
				Class cls = Class.forName( className );
				Method method = cls.getMethod(methodName, new Class[] { Properties.class });
				// The receiver is null, so the method must be static; a null return yields an
				// empty result.
				values = (String [][])method.invoke(null, new Object[] { params });
			} catch( InvocationTargetException ex ) {
				throw new FetchletException(ex.getTargetException());
			} catch( Throwable ex ) {
				throw new FetchletException(ex);
			}
		}

		if( values == null ) {
			values = new String[0][0];
		}

		MetricResult result = new MetricResult();

		for( int i=0; i<values.length; ++i ) {
			ValueRow row = result.addValueRow();
			for( int j=0; j<values[i].length; ++j ) {
				// Column j of inner array i becomes value j of row i, and rows may differ in
				// length.
				row.setValue( j, values[i][j] );
			} 
		}

		return result;
	}
}
