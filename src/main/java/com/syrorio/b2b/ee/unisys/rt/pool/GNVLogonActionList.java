/*
 * Action list that holds the steps of both the logon and the logoff action. It can be built empty,
 * from an XML element, or as a copy of another list. clone goes through the copy constructor, and
 * isDeletableAction returns false, so these lists report that they cannot be deleted.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.action.GNVActionList;

import org.w3c.dom.Element;

public class GNVLogonActionList extends GNVActionList
{
    
    public GNVLogonActionList(GNVActionComponent gnvactioncomponent)
    {
        super(gnvactioncomponent);
    }
    
    
    public GNVLogonActionList(GNVLogonActionList gnvlogonactionlist)
    {
        super(gnvlogonactionlist);
    }


    public GNVLogonActionList(GNVActionComponent gnvactioncomponent, Element element)
    {
        super(gnvactioncomponent, element);
    }


    public Object clone()
    {
        return new GNVLogonActionList(this);
    }

    public boolean isDeletableAction(){
    	return false;
    }
}
