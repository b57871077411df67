/*
 * Names the keys used by the deployment process and in a saved deploy profile, the label text that
 * marks the main project, and the name of the deployables section.
 */
package com.syrorio.b2b.rt.deploy2;

/**
 * IGNVDeployProfileConstants.java
 * Constant values used during the deployment process and in a saved DeployProfile file.
 */
public interface IGNVDeployProfileConstants {
    
    /**
     * Each value is the literal key text, so saved profiles depend on these exact strings; the
     * module key is lower case while the keys around it are upper case.
     */
    public static final String GNV_DEPLOY_PROFILE          = "DEPLOY_PROFILE";
    public static final String GNV_DEPLOY_MODULE           = "module";
    public static final String GNV_DEPLOY_OBJECT_NAME      = "OBJECT_NAME";
    public static final String GNV_DEPLOY_CONTEXT          = "CONTEXT";
    public static final String GNV_DEPLOY_BASE_URL         = "BASE_URL";
    public static final String GNV_DEPLOY_STAGING_DIR      = "STAGING_DIR";
    public static final String GNV_DEPLOY_RESOURCE_URL     = "RESOURCE_URL";
    public static final String GNV_DEPLOY_SECURITY_ROLE    = "SECURITY_ROLE";
    public static final String GNV_DEPLOY_PROJECT_VARS     = "PROJECT_VARS";
    public static final String GNV_DEPLOY_PROJECT          = "PROJECT";
    public static final String GNV_DEPLOY_VARIABLES        = "VARIABLES";
    public static final String GNV_DEPLOY_VARIABLE         = "VARIABLE";
    public static final String GNV_DEPLOY_NAME             = "NAME";
    public static final String GNV_DEPLOY_VALUE            = "VALUE";
    
    /**
     * The label includes its trailing colon.
     */
    public static final String MAIN_PROJECT = "Main Project:";
    
    // deployables profile section
    public static final String GNV_DEPLOY_DEPLOYABLES = "deployables";
}
