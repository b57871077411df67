package com.syrorio.b2b.dt.deploy2;

/**
 * Names of the deploy manager's configuration (the DEPLOY_MANAGER element of xconfig.xml).
 */
public interface IGVDeployConfigConstants
{
}
