/*
 * Logon action that holds a nested list of logon actions. The node constructor loads that list
 * from an XLOGONACTIONS element. writeObjectToDOM first writes the inherited content, then stores
 * the list under a new XLOGON/XLOGONACTIONS pair. The description is always LOGON.
 */
package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Element;

public class GNVLogOnAction extends GNVLogAction
{
    public GNVLogOnAction( String typeName, GNVActionComponent owner )
    {
	super( typeName, owner );
    }
    
    public GNVLogOnAction( String typeName, GNVActionComponent owner, Element node )
    {
	super( typeName, owner, node );
	readFromDOM( node );
    }
    
    protected void readFromDOM( Element ev )
    {
	ev.getElementsByTagName( new String("XLOGON") );
	
	// When no XLOGONACTIONS element is found, the list is built from the owner component alone.
	// This means mActions is set on every read, whether or not the element exists.
	Element el = (Element) GNVXMLDocument.findDescendentNode(ev, "XLOGONACTIONS");
	
	if ( el != null )
	    mActions = new GNVLogonActionList( this.getComponent(), el );
	else
	    mActions = new GNVLogonActionList( this.getComponent());
	
	mActions.setDescription(GNV_ERICOM_LOGON_DESCRIPTION);
    }

    public GNVLogOnAction( GNVLogOnAction source )
    {
	super( source );
    }
    
    public Element writeObjectToDOM( Element parent )
    {
	super.writeObjectToDOM( parent );
	Element er = GNVBase.createSubElement( parent, new String("XLOGON") );
	Element er2 = GNVBase.createSubElement( er, new String("XLOGONACTIONS") );
	
	mActions.writeObjectToDOM(er2);
	// The new XLOGON element is returned rather than parent, so the caller gets the element this
	// action added.
	return er;
    }
    
    public String getDescription()
    {
	StringBuffer sb = new StringBuffer( "LOGON" );
	return sb.toString();
    }   
    
    public Object clone() 
    {
	return new GNVLogOnAction( this );
    }
}
