package com.ibm.record;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is an utility class to access the Record facilities message resource bundle.
 */
public class RecordResource implements java.io.Serializable {
        /**
         * The key names below are looked up in the bundle com.ibm.record.RecordResourceBundle, so
         * each value must match a key there exactly or getString throws MissingResourceException.
         */
        private static String copyright  = "(c) Copyright Sample Vendor 1998, 1999.";
        /**
         * Keys ending in DN hold a display name and keys ending in SD hold the matching short
         * description; most of them come in DN/SD pairs.
         */
        static final String RECRECDN        = "RECRECDN";  // description name
        static final String RECRECSD        = "RECRECSD";  // short description
        static final String RECRECAODN      = "RECRECAODN";  // description name, add other option
        static final String RECRECAOSD      = "RECRECAOSD";  // short description, add other option
        static final String RECRECBTDN      = "RECRECBTDN";  // description name, blank type
        static final String RECRECBTSD      = "RECRECBTSD";  // short description, blank type
        static final String RECRECRADN      = "RECRECRADN";  // record array element descriptions
        static final String RECRECRASD      = "RECRECRASD";  // record array element descriptions
        static final String RECRECRKDN      = "RECRECRKDN";  // record array key names
        static final String RECRECRKSD      = "RECRECRKSD";  // record array key names
        static final String RECRECRTDN      = "RECRECRTDN";  // record type description name
        static final String RECRECRTSD      = "RECRECRTSD";  // record type description
        static final String RECRECSZDN      = "RECRECSZDN";  // record size description name
        static final String RECRECSZSD      = "RECRECSZSD";  // record size short description
        static final String RECRECSODN      = "RECRECSODN";  // record serialized obj description name
        static final String RECRECSOSD      = "RECRECSOSD";  // record serialized obj short description
        static final String RECRECRBDN      = "RECRECRBDN";  // record copybook array element descriptions
        static final String RECRECRBSD      = "RECRECRBSD";  // record copybook array element descriptions

        static final String RECCRECDN       = "RECCRECDN";  // description name
        static final String RECCRECSD       = "RECCRECSD";  // short description
        static final String RECCRECRTDN     = "RECCRECRTDN";  // record type description name
        static final String RECCRECRTSD     = "RECCRECRTSD";  // record type description

        static final String RECDRECDN       = "RECDRECDN";  // description name
        static final String RECDRECSD       = "RECDRECSD";  // short description
        static final String RECDRECRTDN     = "RECDRECRTDN";  // record elem type description name
        static final String RECDRECRTSD     = "RECDRECRTSD";  // record elem type description

        static final String RECAFDN         = "RECAFDN";    // description name
        static final String RECAFSD         = "RECAFSD";    // short description
        static final String RECAFCVDN       = "RECAFCVDN";  // can contain variance description name
        static final String RECAFCVSD       = "RECAFCVSD";  // can contain variance description
        static final String RECAFFKDN       = "RECAFFKDN";  // fields keys description name
        static final String RECAFFKSD       = "RECAFFKSD";  // fields keys description
        static final String RECAFBCDN       = "RECAFBCDN";  // breaking criteria description name
        static final String RECAFBCSD       = "RECAFBCSD";  // breaking criteria description
        static final String RECAFIVDN       = "RECAFIVDN";  // initial value description name
        static final String RECAFIVSD       = "RECAFIVSD";  // initial value description
        static final String RECAFFNDN       = "RECAFFNDN";  // fillnonchar description name
        static final String RECAFFNSD       = "RECAFFNSD";  // fillnonchar description
        static final String RECAFRDODN      = "RECAFRDODN";  // readoverridable description name
        static final String RECAFRDOSD      = "RECAFRDOSD";  // readoverridable description
        static final String RECAFRODN       = "RECAFRODN";  // readonly description name
        static final String RECAFROSD       = "RECAFROSD";  // readonly description
        static final String RECAFFSDN       = "RECAFFSDN";  // field size description name
        static final String RECAFFSSD       = "RECAFFSSD";  // field size description
        static final String RECAFFTDN       = "RECAFFTDN";  // field type description name
        static final String RECAFFTSD       = "RECAFFTSD";  // field type description
        static final String RECAFPVDN       = "RECAFPVDN";  // primary variance description name
        static final String RECAFPVSD       = "RECAFPVSD";  // primary variance description

        static final String RECNRFDN        = "RECNRFDN";   // description name
        static final String RECNRFSD        = "RECNRFSD";   // short description

        static final String RECOFDN         = "RECOFDN";    // description name
        static final String RECOFSD         = "RECOFSD";    // short description

        static final String RECARFDN        = "RECARFDN";   // description name
        static final String RECARFSD        = "RECARFSD";   // short description

        static final String RECFDN          = "RECFDN";     // description name
        static final String RECFSD          = "RECFSD";     // short description
        static final String RECATDN         = "RECATDN";    // alignment type description name
        static final String RECATSD         = "RECATSD";    // alignment type description
        static final String RECATSZDN       = "RECATSZDN";  // alignment stride size description name
        static final String RECATSZSD       = "RECATSZSD";  // alignment stride size description
        static final String RECATAHDN       = "RECATAHDN";
        static final String RECATAHSD       = "RECATAHSD";

        static final String RECVLTDN        = "RECVLTDN";   // value lubound description name
        static final String RECVLTSD        = "RECVLTSD";   // value lubound description
        static final String RECFLTDN        = "RECFLTDN";   // field lubound description name
        static final String RECFLTSD        = "RECFLTSD";   // field lubound description
        static final String RECACTDN        = "RECACTDN";   // array by count type description name
        static final String RECACTSD        = "RECACTSD";   // array by count type description
        static final String RECACTPHDN      = "RECACTPHDN"; // array by count prefix header description name
        static final String RECACTPHSD      = "RECACTPHSD"; // array by count prefix header description
        static final String RECVLCTDN       = "RECVLCTDN";  // value lubound count description name
        static final String RECVLCTSD       = "RECVLCTSD";  // value lubound count description
        static final String RECFLCTDN       = "RECFLCTDN";  // field lubound count description name
        static final String RECFLCTSD       = "RECFLCTSD";  // field lubound count description

        static final String RECADRTDN       = "RECADRTDN";   // array by repeat type description name
        static final String RECADRTSD       = "RECADRTSD";   // array by repeat type description
        static final String RECADRTRACDN    = "RECADRTRACDN"; // array by repeat rep array var description name
        static final String RECADRTRACSD    = "RECADRTRACSD"; // array by repeat rep array var description
        static final String RECCRTDN        = "RECCRTDN";   // choice replacement type description name
        static final String RECCRTSD        = "RECCRTSD";   // choice replacement type description
        static final String RECRTSZDN       = "RECRTSZDN";  // replacement size description name
        static final String RECRTSZSD       = "RECRTSZSD";  // replacement size description
        static final String RECVLRTDN       = "RECVLRTDN";  // value lubound repeat description name
        static final String RECVLRTSD       = "RECVLRTSD";  // value lubound repeat description
        static final String RECAFLRTDN       = "RECAFLRTDN";
        static final String RECFLRTDN       = "RECFLRTDN";  // field lubound repeat description name
        static final String RECFLRTSD       = "RECFLRTSD";  // field lubound repeat description

        static final String RECOTDN         = "RECOTDN";   // occurrence type description name
        static final String RECOTSD         = "RECOTSD";   // occurrence type description

        static final String RECRMATDN       = "RECRMATDN";   // remote address type description name
        static final String RECRMATSD       = "RECRMATSD";   // remote address type description
        static final String RECCMATDN       = "RECCMATDN";   // calculated address type description name
        static final String RECCMATSD       = "RECCMATSD";   // calculated address type description

        static final String RECATBTDN       = "RECATBTDN";
        static final String RECATBTSD       = "RECATBTSD";

        static final String RECATDMDN       = "RECATDMDN";
        static final String RECATDMSD       = "RECATDMSD";

        static final String RECATEODN       = "RECATEODN";
        static final String RECATEOSD       = "RECATEOSD";

        static final String RECATESDN       = "RECATESDN";
        static final String RECATESSD       = "RECATESSD";

        static final String RECPTDN         = "RECPTDN";
        static final String RECPTSD         = "RECPTSD";

        static final String RECPTLNDN       = "RECPTLNDN";  // line number description name
        static final String RECPTLNSD       = "RECPTLNSD";  // line number description

        static final String RECBRADN        = "RECBRADN";
        static final String RECBRASD        = "RECBRASD";

        static final String RECBRACPDN      = "RECBRACPDN";  // code page description name
        static final String RECBRACPSD      = "RECBRACPSD";  // code page description

        static final String RECBRAFPDN      = "RECBRAFPDN";  // floating point format description name
        static final String RECBRAFPSD      = "RECBRAFPSD";  // floating point format description

        static final String RECBRAENDN      = "RECBRAENDN";  // endian description name
        static final String RECBRAENSD      = "RECBRAENSD";  // endian description

        /**
         * These four keys give the descriptive text for the byte order and floating point format
         * choices.
         */
        static final String RECRALENDIAN    = "RECRALENDIAN"; // descriptive little endian
        static final String RECRABENDIAN    = "RECRABENDIAN"; // descriptive big endian
        static final String RECRAIEEEFPF    = "RECRAIEEEFPF"; // descriptive IEEE floating point format
        static final String RECRAIBMFPF     = "RECRAIBMFPF"; // descriptive IBM System 390 floating point format

        /**
         * The groups below hold the labels, titles and buttons for the list and map editor panels.
         */
        static final String RECIAETITLE     = "RECIAETITLE"; // add 1 elem from list title
        static final String RECIAEINDEX     = "RECIAEINDEX"; // add 1 elem at index
        static final String RECIAEVALUE     = "RECIAEVALUE"; // add 1 elem for value
        static final String RECIAENEWITEM   = "RECIAENEWITEM"; // add 1 elem new item
        static final String RECIAEREMOVE    = "RECIAEREMOVE"; // add 1 elem remove item
        static final String RECIAEOK        = "RECIAEOK";      // add 1 elem ok
        static final String RECIAECANCEL    = "RECIAECANCEL"; // add 1 elem cancel

        static final String RECVSADFDN      = "RECVSADFDN";  // choice selector field name description name
        static final String RECVSADFSD      = "RECVSADFSD";  // choice selector field name description
        static final String RECVSADFAFNDN   = "RECVSADFAFNDN";
        static final String RECVSADFAFNSD   = "RECVSADFAFNSD";
        static final String RECVSADFMASDN   = "RECVSADFMASDN";
        static final String RECVSADFMASSD   = "RECVSADFMASSD";

        static final String RECVOSAETITLE   = "RECVOSAETITLE"; // ListEditor panel title
        static final String RECVOSAEINDEX   = "RECVOSAEINDEX"; // index
        static final String RECVOSAEVALUE   = "RECVOSAEVALUE"; // value for choice
        static final String RECVOSAEEDITITEM  = "RECVOSAEEDITITEM"; // edit item
        static final String RECVOSAENEWITEM  = "RECVOSAENEWITEM"; // new item
        static final String RECVOSAEREMOVE  = "RECVOSAEREMOVE"; // remove button
        static final String RECVOSAEOK      = "RECVOSAEOK";      // ok button
        static final String RECVOSAECANCEL  = "RECVOSAECANCEL";    // cancel button

        static final String RECSAETITLE      = "RECSAETITLE"; // ListEditor panel title
        static final String RECSAEINDEX      = "RECSAEINDEX"; // index
        static final String RECSAEVALUE      = "RECSAEVALUE"; // value for index
        static final String RECSAENEWITEM    = "RECSAENEWITEM"; // new item
        static final String RECSAEREMOVE     = "RECSAEREMOVE"; // remove button
        static final String RECSAEOK         = "RECSAEOK";      // ok button
        static final String RECSAECANCEL     = "RECSAECANCEL";    // cancel button

        static final String RECPVSETITLE    = "RECPVSETITLE"; // Map editor panel title
        static final String RECPVSEKEY        = "RECPVSEKEY"; // key
        static final String RECPVSEVALUE    = "RECPVSEVALUE"; // value for index
        static final String RECPVSEEDITITEM  = "RECPVSEEDITITEM"; // edit item
        static final String RECPVSENEWITEM    = "RECPVSENEWITEM"; // new item
        static final String RECPVSEREMOVE    = "RECPVSEREMOVE"; // remove button
        static final String RECPVSEOK        = "RECPVSEOK";      // ok button
        static final String RECPVSECANCEL    = "RECPVSECANCEL";    // cancel button

        static final String RECPVETITLE     = "RECPVETITLE"; // add 1 elem from map title
        static final String RECPVEINDEX     = "RECPVEINDEX"; // index
        static final String RECPVETYPE      = "RECPVETYPE";  // selection combobox
        static final String RECPVEVALUE     = "RECPVEVALUE"; // value for index
        static final String RECPVENEWITEM    = "RECPVENEWITEM"; // new item
        static final String RECPVEREMOVE     = "RECPVEREMOVE"; // remove button
        static final String RECPVEOK         = "RECPVEOK";      // ok button
        static final String RECPVECANCEL     = "RECPVECANCEL";    // cancel button

        //
        // Singleton Instance Data
        //
        private static ResourceBundle res_ = null;
        private static RecordResource global_ = null;
        /**
         * A one-element array is used only as a monitor object for creating the singleton.
         */
        private static byte[] resourceLock_ = { 0 };

        // The constructor is private to prevent regular instantiation
        private RecordResource()
        throws MissingResourceException {
                // Loading happens here rather than in a static initializer, so a missing bundle
                // shows up as a MissingResourceException from instance() and not as a class
                // initialization error.
                res_ = ResourceBundle.getBundle("com.ibm.record.RecordResourceBundle",
                                java.util.Locale.getDefault());
        }

        /**
         * Returns the raw bundle text for the key, without any MessageFormat processing.
         */
        public final java.lang.String getString(java.lang.String key)
        throws MissingResourceException {
                return res_.getString(key);
        }

        /**
         * The bundle text is treated as a MessageFormat pattern; for example, the pattern "Field
         * {0} in {1}" with args {"A", "B"} gives "Field A in B". Single quotes in the pattern are
         * MessageFormat escapes here.
         */
        public final java.lang.String getString(java.lang.String key, java.lang.Object[] arg)
        throws MissingResourceException {
                String basemsgfmt = res_.getString(key);
                MessageFormat msgfmt = new MessageFormat(basemsgfmt);
                return msgfmt.format(arg);
        }

        /**
         * A null argument skips formatting, so the raw pattern is returned with its placeholders
         * such as {0} left in place.
         */
        public final java.lang.String getString(java.lang.String key, java.lang.String arg1)
        throws MissingResourceException {
                if (arg1 != null) {
                        Object[] msgobj = new Object[1];
                        msgobj[0] = arg1;
                        return getString(key, msgobj);
                }
                else {
                        return getString(key);
                }
        }

        /**
         * Formatting happens only if both arguments are non-null; if either one is null, the raw
         * pattern is returned unformatted.
         */
        public final java.lang.String getString(java.lang.String key, java.lang.String arg1, java.lang.String arg2)
        throws MissingResourceException {
                if (arg1 != null && arg2 != null) {
                        Object[] msgobj = new Object[2];
                        msgobj[0] = arg1;
                        msgobj[1] = arg2;
                        return getString(key, msgobj);
                }
                else {
                        return getString(key);
                }
        }

        /**
         * Formatting happens only if all three arguments are non-null; if any one is null, the raw
         * pattern is returned unformatted.
         */
        public final java.lang.String getString(java.lang.String key, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3)
        throws MissingResourceException {
                if (arg1 != null && arg2 != null && arg3 != null) {
                        Object[] msgobj = new Object[3];
                        msgobj[0] = arg1;
                        msgobj[1] = arg2;
                        msgobj[2] = arg3;
                        return getString(key, msgobj);
                }
                else {
                        return getString(key);
                }
        }

        // Return the singleton instance RecordResource, created on first use
        // under the resource lock

        public static RecordResource instance()
        throws MissingResourceException {
                // The first check skips the lock once the instance exists; the second check, under
                // the lock, keeps two threads that both saw null from each building an instance.
                if (global_ == null) {
                        synchronized (resourceLock_) {
                                if (global_ == null) {
                                        // If the bundle is missing, the constructor throws,
                                        // global_ stays null, and the next call tries again.
                                        global_ = new RecordResource();
                                }
                        }
                }
                return global_;
        }
}
