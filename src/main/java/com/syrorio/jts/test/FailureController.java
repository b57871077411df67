package com.syrorio.jts.test;

/**
 * FailureController
 */
public interface FailureController {

	// enumeration of failure points
	// commit
	public static final int FAILURE_COMMIT_BEFORE_COMPLETION		= 1;
	/**
	 * Values 2 and 3 bracket the one-phase commit, 4 to 11 the two-phase path, and 1 and 12
	 * surround both. Each value is a distinct failureConst handed to control(), so a new point
	 * needs an unused number.
	 */
	public static final int FAILURE_COMMIT_1PH_COMMIT_BEFORE		= 2;
	public static final int FAILURE_COMMIT_1PH_COMMIT_AFTER			= 3;
	public static final int FAILURE_COMMIT_2PH_PREPARE_START		= 4;
	public static final int FAILURE_COMMIT_2PH_PREPARE_BEFORE		= 5;
	public static final int FAILURE_COMMIT_2PH_PREPARE_AFTER		= 6;
	public static final int FAILURE_COMMIT_2PH_LOG_PREPARED			= 7;
	public static final int FAILURE_COMMIT_2PH_COMMIT_BEFORE		= 8;
	public static final int FAILURE_COMMIT_2PH_COMMIT_AFTER			= 9;
	public static final int FAILURE_COMMIT_2PH_ROLLBACK				= 10;
	public static final int FAILURE_COMMIT_2PH_LOG_DONE				= 11;
	public static final int FAILURE_COMMIT_AFTER_COMPLETION			= 12;


	//----------------------------------------------------------------------
	// control
	//----------------------------------------------------------------------
	/**
	 * control
	 *
	 * Called at selected failure points to permit the failure
	 * controller to simulate a failure.
	 *
	 * @param failureConst int failure case identifier
	 * @param commitArg Object failure point argument (may be null)
	 * @param context Object failure point context (may be null)
	 */
	public void control(int failureConst, Object commitArg, Object context)
		;
}
