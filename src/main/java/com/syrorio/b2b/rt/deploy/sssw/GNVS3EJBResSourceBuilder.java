package com.syrorio.b2b.rt.deploy.sssw;

/**
 * Reuses the EJB builder with its own resource type and descriptor file, so templates and jar name
 * come from the "EJB-Res" set.
 */
public class GNVS3EJBResSourceBuilder extends GNVS3EJBSourceBuilder
{
    /**
     * Getter for descriptor name
     * @see com.syrorio.b2b.rt.deploy.sssw.GNVS3EJBSourceBuilder#getDescriptorName()
     */
    protected String getDescriptorName()
    {
       return "BuildResEJBs.xml";
    }
	/**
	 * Getter for Resource type 
	 * @see com.syrorio.b2b.rt.deploy.sssw.GNVS3EJBSourceBuilder#getResourceType()
	 */
    protected String getResourceType()
	{
		return "EJB-Res";
	}
}
