/*
 * Reads a directory's schema and entries through a Novell LDAP connection and turns them into
 * sorted name sets and key-value pairs for display. Three static Hashtables keyed by connection
 * name hold the fetched LDAPSchema, the object class name set and the attribute name set. The get
 * methods fill these lazily on a miss, and clearCache empties them, so schema changes on the
 * server are seen only after a clear. Attribute lookups for an object class recurse through its
 * superior classes and merge the results into Collator-ordered TreeSets. Child and base entries
 * are reduced to their DN plus a Vector holding the RDN value and one chosen object class.
 */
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
import com.syrorio.b2b.dt.GVMessage;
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
 * Holds only static members and state, so every caller in the JVM shares the same caches.
 */
public abstract class GVLdapUtils {
	/**
	 * Maps connection name to LDAPSchema; two connection components with the same name share one
	 * entry.
	 */
	private static Hashtable mSchemaCache    = new Hashtable();
	/**
	 * Maps connection name to the TreeSet built by initObjClassList.
	 */
	private static Hashtable mObjectListCache = new Hashtable();
	/**
	 * Maps connection name to the TreeSet built by initAttrList.
	 */
	private static Hashtable mAttrListCache  = new Hashtable();
	
	/** 
	 * initialise schema  
	 **/
	public static LDAPSchema initSchema( GNVLdapConnection aConnComponent ) 
		throws GVLdapException
	{
		// A missing or failing connection ends here as GVLdapException code dtSSSW_LDAP022003,
		// before any schema fetch is tried.
		LDAPConnection lConnection    = getLdapConnection( aConnComponent );
		LDAPSchema     lSchema        = null;
		try{
			lSchema = lConnection.fetchSchema(lConnection.getSchemaDN());
			// The schema is cached only when fetchSchema returns without throwing.
			mSchemaCache.put(aConnComponent.getConnectionName(), lSchema);
		}catch(NullPointerException NPEe){
		}catch(LDAPException Le){
		throw new GVLdapException( "dtSSSW_LDAP022002",Le, 1 );
		}
		
		// A NullPointerException during the fetch is caught silently and leaves lSchema null, so
		// it still ends as the same dtSSSW_LDAP022002 error here; callers never get a null schema.
		if ( lSchema == null )
			throw new GVLdapException( "dtSSSW_LDAP022002", 1 );
		return lSchema;	
	} 
	
	private static LDAPSchema getSchema( GNVLdapConnection aConnComponent )
		throws Exception 
	{
		// initAttrList and initObjClassList reach this without going through getLdapConnection, so
		// the null check is needed here too.
		if ( aConnComponent == null )
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_GNVLDAPConnection"));			
		String     lsConnName  = aConnComponent.getConnectionName();
		LDAPSchema lSchema     = (LDAPSchema) mSchemaCache.get(lsConnName); 
		
		// A cache miss fetches and caches the schema through initSchema, so only the first call
		// per connection name contacts the server.
		if( lSchema == null ) {
			lSchema = initSchema( aConnComponent );
		}	
		return lSchema;
	} 
	
	/** 
	 * Initialize master list of attributes
	 **/
	public static Collection initAttrList (GNVLdapConnection aConnComponent ) 
		throws Exception
	{
		Collator    c        = Collator.getInstance();
		// Names the default-locale Collator deems equal are kept once, and the set iterates in
		// collation order.
		TreeSet     lList    = new TreeSet(c);
		LDAPSchema  lSchema  = getSchema( aConnComponent );
		
		if( lSchema != null ) {
			Enumeration          lAttributeSchema = lSchema.getAttributeSchemas();
			LDAPAttributeSchema  lNextItem        = null;

			while( lAttributeSchema.hasMoreElements() ) {
				lNextItem = (LDAPAttributeSchema) lAttributeSchema.nextElement();
				// Every name of each attribute type is added, aliases included, whereas
				// initObjClassList keeps only the first name per class.
				String lsNames[] = lNextItem.getNames();
				for (int i=0;i < lsNames.length; i++)
					lList.add(lsNames[i]);
			}
			mAttrListCache.put(aConnComponent.getConnectionName(), lList);
		}
		return lList;
	}

	/**
	 * Returns a Collection of GNVAttributeInfo objects for an object class
	 **/
	public static Collection getAttributeDetails( GNVLdapConnection aConnComponent, String asObjectClass )
		throws Exception
	{
		getLdapConnection( aConnComponent );
		if ( asObjectClass == null )
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));
		// Ordering and duplicate detection come from GVAttributeInfoComparator, which decides when
		// two infos are the same entry.
		Comparator c = new GVAttributeInfoComparator();
		TreeSet lAttributes = new TreeSet(c);
		// getNamingAttributes always returns a set, so lbNaming is recomputed for every name and
		// never carries over from the previous one.
		Collection lNamingAttrs = getNamingAttributes(aConnComponent, asObjectClass);
		Collection lReqAttr = getRequiredAttributes( aConnComponent, asObjectClass );
		Iterator lEnum = lReqAttr.iterator();
		String   lsName    = null;
		boolean  lbNaming = false;
		while( lEnum.hasNext())
		{
			lsName = (String) lEnum.next();
			if( lNamingAttrs != null )
				lbNaming = lNamingAttrs.contains(lsName);
			// Required names go in first; TreeSet.add does not replace an equal element, so an
			// optional entry comparing equal to a required one is dropped and the required flag
			// wins.
			lAttributes.add( new GNVAttributeInfo(lsName, "", false,lbNaming,true));
		}
		Collection lOptAttr =  getOptionalAttributes( aConnComponent, asObjectClass );
		lEnum = lOptAttr.iterator();
		lsName = null;
		// Reset so the optional pass starts from a known value.
		lbNaming = false;
		while( lEnum.hasNext())
		{
			lsName = (String) lEnum.next();
			if( lNamingAttrs != null )
				lbNaming = lNamingAttrs.contains(lsName);
			lAttributes.add( new GNVAttributeInfo(lsName,"", false, lbNaming, false));
		}
		return lAttributes;
	}

	/**
	 * Return Master List of attributes
	 **/
	public static Collection getAttributes( GNVLdapConnection aConnComponent ) 
		throws Exception 
	{
		getLdapConnection( aConnComponent );
		String     lsConnName = aConnComponent.getConnectionName();
		Collection lList      = (Collection) mAttrListCache.get(lsConnName);
		// First call per connection builds and caches the list; later calls return the same cached
		// set object.
		if(lList == null) {		
			lList = initAttrList( aConnComponent );
		}
		return lList;
	}

	/**
	 * Initialize Master List of Object Classes 
	 */
	public static Collection initObjClassList( GNVLdapConnection aConnComponent )
		throws Exception 
	{
		Collator    c       = Collator.getInstance();
		TreeSet     lList   = new TreeSet(c);
		LDAPSchema  lSchema = getSchema( aConnComponent );
		
		if( lSchema == null ) { 
			return lList;
		}
			
		LDAPObjectClassSchema lNextItem = null;
		Enumeration           lEnum     = lSchema.getObjectClassSchemas();

		while( lEnum.hasMoreElements() ) {
			lNextItem = (LDAPObjectClassSchema) lEnum.nextElement();
			String lsaNames[] = lNextItem.getNames();
			// Only the first name of each object class is listed, so a class is shown under its
			// first name even if it has aliases.
			lList.add(lsaNames[0]);	
		}

		mObjectListCache.put( aConnComponent.getConnectionName(), lList );
		return lList;
	}

	/**
	 * Return Master List of Object Classes
	 */
	public static Collection getObjClassList( GNVLdapConnection aConnComponent )
		throws Exception 
	{
		getLdapConnection( aConnComponent );
		String     lsConnName = aConnComponent.getConnectionName();
		Collection lList      = (Collection) mObjectListCache.get( lsConnName );
		if( lList == null ) {		
			lList = initObjClassList( aConnComponent );
		}
		return lList;
	}

	/**
	 * Empties all three caches for every connection; the next lookup refetches the schema from the
	 * server.
	 */
	public static void clearCache() {
		mSchemaCache.clear();
		mObjectListCache.clear();
		mAttrListCache.clear();
	}

	public static void clearCache(GNVLdapConnection aConnComponent) 
		throws GVLdapException 
	{
		// This method does not call getLdapConnection, so a null component gets its own error code
		// dtSSSW_LDAP022004.
		if( aConnComponent == null )
			throw new GVLdapException( "dtSSSW_LDAP022004" );
		String lsConnName = aConnComponent.getConnectionName();
		mSchemaCache.remove(lsConnName);
		mObjectListCache.remove(lsConnName);
		mAttrListCache.remove(lsConnName);
	}

	/**
	 * Returns a Collection of naming attributes for an object class
	 **/
	public static Collection getNamingAttributes( GNVLdapConnection aConnComponent,
												  String asObjectClass )
		throws Exception
	{
		getLdapConnection( aConnComponent );
		if ( asObjectClass == null )
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));
		LDAPSchema lSchema   = getSchema( aConnComponent );
		LDAPObjectClassSchema objClassSchema = 
				lSchema.getObjectClassSchema(asObjectClass);
		Collator c = Collator.getInstance();
		TreeSet lAttributes = new TreeSet(c);
		// Recursing into each superior collects the naming attributes of the whole ancestry before
		// the class's own ones are added.
		String[] lsaSupClasses = objClassSchema.getSuperiors();
		if(lsaSupClasses != null) 
		{
			for(int i = 0;i < lsaSupClasses.length;i++)
			{
				Collection lSupAttr = getNamingAttributes( aConnComponent, lsaSupClasses[i]);
				lAttributes.addAll(lSupAttr);
			}
		}
		// Naming attributes come from the X-NDS_NAMING schema qualifier; a class without it
		// contributes only what it inherits.
		String[] lsNames = objClassSchema.getQualifier("X-NDS_NAMING");
		if(lsNames != null )
		{
			for(int i = 0;i < lsNames.length;i++)
			{
				lAttributes.add(lsNames[i]);
			}
		}
		else
			return lAttributes;
         return lAttributes;
	}


	/**
	 * Returns a Collection of required attributes (incl. inherited) for a given object class
	 **/
	public static Collection getRequiredAttributes( GNVLdapConnection aConnComponent,
													String asObjectClass)
		throws Exception
	{
		getLdapConnection( aConnComponent ); 
		if ( asObjectClass == null )
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));

		LDAPSchema lSchema   = getSchema( aConnComponent );
		LDAPObjectClassSchema objClassSchema = 
				lSchema.getObjectClassSchema(asObjectClass);
		Collator c = Collator.getInstance();
		TreeSet lAttributes = new TreeSet(c);
		// As in getNamingAttributes, superiors are resolved first, so an attribute required by any
		// ancestor appears in every subclass's result.
		String[] lsaSupClasses = objClassSchema.getSuperiors();
		if(lsaSupClasses != null) 
		{
			for(int i = 0;i < lsaSupClasses.length;i++)
			{
				Collection lSupAttr = getRequiredAttributes( aConnComponent, lsaSupClasses[i]);
				lAttributes.addAll(lSupAttr);
			}
		}
		// Duplicates between inherited and own attributes collapse in the TreeSet.
		String[] lsaAttributes = objClassSchema.getRequiredAttributes();
		if(lsaAttributes != null )
		{
			for(int i = 0;i < lsaAttributes.length;i++)
			{
				lAttributes.add(lsaAttributes[i]);
			}
		}
		else
			return lAttributes;
         return lAttributes;
	}



	/**
	 * Returns a Collection of optional attributes (incl. inherited) for a given object class
	 **/
	public static Collection getOptionalAttributes( GNVLdapConnection aConnComponent,
													String asObjectClass )
		throws Exception
	{
		getLdapConnection( aConnComponent ); 
		if ( asObjectClass == null )
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));

		LDAPSchema lSchema   = getSchema( aConnComponent );
		LDAPObjectClassSchema objClassSchema = 
				lSchema.getObjectClassSchema(asObjectClass);
		Collator c = Collator.getInstance();
		TreeSet lAttributes = new TreeSet(c);
		// Same recursive walk as getRequiredAttributes, but over the optional attribute lists.
		String[] lsaSupClasses = objClassSchema.getSuperiors();
		if(lsaSupClasses != null) 
		{
			for(int i = 0;i < lsaSupClasses.length;i++)
			{
				Collection lSupAttr = getOptionalAttributes( aConnComponent, lsaSupClasses[i]);
				lAttributes.addAll(lSupAttr);
			}
		}
		String[] lsaAttributes = objClassSchema.getOptionalAttributes();
		if(lsaAttributes != null )
		{
			for(int i = 0;i < lsaAttributes.length;i++)
			{
				lAttributes.add(lsaAttributes[i]);
			}
		}
		else
			return lAttributes;
         return lAttributes;
	}


	/**
	 * Returns a Collection of attributes (incl. inherited) for a given object class names
	 **/
	public static Collection getAttributes( GNVLdapConnection aConnComponent, String[] asObjectClasses )
		throws Exception
	{
		getLdapConnection( aConnComponent ); 
		// A null or empty array is rejected with a NullPointerException carrying the null object
		// class message.
		if (( asObjectClasses == null) || (asObjectClasses.length == 0 ))
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));
		Collator c = Collator.getInstance();
		TreeSet lAttributes = new TreeSet(c);
		// Unions required and optional attributes of every class given, with inheritance, into one
		// collated set.
		for(int i = 0;i < asObjectClasses.length;i++)
		{
			String lsObjectClass = asObjectClasses[i];

			Collection lReqAttr = getRequiredAttributes( aConnComponent, lsObjectClass);

			lAttributes.addAll(lReqAttr);
			Collection lOptAttr = getOptionalAttributes( aConnComponent, lsObjectClass);
			lAttributes.addAll(lOptAttr);
		}				
 		return lAttributes;
	}

	/**
	 * Returns a Collection of attributes (incl. inherited) for a given object class name
	 **/
	public static Collection getAttributes( GNVLdapConnection aConnComponent, String asObjectClass )
		throws Exception
	{
		getLdapConnection( aConnComponent ); 
		if ( asObjectClass == null )
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));
		Collator c = Collator.getInstance();
		TreeSet lAttributes = new TreeSet(c);
		// Required and optional names merge into one set, so an attribute that is both appears
		// once.
		Collection lReqAttr = getRequiredAttributes( aConnComponent, asObjectClass );
		lAttributes.addAll(lReqAttr);
		Collection lOptAttr =  getOptionalAttributes( aConnComponent, asObjectClass );
		lAttributes.addAll(lOptAttr);
		return lAttributes;

	}
	/**
	 * Return a GNVKeyValuePair with given DN and it's attributes, which are the RDN value 
	 * and objectclass
	 */	
	public static GNVKeyValuePair getBaseDNPair( GNVLdapConnection aConnComponent, String asBaseDN )
						throws Exception 
	{
		GNVKeyValuePair lPair = null;
		// The base entry is read with only objectclass, which getObjectClass needs to pick the
		// class.
		LDAPEntry lBaseNode = getBaseNode( aConnComponent, asBaseDN );
		String    lsName       = getRDNValue( lBaseNode );
		String    lsObjectclass = getObjectClass( aConnComponent, lBaseNode );
		String lsDN = lBaseNode.getDN();
		// An entry with an empty DN falls back to the caller's DN and its RDN value, so the pair's
		// key and name come from asBaseDN.
		if (lsDN.equals("")){ 
			lsDN   = asBaseDN;
			lsName = getRDNValue(asBaseDN);
		}
		// Vector layout is [RDN value, chosen object class], matching the non-alias child nodes
		// from getChildNodes.
		Vector attribs = new Vector();
		attribs.add( lsName );
		attribs.add( lsObjectclass );
		lPair = new GNVKeyValuePair( lsDN, attribs );
		return lPair;
	}

	/**
	 * Return the LDAPEntry having given DN
	 */	
	public static LDAPEntry getBaseNode( GNVLdapConnection aConnComponent, String asBaseDN )
						throws Exception 
	{
		LDAPEntry lBaseEntry = null;
		String[] attrs = { "objectclass" };
		LDAPConnection lConnection = getLdapConnection( aConnComponent );
		if ( asBaseDN == null )
		{
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Parent_DN"));
		}
		// Base scope reads the single entry at asBaseDN; the false flag asks for attribute values,
		// not just types.
		LDAPSearchResults lSearchResults = lConnection.search( asBaseDN, LDAPConnection.SCOPE_BASE, "(objectclass=*)", attrs, false );
		// Null is returned when the search yields no entry.
		if ( lSearchResults.hasMore()== true ) {
			lBaseEntry = lSearchResults.next();
		}
		return lBaseEntry;
	}

	/**
	 * Return the list of child nodes for the parent DN
	 */	
	public static Iterator getChildNodes( GNVLdapConnection aConnComponent,
												  String asParentDN )
		throws Exception
	{
		// aliasedObjectName is requested so alias entries can carry their target DN as a third
		// Vector element.
		String[] attrs = { "objectclass" , "aliasedObjectName"};

		LDAPConnection lConnection = getLdapConnection( aConnComponent );
		if ( asParentDN == null )
		{
			throw new NullPointerException(GVLdapMessage.getMsg("GVLdapUtils.Null_Parent_DN"));
		}

		Comparator lComparator = new GVTreeNodeInfoComparator();
		TreeSet  lChildNodes    = new TreeSet(lComparator);
		LDAPSearchConstraints lConstraints = new LDAPSearchConstraints();
		// The component's size limit caps how many children the server returns.
		lConstraints.setMaxResults(aConnComponent.getSizeLimit());
		LDAPSearchResults lSearchResults   = lConnection.search( asParentDN, 
								LDAPConnection.SCOPE_ONE,"(objectclass=*)", 
								attrs, false,  lConstraints );

		// Each entry is handled inside its own try, so one failing entry becomes an error node
		// instead of ending the listing.
		while ( lSearchResults.hasMore() )
		{
			try 
			{
				Vector attribs = new Vector();
				LDAPEntry lEntry   = lSearchResults.next();
				String    lsName       = getRDNValue( lEntry );
				String    lsObjectclass = getObjectClass( aConnComponent, lEntry );
				// When no object class can be chosen, the node gets an error label in place of the
				// name and the ERROR marker in place of the class.
				if (lsObjectclass == null)
				{
					GNVMsgDebug.printInfo( "Common Name: " + lsName + "; " +
							"objectclass name is NULL" );
					StringBuffer lsErrPre = new StringBuffer("[");
					lsErrPre.append(GVLdapMessage.getMsg("GVLdapUtils.Error"));
					lsErrPre.append(": ");
					lsErrPre.append(GVLdapMessage.getMsg("GVLdapUtils.Null_Object_class_name"));
					lsErrPre.append(", ");
					lsErrPre.append(GVMessage.getMsg("Name"));
					lsErrPre.append("=");
					lsErrPre.append(lsName);
					attribs.add(lsErrPre.toString() + "]");
					attribs.add(GVTreeNodeInfoComparator.ERROR);
					}
				else
				{
					GNVMsgDebug.printInfo( "Common Name: " + lsName + "; " +
							"objectclass: " + lsObjectclass );
					attribs.add( lsName );
					attribs.add( lsObjectclass );
					// Only entries whose chosen class is alias get the third element, and only
					// when aliasedObjectName is present.
					if(lsObjectclass.equalsIgnoreCase("alias"))
					{	
						LDAPAttribute lAttr = lEntry.getAttribute("aliasedObjectName");
						if(lAttr != null)
						{
							String lsAliasedDN = lAttr.getStringValue();
							attribs.add(lsAliasedDN);
						}
					}
				}
				// The entry DN is the pair's key; GVTreeNodeInfoComparator orders the set and
				// decides which pairs count as duplicates.
				GNVKeyValuePair lPair = new GNVKeyValuePair ( lEntry.getDN(), attribs );
				lChildNodes.add ( lPair );
			}
			catch (Throwable e)
			{
				Vector attribs = new Vector(2);
				if(e instanceof LDAPException)
				{
					LDAPException lex = (LDAPException)e;
					// Format is "[<error label><result code>: <message>]", with no separator
					// between label and code.
					attribs.add("[" + GVLdapMessage.getMsg("GVLdapUtils.Error") + lex.getResultCode() + ": " + e.getMessage() + "]");
				}
				else
				{
					e.printStackTrace();
					attribs.add("[" + GVLdapMessage.getMsg("GVLdapUtils.Error") + ": " + e.getMessage() + "]");
				}
				attribs.add(GVTreeNodeInfoComparator.ERROR);
				// The exception text becomes the key, since no DN is available for a failed entry.
				GNVKeyValuePair lPair = new GNVKeyValuePair ( e.toString(), attribs );
				lChildNodes.add ( lPair );
			}
		}
		return lChildNodes.iterator();
	}

	/**
	 * Returns the object class name of the Ldap entry
	 */	
	private static String getObjectClass( GNVLdapConnection aConnComponent, LDAPEntry aEntry )
		throws Exception
	{
		// Picks the most specific class: with values top, person, inetOrgPerson, where person and
		// top appear as superiors, the first value not among any superior is inetOrgPerson.
		String    lsClass=null;
		Vector    lvSupClasses      = new Vector();
		LDAPObjectClassSchema lObjClassSchema = null;
		LDAPSchema lSchema    = getSchema( aConnComponent );
		LDAPAttribute lAttr = aEntry.getAttribute( "objectclass" );
		if (lSchema == null)
			return lAttr.getStringValue();
		Enumeration lEnum  = lAttr.getStringValues();
		while( lEnum.hasMoreElements() )
		{
			String lsObjClass  = (String)lEnum.nextElement();
			lObjClassSchema = lSchema.getObjectClassSchema(lsObjClass);
			// Classes unknown to the schema add no superiors here, but can still be picked in the
			// second pass.
			if(lObjClassSchema == null)
				continue;
			String[] lSupClasses = lObjClassSchema.getSuperiors();
			if( lSupClasses != null )
			{
				for(int i=0;i < lSupClasses.length; i++)
				{
					String  lsSupClass = lSupClasses[i];
					lsSupClass = lsSupClass.toLowerCase();
					if( ! lvSupClasses.contains( lsSupClass ) )
					{	lvSupClasses.addElement( lsSupClass );
					}
				}
			}
		}
		lEnum = lAttr.getStringValues();
		// The loop stops at the first value that is not a superior; null results when every value
		// is some class's superior.
		while( lEnum.hasMoreElements() && lsClass == null )
		{
			String    lsObjClass = (String)lEnum.nextElement();
			if(!lvSupClasses.contains(lsObjClass.toLowerCase()) )
				lsClass = lsObjClass;
		}
		return lsClass;
	}

	/**
	 * Returns the RDN value of given Ldap entry
	 */
	private static String getRDNValue( LDAPEntry aEntry )
	{
		// A null entry yields a null name instead of an exception.
		if (aEntry == null)
			return null;
		String lsDN = aEntry.getDN();
		String lsName = getRDNValue(lsDN) ;
		return lsName;
	}
	/**
	 * Returns the RDN value of given DN
	 */
	private static String getRDNValue( String asDN )
	{
		// Traces: "cn=alpha,o=org" becomes "cn=alpha", then "alpha"; "cn=a+uid=b,o=org" becomes
		// "cn=a+uid=b", then tokens "cn=a", "+", "uid=b" give "a+b".
		String lsName = null;
		// Skip to "=" chars
		int    start       = asDN.indexOf('=') + 1;
		// Skip to "," chars
		int    end      = asDN.indexOf(',');
		// Without a comma the whole string is treated as the first RDN.
		if (end != -1)
			lsName = asDN.substring(0,end);
		else
			lsName = asDN;
		// A single-value RDN has its type stripped here; the tokenizer pass then leaves it
		// unchanged because it has no further "=".
		if (lsName.indexOf('+') == -1) //There is only one rdn
		{
			start   = lsName.indexOf('=') + 1;
			lsName = lsName.substring(start,lsName.length());
		}
		StringBuffer lStrBuf = new StringBuffer();	
		// Returning delimiters keeps the "+" separators so multi-valued RDNs are rebuilt as
		// value+value.
		StringTokenizer lTok = new StringTokenizer(lsName,"+",true);
		while(lTok.hasMoreTokens())
		{
			String lToken = lTok.nextToken();
			if(lToken.equals("+"))
			{
				lStrBuf.append(lToken);
				continue;
			}
			// A token without "=" is kept whole, because indexOf gives -1 and start becomes 0.
			start = lToken.indexOf('=') + 1;
			lStrBuf.append(lToken.substring(start,lToken.length()));
		}
		lsName = lStrBuf.toString();
		return lsName;
	}

	private static LDAPConnection getLdapConnection(GNVLdapConnection aConnComponent)
		throws GVLdapException
	{
		LDAPConnection lConnection    = null;
		try{
			// Any exception here, including a NullPointerException for a null component, is
			// wrapped as GVLdapException code dtSSSW_LDAP022003; public methods call this first so
			// a null component fails this way.
			lConnection = aConnComponent.getLdapConnection();
		}catch(Exception e){
		throw new GVLdapException( "dtSSSW_LDAP022003",e, 0 );
		}

		return lConnection;
	}
}
