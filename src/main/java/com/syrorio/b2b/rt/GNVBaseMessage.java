package com.syrorio.b2b.rt;

import java.text.MessageFormat;
import java.util.MissingResourceException;

/**
 * GNVBaseMessage is the base class for all Messages.
 *
 */
public abstract class GNVBaseMessage implements IGNVMessage  {

    /**
     * Text is looked up in the bundle each time a getter is called, so the fields hold the last
     * result and are rewritten by the getters.
     */
    protected String msID = null;
    protected String msTitle = null;
    protected String msHeader = null;
    protected String msDetail = null;
    protected String msText = null;
    protected Object[] mHeaderFormatObjects = null;
    protected Object[] mDetailFormatObjects = null;
    protected GNVResourceBundle mRes = null;

    /**
     * Creates a message with the given ID and optional format arguments.
     */
    public GNVBaseMessage(String messageID, Object[] optionalArgs, Object[] optionalDetailArgs) {

        msID = messageID;
        mHeaderFormatObjects = optionalArgs;
        mDetailFormatObjects = optionalDetailArgs;
        try
        {
            // getBundle is a subclass method called from this constructor, before the subclass's
            // own fields are set.
            mRes = getBundle();
        }
        catch(MissingResourceException mre)
        {
            // Can't do much if I can't find my bundle
            msTitle = mre.getMessage();
            msHeader = mre.getMessage();
            msText = mre.getMessage();
            msDetail = mre.getMessage();
        }
    }

    public GNVBaseMessage(String messageID) {
        this(messageID, (Object[]) null, (Object[]) null);
    }

    /**
     * Subclasses must implement this method and provide the
     * bundle to use for text retrieval.
     */
    public abstract GNVResourceBundle getBundle();

    /**
     * Returns this message's ID.
     *
     * @return This message's ID.
     */
    public String getID() {
        return msID;
    }

    /**
     * Returns the title for this message.
     *
     * @return The title for this message.
     */
    public String getTitle() {
        if (mRes != null) {
            StringBuffer buff = new StringBuffer(msID);
            buff.append(".title");
            msTitle = buff.toString();
            // Title lookup order: "<id>.title", then "DefaultMessageTitle" in RTMessages, then the
            // literal "Message".
            if (mRes.hasKey(msTitle)) {
                msTitle = mRes.getString(msTitle);
            } else {
                // The title in the bundle was not found
                // Get the default tile
                GNVResourceBundle defb = getDefaultBundle();
                if (defb.hasKey("DefaultMessageTitle")) {
                    msTitle = defb.getString("DefaultMessageTitle");
                } else {
                    // Default title is not found in the bundle lets default to "Message"
                    msTitle = "Message";
                }
            }
        }
        return msTitle;
    }

    /**
     * Returns the header for this message.
     *
     * @return The header for this message.
     */
    public String getHeader() {
        if (mRes != null) {
            StringBuffer buff = new StringBuffer(msID);
            buff.append(".header");
            msHeader = buff.toString();
            if (mRes.hasKey(msHeader)) {
                msHeader = mRes.getString(msHeader);
                // Header arguments also format the text; detail has its own argument array.
                if (mHeaderFormatObjects != null) {
                    msHeader = MessageFormat.format(msHeader, mHeaderFormatObjects);
                }
            } else {
                // Assume bundle does not have header text - flag as internal error
                buff = new StringBuffer("Internal Error: Can't find message ");
                buff.append(msID);
                buff.append(". Make sure the resource bundle ");
                buff.append(mRes.getName());
                buff.append(" is on your CLASSPATH.");
                msHeader = buff.toString();
            }
        }
        return msHeader;
    }

    /**
     * Determines if this object has a Header.
     *
     * @return true if this object has a header, otherwise false
     */
    public boolean hasHeader() {
        boolean ret = false;
        if (mRes != null) {
            StringBuffer buff = new StringBuffer(msID);
            buff.append(".header");
            msHeader = buff.toString();
            if (mRes.hasKey(msHeader)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns the detail for this message.
     *
     * @return The detail for this message.
     */
    public String getDetail() {
        // Detail is the only text cached: once found it is not looked up again, but a missing key
        // leaves it null and is retried on the next call.
        if (msDetail == null && mRes != null) {
            StringBuffer buff = new StringBuffer(msID);
            buff.append(".detail");
            msDetail = buff.toString();
            if (mRes.hasKey(msDetail)) {
                msDetail = mRes.getString(msDetail);
                if (mDetailFormatObjects != null) {
                    msDetail = MessageFormat.format(msDetail, (Object[]) mDetailFormatObjects);
                }
            } else {
                msDetail = null;
            }
        }
        return msDetail;
    }

    /**
     * Determines if this object has detail information.
     *
     * @return true if detail information was found in the bundle
     */
    public boolean hasDetail() {
        boolean ret = false;
        if (mRes != null) {
            StringBuffer buff = new StringBuffer(msID);
            buff.append(".detail");
            // The has-checks store the key they tested into msHeader, which getHeader later
            // overwrites.
            msHeader = buff.toString();
            if (mRes.hasKey(msHeader)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns the text for this message.
     *
     * @return The text for this message.
     */
    public String getText() {
        if (mRes != null) {
            StringBuffer buff = new StringBuffer(msID);
            buff.append(".text");
            msText = buff.toString();
            // Keys are "<id>.text", "<id>.header" and "<id>.detail"; a missing text or header
            // yields an internal error string, never null.
            if (mRes.hasKey(msText)) {
                msText = mRes.getString(msText);
                if (mHeaderFormatObjects != null) {
                    msText = MessageFormat.format(msText, mHeaderFormatObjects);
                }
            } else {
                // Assume bundle does not have text - flag as internal error
                buff = new StringBuffer("Internal Error: Can't find message ");
                buff.append(msID);
                buff.append(". Make sure the resource bundle ");
                buff.append(mRes.getName());
                buff.append(" is on your CLASSPATH.");
                msText = buff.toString();
            }
        }
        return msText;
    }

    /**
     * Determines if this object has Text.
     *
     * @return true if Text was found in the bundle
     */
    public boolean hasText() {
        boolean ret = false;
        if (mRes != null) {
            StringBuffer buff = new StringBuffer(msID);
            buff.append(".text");
            msHeader = buff.toString();
            if (mRes.hasKey(msHeader)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns the default ResourceBundle.
     *
     * @return The default message bundle.
     */
    public GNVResourceBundle getDefaultBundle() {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.rt.RTMessages");
    }
}
