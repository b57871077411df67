package com.syrorio.b2b.xs.deploy;

import com.syrorio.b2b.xs.GXSException;

import org.w3c.dom.Element;

/**
 * Gives a deployer what it needs from its caller: the jar name, the deploy context, the root of
 * the deploy info document, and a way to add messages.
 */
public interface IGXSInstallableDeployManager
{

    public  String getJarFileName();

    public  String getDeployContext() throws GXSException;
  
    public Element getDeployInfoDocumentRoot();
    
    /**
     * Used to add an info type message to the transcript
     **/
    public void addDeploymentMessage(String asMessage);


}
