package com.syrorio.jts.util;

/**
 * Carries a numeric code so callers can tell failures apart. The causal exception is kept in
 * _exception, not passed to super, so getCause() returns null and getException() must be used.
 */
public class LogException extends Exception {
   private final int    _errorCode;
   private final Exception _exception;

   public static final int LOG_FULL          = 1;
   public static final int SYNC_FAILED       = 2;
   /**
    * READ_MODE and WRITE_MODE name the mode the log was in when an operation needing the other
    * mode was refused.
    */
   public static final int READ_MODE         = 3;
   public static final int WRITE_MODE        = 4;
   public static final int INVALID_LENGTH    = 5;
   public static final int UNABLE_TO_OPEN    = 6;
   public static final int SETSIZE_ERROR     = 7;
   public static final int LENGTH_MISMATCH   = 8;
   public static final int DIGEST_CREATE     = 9;
   public static final int DIGEST_MISMATCH   = 10;
   public static final int LOG_WRITE_ERROR   = 11;
   public static final int LOG_READ_ERROR    = 12;
   public static final int INVALID_TYPE      = 13;
   public static final int CLOSE_ERROR       = 14;
   //-------------------------------------------------------------------
   // LogException
   //-------------------------------------------------------------------
   /**
	* Constructor
	*
	* @param exception
	* causal exception
	* @param code
	* internal error code
	*/
   public LogException (Exception exception,int code)
   { this(exception,exception.getMessage(),code); }
   //-------------------------------------------------------------------
   // LogException
   //-------------------------------------------------------------------
   /**
	* Constructor
	*
	* @param e Causal exception
	* @param msg Additional detail about exception
	* @param code Internal error code
	*/
   private LogException(Exception e,String msg,int code)
   {
	  // The public (Exception, int) form takes its message from the causal exception, so that
	  // exception must not be null there.
	  super(msg);
	  _exception = e;
	  _errorCode = code;
   }
   //-------------------------------------------------------------------
   // LogException
   //-------------------------------------------------------------------
   /**
	* Constructor
	*
	* @param msg Additional detail about exception
	* @param code Internal error code
	*/
   public LogException(String msg,int code)
   { this(null,msg,code); }
   //-------------------------------------------------------------------
   // getErrorCode
   //-------------------------------------------------------------------
   /**
	* getErrorCode
	*
	* @return int internal error code
	*/
   public int getErrorCode()
   { return _errorCode; }
   //-------------------------------------------------------------------
   // getException
   //-------------------------------------------------------------------
   /**
	* getException
	*
	* @return causal exception
	*/
   public Exception getException()
   { return _exception; }
}
