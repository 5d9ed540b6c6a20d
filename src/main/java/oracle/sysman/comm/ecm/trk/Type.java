package oracle.sysman.comm.ecm.trk;

/**
 * Generic representation of a Type.
 * A type is defined by an internal name, external name and description and can be
 * compared with other Type objects based on the internal name.
 * 
 */
public abstract class Type implements TypeInterface
{

	/**
	 * equals and hashCode use only m_internalName. The external name and description never affect
	 * identity.
	 */
	protected String	m_internalName	= null;

	protected String	m_externalName	= null;

	protected String	m_description	= null;

	/**
	 * Constructor.
	 */
	public Type (String internalName, String externalName, String description)
	{
		super ();

		m_internalName = internalName;
		m_externalName = externalName;
		m_description = description;
	} // end constructor Type

	/**
	 * Constructor.
	 * This Constructor is a convenience of constructing a Type with the given
	 * internal and external name. Internal Type Description is set to 'null'.
	 */
	public Type (String internalName, String externalName)
	{
		this (internalName, externalName, null);
	} // end constructor Type

	/**
	 * Constructor.
	 * This Constructor is a convenience of constructing a Type with the given
	 * internal name, which is also used as the external name. Description is set to 'null'.
	 */
	public Type (String internalName)
	{
		// The internal name doubles as the external name.
		this (internalName, internalName, null);
	} // end constructor Type

	/*
	 * Returns the type internal name.
	 * @see oracle.sysman.comm.ecm.trk.TypeInterface#getInternalName()
	 */
	public String getInternalName ()
	{
		return m_internalName;
	} // end method getInternalName

	/*
	 * Returns the type external name.
	 * @see oracle.sysman.comm.ecm.trk.TypeInterface#getExternalName()
	 */
	public String getExternalName ()
	{
		return m_externalName;
	} // end method getExternalName

	/**
	 * Returns the type description.
	 * @see oracle.sysman.comm.ecm.trk.TypeInterface#getDescription()
	 */
	public boolean equals (Object o)
	{
		// Any two Type instances match on internal name alone, even if they are different
		// subclasses. A null internal name never matches.
		boolean isEqual = true;

		if (o == null || !(o instanceof Type))
			isEqual = false;
		else if (this.m_internalName == null)
			isEqual = false;
		else
			isEqual = this.m_internalName.equals (((Type) o).getInternalName ());

		return isEqual;
	} // end method equals

	/**
	 * Returns a hash code based on the internal name, consistent with equals.
	 */
	public int hashCode ()
	{
		// A null name hashes to 0. Equal objects always share a non-null internal name, so their
		// hashes agree.
		return (m_internalName == null) ? 0 : m_internalName.hashCode ();
	} // end method hashCode

	/**
	 * Returns the type description.
	 * @see oracle.sysman.comm.ecm.trk.TypeInterface#getDescription()
	 */
	public String getDescription ()
	{
		return m_description;
	} // end method getDescription

} // end class Type
