/*
 * Action list for the logon actions of GNVLogOnAction. It adds two things to GNVActionList:
 * cloning into its own type, and reporting its actions as not deletable.
 */
package com.syrorio.b2b.ee.ericom.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVActionList;

import org.w3c.dom.Element;

public class GNVLogonActionList extends GNVActionList
{
    public GNVLogonActionList( GNVActionComponent owner )
    {
	super( owner );
    }
    
    public GNVLogonActionList( GNVLogonActionList source ) 
    {
	super( source );
    }
    
    public GNVLogonActionList( GNVActionComponent owner, Element node )
    { 
	super( owner, node );
    }
    
    public Object clone()
    {
	GNVLogonActionList alist = new GNVLogonActionList( this );
	return alist;
    }
    
    public boolean isDeletableAction()
    {
	return false;
    }
}
