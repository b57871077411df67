/*
 * Extends the generic action component with an LDAP connection and two reserved XML documents
 * named DSMLRequest and DSMLResponse. The constructor wraps a default connection object in
 * GNVLdapConnection and creates both documents. readFromDOM reads the stored connection name, and
 * createConnectionComponent, called from readFromDOM and again from execute, swaps in the named
 * connection while none is set. getConnection returns the live LDAP handle and has the framework
 * factory open one when none is held. At runtime, execute puts a still-connected handle into the
 * object cache and replaces the wrapper with a fresh default connection; the first script context
 * or evaluator built also exposes the ACL helper to scripts as ndsACL.
 */
package com.syrorio.b2b.ee.ldap.rt;

import FESI.Data.ESWrapper;
import FESI.Data.GlobalObject;
import FESI.jslib.JSGlobalObject;

import com.novell.ldap.LDAPConnection;
import org.mozilla.javascript.Context;
import com.syrorio.b2b.ee.ldap.rt.action.IGNVDSMLConstants;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVLdapComponent extends GNVActionComponent
	implements
		IGNVGeneralProperties,
		IGNVPrivateConnectionProperties,
		IGNVXMLDocProperties,
		IGNVDSMLConstants
{
	private GNVXMLDocument	mDSMLRequest = null;
	private GNVXMLDocument	mDSMLResponse = null;
	private GNVLdapConnection	mLdapConnectionComponent = null;
	/**
	 * Set after the first attempt to install ndsACL, even if that attempt failed, so it is not
	 * repeated. A single flag covers both getJSContext and getEvaluator, so only the first engine
	 * asked gets the variable.
	 */
	private boolean	mbEnablerESVarsInstalled = false;
	/**
	 * Helper object exposed to scripts under the name ndsACL by getJSContext or getEvaluator.
	 */
	private GNVNovellACL mACL = GNVNovellACL.getInstance();
	private String msConnName = null;

	/**
	 * Element name under which writeToDOM stores the connection name and from which readFromDOM
	 * reads it back.
	 */
	private static String XOBJECT_LDAP_CONN = "LDAPCONNNAME";
	
	public static String DSML_REQUEST = "DSMLRequest";
	public static String DSML_RESPONSE = "DSMLResponse";
	


	public GNVLdapComponent(GNVXObjectFactory aGNVXObjectFactory,String asType)
		throws GNVException
		{
		
		super(aGNVXObjectFactory, asType);
		this.mLdapConnectionComponent =
			new GNVLdapConnection((GNVConnectionComponent)aGNVXObjectFactory.createXObject("connection"));
		
		// Both DSML fields are still null at this point, so createDocument falls through to
		// findOrCreateDocument for each name.
		addDSMLDocuments();
	}

	public void addDSMLDocuments()
	{
		mDSMLRequest = createDocument(DSML_REQUEST);
		mDSMLResponse = createDocument(DSML_RESPONSE);
	}


	public GNVXMLDocument createDocument(String asName)
	{
		// The two DSML names resolve to the fields. Any other name, or an unset field, is found or
		// created by findOrCreateDocument, and a document without a DOM gets an empty one.
		GNVXMLDocument lDoc = getDSMLDocumentByName(asName);
		if (lDoc == null)
		{
			lDoc = findOrCreateDocument(asName, true);
		}
		if (lDoc.getDocument() == null)
		{
			lDoc.setDocument(GNVXMLFactory.createDocument());
		}
		return lDoc;
	}


	public Enumeration filterDocList(Vector aDocList)
	{
		// Removes the two DSML documents from the caller's vector in place, so listings hide them.
		// Both must be present: indexOf returns -1 for an absent one, and Vector.remove(-1)
		// throws.
		aDocList.remove(aDocList.indexOf(getDSMLRequestDocument()));
		aDocList.remove(aDocList.indexOf(getDSMLResponseDocument()));
		return aDocList.elements();
	}

	public Enumeration filterDocNamesList(Vector aDocList)
	{
		// Unlike filterDocList, removeElement leaves the vector unchanged when a name is absent.
		aDocList.removeElement(DSML_REQUEST);
		aDocList.removeElement(DSML_RESPONSE);
		return aDocList.elements();
	}


	public GNVXMLDocument getDSMLDocumentByName(String asName)
	{
		if (DSML_REQUEST.equals(asName))
		{
			return getDSMLRequestDocument();
		}
		else if (DSML_RESPONSE.equals(asName))
		{
			return getDSMLResponseDocument();
		}
		return null;
	}

	public void setDocumentByName(String asName, GNVXMLDocument aDoc)
	{
		if (DSML_REQUEST.equals(asName))
		{
			setDSMLRequestDocument(aDoc);
		}
		else if (DSML_RESPONSE.equals(asName))
		{
			setDSMLResponseDocument(aDoc);
		}
	}	
	
	public Element readFromDOM(Element aNode)
	{
		
		Element lParent =super.readFromDOM(aNode);
		// The name is also kept in msConnName so that execute can repeat the lookup.
		// createConnectionComponent acts only while the wrapper has no connection name.
		msConnName = new String(GNVBase.getSubElementString(lParent,XOBJECT_LDAP_CONN));
		createConnectionComponent(msConnName);
		
		return lParent;
	}

	public Element writeToDOM(Element aParent)
	{
		Element lXParent = super.writeToDOM(aParent);
		GNVBase.createSubElement(lXParent,XOBJECT_LDAP_CONN,getConnectionName());
		return lXParent;
	}


	
	public void releaseConnection()
	{
		// Only a connected handle is released, and only outside the runtime; at runtime, execute
		// caches the connection instead.
		if (mLdapConnectionComponent.isConnected())
			try
			{
				if (!GNVXObjectFactory.isRuntime())
					getGNVXObjectFactory().getFrameworkFactory().releaseConnection(mLdapConnectionComponent);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
	}


	public String getConnectionName()
	{

		return mLdapConnectionComponent.getConnectionName();
	}

	public String getConnectionType()
	{
		return mLdapConnectionComponent.getConnectionType();
	}

	public void setConnectionName(String asLdapConnection)
	{
		mLdapConnectionComponent.setConnectionName(asLdapConnection);
	}

	public GNVConnectionComponent getConnectionInfo()
	{
		return mLdapConnectionComponent;
	}

	public void setConnectionInfo(GNVConnectionComponent aConnection)
	{
			// The current connection is released before the wrapper is pointed at the new one.
			releaseConnection();
			mLdapConnectionComponent.setConnection(aConnection);

	}

	private void createConnectionComponent(String asConnName)
	{

		// Acts only when a name is given and the wrapper has no connection name yet, so a
		// connection that is already named is kept. A null result from the factory leaves the
		// wrapper unchanged, and exceptions are only printed.
		if ((asConnName != null && !asConnName.equals("")) &&
			(GNVStringUtil.isEmpty(mLdapConnectionComponent.getConnectionName())))

		{
			GNVConnectionComponent lConnection = null;
			try
			{
				lConnection = (GNVConnectionComponent)getGNVXObjectFactory().createXObjectByName("connection",asConnName);

				if (lConnection != null)
					mLdapConnectionComponent = new GNVLdapConnection(lConnection);

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

	}

	public void execute()
		throws GNVException
	{
		try
		{
		 	// Repeats the lookup, so that a connection named in the DOM is in place before the
		 	// action runs.
		 	createConnectionComponent(msConnName);
			super.execute();
		}
		catch (GNVException ex)
		{
			throw ex;
		}
		finally
		{
			// At runtime, an open connection goes into the object cache and this component gets a
			// fresh default wrapper, so the next execute starts without a handle.
			if((mLdapConnectionComponent.isConnected())  && (GNVXObjectFactory.isRuntime()))
			{
				GNVXObjectFactory.addToXObjectCache(((GNVConnectionComponent)mLdapConnectionComponent.getConnection()));
				mLdapConnectionComponent = new GNVLdapConnection((GNVConnectionComponent)getGNVXObjectFactory().createXObject("connection"));
			}
		}	

	}

	public Object getConnection()
		throws GNVException
	{ 
		// Uses the handle already held; otherwise the framework factory opens one for this
		// wrapper.
		Object lConn = mLdapConnectionComponent.getConnectionHandler();
				if (lConn == null)
					lConn = (LDAPConnection)getGNVXObjectFactory().getFrameworkFactory().getConnection(mLdapConnectionComponent);
		return lConn;
	}


	/**
	 * Getter for property DSMLRequest.
	 * @return Value of property DSMLRequest.
	 */
	public GNVXMLDocument getDSMLRequestDocument()
	{
		return mDSMLRequest;
	}

	/**
	 * Setter for property DSMLRequest.
	 * @param aDSMLRequest New value of property DSMLRequest.
	 */
	public void setDSMLRequestDocument(GNVXMLDocument aDSMLRequest)
	{
		mDSMLRequest = aDSMLRequest;
	}

	/**
	 * Getter for property DSMLResponse.
	 * @return Value of property DSMLResponse.
	 */
	public GNVXMLDocument getDSMLResponseDocument()
	{
		return mDSMLResponse;
	}

	/**
	 * Setter for property DSMLResponse.
	 * @param aDSMLResponse New value of property DSMLResponse.
	 */
	public void setDSMLResponseDocument(GNVXMLDocument aDSMLResponse)
	{
		mDSMLResponse = aDSMLResponse;
	}


	private void reloadDocument(String asName)
	{
	
		GNVXMLDocument lDoc = null;
	
		lDoc  = getDSMLDocumentByName(asName);
		if (lDoc == null)
		{
			createDocument(asName);
		}
		else    
		{
		
			if (lDoc.getDocument() != null)
			{
				// Empties the existing DOM in place, so every holder of this document object sees
				// it cleared; a document that is not found is created instead.
				NodeList lList = lDoc.getDocument().getChildNodes();
		
				// walk backwards since the child list shrinks as nodes are removed
				for (int i = lList.getLength() - 1; i >= 0; i--)
				{
					lDoc.getDocument().removeChild(
						lList.item(i));
				}
		
			if (lDoc.getDocument() == null)
				lDoc.setDocument(GNVXMLFactory.createDocument());
		
			}
		}
	}
	
	public void reloadDocuments()
	{
		GNVXMLDocument lDSMLRequest = null;

		
		reloadDocument("DSMLRequest");
		reloadDocument("DSMLResponse");


	}	

    public Context getJSContext()
        throws GNVException
    {
        Context lContext = super.getJSContext();
         if (!mbEnablerESVarsInstalled)
        {
            try
            {
				registerObject("ndsACL", mACL);
            }
            catch(Exception ex)
            {
				ex.printStackTrace();
            }
            finally
            {
                mbEnablerESVarsInstalled = true;
            }
        }
        return lContext;
    }

    public JSGlobalObject getEvaluator()
        throws GNVException
    {
        JSGlobalObject lGlobal = super.getEvaluator();
        if (!mbEnablerESVarsInstalled)
        {
            try
			{
				GlobalObject go = lGlobal.getEvaluator().getGlobalObject();
				ESWrapper lWrapper = new ESWrapper(mACL, lGlobal.getEvaluator(), true);
				go.putHiddenProperty("ndsACL", lWrapper);
            }
            catch(Exception ex)
            {
				ex.printStackTrace();
            }
            finally
            {
                mbEnablerESVarsInstalled = true;
            }
        }
        return lGlobal;
    }


	public String evaluateExpression(String asExpr)
		throws GNVException
	{
		// An empty expression is returned unchanged without being passed to the superclass
		// evaluator.
		if (asExpr.equals(""))
		{
			return asExpr;
		}
		else
		{
			return super.evaluateExpression(asExpr);
		}
	}

}
