/*
 * Declares getters and setters for a code table map's input and output table names and for its
 * default handling mode and default value.
 */
package com.syrorio.b2b.rt.properties;

/**
 * Interface that describes the CodeTable Map properties.
 */
public interface IGNVCodeTableMapProperties {
	public String getCodeTableInName();

	public String getCodeTableOutName();

	public int getDefaultHandling();

	public String getDefaultValue();

	void setCodeTableInName(String aCodeTableInName);

	void setCodeTableOutName(String aCodeTableOutName);

	void setDefaultHandling(int aDefaultHandling);

	void setDefaultValue(String aDefaultValue);
}
