package com.syrorio.b2b.rt.properties;

/**
 * Interface that describes the General properties.
 */
public interface IGNVGeneralProperties extends Cloneable {
	/**
	 * Cloneable adds no public clone(); copying needs the implementing class, not this interface.
	 */
	public String getName();

	public String getDescription();

	public void setName(String aName);

	public void setDescription(String aDescription);
}
