/*
 * Base for iWAF adapter XObject factories. init registers three action factories by class name on
 * top of the parent setup. The class also acts as its own installable deployer, as
 * getInstallableDeployers shows. updateArchiveBuilder walks every stored connection XObject and
 * adds one GNVIwafDeployable to the archive builder for each connection whose "iwaf_adapter_type"
 * variable is not empty.
 */
package com.syrorio.b2b.ee.iwaf.rt;

import com.syrorio.b2b.ee.jca.rt.GNVBaseAdapterXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveBuilder;
import com.syrorio.b2b.rt.deploy2.IGNVInstallableDeployer;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVIwafDeployable;

import java.util.Enumeration;

/**
 * Base class for iWAF XObject factories.
 */
public abstract class GNVIWAFBaseXObjectFactory    extends GNVBaseAdapterXObjectFactory
                                               implements IGNVInstallableDeployer
                                                
{
    //------------------------------------ CONTRUCTORS
    
    /**
     * Constructor.
     * 
     * @param aName The name of the adapter.
     */
    protected GNVIWAFBaseXObjectFactory(String aName) throws GNVException
	{
        super(aName);
	}
    
    //------------------------------------ PUBLIC METHODS

    public void init(GNVXObjectFactory aParent) throws GNVException
    {
        super.init(aParent);
        // Each action name is mapped to the fully qualified class name of the factory that builds
        // that action.
        addXObjectAction("interactionaction", "com.syrorio.b2b.ee.jca.rt.GNVInteractionActionFactory");
        addXObjectAction("executeinteractionaction", "com.syrorio.b2b.ee.jca.rt.GNVExecuteInteractionActionFactory");
        addXObjectAction("localtransaction", "com.syrorio.b2b.ee.jca.rt.GNVLocalTransactionActionFactory");
    }
    
    protected void initConfigValues()
    {
    }
    
	public void updateArchiveBuilder(IGNVArchiveBuilder aDeployObj) {
    	
    	//create an Iwaf deployable for each connection, based
    	//on the iwaf_adapter_type connection var
		try {
			// The connection list comes from the store driver, filtered by the connection
			// factory's path and extension filter list.
			Enumeration mConnections = mXObjectFactory.getXObjectStoreDriver().getXObjectList(
					mXObjectFactory.getXObjectPathByType("connection"),
					mXObjectFactory.getXObjectFactoryByType("connection").getExtFilterList(), false);
			while ((mConnections != null) && (mConnections.hasMoreElements())) {
				GNVXObjectInfo oXInfo = (GNVXObjectInfo)mConnections.nextElement();
				GNVConnectionComponent comp = 
					(GNVConnectionComponent) mXObjectFactory.createXObjectByName("connection", oXInfo.getXObjectName());

				// Connections that cannot be created, or that have no adapter type, are skipped
				// and get no deployable.
				if (comp != null) {
					String adapterType = comp.getVar("iwaf_adapter_type");
					if (!GNVStringUtil.isEmpty(adapterType)) {
						String connname = comp.getConnectionName();
						//preprocess the bprocess connection names no spaces.
						connname = connname.replace(' ','_');
						String b64Conn = GNVIWAFBaseAdapterInterface.getConnAsBase64String(comp);
						String initPoolSizeStr = comp.getVar("jca_initialPoolSize");
						int initialPoolSize = 1;
						try {
							// A missing or non-numeric value makes parseInt throw
							// NumberFormatException, which is swallowed, so the default stays.
							// "abc" gives an initial size of 1 and a maximum size of 10.
							initialPoolSize = Integer.parseInt(initPoolSizeStr);
						} catch (NumberFormatException e) {}
						String maxPoolSizeStr = comp.getVar("jca_maxPoolSize");
						int maxPoolSize = 10;
						try {
							maxPoolSize = Integer.parseInt(maxPoolSizeStr);
						} catch (NumberFormatException e) {}
						GNVIwafDeployable deployable = new GNVIwafDeployable();
						deployable.setConnectionname(connname);
						deployable.setLoglevel(GNVIWAFBaseAdapterInterface.getLogLevel());
						deployable.setInitpoolsize(initialPoolSize);
						deployable.setMaxpoolsize(maxPoolSize);
						deployable.setContext(aDeployObj.getDeployProfile().getContext());
						deployable.setB64conn(b64Conn);
						deployable.setAdaptertype(adapterType);
						aDeployObj.addDeployable(deployable);
					}
				}

			}
		} catch (GNVException e) {
			// A GNVException ends the whole walk. Deployables already added to the builder stay
			// there.
			e.printStackTrace();
		}
        
    	
    	
	}

	public IGNVInstallableDeployer[] getInstallableDeployers() {
        
		// return ourselves as an installable deployer
		IGNVInstallableDeployer[] insDeployers = new IGNVInstallableDeployer[1];
		// The array always holds exactly one entry, this factory.
		insDeployers[0] = this;
        
		return insDeployers;
	}
    
}
