/*
 * Maps DSML operation names such as "Search" or "Delete" to request classes and builds request
 * objects for them. A static table pairs each name with a fully qualified class name.
 * createRequest looks a name up, resolves the class through a per-instance cache and instantiates
 * it. getOperationName does the reverse lookup from a request object back to its name. Callers
 * reach the shared instance through getInstance, because the constructor is private.
 */
package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.ee.ldap.rt.GNVLdapMessage;
import com.syrorio.b2b.rt.GNVStringUtil;

import java.util.Enumeration;
import java.util.Hashtable;

public class GNVDSMLRequestFactory implements IGNVDSMLConstants {

  private static GNVDSMLRequestFactory   mDSMLRequestFactory;
  /**
   * Filled once by the static block below and read by both createRequest and getOperationName, so
   * a new operation needs an entry here and a matching class.
   */
  private static Hashtable               mRequestMap = new Hashtable();
  /**
   * Resolved Class objects keyed by class name, so Class.forName runs at most once per name for
   * this instance.
   */
  private        Hashtable               mClassMapCache = new Hashtable();

  public static final String DSML_OPTYPE_SEARCH = "Search";
  public static final String DSML_OPTYPE_ADD = "Add";
  public static final String DSML_OPTYPE_MODIFY = "Modify";
  public static final String DSML_OPTYPE_DELETE = "Delete";
  public static final String DSML_OPTYPE_RENAME = "Rename";
  public static final String DSML_OPTYPE_COMPARE = "Compare";

  /**
   * Index order must match DSML_LOCAL_OPTYPES, because getLocalOpTypeForOperation returns the
   * entry at the same index as the matched name.
   */
  public static final String[] DSML_OPTYPES =
    {DSML_OPTYPE_ADD,
     DSML_OPTYPE_COMPARE,
     DSML_OPTYPE_DELETE,
     DSML_OPTYPE_MODIFY,
     DSML_OPTYPE_RENAME,
     DSML_OPTYPE_SEARCH};

  public static final String DSML_LOCAL_OPTYPE_ADD = new GNVLdapMessage("Add").getText();
  public static final String DSML_LOCAL_OPTYPE_COMPARE = new GNVLdapMessage("Compare").getText();
  public static final String DSML_LOCAL_OPTYPE_DELETE = new GNVLdapMessage("Delete").getText();
  public static final String DSML_LOCAL_OPTYPE_MODIFY = new GNVLdapMessage("Modify").getText();
  public static final String DSML_LOCAL_OPTYPE_RENAME = new GNVLdapMessage("Rename").getText();
  public static final String DSML_LOCAL_OPTYPE_SEARCH = new GNVLdapMessage("Search").getText();

  public static final String[] DSML_LOCAL_OPTYPES =
   { DSML_LOCAL_OPTYPE_ADD,
     DSML_LOCAL_OPTYPE_COMPARE,
     DSML_LOCAL_OPTYPE_DELETE,
     DSML_LOCAL_OPTYPE_MODIFY,
     DSML_LOCAL_OPTYPE_RENAME,
     DSML_LOCAL_OPTYPE_SEARCH};

  public static final String SEARCH_REQUEST = "com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLSearchRequest";
  public static final String ADD_REQUEST    = "com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLAddRequest";
  public static final String MODIFY_REQUEST = "com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLModifyRequest";
  public static final String DELETE_REQUEST = "com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLDeleteRequest";
  public static final String RENAME_REQUEST = "com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLRenameRequest";
  public static final String COMPARE_REQUEST = "com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLCompareRequest";

 /**
  * Class object used as the lock in getInstance; it is set by the first call that finds no
  * instance.
  */
 static Class sRequestFactoryClass;

  static {
    mRequestMap.put(DSML_OPTYPE_SEARCH, SEARCH_REQUEST);
    mRequestMap.put(DSML_OPTYPE_ADD, ADD_REQUEST);
    mRequestMap.put(DSML_OPTYPE_MODIFY, MODIFY_REQUEST);
    mRequestMap.put(DSML_OPTYPE_DELETE, DELETE_REQUEST);
    mRequestMap.put(DSML_OPTYPE_RENAME, RENAME_REQUEST);
    mRequestMap.put(DSML_OPTYPE_COMPARE, COMPARE_REQUEST);
  }

  /**
   * Constructor.
   */
  private GNVDSMLRequestFactory() {
  }

  public static GNVDSMLRequestFactory getInstance() {
    // check to see if a DSML Request Factory exists
    if (mDSMLRequestFactory == null) {
      // The lock expression resolves the factory class once and reuses it afterwards. The inner
      // null check stops two threads that both passed the outer check from each creating an
      // instance.
      synchronized((sRequestFactoryClass == null) ?
          sRequestFactoryClass = classForName("com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLRequestFactory") : sRequestFactoryClass) {
        // check again while holding the lock
        if (mDSMLRequestFactory == null) {
          // create new instance of the DSML Request Factory
          mDSMLRequestFactory = new GNVDSMLRequestFactory();
        }
      }
    }
    return mDSMLRequestFactory;
  }

  private Class getClassByName(String asClassName) throws java.lang.ClassNotFoundException {
    Class lClass = (Class) mClassMapCache.get(asClassName);
    if (lClass == null) {
      lClass = Class.forName(asClassName);
      mClassMapCache.put(asClassName, lClass);
    }
    return lClass;
  }

  /**
   * For example, "Add" maps to GNVDSMLAddRequest and yields a fresh instance of it through its
   * no-argument constructor. The result is null when the class cannot be found, accessed or
   * instantiated.
   */
  public IGNVDSMLRequest createRequest(String asRequestType) {
    IGNVDSMLRequest lRequest = null;
    Class           lClass = null;

    try {
      String lsClassName = (String) mRequestMap.get(asRequestType);
      lClass = getClassByName(lsClassName);
      lRequest = (IGNVDSMLRequest) lClass.newInstance();
    } catch (ClassNotFoundException nfe) {
      // If the Class is not found then it is not available so return null
    } catch (IllegalAccessException ea) {
      // If the access is denied then return null
    } catch (InstantiationException ie) {
      // If instantiation fails then return null
    }
    return lRequest;
  }

  /**
   * Compares the request's runtime class name with each mapped class name and returns the matching
   * operation name. The result is null when the class is absent from the table, which includes
   * subclasses of mapped classes.
   */
  public static String getOperationName(IGNVDSMLRequest aRequest) {
    String lsOperation = null;
    String lsKey = null;
    String lsValue = null;

    String lsClassName = aRequest.getClass().getName();
    Enumeration lEnum = mRequestMap.keys();

    // The mapped class names are all distinct, so at most one key can match and the loop stops
    // there.
    while (lEnum.hasMoreElements() && (lsOperation == null)) {
      lsKey = (String) lEnum.nextElement();
      lsValue = (String) mRequestMap.get(lsKey);

      if (lsValue.equals(lsClassName)) {
        lsOperation = lsKey;
      }
    }
    return lsOperation;
  }

  /**
   * Matching is case-sensitive, so "search" returns "". An input that GNVStringUtil.isEmpty
   * rejects also returns "".
   */
  public static String getLocalOpTypeForOperation(String asOperation) {
  	String lsLocalName = "";

  	if ( GNVStringUtil.isEmpty(asOperation) ){
  		return lsLocalName;
  	}

 	 // Example: "Delete" is at index 2, so DSML_LOCAL_OPTYPES[2] is returned.
 	 for (int i = 0; i < DSML_OPTYPES.length; i++) {
     if(asOperation.equals(DSML_OPTYPES[i])) {
        return DSML_LOCAL_OPTYPES[i];
      }
    }

    return lsLocalName;
  }

  /**
   * Turns the checked exception into an Error so the method can be called inside getInstance's
   * synchronized expression.
   */
  static Class classForName(String asClassName) {
    try {
      return Class.forName(asClassName);
    }
    catch (ClassNotFoundException notFound) {
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }

}
