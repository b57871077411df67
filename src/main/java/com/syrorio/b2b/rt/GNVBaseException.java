package com.syrorio.b2b.rt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.MissingResourceException;

/**
 * The message and title are resolved once, at construction, from the subclass bundle; getMessage
 * returns that stored text.
 */
public abstract class GNVBaseException extends Exception implements IGNVMessage {

    protected String msID;

    // Platform line separator used when composing messages.
    private static String msNewLine = null;
    static {
        msNewLine = System.getProperty("line.separator");
    }

    private String msTitle = null;
    private String msMessage;
    private Throwable mNestedException = null;
    private Object   mSource;
    private GNVFault mFault;

    /**
     * Not used; subclasses must pass a message key to one of the
     * public constructors.
     */
    private GNVBaseException(){}

    /**
     * Error work - user provides own key and options
     */
    public GNVBaseException(String errorKey, Object[] args) {

        // getBundle is a subclass method called from this constructor, so it runs before the
        // subclass's fields are initialised and must not rely on them.
        msID = errorKey;
        GNVResourceBundle res = null;
        try {
            res = getBundle();
        } catch (MissingResourceException mre) {
            // Can't do much if I can't find my bundle
            msMessage = mre.getMessage();
            // When the bundle is missing, the title stays null and the message holds the lookup
            // error text.
            return;
        }

        // The title key is the message ID plus ".title".
        StringBuffer buff = new StringBuffer(msID);
        buff.append(".title");
        msTitle = buff.toString();
        // Title lookup order: the subclass bundle key "<id>.title", then "DefaultExceptionTitle"
        // in RTMessages, then message rt018004.
        if (res.hasKey(msTitle)) {
            msTitle = res.getString(msTitle);
        } else {
            // The title in the bundle was not found
            // Get the default tile
            GNVResourceBundle defb = getDefaultBundle();
            if (defb.hasKey("DefaultExceptionTitle")) {
                msTitle = defb.getString("DefaultExceptionTitle");
            } else {
                // Default title is not found in the bundle, use message rt018004
                msTitle = new GNVMessage("rt018004").getText();
            }
        }

        // The message key is the bare ID, without a suffix, unlike GNVBaseMessage which uses
        // "<id>.header".
        if (! res.hasKey(msID)) {
            // Bundle does not have text - flag as internal error
            StringBuffer buff2 = new StringBuffer(new GNVMessage("rt018005").getText()+" ");
            buff2.append(msID);
            buff2.append(" "+new GNVMessage("rt018006").getText()+" ");
            buff2.append(res.getName());
            msMessage = buff2.toString();
        } else {
            msMessage = res.getString(msID);
            if (args != null) {
                // Arguments are applied only when the key is found; for a pattern "File {0} not
                // found" and args {"a.xml"} the result is "File a.xml not found".
                msMessage = MessageFormat.format(msMessage, args);
            }
        }
    }


    /**
     * Error work - user provides own key
     */
    public GNVBaseException(String errorKey) {
        this(errorKey,(Object[])null,(Throwable)null);
    }

    /**
     * Common key and nested exception.
     */
    public GNVBaseException(String errorKey, Throwable e) {
        this(errorKey,(Object[])null,e);
    }


    /**
     * Common key, options, and nested exception.
     */
    public GNVBaseException(String errorKey, Object[] args, Throwable e) {
        this(errorKey,args);
        mNestedException = e;
        // A fault carried by a nested GNVBaseException is copied up so the outer exception reports
        // the same fault; an existing fault on this one is replaced only when the nested fault is
        // non-null.
        if (e != null && e instanceof GNVBaseException) {
          GNVBaseException ge = (GNVBaseException)e;
          if (ge.getFault() != null) {
            setFault(ge.getFault());
          }
        }
    }

    /**
     * List of Messages instance.
     */
    public GNVBaseException(IGNVMessage messages[]) {
        // An empty array is rejected because the ID is taken from the first message.
        if (messages.length == 0) {
            throw new IllegalArgumentException();
        }
        msID = messages[0].getID();
        StringBuffer buff = new StringBuffer();
        // Headers are joined with no separator; the title is left null in this constructor.
        for (int i = 0; i < messages.length ; ++i) {
            buff.append(messages[i].getHeader());
        }
        msMessage = buff.toString();
    }

    public static String generateStackTraceString(Throwable aT) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        aT.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Returns the nested exception, if one was specified when this exception
     * was constructed.
     *
     * @return  The nested exception.
     */
    public Throwable getNestedException() {
        return mNestedException;
    }

    /**
     * Returns the root exception which is not a subclass of GNVBaseException
     * For example, if Gexception <- Gexception <- NameNotFoundException then
     * this will return NameNotFoundException.
     *
     * @return  The root nested exception.
     */
    public Throwable getRootException() {
        Throwable ret = null;

        if (getNestedException() != null) {
            // Recursion passes through each GNVBaseException in the chain; with no nested
            // exception the innermost GNVBaseException itself is the root.
            if (getNestedException() instanceof GNVBaseException)
                ret = ((GNVBaseException) getNestedException()).getRootException();
            else
                ret = getNestedException();
        } else {    // no nested exception, so return this.
            ret = this;
        }
        return ret;
    }

    /**
     * Returns the root exception's message which is not a subclass of GNVBaseException
     * For example, if Gexception <- Gexception <- NameNotFoundException then
     * this will NameNotFoundException's message.
     *
     * @return  The root nested exceptions message String.
     */
    public String getRootMessage() {
        String str = "";
        Throwable t = getRootException();
        if (t != null)
            str = t.getMessage();

        return str;
    }

    /**
     * Returns the root exception's stack trace which is not a subclass of GNVBaseException
     * For example, if Gexception <- Gexception <- NameNotFoundException then
     * this will NameNotFoundException's stack trace.
     *
     * @return  The root nested exceptions stack trace String.
     */
    public String getRootStackTrace() {
        String str = "";
        Throwable t = getRootException();
        if (t != null) {
            str = generateStackTraceString(t);
        }

        return str;
    }

    /**
     * Gets a String representation of the stack trace for this exception.
     * If this Throwable contains a nested exception, the stack trace for
     * the nested exception is included as well.
     */
    public String getStackTraceString() {
        String str = "";

        if (getNestedException()  !=  null) {
            StringBuffer buff = new StringBuffer();
            // Traces are listed innermost first, each followed by a separator line, then the trace
            // of the direct nested exception.
            if (getNestedException() instanceof GNVBaseException) {
                String tmpStr = ((GNVBaseException)getNestedException()).getStackTraceString();
                if (tmpStr != null && tmpStr.length() > 0) {
                    buff.append(tmpStr);
                    buff.append("-------- "+(new GNVMessage("rt018008")).getText()+msNewLine);
                }
            }
            buff.append(generateStackTraceString(getNestedException()));
            str = buff.toString();
        } else {
            // This exception's own trace is printed only when nothing is nested.
            str = generateStackTraceString(this);
        }

        return str;
    }

    /**
     * Gets all exception messages
     */
    public String getAllMessages() {
      return getAllMessages(0);
    }

    private String getAllMessages(int level) {
      StringBuffer bfr = new StringBuffer("");

      // Output my message
      String msg = getMessage();
      if (msg != null) {
        // Only the top call adds its number, "1 "; deeper levels receive their number from the
        // caller, so entries read 1, 2, 3 down the chain.
        if (level == 0) {
          bfr.append(++level); bfr.append(" ");
        }
        bfr.append(getID());
        bfr.append(":");
        bfr.append(msg);
      }

      // Now output nested message
      Throwable nst = getNestedException();
      if (nst != null) {
        String tmpStr = null;
        String str = "";

        // level is advanced before recursion, so a nested exception's own nested entry gets the
        // next number.
        str = Integer.toString(++level) + " ";

        if (nst instanceof GNVBaseException) {
          GNVBaseException gse = (GNVBaseException)nst;
          tmpStr = gse.getAllMessages(level);
        } else {
          tmpStr = nst.getMessage();
        }
        // Nested entries with a null or empty message are left out together with their number.
        if (tmpStr != null && tmpStr.length() > 0) {
          bfr.append(msNewLine);
          bfr.append(str);
          bfr.append(new GNVMessage("rt018002").getText()+" ");
          bfr.append(tmpStr);
        }
      }
      return bfr.toString();
    }

    /**
     * Allows all of the stack traces to be printed to a PrintWriter.
     */
    public void printAllStackTraces(PrintWriter pw) {
        if (getNestedException() != null) {
            // Recursion prints the innermost traces first; this exception's own trace is never
            // printed here.
            if (getNestedException() instanceof GNVBaseException) {
                GNVBaseException mae = (GNVBaseException)getNestedException();
                mae.printAllStackTraces(pw);
            }
            pw.println(new GNVMessage("rt018002").getText()+" ");
            getNestedException().printStackTrace(pw);
        }
    }

    /**
     * Allows all of the stack traces to be printed to the console.
     */
    public void printAllStackTraces() {
        if (getNestedException() != null) {
            if (getNestedException() instanceof GNVBaseException) {
                GNVBaseException mae = (GNVBaseException)getNestedException();
                mae.printAllStackTraces();
            }
            System.err.println(new GNVMessage("rt018002").getText()+" ");
            getNestedException().printStackTrace();
        }
    }


    /**
     * Returns a String representation of the exception.
     *
     * @return String representation of the exception.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer(super.toString());
        String abc = "; "+msNewLine+"\t---> "+new GNVMessage("rt018007").getText()+" ";
        // Only the direct nested exception is appended; its own toString may add further levels.
        if (getNestedException() != null)
            buff.append(abc).append(getNestedException());
        return buff.toString();
    }

    /**
     * Returns the localized header of this exception.
     *
     * @return the header of this exception.
     */
    public String getMessage() {
        return this.getHeader();
    }

    /**
     * Subclasses must implement this method to provide the
     * appropriate ResourceBundle.
     */
    public abstract GNVResourceBundle getBundle();

    /**
     * Returns the ID associated with this exception.
     *
     * @return the ID associated with this exception.
     */
    public String getID() {
        return msID;
    }

    /**
     * Returns the Title associated with this exception.
     *
     * @return the Title associated with this exception.
     */
    public String getTitle() {
        return msTitle;
    }


    /**
     * Returns the Header associated with this exception.
     * @see IGNVMessage
     * @return the Header associated with this exception.
     */
    public String getHeader() {
            return msMessage;
    }

    /**
     * Determines if this object has a Header.
     *
     * @return true if this object has a header, otherwise false
     */
    public boolean hasHeader() {
        // Checks the bare ID in the subclass bundle, the same key the constructor used for the
        // message.
        GNVResourceBundle res = getBundle();
        return (res != null && res.hasKey(msID));
    }


    /**
     * This method is not implemented since there is no text for an exception.
     *
     * @return null
     */
    public String getText() {
        return null;
    }

    /**
     * Determines if this object has Text.
     *
     * @return false since there is no text for an exception
     */
    public boolean hasText() {
        return false;
    }

    /**
     * Returns a detail string made of a localized heading, all exception
     * messages and the stack trace of the root exception.
     */
    public String getDetail() {
      StringBuffer buff = new StringBuffer();
      buff.append(new GNVMessage("rt018001").getText());
      // Lines are joined with the platform separator, read here again rather than taken from
      // msNewLine.
      String nl = System.getProperty("line.separator");
      buff.append(nl);

      // Return parent exceptions
      String tmpStr = getAllMessages();

      buff.append(tmpStr);

      String str = getRootStackTrace();

      // getRootStackTrace is never empty, because the root is at least this exception, so the
      // trace section is always added.
      if (str.length() > 0) {
          buff.append(nl);
          buff.append(nl);
          buff.append(new GNVMessage("rt018003").getText());
          buff.append(nl);
          buff.append(str);
      }

      return buff.toString();
    }

    /**
     * Determines if this object has detail information.
     *
     * @return <i>true</i> since there is always detail information for an exception.
     */
    public boolean hasDetail() {
        return true;
    }


    /**
     * Returns the default ResourceBundle.  This is the same for all subclasses of GNVBaseException.
     *
     * @return The default message bundle.
     */
    public GNVResourceBundle getDefaultBundle() {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.rt.RTMessages");
    }

    /**
     * Sets the source of this Exception.
     *
     * @param   newSource   The source of this Exception.
     */
    public void setSource(Object newSource) {
        mSource = newSource;
    }

    /**
     * Returns source of this Exception, or null if none was set.
     *
     * @return  The source of this Exception.
     */
    public Object getSource() {
        return mSource;
    }

    /**
     * Sets the GNVFault that corresponds to this Exception.
     *
     * @param  newFault   The GNVFault that corresponds to this Exception.
     * @see    com.syrorio.b2b.rt.GNVFault
     */
    public void setFault(GNVFault newFault) {
        mFault = newFault;
    }

    /**
     * Gets the GNVFault that corresponds to this Exception.
     *
     * @return The GNVFault that corresponds to this Exception.
     * @see    com.syrorio.b2b.rt.GNVFault
     */
    public GNVFault getFault() {
        return mFault;
    }
}
