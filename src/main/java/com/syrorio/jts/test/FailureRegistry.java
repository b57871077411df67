package com.syrorio.jts.test;

/**
 * FailureRegistry
 */
public interface FailureRegistry {

	//----------------------------------------------------------------------
	// registerFailureController
	//----------------------------------------------------------------------
	/**
	 * registerFailureController
	 *
	 * Store the specified controller for later access.
	 *
	 * @param controller FailureController
	 */

	public void registerFailureController(FailureController controller);
}
