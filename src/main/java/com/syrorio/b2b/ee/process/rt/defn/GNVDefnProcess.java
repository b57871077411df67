/*
 * Holds a process definition in memory: activities, control links, data links, service providers
 * and provider types, plus one flow-source and one flow-sink message set. It can be read from and
 * written to a DOM element. readAttributes and readChildElement override parent hooks used while
 * reading, and they route each child element, by its name, into the add and set methods;
 * writeAttributes and writeChildElements emit the same data back. After reading, rebindFlowInfo
 * clears start flags on link targets and end flags on link sources. Lookups scan the vectors by
 * name, and several queries follow links recursively to collect everything reachable from an
 * activity.
 */
package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.rt.GNVBase;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;

public class GNVDefnProcess extends GNVDefnProcessObject
{
	/**
	 * The sink and its message both use "ProcessOutput", and the source and its message both use
	 * "ProcessInput".
	 */
	private static final String FLOWSINK_DEFAULTNAME = "ProcessOutput";
	private static final String PROCESSOUTPUT_DEFAULTNAME = "ProcessOutput";
	private static final String FLOWSOURCE_DEFAULTNAME = "ProcessInput";
	private static final String PROCESSINPUT_DEFAULTNAME = "ProcessInput";

	/**
	 * Declared on the root by writeAttributes under the composer and wsel prefixes.
	 */
	public static final String COMPOSER_WSFL_NAMESPACE =
		"http://www.vendor.example/wsfl/ext";

	public static final String COMPOSER_WSFL_WSEL_NAMESPACE =
		 "http://www.vendor.example/wsfl/wsel";


	/**
	 * Starts empty and is replaced by the serviceProviderType attribute when read from a DOM
	 * element.
	 */
	protected String msMainServiceProviderType = "";

	/**
	 * Each vector keeps insertion order, and writeChildElements emits the elements in that order.
	 */
	protected Vector mActivities = new Vector();
	protected Vector mControlLinks = new Vector();
	protected Vector mDataLinks = new Vector();
	protected Vector mProviders = new Vector();
	protected Vector mProviderTypes = new Vector();
	/**
	 * Filled only by addServiceProvider, with duplicates skipped; removing providers leaves it
	 * unchanged.
	 */
	protected Vector mProviderTypeNames = new Vector();

	protected GNVDefnMessageSet mFlowSource = null;

	protected GNVDefnMessageSet mFlowSink = null;

	protected GNVProcessComponent mComponent;

	/**
	 * Builds a blank process whose source holds an "output" message and whose sink holds an
	 * "input" message, matching what getFlowSourceMessage and getFlowSinkMessage look up.
	 */
	public GNVDefnProcess(GNVProcessComponent component)
	{
		mComponent = component;

		mFlowSource = new GNVDefnMessageSet();
		mFlowSource.setName(FLOWSOURCE_DEFAULTNAME);
		GNVDefnMessage message = new GNVDefnMessage();
		message.setMessageType("output");
		message.setMessageName(PROCESSINPUT_DEFAULTNAME);
		mFlowSource.addMessage(message);

		mFlowSink = new GNVDefnMessageSet();
		mFlowSink.setName(FLOWSINK_DEFAULTNAME);
		GNVDefnMessage message1 = new GNVDefnMessage();
		message1.setMessageType("input");
		message1.setMessageName(PROCESSOUTPUT_DEFAULTNAME);
		mFlowSink.addMessage(message1);
	}

	/**
	 * Flow source and sink stay null unless the element has flowSource or flowSink children.
	 * rebindFlowInfo is not called here, unlike readProcess, so start and end flags are left as
	 * read.
	 */
	public GNVDefnProcess(GNVProcessComponent component, Element root)
	{
		mComponent = component;
		readFromDOM(root);
	}

	public void writeProcess(Element root)
	{
		this.writeToDOM(root);
	}

	/**
	 * Rebinding must follow the read, because the flags are derived from the control links that
	 * were just loaded.
	 */
	public void readProcess(Element root)
	{
		this.readFromDOM(root);
		rebindFlowInfo();
	}

	protected void readAttributes(Element root)
	{
		super.readAttributes(root);
		setMainServiceProviderType(GNVBase.getElementAttribute(root, "serviceProviderType"));
	}

	protected void readChildElement(Element element)
	{
		// A repeated flowSource or flowSink replaces the earlier one, so the last one wins;
		// serviceProvider goes through addServiceProvider so its type name is recorded, and
		// unknown names fall through to the parent.
		if (element.getNodeName().equals("activity"))
			addActivity(new GNVDefnActivity(this, element));
		else if (element.getNodeName().equals("controlLink"))
			addControlLink(new GNVDefnControlLink(element));
		else if (element.getNodeName().equals("dataLink"))
			addDataLink(new GNVDefnDataLink(element));
		else if (element.getNodeName().equals("flowSource"))
			setFlowSource(new GNVDefnMessageSet(element));
		else if (element.getNodeName().equals("flowSink"))
			setFlowSink(new GNVDefnMessageSet(element));
		else if (element.getNodeName().equals("serviceProvider"))
			addServiceProvider(new GNVDefnServiceProvider(element));
		else if (element.getNodeName().equals("serviceProviderType"))
			addServiceProviderType(new GNVDefnServiceProviderType(element));
		else
			super.readChildElement(element);
	}

	public void writeAttributes(Element root)
	{
		super.writeAttributes(root);
		// Written even when empty, so a round trip always carries the attribute.
		root.setAttribute("serviceProviderType", getMainServiceProviderType());
		root.setAttribute("xmlns:composer", COMPOSER_WSFL_NAMESPACE);
		root.setAttribute("xmlns:wsel", COMPOSER_WSFL_WSEL_NAMESPACE);
	}

	public void writeChildElements(Element root)
	{
		// Output order is parent children, flow source, flow sink, provider types, providers,
		// activities, control links, data links; reading dispatches on name, so the order is not
		// needed to read it back.
		super.writeChildElements(root);
		Element node = null;
		// write out the flow source
		if (getFlowSource() != null)
		{
			node = GNVBase.createSubElement(root, "flowSource");
			getFlowSource().writeToDOM(node);
		}

		// write out the flow sink
		if (getFlowSink() != null)
		{
			node = GNVBase.createSubElement(root, "flowSink");
			getFlowSink().writeToDOM(node);
		}

		// add all the service provider types
		for (Enumeration 
				e = this.getProviderTypes();
				e.hasMoreElements(); )
		{
			node = GNVBase.createSubElement(root, "serviceProviderType");
			((GNVDefnServiceProviderType) 
				e.nextElement()).writeToDOM(node);
		}

		// add all the service providers
		for (Enumeration 
				e = this.getProviders();
				e.hasMoreElements(); )
		{
			node = GNVBase.createSubElement(root, "serviceProvider");
			((GNVDefnServiceProvider) 
				e.nextElement()).writeToDOM(node);
		}

		// write out all the activities
		for (Enumeration e = getActivities(); e.hasMoreElements(); )
		{
			Element element = GNVBase.createSubElement(root, "activity");
			((GNVDefnActivity) e.nextElement()).writeToDOM(element);
		}

		// write out all control links and data links
		for (Enumeration e = getControlLinks(); e.hasMoreElements(); )
		{
			Element element = GNVBase.createSubElement(root, "controlLink");
			((GNVDefnControlLink) e.nextElement()).writeToDOM(element);
		}

		for (Enumeration e = getDataLinks(); e.hasMoreElements(); )
		{
			Element element = GNVBase.createSubElement(root, "dataLink");
			((GNVDefnDataLink) e.nextElement()).writeToDOM(element);
		}
	}

	public String getMainServiceProviderType()
	{
		return msMainServiceProviderType;
	}

	public void setMainServiceProviderType(String value)
	{
		msMainServiceProviderType = value;
	}

	/**
	 * Each step only clears flags, so any flag still set afterwards is the one the activity
	 * already had.
	 */
	public void rebindFlowInfo()
	{
		setStartActivities();
		setEndActivities();
		bindLinkDefinitions();
	}

	/**
	 * An activity that is the target of any control link cannot be a start. For links A->B and
	 * B->C, B and C get false and A keeps its flag. A target with no matching activity only prints
	 * a warning.
	 */
	protected void setStartActivities()
	{
		for (Enumeration l = getControlLinks();
						 l.hasMoreElements();)
		{
			GNVDefnControlLink link = (GNVDefnControlLink) 
						l.nextElement();
			GNVDefnActivity activity = 
							findActivity(link.getTarget());
			if (activity != null)
				activity.setStartActivity(false);
			else
				System.out.println("warning: control link \"" + 
					link.getName() + "\" has invalid target!");
		} 
	}

	/**
	 * Mirror of setStartActivities: every link source gets false, so for A->B and B->C only C
	 * keeps its end flag.
	 */
	protected void setEndActivities()
	{
		for (Enumeration l = getControlLinks();
						 l.hasMoreElements();)
		{
			GNVDefnControlLink link = (GNVDefnControlLink) 
							l.nextElement();
			GNVDefnActivity activity = 
							findActivity(link.getSource());
			if (activity != null)
				activity.setEndActivity(false);
			else
				System.out.println("warning: control link \"" + 
					link.getName() + "\" has invalid source!");
		}
	}

	/**
	 * Depends on the flags set by setEndActivities and returns a fresh vector, so callers cannot
	 * alter the process list through it.
	 */
	public Enumeration getEndActivities()
	{
		Vector endActivities = new Vector();
		for (Enumeration a = getActivities(); a.hasMoreElements(); )
		{
			GNVDefnActivity activity = 
				(GNVDefnActivity) a.nextElement();
			if (activity.isEndActivity())
				endActivities.addElement(activity);
		}
		return endActivities.elements();
	}

	public void bindLinkDefinitions()
	{
		// only walks the links; no binding is performed
		for (Enumeration l = getControlLinks();
						 l.hasMoreElements();)
		{
			GNVDefnLink link = (GNVDefnLink) l.nextElement();
		}
		for (Enumeration l = getDataLinks();
						 l.hasMoreElements();)
		{
			GNVDefnLink link = (GNVDefnLink) l.nextElement();
		}
	}

	public void addActivity(GNVDefnActivity activity)
	{

		mActivities.addElement(activity);
	}

	public void addControlLink(GNVDefnControlLink link)
	{
		mControlLinks.addElement(link);
	}

	public void removeActivity(GNVDefnActivity activity)
	{
		mActivities.remove(activity);
	}

	public void removeControlLink(GNVDefnControlLink link)
	{
		mControlLinks.remove(link);
	}

	public void addDataLink(GNVDefnDataLink link)
	{
		mDataLinks.addElement(link);
	}

	public void removeDataLink(GNVDefnDataLink link)
	{
		mDataLinks.remove(link);
	}

	/**
	 * Drops the link's name from the target activity's space-separated map policy and returns the
	 * previous policy so a caller can restore it. For policy "d1 d2 d3" and link d2, the result is
	 * "d1 d3" and "d1 d2 d3" is returned. It returns null when the target is missing or nothing
	 * changed. For LWW or FWW it returns the policy as is.
	 */
	public String removeDataLinkFromTargetActivityMapPolicy(GNVDefnDataLink link)
	{
		String originalMapPolicy = null;

		// Fix the target activities mapPolicies
		GNVDefnActivity targetsActivity = findActivity(link.getTarget());
		if (targetsActivity != null)
		{
			// If mapPolicy is LWW or FWW do nothing, else
			if (("LWW".equals(targetsActivity.getMapPolicy())) || 
				("FWW".equals(targetsActivity.getMapPolicy())))
				originalMapPolicy = targetsActivity.getMapPolicy();
			else
			{
				// Remove this link as part of the targetActivity mapPolicy
				StringBuffer mapPolicy = new StringBuffer();
				StringTokenizer tokens = new StringTokenizer(targetsActivity.getMapPolicy());
				while (tokens.hasMoreTokens())
				{
					String token = tokens.nextToken();
					if (!link.getName().equals(token))
					{
						mapPolicy.append(token);
						if (tokens.hasMoreTokens())
							mapPolicy.append(' ');
					}
				}
				// See if anything changed
				if (!targetsActivity.getMapPolicy().equals(mapPolicy.toString()))
				{
					originalMapPolicy = targetsActivity.getMapPolicy();
					targetsActivity.setMapPolicy(mapPolicy.toString());
				}
			}
		}
		return originalMapPolicy;
	}

	/**
	 * Swaps the link with the one at index + offset rather than shifting. With [a,b,c], moving c
	 * by -1 gives [a,c,b]. A target outside the vector leaves it unchanged.
	 */
	public void moveDataLink(
		GNVDefnDataLink link, 
		int offset)
	{
		int index = mDataLinks.indexOf(link);
		int newIndex = index + offset;
		if ((newIndex >= 0) && (newIndex < mDataLinks.size()))
		{
			GNVDefnDataLink otherLink = 
				(GNVDefnDataLink) mDataLinks.elementAt(newIndex);
			mDataLinks.setElementAt(otherLink, index);
			mDataLinks.setElementAt(link, newIndex);
		}
	}

	/**
	 * Records each provider type name only once, whatever the number of providers using it.
	 */
	public void addServiceProvider(GNVDefnServiceProvider provider)
	{
		mProviders.addElement(provider);
		String typeName = provider.getProviderType();
		if (!mProviderTypeNames.contains(typeName))
			mProviderTypeNames.addElement(typeName);
	}

	public void removeServiceProvider(GNVDefnServiceProvider provider)
	{
		mProviders.remove(provider);
	}

	public void removeAllServiceProviders()
	{
		mProviders.removeAllElements();
	}

	public void addServiceProviderType(GNVDefnServiceProviderType type)
	{
		mProviderTypes.addElement(type);
	}

	public Enumeration getActivities()
	{
		return mActivities.elements();
	}

	/**
	 * Linear scan returning the first activity with that name. name must be non-null because
	 * equals is called on it.
	 */
	public GNVDefnActivity findActivity(String name)
	{
		Enumeration e = this.getActivities();
		while (e.hasMoreElements())
		{
			GNVDefnActivity activity = (GNVDefnActivity) e.nextElement();
			if (name.equals(activity.getName()))
			{
				return activity;
			}
		}
		return null;
	}

	public GNVDefnControlLink findControlLink(String name)
	{
		Enumeration e = this.getControlLinks();
		while (e.hasMoreElements())
		{
			GNVDefnControlLink link = (GNVDefnControlLink) e.nextElement();
			if (name.equals(link.getName()))
			{
				return link;
			}
		}
		return null;
	}

	public Enumeration getControlLinks()
	{
		return mControlLinks.elements();
	}

	public Enumeration getDataLinks()
	{
		return mDataLinks.elements();
	}

	public int getDataLinkCount()
	{
		return mDataLinks.size();
	}

	/**
	 * Each link's target must be non-null, since equals is called on it.
	 */
	public Enumeration getControlLinksForTarget(String activityName)
	{
		Vector links = new Vector();
		GNVDefnControlLink link = null;
		
		for (	Enumeration controlLinks = this.getControlLinks(); 
				controlLinks.hasMoreElements();	)
		{
			link = (GNVDefnControlLink) controlLinks.nextElement();
			if (link.getTarget().equals(activityName))
			{
				links.addElement(link);
			}
		}

		return links.elements();
	}

	public Enumeration getControlLinksForSource(String activityName)
	{
		Vector links = new Vector();
		GNVDefnControlLink link = null;
		
		for (	Enumeration controlLinks = this.getControlLinks(); 
				controlLinks.hasMoreElements();	)
		{
			link = (GNVDefnControlLink) controlLinks.nextElement();
			if (link.getSource().equals(activityName))
			{
				links.addElement(link);
			}
		}

		return links.elements();
	}

	/**
	 * Depth-first: each outgoing link is followed by everything reachable from its target. A link
	 * reachable along two paths appears once per path.
	 */
	public Vector getControlLinksFromSource(String activityName)
	{
		Vector links = new Vector();
		GNVDefnControlLink link = null;
		
		for (	Enumeration controlLinks = this.getControlLinksForSource(activityName); 
				controlLinks.hasMoreElements();	)
		{
			link = (GNVDefnControlLink) controlLinks.nextElement();
			links.add(link);
			links.addAll(this.getControlLinksFromSource(link.getTarget()));
		}

		return links;
	}

	/**
	 * Same walk as getControlLinksFromSource, but over data links.
	 */
	public Vector getDataLinksFromSource(String activityName)
	{
		Vector links = new Vector();
		GNVDefnDataLink link = null;
		
		for (	Enumeration controlLinks = this.getDataLinksForSource(activityName); 
				controlLinks.hasMoreElements();	)
		{
			link = (GNVDefnDataLink) controlLinks.nextElement();
			links.add(link);
			links.addAll(this.getDataLinksFromSource(link.getTarget()));
		}

		return links;
	}

	/**
	 * Follows control links and collects the activities reached, each before its own descendants.
	 * A link whose target names no activity is skipped and not descended.
	 */
	public Vector getActivitiesFromSource(String activityName)
	{
		Vector activities = new Vector();
		GNVDefnControlLink link = null;
		GNVDefnActivity activity = null;
		
		for (	Enumeration controlLinks = getControlLinksForSource(activityName); 
				controlLinks.hasMoreElements();	)
		{
			link = (GNVDefnControlLink) controlLinks.nextElement();
			
			activity = this.getTargetActivity(link);

			if(activity != null)
			{
				activities.add(activity);
				activities.addAll(this.getActivitiesFromSource(activity.getName()));
			}	
		}

		return activities;
	}


	/**
	 * Indexes the vector directly, and returns matches in vector order.
	 */
	public Enumeration getDataLinksForTarget(String activityName)
	{
		Vector links = new Vector();
		GNVDefnDataLink link = null;
		for (int c = 0; c < mDataLinks.size(); c++)
		{
			link = (GNVDefnDataLink) mDataLinks.elementAt(c);
			if (link.getTarget().equals(activityName))
			{
				links.addElement(link);
			}
		}
		return links.elements();
	}

	public Enumeration getDataLinksForSource(String activityName)
	{
		Vector links = new Vector();
		GNVDefnDataLink link = null;
		for (int c = 0; c < mDataLinks.size(); c++)
		{
			link = (GNVDefnDataLink) mDataLinks.elementAt(c);
			if (link.getSource().equals(activityName))
			{
				links.addElement(link);
			}
		}
		return links.elements();
	}

	public Enumeration getProviders()
	{
		return mProviders.elements();
	}

	public Enumeration getProviderTypes()
	{
		return mProviderTypes.elements();
	}

	/**
	 * Rebuilt from the current providers on every call, so unlike mProviderTypeNames it reflects
	 * removed providers.
	 */
	public Enumeration getProviderTypeNames()
	{
		Vector names = new Vector();
		for (int c = 0; c < mProviders.size(); c++)
		{
			GNVDefnServiceProvider provider =
				(GNVDefnServiceProvider) mProviders.elementAt(c);
			String name = provider.getProviderType();
			if (!names.contains(name))
				names.addElement(name);
		}
		return names.elements();
	}

	public GNVDefnMessageSet getFlowSource()
	{
		return mFlowSource;
	}

	public void setFlowSource(GNVDefnMessageSet source)
	{
		mFlowSource = source;
	}

	public GNVDefnMessageSet getFlowSink()
	{
		return mFlowSink;
	}

	public void setFlowSink(GNVDefnMessageSet sink)
	{
		mFlowSink = sink;
	}

	/**
	 * Swaps in new vectors; providers, provider types and the flow source and sink stay.
	 * Enumerations taken earlier keep walking the old vectors.
	 */
	public void clearActivitiesAndLinks()
	{
		mActivities = new Vector();
		mControlLinks = new Vector();
		mDataLinks = new Vector();
	}

	/**
	 * Requires a flow source; after construction from a DOM element without a flowSource child it
	 * is null.
	 */
	public GNVDefnMessage getFlowSourceMessage()
	{
		return getFlowSource().getOutputMessage();
	}

	public String getFlowSourceMessageName()
	{
		return getFlowSourceMessage().getMessageName();
	}

	public GNVDefnMessage getFlowSinkMessage()
	{
		return getFlowSink().getInputMessage();
	}

	public String getFlowSinkMessageName()
	{
		return getFlowSinkMessage().getMessageName();
	}

	public GNVProcessComponent getComponent()
	{
		return mComponent;
	}

	/**
	 * Builds a new one-element list on each call, holding a single fault message.
	 */
	public Enumeration getDefaultFaultMessages()
	{
		GNVDefnMessage fault = new GNVDefnMessage();
		fault.setMessageType("fault");
		fault.setMessageName("_SystemFault");
		fault.setMessage("composer:fault");
		Vector list = new Vector();
		list.add(fault);
		return list.elements();
	}

	/**
	 * Both lookups go through findActivity by the link's name, and return null when no activity
	 * has it.
	 */
	public GNVDefnActivity getTargetActivity(GNVDefnLink link)
	{
		return findActivity(link.getTarget());
	}

	public GNVDefnActivity getSourceActivity(GNVDefnLink link)
	{
		return findActivity(link.getSource());
	}
}
