/*
 * An action that carries a GNVGroupInfo and hands it to the owning component's group registry; it
 * produces no script and finds no child actions. The element and copy constructors create the info
 * and register it at once through setGroupInfo, and apply registers it again each time it runs.
 * The description and the XGROUP DOM output show the group name, an optional parent group and the
 * grouped-on element names, and the accessors read and write straight through to the held info.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVGroupInfo;
import com.syrorio.b2b.rt.GNVMessage;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Action that registers its group information with the owning component.
 */

public class GNVGroupAction extends GNVDefaultAction implements IGNVGemAction
{
	GNVGroupInfo mGroupInfo;

	public GNVGroupAction(String strType, GNVActionComponent comp)
	{
		super(strType, comp);
	}

	public GNVGroupAction(String strType, GNVActionComponent comp, Element elem)
	{
		super(strType, comp, elem);
		// Registration happens here at load time, so the component knows the group before apply is
		// ever called.
		setGroupInfo(new GNVGroupInfo(elem));
	}

	public GNVGroupAction (GNVGroupAction that)
	{
		super(that.getActionTypeName(), that);
		// The copy gets its own GNVGroupInfo built from the source's info, and that new info is
		// the one registered.
		setGroupInfo(new GNVGroupInfo(that.getGroupInfo()));
	}

	public Element writeObjectToDOM (Element parent) 
	{
		super.writeObjectToDOM(parent);
		// Base properties are written first, then an XGROUP child that the group info fills in.
		Element ret = GNVBase.createSubElement (parent, "XGROUP");
		mGroupInfo.writeToDOM (ret);
		return null;
	}

	public String getScriptForAction()
	{
		String strScript = "";
		return strScript;
	}

	public IGNVGemAction find(String strName)
	{
		return null;
	}

	public String getDescription()
	{
		String prop = new GNVMessage("rt013031" , new Object[] { "<PROPERTY Name=GroupName> " + mGroupInfo.getGroupName() + " </PROPERTY>"}).getText();
		StringBuffer sb = new StringBuffer(prop);
		// The parent group part is added only when the parent name is non-blank, and it is trimmed
		// before it is shown.
		if(mGroupInfo.getParentGroupName() != null && mGroupInfo.getParentGroupName().trim().length() > 0)
		{
			sb.append( new GNVMessage("rt013032" , new Object[] {"<PROPERTY Name=ParentGroupName>" + mGroupInfo.getParentGroupName().trim() + "</PROPERTY>" }).getText());
		}

		String sGroupedOnElements = new GNVMessage("rt013033").getText();
		sb.append(sGroupedOnElements).append(" ");

		// Names are joined with commas, each tagged with its zero-based position, so names A and B
		// give "Index=0>A</PROPERTY>,<PROPERTY Name=GroupedOnElements Index=1>B".
		Enumeration en = mGroupInfo.getGroupedOnElements().elements();
		int index = 0;
		while(en.hasMoreElements())
		{
			if(index > 0)
				sb.append(",");
			String strName = (String)en.nextElement();
			sb.append("<PROPERTY Name=GroupedOnElements Index=").append(index).append(">");
			sb.append(strName);
			sb.append("</PROPERTY>");
			index++;
		}
		return sb.toString();
	}

	public String getGroupName()
	{
		return mGroupInfo.getGroupName();
	}
	public void setGroupName(String strValue)
	{
		mGroupInfo.setGroupName(strValue);
	}
	public String getParentGroupName()
	{
		return mGroupInfo.getParentGroupName();
	}
	public void setParentGroupName(String strValue)
	{
		mGroupInfo.setParentGroupName(strValue);
	}
	public Vector getGroupedOnElements()
	{
		return mGroupInfo.getGroupedOnElements();
	}
	public String getGroupedOnElements(int nIndex)
	{
		return (String)mGroupInfo.getGroupedOnElements().elementAt(nIndex);
	}
	public void setGroupedOnElements(String strValue, int nIndex)
	{
		// setElementAt only replaces an existing slot; an index outside the current size throws
		// ArrayIndexOutOfBoundsException, so this cannot add a name.
		mGroupInfo.getGroupedOnElements().setElementAt(strValue, nIndex);
	}
	public Object clone()
	{
		return new GNVGroupAction(this);
	}

	public void getECMAScript(StringBuffer sb, int uiDepth) throws GNVException
	{
		//Do nothing
	}

    public void apply()
    {
    	// Registers the held info each time the action is applied, on top of the registration made
    	// when the info was set.
    	getComponent().addgroupInfo(mGroupInfo);
    }

	/**
	 * @return the group info
	 */
	public GNVGroupInfo getGroupInfo() {
		return mGroupInfo;
	}

	/**
	 * Sets the group info and registers it with the component.
	 * @param nvGroupInfo the group info to set
	 */
	public void setGroupInfo(GNVGroupInfo nvGroupInfo) {
		mGroupInfo = nvGroupInfo;
		getComponent().addgroupInfo(mGroupInfo);
	}
}
