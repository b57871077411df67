package com.syrorio.b2b.ee.ldap.dt;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSchema;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPObjectClassSchema;
import com.novell.ldap.LDAPSchema;
import com.novell.ldap.LDAPSearchConstraints;
import com.novell.ldap.LDAPSearchResults;
import com.syrorio.b2b.ee.ldap.rt.GNVLdapConnection;
import com.syrorio.b2b.ee.ldap.rt.action.GNVAttributeInfo;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.text.Collator;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * THIS CLASS RETURN ALL THE NECESSARY DETAILS RELATED TO THE ATTRIBUTES
 * AND OBJECT CLASS LIST.
 */
public abstract class GVLdapUtils {

	/**
	 * The three caches are keyed by connection name and shared by all callers in the class loader,
	 * so two connections with the same name share one cached schema and one set of lists.
	 */
	private static Hashtable mSchemaCache = new Hashtable();
	private static Hashtable mObjectListCache = new Hashtable();
	private static Hashtable mAttrListCache = new Hashtable();

	/**
	 * Retrieves the schema associated with the given
	 * <code>GNVLdapConnection</code> from the server, stores it in the cache
	 * and returns it to the caller.
	 *
	 * @param aConnComponent
	 *  GNVLdapConnection connection.
	 * @return  LDAPSchema object.
	 *
	 */

	public static LDAPSchema initSchema(GNVLdapConnection aConnComponent) throws GVLdapException {
		// Any failure to obtain the underlying connection is turned into a GVLdapException before
		// the schema is fetched.
		LDAPConnection lConnection = getLdapConnection(aConnComponent);
		//this is to catch schema not found from fetch.
		LDAPSchema lSchema = null;
		// A NullPointerException while fetching is swallowed on purpose, so that it ends up as the
		// same missing-schema error as a null result.
		try {
			lSchema = lConnection.fetchSchema( lConnection.getSchemaDN());
			// The cache is only written when the fetch succeeds, so a failed fetch leaves any
			// earlier entry for this name in place.
			mSchemaCache.put(aConnComponent.getConnectionName(), lSchema);
		} catch (NullPointerException npe) {
			//a missing schema is reported below
		}
		catch (LDAPException le) {
			throw new GVLdapException("dtSSSW_LDAP022002",le, 1);
		}
		// Callers never get a null schema back from this method; a missing schema always becomes
		// an exception.
		if(lSchema == null) {
			throw new GVLdapException("dtSSSW_LDAP022002", 1);
		}
		return lSchema;
	}

	/**
	 * Returns LDAPSchema object associated with the given
	 * <code>GNVLdapConnection</code>. If no schema was is found in the cache,
	 * this method will retrieve the schema from the server and return it to the
	 * caller.
	 *
	 * @param aConnComponent
	 *  GNVLdapConnection connection.
	 * @return  LDAPSchema object.
	 *
	 */
	private static LDAPSchema getSchema(GNVLdapConnection aConnComponent) throws Exception {

		// This check only runs when getSchema is called directly, because the public methods call
		// getLdapConnection first, and that fails earlier on a null connection.
		if(aConnComponent == null)
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_GNVLDAPConnection"));

		String lsConnName = aConnComponent.getConnectionName();

		LDAPSchema lSchema = (LDAPSchema)mSchemaCache.get(lsConnName);

		// A cache miss goes to the server, and the fetched schema is stored for later calls under
		// the same connection name.
		if(lSchema == null) {
			lSchema = initSchema(aConnComponent);
		}
		return lSchema;
	}

	/**
	 * Returns a sorted Collection containing all the attribute names retrieved  from the server.
	 *
	 * @param  aConnComponent GNVLdapConnection connection.
	 * @return Collection containing all the attribute names.
	 *
	 */
	public static Collection initAttrList(GNVLdapConnection aConnComponent) throws Exception {

		Collator 	lComp 			= Collator.getInstance();
		// The set is ordered by the default-locale collator, so the order follows that locale and
		// not plain string order.
		TreeSet 	lList 			= new TreeSet(lComp);

		LDAPSchema 			lSchema 				= getSchema(aConnComponent);
		Enumeration 		lAttributeSchema 	= null;
		LDAPAttributeSchema lNextItem 			= null;

		// getSchema never returns null, so this branch always runs; the empty set below is only a
		// fallback.
		if(lSchema != null) {

			lAttributeSchema = lSchema.getAttributeSchemas();
			String[] lsNames = null;

			while(lAttributeSchema.hasMoreElements()) {

				lNextItem = (LDAPAttributeSchema)lAttributeSchema.nextElement();

				// Every alias name of an attribute is listed, so one attribute type can show up
				// under several names.
				lsNames = lNextItem.getNames();
				for(int i=0;i<lsNames.length;i++)
					lList.add(lsNames[i]);
			}

			// Each call rebuilds the list and replaces any cached copy; getAttributes(connection)
			// is the method that reuses the cache.
			mAttrListCache.put(aConnComponent.getConnectionName(), lList);
			return lList;
		}
		return lList;
	}

	/**
	  * This method retrieves all the attributes associated with object class.
	  * @param GNVLdapConnection:aConnComponent
	  * @param String:			asObjectClass
	  * @return Collection:		attributes for object class.
	  *
	  */
	public static Collection getAttributeDetails(GNVLdapConnection aConnComponent, String asObjectClass) throws Exception {

		getLdapConnection(aConnComponent);
		if(asObjectClass == null)
		  throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));

		Comparator 	lComp 			= new GVAttributeInfoComparator();
		// Required attributes are added before optional ones, so if the comparator treats two
		// entries as equal, the required entry is the one that stays.
		TreeSet 	lAttributes 	= new TreeSet(lComp);
		//get naming attributes
		Collection 	lNamingAttrs 	= getNamingAttributes(aConnComponent, asObjectClass);
		//get required attributes
		Collection 	lReqAttr 		= getRequiredAttributes(aConnComponent, asObjectClass);
		Iterator 	lEnum 			= lReqAttr.iterator();
		String 		lsName 			= null;
		boolean 	lbNaming 		= false;

		while(lEnum.hasNext()) {
			lsName = (String)lEnum.next();

			// If the object class has no naming list, every attribute is marked as non-naming.
			if(lNamingAttrs != null) {
			  lbNaming = lNamingAttrs.contains(lsName);
			}

			lAttributes.add(new GNVAttributeInfo(lsName,"",false,lbNaming, true));
		}
		//get optional attributes
		Collection lOptAttr = getOptionalAttributes(aConnComponent, asObjectClass);
		lEnum 		= lOptAttr.iterator();
		lsName 		= null;
		lbNaming 	= false;

		while(lEnum.hasNext()) {
			lsName = (String)lEnum.next();

			if(lNamingAttrs != null) {
			  lbNaming =  lNamingAttrs.contains(lsName);
			}

			// The last argument marks the attribute as optional (false) or required (true).
			lAttributes.add(new GNVAttributeInfo(lsName,"",false,lbNaming, false));
		}

		return lAttributes;
	}

	/**
	  * This method returns a sorted collection of all the attributes associated with this connection.
	  * @param GNVLdapConnection: aConnComponent
	  * @return Collection: 	attributes.
	  *
	  */
	public static Collection getAttributes(GNVLdapConnection aConnComponent) throws Exception {

		getLdapConnection(aConnComponent);
		String lsConnName = aConnComponent.getConnectionName();

		Collection lList = (Collection)mAttrListCache.get(lsConnName);

		if(lList == null) {
			lList = initAttrList(aConnComponent);
		}
		return lList;
	}

	/**
	 * Returns a sorted Collection containing all the Object Class names retrieved  from the server
	 *
	 * @param  aConnComponent
	 *  GNVLdapConnection connection.
	 * @return Collection containing all the Object Class names.
	 *
	 */
	public static Collection initObjClassList(GNVLdapConnection aConnComponent) throws Exception {

		Collator comp = Collator.getInstance();
		TreeSet list = new TreeSet(comp);

		LDAPSchema lSchema = getSchema(aConnComponent);

		if(lSchema != null) {
			LDAPObjectClassSchema lNextItem 	= null;
			Enumeration	lEnum 				    = lSchema.getObjectClassSchemas();

			while(lEnum.hasMoreElements()) {
				lNextItem = (LDAPObjectClassSchema)lEnum.nextElement();

				String[] lsaNames = lNextItem.getNames();
				// Only the first name of each object class is kept, so aliases of an object class
				// never appear in the list.
				list.add(lsaNames[0]);
			}

			mObjectListCache.put(aConnComponent.getConnectionName(), list);
			return list;
		}
		return list;
	}

	/**
	  * This method returns a sorted collection of all the object classes associated with this connection.
	  * @param GNVLdapConnection: aConnComponent
	  * @return Collection: 	object classes.
	  *
	  */
	public static Collection getObjClassList(GNVLdapConnection aConnComponent) throws Exception {

		getLdapConnection(aConnComponent);
		String lsConnName = aConnComponent.getConnectionName();
		Collection lList = (Collection)mObjectListCache.get(lsConnName);

		if(lList == null) {
			lList = initObjClassList(aConnComponent);
		}
		return lList;
	}

	/**
	 * Method that clears the cache.
	 *
	 */
	public static void clearCache() {
		mSchemaCache.clear();
		mObjectListCache.clear();
		mAttrListCache.clear();
	}

	/**
	 * Method that clears the cache.
	 * @param aConnComponent
	 *  GNVLdapConnection connection.
	 *
	 */
	public static void clearCache(GNVLdapConnection aConnComponent) throws GVLdapException {
		// Unlike the other methods, a null connection here raises GVLdapException and not
		// NullPointerException.
		if(aConnComponent == null)
			throw new GVLdapException("dtSSSW_LDAP022004");
		String lsConnName = aConnComponent.getConnectionName();
		mSchemaCache.remove(lsConnName);
		mObjectListCache.remove(lsConnName);
		mAttrListCache.remove(lsConnName);
	}

	/**
	  * This method returns a sorted collection of all the naming attributes associated with this connection.
	  * @param GNVLdapConnection:	aConnComponent
	  * @param String:				asObjectClass for which you need naming attributes.
	  * @return Collection:				attributes.
	  *
	  */
	public static Collection getNamingAttributes(GNVLdapConnection aConnComponent, String asObjectClass)
																		throws Exception	{
		getLdapConnection(aConnComponent);
		if(asObjectClass == null)
		  throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));

		LDAPSchema 				lSchema 		= getSchema(aConnComponent);
		// An object class that the schema does not know gives null here, and the call to
		// getSuperiors below then throws.
		LDAPObjectClassSchema 	objClassSchema 	= lSchema.getObjectClassSchema(asObjectClass);
		Collator 				lComp 			= Collator.getInstance();
		TreeSet 				lAttributes 	= new TreeSet(lComp);

		// Superior classes are resolved recursively, so the result includes naming attributes
		// inherited from the whole superior chain.
		String[] lsaSupClasses = objClassSchema.getSuperiors();
		if(lsaSupClasses != null) {

			for(int i =0;i<lsaSupClasses.length;i++) {
				String lsObjClass = lsaSupClasses[i];
				Collection lSupAttr = getNamingAttributes(aConnComponent, lsObjClass);
				lAttributes.addAll(lSupAttr);
			}

		}
		// The naming attributes come from the schema qualifier X-NDS_NAMING; an object class
		// without it contributes nothing of its own.
		String[] lsNames = objClassSchema.getQualifier("X-NDS_NAMING");
		if(lsNames != null) {

			for(int i=0;i<lsNames.length;i++)
				lAttributes.add(lsNames[i]);
		}
		else
			return lAttributes;

		return lAttributes;
	}

	/**
	  * This method returns a sorted collection of all the required attributes for the object class.
	  * @param GNVLdapConnection: aConnComponent
	  * @param String:			asObjectClass for which you need required attributes
	  * @return Collection:	attributes.
	  *
	  */
	public static Collection getRequiredAttributes(GNVLdapConnection aConnComponent, String asObjectClass)
																			throws Exception {

		getLdapConnection(aConnComponent);
		if(asObjectClass == null)
		  throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));

		LDAPSchema 				lSchema 		= getSchema(aConnComponent);
		LDAPObjectClassSchema 	objClassSchema 	= lSchema.getObjectClassSchema(asObjectClass);

		Collator comp = Collator.getInstance();
		TreeSet attrs = new TreeSet(comp);

		// Required attributes are gathered from every superior class through recursion, so a
		// parent's required attributes also count for the subclass.
		String[] lsaSupClasses = objClassSchema.getSuperiors();
		if(lsaSupClasses != null) {
			String lsObjClass = null;

			for(int i =0;i<lsaSupClasses.length;i++) {

				lsObjClass = lsaSupClasses[i];
				Collection lSupAttr = getRequiredAttributes(aConnComponent, lsObjClass);
				attrs.addAll(lSupAttr);
			}
		}
		String[] lsaAttributes = objClassSchema.getRequiredAttributes();

		if(lsaAttributes != null) {
			for(int i =0;i<lsaAttributes.length;i++)
				attrs.add(lsaAttributes[i]);
		}
		else
			return attrs;
		return attrs;
	}

	/**
	 * This method returns a sorted collection of all the optional attributes for the object class.
	 * @param GNVLdapConnection:	aConnComponent
	 * @param String:				asObjectClass for which you need optional attributes
	 * @return Collection: 			optional attributes
	 *
	 */
	public static Collection getOptionalAttributes(GNVLdapConnection aConnComponent, String asObjectClass)
																throws Exception {

		getLdapConnection(aConnComponent);
		if(asObjectClass == null)
		  throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));
		LDAPSchema lSchema = getSchema(aConnComponent);
		LDAPObjectClassSchema objClassSchema = lSchema.getObjectClassSchema(asObjectClass);

		Collator comp = Collator.getInstance();
		TreeSet attrs = new TreeSet(comp);

		// Optional attributes are gathered the same way, by recursing through the superiors and
		// merging everything into one collated set.
		String[] lsaSupClasses = objClassSchema.getSuperiors();
		String lsObjClass 	   = null;

		if( lsaSupClasses != null) {
			for(int i =0;i< lsaSupClasses.length;i++) {
				 lsObjClass = lsaSupClasses[i];
				 Collection lSupAttr = getOptionalAttributes(aConnComponent, lsObjClass);
				 attrs.addAll(lSupAttr);
			 }
		 }

		String[] lsaAttributes = objClassSchema.getOptionalAttributes();

		if( lsaAttributes != null) {

			for(int i =0;i< lsaAttributes.length;i++)
				  attrs.add( lsaAttributes[i]) ;
		}
		else
			return attrs;

		return attrs;
	}

	/**
	 * This method returns a sorted collection of all the attributes (required and optional)
	 * for the list of object classes.
	 * @param GNVLdapConnection:	aConnComponent
	 * @param String []:			List of object classes
	 * @return Collection:			attributes list
	 *
	 */
	public static Collection getAttributes(GNVLdapConnection aConnComponent, String[] asObjectClasses)
																throws Exception {

		getLdapConnection(aConnComponent);
		// An empty array is rejected the same way as null, with a NullPointerException.
		if((asObjectClasses == null) || (asObjectClasses.length == 0))
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));

		Collator comp = Collator.getInstance();
		TreeSet attrs = new TreeSet(comp);
		String lsObjectClass = null;

		// The result is the union of the required and optional attributes of every class in the
		// array, and duplicates collapse in the set.
		for(int i=0; i< asObjectClasses.length; i++) {
			lsObjectClass = asObjectClasses[i];
			Collection lReqAttr = getRequiredAttributes(aConnComponent, lsObjectClass);
			attrs.addAll(lReqAttr);

			Collection lOptAttr =  getOptionalAttributes(aConnComponent, lsObjectClass);
			attrs.addAll(lOptAttr);
		}
		return attrs;
	}

	/**
	 * This method returns a sorted collection of all the attributes (required and optional)
	 * for the	an object class.
	 * @param GNVLdapConnection:	aConnComponent
	 * @param String:				asObjectClass
	 * @return Collection:			attributes list
	 *
	 */
	public static Collection getAttributes(GNVLdapConnection aConnComponent, String asObjectClass)
																throws Exception {

		getLdapConnection(aConnComponent);
		if(asObjectClass == null)
		  throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));

		Collator comp = Collator.getInstance();
		TreeSet attrs = new TreeSet(comp);
		Collection lReqAttr = getRequiredAttributes(aConnComponent, asObjectClass);
		attrs.addAll(lReqAttr);

		Collection lOptAttr =  getOptionalAttributes(aConnComponent, asObjectClass);
		attrs.addAll(lOptAttr);

		return attrs;

	}

	/**
	 * Convenience method for getting base DN from server.
	 * This method will search for the base DN and returns a GNVKeyValuePair
	 * object which  has the base DN as key and value is a vector with the first
	 * element being the attribute value used as RDN and second element being the
	 * object class of the entry.
	 * @param aConnComponent
	 *  GNVLdapConnection connection.
	 * @param asBaseDN
	 *  DN of base node.
	 */
	public static GNVKeyValuePair getBaseDNPair(GNVLdapConnection aConnComponent, String asBaseDN)
																							throws Exception{
		GNVKeyValuePair lPair = null;
		// getBaseNode returns null when the search finds nothing, and getDN below would then
		// throw.
		LDAPEntry lBaseNode = getBaseNode(aConnComponent, asBaseDN);
		String lsName = getRDNValue(lBaseNode);
		String lsObjectclass = getObjectClass(aConnComponent, lBaseNode);
		String lsDN = lBaseNode.getDN();
		// If the entry reports an empty DN, the DN the caller passed in is used for both the key
		// and the RDN value.
		if(lsDN.equals("")) {
			lsDN = asBaseDN;
			lsName = getRDNValue(asBaseDN);
		}
		Vector lAttribs = new Vector();
		lAttribs.add(lsName);
		lAttribs.add(lsObjectclass);
		lPair = new GNVKeyValuePair(lsDN, lAttribs);
		return lPair;
	}

	/**
	 * Convenience method for getting base node from server.
	 * @param aConnComponent
	 *  GNVLdapConnection connection.
	 * @param asBaseDN
	 *  DN of base node.
	 * @return  LDAP Entry of base node.
	 */
	public static LDAPEntry getBaseNode(GNVLdapConnection aConnComponent, String asBaseDN) throws Exception{

		LDAPEntry lBaseEntry			= null;
		String[]  attrs					= new String[1];
		LDAPConnection lConnection		= null;
		// Only objectclass is requested, because callers need just that attribute and the DN.
		attrs[0]						= "objectclass";
		lConnection						= getLdapConnection(aConnComponent);

		if(asBaseDN == null)
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Parent_DN"));

		// Base scope returns at most the one entry named by asBaseDN.
		LDAPSearchResults lSearchResults = lConnection.search( asBaseDN,
																LDAPConnection.SCOPE_BASE,
																"(objectclass=*)",
																attrs,
																false);
		//take the first result
		if(lSearchResults.hasMore()) {
			lBaseEntry = lSearchResults.next();
		}
		return lBaseEntry;
	}

	/**
	 * Convenience method for getting children from LDAP server.
	 * @param aConnComponent
	 *  GNVLdapConnection connection.
	 * @param asParentDN
	 *  DN of the parent node.
	 * @return  <code>Iterator</code> over <code>GNVKeyValuePair</code> objects containing info related to the nodes.
	 */
	public static Iterator getChildNodes(GNVLdapConnection aConnComponent, String asParentDN)
																						throws Exception{
		LDAPEntry lEntry 				= null;

		String[]  attrs					= new String[2];
		attrs[0]						= "objectclass";
		// aliasedObjectName is fetched so that alias entries can carry their target DN as a third
		// vector element.
		attrs[1]						= "aliasedObjectName";
		LDAPConnection lConnection		= null;
		lConnection						= getLdapConnection(aConnComponent);

		if(asParentDN == null)
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Parent_DN"));

		Comparator lComparator = new GVTreeNodeInfoComparator();
		TreeSet lChildNodes = new TreeSet(lComparator);



		//set search constraints
		LDAPSearchConstraints lConstraints = new LDAPSearchConstraints();
                // The size limit of the connection caps how many children are returned.
                lConstraints.setMaxResults(aConnComponent.getSizeLimit());

		LDAPSearchResults lSearchResults = lConnection.search( asParentDN,
																LDAPConnection.SCOPE_ONE,
																"(objectclass=*)",
																attrs,
																false,
																lConstraints);
		// Errors that occur while reading results, such as an exceeded size limit, are kept in the
		// returned nodes instead of being thrown, so the children read so far are still returned.
		try {
			while(lSearchResults.hasMore()){
				GNVKeyValuePair lPair 	= null;

				Vector lAttribs       = new Vector();
				lEntry 				  = lSearchResults.next();
				String lsName		  = getRDNValue(lEntry);
				String lsObjectclass  = getObjectClass(aConnComponent, lEntry);

				GNVMsgDebug.printInfo("Common Name: "+lsName+"; objectclass: "+lsObjectclass);
				lAttribs.add(lsName);
				lAttribs.add(lsObjectclass);
				// Only entries whose chosen object class is alias get the third element;
				// getObjectClass can return null here, and this call would then throw.
				if(lsObjectclass.equalsIgnoreCase("alias")) {
					//get aliasedObjectname
					LDAPAttribute lAttr = lEntry.getAttribute("aliasedObjectName");
					if(lAttr != null) {
						String lsAliasedDN = lAttr.getStringValue();
						lAttribs.add(lsAliasedDN);
					}
				}
				lPair = new GNVKeyValuePair(lEntry.getDN(), lAttribs);
				lChildNodes.add(lPair);
			}
		}
		catch(LDAPException le) {
			String lsErrorMessage = GVLdapMessage.getMsg("GVLdapUtils.Error") + le.getResultCode() + "] " + le.getMessage();
			Vector lAttribs = new Vector(2);
			lAttribs.add(lsErrorMessage);
			lAttribs.add(GVTreeNodeInfoComparator.ERROR);

			//create a string pair containing the error message, use error message as key
			//and use the comparator's ERROR string as value, this will place this pair at the
			//top of the tree.
			GNVKeyValuePair lPair = new GNVKeyValuePair(le.toString(),lAttribs);
			// The error pair carries GVTreeNodeInfoComparator.ERROR as its class element, which
			// the comparator uses to place it first.
			lChildNodes.add(lPair);
		}
		//enumerate through the results
		return lChildNodes.iterator();
	}

	/**
	 * Convenience method to return the class that is associated with the LDAAP entry.
	 * This method will check if the object class associated with the entry is
	 * of superclass proceed further to get the actual class associated with the entry.
	 * @param aConnComponent
	 *  GNVLdapConnection connection.
	 * @param aEntry
	 *  LDAP entry.
	 * @return  String containing the object class of the entry.
	 */
	private static String getObjectClass(GNVLdapConnection aConnComponent, LDAPEntry aEntry)
																					throws Exception{
		String lsClass 						= null;
		String[] lSupClasses 	            = null;
		// Superior names are lower-cased so the check below ignores case.
		Vector lvSupClasses 				= new Vector();
		LDAPObjectClassSchema lObjClassSchema = null;
		LDAPSchema lSchema 					= getSchema(aConnComponent);
		LDAPAttribute lAttr 				= aEntry.getAttribute("objectclass");

		// getSchema never returns null, so this shortcut does not run.
		if(lSchema == null)
		return lAttr.getStringValue();

		// Classes the schema does not know are skipped, and they cannot rule out any other class.
		for(Enumeration lEnum = lAttr.getStringValues(); lEnum.hasMoreElements();) {
			String lsObjClass = (String)lEnum.nextElement();
			lObjClassSchema   = lSchema.getObjectClassSchema(lsObjClass);

			if(lObjClassSchema == null)
				continue;

			lSupClasses = lObjClassSchema.getSuperiors();
			if(lSupClasses != null) {
				for(int i = 0;i<lSupClasses.length;i++) {
					String lsSupClass = lSupClasses[i];
					lsSupClass=lsSupClass.toLowerCase();
					if(!lvSupClasses.contains(lsSupClass))
						lvSupClasses.addElement(lsSupClass);
					}
				}
		}

		// The result is the first listed class that is not a superior of any other listed class.
		// For example, with top, person and inetOrgPerson, top and person are superiors and
		// inetOrgPerson is returned. If every class is a superior, the result is null.
		for(Enumeration lEnum2 = lAttr.getStringValues();lEnum2.hasMoreElements() && (lsClass == null);) {
			String lsObjClass = (String)lEnum2.nextElement();
			if(!lvSupClasses.contains(lsObjClass.toLowerCase()))
				lsClass = lsObjClass;
		}
		return lsClass;
	}

	/**
	 * Convenience method for getting the RDN value of a node with dn - ry=myhost.
	 * @param aEntry
	 *  Node of which the RDN value required.
	 * @return  String that contains the RDN value of the node.
	 */
	private static String getRDNValue(LDAPEntry aEntry) {

		if(aEntry == null)
			return null;

		String lsDN	 = aEntry.getDN();
		String lsName = getRDNValue(lsDN);
		return lsName;
	}
	/**
	 * Convenience method for getting the RDN value from a dn.
	 * @param asDN
	 *  <code>String</code> representing the dn
	 *  @return  String that contains the RDN value.
	 */
	private static String getRDNValue(String asDN) {

		String lsName = null;
		// This start value is never used as computed; it is recomputed below.
		int start	= asDN.indexOf('=')+1;
		int end		= asDN.indexOf(',');
		// Only the first RDN is kept. For example, "cn=a,o=b" gives "cn=a". A comma escaped inside
		// a value also cuts the name at that point.
		if(end != -1)
			lsName = asDN.substring(0,end);
		else
			lsName = asDN;

		// For a single-valued RDN the attribute name is removed here. The tokenizer below then
		// finds no '=' in the result, so start is 0 and the value passes through unchanged.
		if(lsName.indexOf('+') == -1) {
			start	= lsName.indexOf('=')+1;
			lsName	= lsName.substring(start, lsName.length());
		}

		//split a multi rdn by '+' and remove the attribute names
		StringBuffer lStrBuf	= new StringBuffer();
		// The '+' delimiters are returned as tokens and kept. For example, "cn=a+uid=b" becomes
		// "a+b".
		StringTokenizer lTok	= new StringTokenizer(lsName, "+", true);

		while(lTok.hasMoreTokens()) {
			String lToken = lTok.nextToken();
			if(lToken.equals("+")) {
				lStrBuf.append(lToken);
				continue;
			}
			start = lToken.indexOf('=')+1;
			lStrBuf.append(lToken.substring(start, lToken.length()));
		}
		lsName = lStrBuf.toString();
		return lsName;
	}

	/**
	 * Convenience method for getting LDAP Connection from GNVLdapConnection
	 * @param aConnComponent
	 *  GNVLdapConnection connection.
	 * @return  LDAPConnection object associated with the GNVLdapConnection.
	 */
	private static LDAPConnection getLdapConnection(GNVLdapConnection aConnComponent) throws GVLdapException{

		LDAPConnection lConnection = null;
		try{
			// Any failure, including a null aConnComponent, is reported as GVLdapException.
			lConnection = aConnComponent.getLdapConnection();
		}catch(Exception e){
			throw new GVLdapException("dtSSSW_LDAP022003", e, 0);
		}
		return lConnection;
	}
}
