/*
 * Integer result codes shared by the toolkit calls, with English text for each code. Zero means
 * success. Connection and session failures sit in the -100 range, and argument or request problems
 * sit in the -200 range.
 */
package com.garvilia.tk;

public class TOOLCODE
{

//Tool Errors
    public static final int ErrHostConnFailed  = -100;
    public static final int ErrMBConnFailed    = -101;
    public static final int ErrNoMsgReceived   = -102;
    public static final int ErrSendFailed      = -113;
    public static final int ErrNotOpened       = -114;
    public static final int ErrAlreadyOpened   = -115;
    public static final int ErrNotRecording    = -116;
    public static final int ErrTimedOut        = -118;
    public static final int ErrMustChangePW    = -119;
    public static final int ErrChgPW           = -120;
    public static final int ErrDupPW           = -121;
    public static final int ErrUndefined       = -199;

    public static final int ErrInvalidRow      = -201;
    public static final int ErrInvalidColumn   = -202;
    public static final int ErrInvalidField    = -203;
    public static final int ErrInvalidParam    = -204;
    public static final int ErrNotValid        = -205;
    public static final int ErrUserPass        = -206;
    public static final int ErrFileNotFound    = -207;
    public static final int ErrInvalidPage     = -208;
    public static final int ErrInvalidMessage  = -209;
    public static final int ErrNoScreenDefined = -210;

    public static final int NoErr              = 0;

    /**
     * An alias of ErrTimedOut, so it shares that code's message and needs no case of its own.
     */
    public static final int ErrTKTimedOut      = ErrTimedOut;

    /**
     * Maps a code to its message. Every named constant has a case, ErrTKTimedOut through the equal
     * ErrTimedOut value.
     */
    public String getErrorString( int error )
    {
        switch( error )
        {
            case ErrHostConnFailed:  return("Unable to connect to the Host");
            case ErrMBConnFailed:    return("Unable to connect to MultiBridge");
            case ErrNoMsgReceived:   return("No Message Received");
            case ErrMustChangePW:    return("Password must be changed");
            case ErrChgPW:           return("Unable to change Password");
            case ErrDupPW:           return("Duplicate passord");

            case ErrSendFailed:      return("SendMessage Failed");
            case ErrNotOpened:       return("Environment Not Open");
            case ErrAlreadyOpened:   return("Environment Already Open");
            case ErrNotRecording:    return("Not Recording a Macro");
            case ErrTimedOut:        return("Timed Out");
            case ErrUndefined:       return("Undefined error.  See Trace file.");

            case ErrInvalidRow:      return("Invalid row specified");
            case ErrInvalidColumn:   return("Invalid column specified");
            case ErrInvalidField:    return("Field does not exist");
            case ErrInvalidParam:    return("Invalid parameter");
            case ErrNotValid:        return("Method call not valid.");
            case ErrUserPass:        return("Invalid username or password");
            case ErrFileNotFound:    return("File does not exist");
            case ErrInvalidPage:     return("Invalid page number specified");
            case ErrInvalidMessage:  return("Invalid Message");
            case ErrNoScreenDefined: return("No Screen Defined");

            case NoErr:              return("Successful, No Error");
            // A value with no matching case is returned with its number, so -117 gives "Unknown
            // error: -117".
            default:
                return( "Unknown error: "+error);
        }
    }

}
