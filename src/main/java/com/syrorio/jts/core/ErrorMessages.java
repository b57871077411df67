/*
 * Maps the numeric error codes of the transaction core to English message text. Codes are int
 * constants, mostly from 1000 to 1026, and getResString turns one into a string through a single
 * switch. The one-argument form delegates with a null throwable. Some messages embed the
 * throwable's text, and any unknown code gets a generic message that carries the number.
 */
package com.syrorio.jts.core;

class ErrorMessages
{
	/**
	 * Sits apart from the 1000-series codes and maps to the bare words "error code" rather than a
	 * sentence.
	 */
	static final int ERR_WORD_ERRORCODE = 1;

	static final int ERR_RECOVERY_NOT_COMPLETED = 1000;
	static final int ERR_NESTED_TRANS_NOT_SUPPORTED = 1001;
	static final int ERR_CREATE_TRANSACTION = 1002;
	static final int ERR_NO_TRANSACTION = 1003;
	static final int ERR_INVALID_TRANSACTION = 1004;
	static final int ERR_STATE_HAVE_ACTIVE_TRANS = 1005;
	static final int ERR_INVALID_TIMEOUT_VALUE = 1006;
	static final int ERR_RESOURCE_HANDLE = 1007;
	static final int ERR_LOGRECORD_WRITE = 1008;
	static final int ERR_RESID_WRITE = 1009;
	static final int ERR_POA_NOTAVAILABLE = 1010;
	static final int ERR_CANT_ACTIVATE = 1011;
	static final int ERR_INVALID_TRANS_REPLY_NULL			= 1012;
	static final int ERR_INVALID_TRANS_REPLY_MISMATCH			= 1013;
	static final int ERR_INVALID_TRANS_REPLY_LOCTERM	= 1014;
	static final int ERR_INVALID_TRANS_REPLY_LOCINACTIVE			= 1015;
	static final int ERR_INVALID_TRANS_REPLY_ROLLEDBACK						= 1016;
	static final int ERR_INVALID_TRANS_REQUEST_NESTED						= 1017;
	static final int ERR_INVALID_RESID_TYPE															= 1018;
	static final int ERR_INVALID_RESID_LENGTH														= 1019;
	static final int ERR_INVALID_LOG_TYPE_PROPERTY													= 1020;
	static final int ERR_INVALID_LOG_SIZE_PROPERTY													= 1021;
	static final int ERR_REMOTE_COMMIT                              = 1022;
	static final int ERR_REMOTE_ROLLBACK                            = 1023;
	static final int ERR_INIT_NO_SERVICEID                          = 1024;
	static final int ERR_LOG_VERSION                                = 1025;
	static final int ERR_ENLIST_MULTIPLE_1PH                        = 1026;

	/**
	 * Returns the message text for a message number.
	 * @param messageNum number describing message.
	 * @return English string describing message number.
	 */
	static String getResString( int messageNum ) {

		// Passing null means codes that embed an exception, such as ERR_CREATE_TRANSACTION, print
		// the literal text null there, giving "Unable to create new Transactions (null)".
		return(getResString( messageNum, null ));
	}

	/**
	 * Returns the message text for a message number.
	 * @param messageNum number describing message.
	 * @param ex additional argument appended to some message strings.
	 * @return English string describing message number.
	 */
	static String getResString( int messageNum, Throwable ex )
	{
		String msg = null;

		// Each case assigns msg and breaks, and default also assigns, so msg is never null on
		// return.
		switch (messageNum) {

			case ERR_RECOVERY_NOT_COMPLETED:
				msg = "Recovery has not been performed"; break;
			case ERR_NESTED_TRANS_NOT_SUPPORTED:
				msg = "Nested Transactions not supported"; break;
			case ERR_CREATE_TRANSACTION:
				// StringBuffer.append(Object) uses the throwable's toString, so the exception's
				// class name and message land inside the parentheses.
				msg = new StringBuffer( "Unable to create new Transactions (" )
				          .append( ex ).append( ")" ).toString(); break;
			case ERR_NO_TRANSACTION:
				msg = "No active transaction"; break;
			case ERR_INVALID_TRANSACTION:
				msg = "Invalid Transaction"; break;
			case ERR_STATE_HAVE_ACTIVE_TRANS:
				msg = "Thread has an active transaction"; break;
			case ERR_INVALID_TIMEOUT_VALUE:
				msg = "Transaction timeout value must be a positive number"; break;
			case ERR_RESOURCE_HANDLE:
				msg = "Unable to obtain XAResource handle"; break;
			case ERR_LOGRECORD_WRITE:
				msg = "Unable to prepare LogRecord"; break;
			case ERR_RESID_WRITE:
				// Same pattern as above but wrapped in braces; ERR_RESID_WRITE,
				// ERR_POA_NOTAVAILABLE and ERR_CANT_ACTIVATE are the three codes that use this
				// brace form.
				msg = new StringBuffer( "Unable to record XAResource Handle {" )
				          .append( ex ).append( "}" ).toString(); break;
			case ERR_POA_NOTAVAILABLE:
				msg = new StringBuffer( "Unable to obtain POA {" )
				          .append( ex ).append( "}" ).toString(); break;
			case ERR_CANT_ACTIVATE:
				msg = new StringBuffer( "Unable to activate object in POA {" )
					.append( ex ).append( "}" ).toString(); break;
			case ERR_INVALID_TRANS_REPLY_NULL:
				msg = "Reply transaction is NULL"; break;
			case ERR_INVALID_TRANS_REPLY_MISMATCH:
				msg = "Reply transaction does not match request transaction"; break;
			case ERR_INVALID_TRANS_REPLY_LOCTERM:
				msg = "Reply transaction has terminated"; break;
			case ERR_INVALID_TRANS_REPLY_LOCINACTIVE:
				msg = "Reply transaction is inactive"; break;
			case ERR_INVALID_TRANS_REPLY_ROLLEDBACK:
				msg = "Reply transaction rolledback "; break;
			case ERR_INVALID_TRANS_REQUEST_NESTED:
				msg = "Request for nested transaction"; break;
			case ERR_INVALID_RESID_TYPE:
				msg = "Invalid Resource ID type found in log"; break;
			case ERR_INVALID_RESID_LENGTH:
				msg = "Invalid Resource ID length found in log"; break;
			case ERR_INVALID_LOG_TYPE_PROPERTY:
				// The text ends with a colon and space but carries no value. getResString never
				// adds the property value itself, and ex is ignored for this code.
				msg = "Invalid Log type property value: "; break;
			case ERR_INVALID_LOG_SIZE_PROPERTY:
				// The 512 appears only in the text; no limit is checked here.
				msg = "Log size property value can not be less than 512; value: "; break;
			case ERR_REMOTE_COMMIT:
				msg = "Remote transaction can not be commited localy"; break;
			case ERR_REMOTE_ROLLBACK:
				msg = "Remote transaction can not be rolledback localy"; break;
			case ERR_INIT_NO_SERVICEID:
				msg = "Service ID required for initialization"; break;
			case ERR_LOG_VERSION:
				msg = "Log file ignored due to version mismatch"; break;
			case ERR_ENLIST_MULTIPLE_1PH:
				msg = "Can not enlist more than one OnePhaseResource in a global transaction"; break;
			case ERR_WORD_ERRORCODE:
				msg = "error code"; break;
			// Unknown codes, including zero or negatives, are echoed back: messageNum 1099 gives
			// "ERROR [1099] : General Error".
			default:
				msg = new StringBuffer( "ERROR [" ).append( messageNum )
				          .append( "] : General Error" ).toString(); break;
		}

		return( msg );
	}
}
