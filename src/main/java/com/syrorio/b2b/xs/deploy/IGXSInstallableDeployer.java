package com.syrorio.b2b.xs.deploy;

import com.syrorio.b2b.xs.GXSException;

/**
 * Interface used to allow for custom deployment operations to 
 * take place for the Compiled ClientServer style DM components.
 */ 
public interface IGXSInstallableDeployer 
{
			
  /** 
   * The method to be implemented with  all relevant function to 
   * deploy  components in a custom base manner
   * @param aMgr params required for deployment
   *
   * @return boolean specifiction of successful operation
   */
    public boolean deploy(IGXSInstallableDeployManager aMgr) throws GXSException;

  /**
   * Method to confirm if the object store is 
   * required to deploy the component. 
   */
  public boolean isEJBObjectStoreRequired(IGXSInstallableDeployManager aMgr);
}
