package com.syrorio.b2b.dt.schema;

/**
 * Builds sample instance documents from a schema.
 */
public interface IGVSchemaToSampleGenerator
{
	/** The sample document for the named top-level element, as text. */
	String createSample(String asRootName) throws Exception;

	/** The names of the schema's top-level elements. */
	String[] getRootNodes() throws Exception;

	void setMinArrayElements(int aiMinElementsInArray);

	void setCreateXsiTypesForElements(boolean abFlag);
}
