/*
 * Builds a weblogic-ejb-jar.xml document in memory for WebLogic 6.0. The constructor creates the
 * root element, adds optional description and version, then an empty enterprise-beans element.
 * addEnterpriseBean adds one weblogic-enterprise-bean element per EJB. Each per-bean add method
 * then looks up its bean by EJB name through getBeanElementByName and appends child elements or
 * caller-built nodes to it. So a bean must be added before any per-bean method is called for it.
 * Every add method appends a new element, so calling one twice gives two elements.
 */
package com.syrorio.b2b.xs.deploy.wl60;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GXSWL60EjbDescriptor is a wrapper class around a GNVXMLDocument 
 * representing a WebLogic EJB descriptor.  It allows for the
 * generic creation of new descriptors.
 *  
 */
public class GXSWL60EjbDescriptor extends GNVXMLDocument 
{
	/** Descriptor Filename */
	protected String msDtdFilename = 
	           "http://www.bea.com/servers/wls600/dtd/weblogic-ejb-jar.dtd";
	
	/** Descriptor Public ID */
	protected String msDtdPublicID = 
           "-//BEA Systems, Inc.//DTD WebLogic 6.0.0 EJB//EN";
            
	/**
	 * Constructor taking in a description and version
	 */
	public GXSWL60EjbDescriptor( final String asDescription
					 , final String asVersion )
	{
		// No object factory is passed to the base class; the document is built here and set with
		// setDocument below.
		super( ( GNVXObjectFactory ) null );
		Document lDoc = GNVXMLFactory.createDocument( );

	    // The document type is given the public ID and system ID from the two fields above.
	    GNVXMLFactory.createDocumentType( lDoc
	        , "weblogic-ejb-jar", msDtdPublicID, msDtdFilename );

		// The root must be appended before setDocument, because every add method finds it through
		// getDocumentElement.
		Element lRootElement = lDoc.createElement( "weblogic-ejb-jar" );
		lDoc.appendChild( lRootElement );

		//Reset base document and name
		this.setDocument( lDoc );
		// The document name comes from getWebAppDescriptorName, so a subclass that overrides it
		// changes the name as well.
		this.setName( this.getWebAppDescriptorName( ) );
		
		// Description and version come before enterprise-beans in the root because they are added
		// first; a null skips that element.
		if( asDescription != null )
		{
			this.addDescription( asDescription );
		}

		if( asVersion != null )
		{
			this.addVersion( asVersion );
		}

		lRootElement = this.getDocument( ).getDocumentElement( );
		// The empty enterprise-beans element created here is not used again; addEnterpriseBean and
		// addSecurityRole append to the root itself.
		GNVBase.createSubElement( lRootElement, "enterprise-beans" );
	}

	//__________________________________________________________________
	/**
	 * Returns the file name of the descriptor.
	 */
	public String getWebAppDescriptorName( ) 
	{
		// Fixed file name under which the descriptor is named in the constructor.
		return( "weblogic-ejb-jar.xml" );
	}

	/*********************************************************
	 *  SECTION:  Descriptor Creation
	 *********************************************************/
	
	//__________________________________________________________________
	/**
	 * Adds a description to the weblogic-ejb-jar.xml document.
	 * @param asDescription - Descripton to be added at the weblogic-ejb-jar
	 *                        level.
	 */
	public void addDescription( final String asDescription )
	{
		Element lRootElement = this.getDocument( ).getDocumentElement( );
		if( asDescription != null )
		{
			// Goes at the end of the root, so a call after construction puts the description after
			// any beans already added.
			GNVBase.createSubElement( lRootElement, "description", asDescription );
		}
	}

	//______________________________________________________________________
	/**
	 * Adds a version number to the weblogic-ejb-jar.xml document.
	 * @param asVersion - Version Number to be added. e.g. "2.0")
	 */
	public void addVersion( final String asVersion )
	{
		Element lRootElement = this.getDocument( ).getDocumentElement( );

		if( asVersion != null )
		{
			// Like addDescription, each non-null call appends another element at the end of the
			// root.
			GNVBase.createSubElement( lRootElement, "weblogic-version", asVersion );
		}
	}

	//______________________________________________________________________
	/**
	 * Adds a new EJB to the descriptor.
	 * @param asEjbName - Name of the EJB to be added.
	 */
	public void addEnterpriseBean( final String asEjbName )
	{
		Element lRootElement = this.getDocument( ).getDocumentElement( );
		// The bean element is appended directly under the root. Its ejb-name child is created
		// right after it, so ejb-name is the first element in the bean that getBeanElementByName
		// reads.
		Element lEnterpriseBean = GNVBase.createSubElement( lRootElement
			, "weblogic-enterprise-bean" );
		GNVBase.createSubElement( lEnterpriseBean, "ejb-name", asEjbName );
	}

	//__________________________________________________________________________
	// SECTION: EJB Descriptor Creators 
	//__________________________________________________________________________

	//______________________________________________________________________
	public void addCachingDescriptor( final String asEjbName 
									, final String asMaxFreePoolBeans 
									, final String asInitialFreePoolBeans 
									, final String asMaxCacheBeans 
									, final String asIdleTimeout 
									, final String asCacheStrategy 
									, final String asPassivationStrategy 
									, final String asReadTimout 
									) 
	{
		// If the name matches no bean, the last bean is changed instead; if there are no beans,
		// lBean is null and the next line fails.
		Element lBean = this.getBeanElementByName( asEjbName );				

		// A new caching-descriptor is created on every call, even when some or all arguments are
		// null, which gives an empty element.
		Element lCache = GNVBase.createSubElement( lBean, "caching-descriptor" );
		
		// Children appear in this fixed order, and only for non-null arguments; for example,
		// passing only an idle timeout of "300" gives a single idle-timeout-seconds element.
		if( asMaxFreePoolBeans != null )
		{
			GNVBase.createSubElement( lCache, "max-beans-in-free-pool"
				, asMaxFreePoolBeans );
		}

		if( asInitialFreePoolBeans != null )				
		{
			GNVBase.createSubElement( lCache, "initial-beans-in-free-pool"
				, asInitialFreePoolBeans );
		}

		if( asMaxCacheBeans != null )
		{
			GNVBase.createSubElement( lCache, "max-beans-in-cache", asMaxCacheBeans );
		}

	    if( asIdleTimeout != null )
	    {
			GNVBase.createSubElement( lCache, "idle-timeout-seconds", asIdleTimeout );
		}

		if( asCacheStrategy != null )
        {
			GNVBase.createSubElement( lCache, "cache-strategy", asCacheStrategy );
		}

		if( asPassivationStrategy != null )
		{
			GNVBase.createSubElement( lCache, "passivation-strategy"
				, asPassivationStrategy );
		}

		if( asReadTimout != null )
        {
			GNVBase.createSubElement( lCache, "read-timeout-seconds", asReadTimout );
		}
	}

	//_________________________________________________________________
	/**
	 * Appends a persistence descriptor node to the named EJB.
	 */
	public void addPersistenceDescriptor( final String asEjbName
		 								, final Node aPersistenceDescriptor ) 
	{
		Element lBean = this.getBeanElementByName( asEjbName );
		// The node is appended as given, so it must belong to this descriptor's document, as DOM
		// appendChild requires; a node already in the tree is moved.
		lBean.appendChild( aPersistenceDescriptor );
	}

	//_______________________________________________________________________________
	public void addClusteringDescriptor( final String asEjbName, 
	        final String asHomeIsClusterable, final String asHomeLoadAlgo,
	        final String asHomeRouterClassName, final String asBeanIsClusterable, 
	        final String asBeanLoadAlgo, final String asBeanRouterClassName, 
	        final String asBeanMethodsIdempotent ) 
	{
		Element lBean = getBeanElementByName( asEjbName );				

		// Same pattern as the caching descriptor: one new element per call, with home settings
		// first and then the stateless-bean settings, and null arguments skipped.
		Element lCache = GNVBase.createSubElement( lBean, "clustering-descriptor" );

		if( asHomeIsClusterable != null )
		{
			GNVBase.createSubElement( lCache, "home-is-clusterable", asHomeIsClusterable );
		}
		if( asHomeLoadAlgo != null )
		{
			GNVBase.createSubElement( lCache, "home-load-algorithm", asHomeLoadAlgo );
		}
		if( asHomeRouterClassName != null )			
		{
			GNVBase.createSubElement( lCache, "home-call-router-class-name"
												, asHomeRouterClassName );    
		}
		if( asBeanIsClusterable != null )
		{
			GNVBase.createSubElement( lCache, "stateless-bean-is-clusterable"
												, asBeanIsClusterable );    			        	
		}
		if( asBeanLoadAlgo != null )				
		{
			GNVBase.createSubElement( lCache, "stateless-bean-load-algorithm"
											    , asBeanLoadAlgo );    			        	
		}
		if( asBeanRouterClassName != null )  		
		{
			GNVBase.createSubElement( lCache
				, "stateless-bean-call-router-class-name"
				, asBeanRouterClassName );    			        	
		}
		if( asBeanMethodsIdempotent != null )
		{
			GNVBase.createSubElement( lCache
				, "stateless-bean-methods-are-idempotent"
				, asBeanMethodsIdempotent );    			        	
		}
	}

	//_______________________________________________________________________________
	public void addTransactionDescriptor( final String asEjbName
		, final String asTransTimeoutSecs ) 
	{
		Element lBean = this.getBeanElementByName( asEjbName );
		// The transaction-descriptor is added even when the timeout is null, leaving it empty.
		Element lTransDescriptor = GNVBase.createSubElement( lBean
		    , "transaction-descriptor" );

		if( asTransTimeoutSecs != null )
		{
			GNVBase.createSubElement( lTransDescriptor, "trans-timeout-seconds"
				, asTransTimeoutSecs );    	
		}
	}

	//_______________________________________________________________________________
	public void addReferenceDescriptor( final String asEjbName
		 							  , final Node aReferenceDescriptor ) 
	{
		Element lBean = this.getBeanElementByName( asEjbName );
		// Same rules as addPersistenceDescriptor: the node must come from this document and ends
		// up after the bean's existing children.
		lBean.appendChild( aReferenceDescriptor );
	}

	//_______________________________________________________________________________
	public void addEnableCallByReference( final String asEjbName
								  , final String asEnableCallByRef )
	{
		Element lBean = this.getBeanElementByName( asEjbName );

		if( asEnableCallByRef != null )
		{	
			// Unlike the descriptor methods, a null value adds nothing, though the bean lookup
			// still runs.
			GNVBase.createSubElement( lBean, "enable-call-by-reference", asEnableCallByRef );		
		}
	}

	//_______________________________________________________________________________
	public void addJndiName( final String asEjbName
						   , final String asJndiName )
	{
		Element lBean = this.getBeanElementByName( asEjbName );
		
		if( asJndiName != null )
		{	
			GNVBase.createSubElement( lBean, "jndi-name", asJndiName );		
		}
	}

	//_______________________________________________________________________________
	public void addTransactionIsolation( final String asEjbName
		 							   , final Node aTransIsolation) 
	{
		Element lBean = this.getBeanElementByName( asEjbName );
		// The caller builds the isolation node, and it is appended without checks.
		lBean.appendChild( aTransIsolation );
	}	

	//_______________________________________________________________________________
	public void addSecurityRole( final String asRoleName
		, final String[] aPrincipalNames ) 
	{
		Element lRootElement = this.getDocument( ).getDocumentElement( );
		// Each call adds a separate security-role-assignment at the end of the root, after any
		// beans already added.
		Element lSecurity = GNVBase.createSubElement( lRootElement
		    , "security-role-assignment" );
		
		GNVBase.createSubElement( lSecurity, "role-name", asRoleName );
		
		// A null principal array throws here after the role element is already added; an empty
		// array leaves only role-name.
		for( int i = 0; i < aPrincipalNames.length; i++ )
		{
			GNVBase.createSubElement( lSecurity, "principal-name"
				, aPrincipalNames[ i ] );
		}
	}

	//__________________________________________________________________________
	// SECTION: EJB Finders
	//__________________________________________________________________________
	
	//_________________________________________________________________
	/**
	 * Finds an <weblogic-enterprise-bean> node based on the
	 * contained EJB Name.  If none matches, the last bean is returned.
	 * @param asEjbName
	 * @return Element representing the <weblogic-enterprise-bean>
	 */
	public Element getBeanElementByName( String asEjbName )
	{
		Element lRootElement = this.getDocument( ).getDocumentElement( );
    	// getElementsByTagName searches all descendants, so bean elements inside nodes appended by
    	// callers are counted too.
    	NodeList lNodeList = lRootElement.getElementsByTagName( "weblogic-enterprise-bean" );
		boolean lbFound = false;
		Element lBean = null;

		// The loop stops after the first match, so with duplicate names the earliest bean in
		// document order is returned.
		for( int i = 0 ; i < lNodeList.getLength( ) && !lbFound; i++ )
		{
			lBean = ( Element ) lNodeList.item( i );
			NodeList lList = lBean.getElementsByTagName( "ejb-name" );

			if( lList != null )
			{
				// The name is held in the text child of <ejb-name>
				Node lNameNode = lList.item( 0 );
				// An ejb-name with no text child, or a bean with no ejb-name, gives null, which
				// never matches.
				String lsName = ( lNameNode == null || lNameNode.getFirstChild( ) == null )
					? null : lNameNode.getFirstChild( ).getNodeValue( );
				// asEjbName must not be null, or this call throws as soon as any bean exists.
				if( asEjbName.equals( lsName ) )
				{
					lbFound = true;
				}
			}
		}

		// With beans A and B and the name "C", the loop ends holding B, so B is returned; with no
		// beans the result is null.
		return lBean;
	}	
}
