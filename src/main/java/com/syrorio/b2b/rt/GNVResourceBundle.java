package com.syrorio.b2b.rt;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This customized implementation of the <code>ResourceBundle</code> class
 * performs the following:
 * <ul><li> It maintains a reference to two separate bundles: a translatable bundle and
 * a non-translatable ("shadow") bundle.
 * <li> The <code>getString</code> looks up the translatable bundle first and if
 * no match is found, falls back on the non-translatable bundle.
 * <li> Long strings may be broken into several property values. The names of such
 * keys are stored as follows: key.part0, key.part1, etc.
 * This class joins the parts back together.
 * </ul>
 */
public class GNVResourceBundle {

    /**
     * Resolved once during static initialization. If the class can't be found, a
     * NoClassDefFoundError is thrown from there.
     */
    private static Class mBundleClass;

    /**
     * Reference to ClassLoader for a given XObject.
     */
    private static final ClassLoader CLASSLOADER = (
        mBundleClass == null ? (mBundleClass = classForName("com.syrorio.b2b.rt.GNVResourceBundle")) : mBundleClass
    ).getClassLoader();

    /**
     * Language-dependent handle to original bundle.
     */
    ResourceBundle mResourceBundle;

    /**
     * Handle to non-translatable bundle accompanying the original bundle.
     */
    ResourceBundle mShadowBundle;

    /**
     * Base name that uniquely identifies the resource bundles.
     */
    String msBaseName;

    /**
     * Prefix of the non-translatable bundle (a.k.a. "shadow" bundle) name.
     */
    public static final String NONTRANS = "nontrans";

    /**
     * Identifies when string is split into multiple parts.
     */
    public static final String PART = "part";


    /**
     * Constructs an instance of <code>GNVResourceBundle</code>.
     * @param  bundle		Reference to original bundle.
     * @param  shdwBundle	Reference to non-translatable bundle.
     * @param  name			Base name of bundle.
     */
    private GNVResourceBundle(ResourceBundle bundle, ResourceBundle shdwBundle,
                              String name) {
        mResourceBundle	= bundle;
        mShadowBundle	= shdwBundle;
        msBaseName		= name;
    }

    /**
     * Creates a ResourceBundle to use a given locale
     * @param       baseName  Resource bundle name.
     * @param       locale    User locale.
     * @param       loader    Classloader reference.
     */
    public static GNVResourceBundle getBundle(String baseName,
                                           Locale locale,
                                           ClassLoader loader)
    {
        ResourceBundle shdwBundle = getShadowBundle(baseName, locale, loader);
        ResourceBundle   resBundle = getResBundle(baseName, locale, loader);
        return new GNVResourceBundle(resBundle, shdwBundle, baseName);
    }

    /**
     * Creates a ResourceBundle to use a given locale
     * @param       baseName Resource bundle name
     * @param       locale User locale
     */
    public static GNVResourceBundle getBundle(String baseName, Locale locale) {
        return getBundle(baseName, locale, CLASSLOADER);
    }

    /**
     * Creates a ResourceBundle to use default locale.
     * @param  baseName		Resource bundle name.
     * @return GNVResourceBundle	Requested bundle.
     */
    public static GNVResourceBundle getBundle(String baseName) {
        return getBundle(baseName, Locale.getDefault());
    }

    /**
     * Loads the non-translatable bundle based on base filename. This bundle
     * is often referred to as a "shadow" of the regular language-specific bundle.
     * Its name is the base name with "nontrans" prefixed to the last segment.
     * @param  baseName		Base name of the bundle.
     * @param  locale		The user locale.
     * @return ResourceBundle	Requested non-translatable bundle, or null.
     * @see	   ResourceBundle#getBundle
     */
    private static ResourceBundle getShadowBundle(
        String	baseName,
        Locale	locale,
        ClassLoader loader) {

        ResourceBundle shdwBundle = null;
        // When the name has no dot, idx is -1 and the prefix is placed before the whole name.
        // For example, "com.x.Msgs" becomes "com.x.nontransMsgs".
        int idx = baseName.lastIndexOf('.');
        String truncBaseName = baseName.substring(idx + 1);
        StringBuffer buf = new StringBuffer(baseName.substring(0, idx + 1));
        buf.append(NONTRANS).append(truncBaseName);
        baseName = buf.toString();

        // A missing shadow bundle yields null, and lookups skip null bundles.
        shdwBundle = getResBundle(baseName, locale, loader);

        return shdwBundle;
    }


    /**
     * Loads the bundle with the given base name.
     * @param  baseName		Base name of the bundle.
     * @param  locale		The user locale.
     * @param  loader		Classloader reference for this class.
     * @return ResourceBundle	Requested bundle, or null if it cannot be loaded.
     */
    private static ResourceBundle getResBundle(
        String baseName,
        Locale locale,
        ClassLoader loader) {

        ResourceBundle bundle = null;
        try {
            if (loader != null) {
                bundle = ResourceBundle.getBundle(baseName, locale, loader);
            } else {
                bundle = ResourceBundle.getBundle(baseName, locale);
            }
        }
        catch (Exception e) { }

        return bundle;
    }

    /**
     * Returns true if key exists either in the translatable or the
     * non-translatable bundle. Note that this method does not throw a
     * <code>MissingResourceException</code>.
     * @param  key		Resource key
     * @return boolean	Key exists.
     */
    public boolean hasKey(String key) {
        ResourceBundle[] bundles = { mResourceBundle,
                                     mShadowBundle };
        return _hasKey(key, bundles);
    }

    /**
     * Private implementation of <code>hasKey</code>.
     * @param  key		Resource key
     * @param  bundles	Array of bundle objects.
     * @return boolean	Key exists.
     */
    private static boolean _hasKey(String key,
                                   ResourceBundle[] bundles) {
        boolean found = false;
        // Stops at the first bundle that has either the plain key or its ".part0" form.
        for (int i = 0;  !found && i < bundles.length;  i++ ) {
            if ( bundles[i] != null ) try {
                bundles[i].getString(key);
                found = true;
            } catch (MissingResourceException e) {
                StringBuffer buf = new StringBuffer(key);
                buf.append(".").append(PART).append("0");
                try {
                    bundles[i].getString(buf.toString());
                    found = true;
                } catch (MissingResourceException ex) { }

            }
        }
        return found;
    }

    /**
     * Get a String for a given key from the <code>ResourceBundle</code>.
     * This code will first lookup the translatable bundle and falls back
     * on the non-translatable bundle.
     *
     * @param key		Lookup key
     * @return		 	The key's value
     */
    public String getString(String key) {
        ResourceBundle [] bundles = { mResourceBundle, mShadowBundle };
        return _getString(key, bundles);
    }

    /**
     * Get a String for a given key from the given bundles, in order,
     * joining split parts where needed.
     * @param  key		Resource key
     * @param  bundles	Array of bundle objects.
     * @return		 	The key's value
     */
    private static String _getString(String key, ResourceBundle [] bundles) {
        String value = "";
        // Later bundles are tried only while the value is still empty, so an empty string in the
        // translatable bundle falls through to the shadow bundle.
        for (int i = 0;  GNVStringUtil.isEmpty(value) && i < bundles.length;  i++) {
            if ( bundles[i] != null ) try {
                try {
                    value = bundles[i].getString(key);
                } catch (MissingResourceException ex) {
                    // Check if it has been split into parts
                    StringBuffer key2 = (new StringBuffer(key)).append(".").append(PART);
                    int partNo = 0;
                    StringBuffer buf = new StringBuffer(
                        bundles[i].getString(key2.toString() + partNo));
                    boolean nextPartFound = true;
                    // Parts are joined in order until the first gap. For example, part0 "ab" and
                    // part1 "cd", with no part2, give "abcd", and a part3 after that gap is
                    // ignored.
                    while (nextPartFound) {
                        try {
                            partNo++;
                            buf.append( bundles[i].getString(key2.toString() + partNo) );
                        } catch (MissingResourceException e) {
                            nextPartFound = false;
                        }
                    }
                    value = buf.toString();
                }
            } catch (MissingResourceException e) {
                // A miss is reported only for the last bundle. If every bundle misses, an empty
                // string is returned instead of an exception.
                if (i == (bundles.length - 1))
                    System.out.println("Missing resource \"" + e.getKey() + "\" from "
                       + bundles[i].toString());
            }
        }
        return value;
    }

    /**
     * Returns name of base bundle.
     * @return	The base name
     */
    public String getName() {
        return msBaseName;
    }

    /**
     * Returns name of base bundle.
     * @return	The base name
     */
    public String toString() {
        return getName();
    }

    /**
     * Merges two '|' separated lists into one list of "display: data" entries.
     * @param   displayData
     * @param   fieldData
     * @throws GNVException if the lists differ in length
     * @return String
     */
    public static String mergeDisplayAndDataLists(String displayData, String fieldData) throws GNVException
    {
        StringBuffer value = new StringBuffer();
        // StringTokenizer skips empty tokens, so "a||b" counts as two entries. For example,
        // "Yes|No" with "1|0" gives "Yes: 1|No: 0".
        StringTokenizer st = new StringTokenizer(fieldData, "|");
        StringTokenizer dispSt = new StringTokenizer(displayData, "|");
        while (dispSt.hasMoreTokens() && st.hasMoreTokens()) {
            String col2 = (String) st.nextToken();
            String col1 = (String) dispSt.nextToken();
            if (value.length() > 0) {
                value.append('|');
            }
            value.append(col1);
            value.append(": ");
            value.append(col2);
        }
        // These checks run after the merge loop, so a count mismatch throws and no partial result
        // is returned.
        if (dispSt.hasMoreTokens()) {
            throw new GNVException("rt002909");
        }
        if (st.hasMoreTokens()) {
            throw new GNVException("rt002910");
        }
        return value.toString();
    }

    static Class classForName(String className)
    {
        try{
            return Class.forName(className);
        }
        catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage()); 
        }
    }

}
