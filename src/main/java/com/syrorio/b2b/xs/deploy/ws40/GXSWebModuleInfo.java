package com.syrorio.b2b.xs.deploy.ws40;

import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.File;

import org.w3c.dom.Element;

/**
 *  Holds all of the specific information for a web module.
 */
public class GXSWebModuleInfo
    extends GXSBaseModuleInfo {

  public String msContextRoot = null;

  public String msVirtualHost = null;

  public GXSWebModuleInfo(String asName, File aWarFile, String asContext,
                          String asAppServerName, String asVirtualHost) {

    super(asName, aWarFile, asAppServerName);
    msContextRoot = asContext;
    msVirtualHost = asVirtualHost;
  }

  /**
   * Add the information of this object as a web module definition to the
   * enterprise application element.
   *
   * @param aEnterpriseAppElem the enterprise application element to add the module to.
   * @return Element the element that was added to the output.
   */
  public Element addModuleDef(Element aEnterpriseAppElem) throws GXSException {

    Element lRetElem = null;

    try {
      if (isValid() == false) {
        // This key has no "xs" prefix, unlike the other message keys in this package.
        GXSMessage lErrMsg = new GXSMessage("006602");
        throw new IllegalStateException(lErrMsg.getText());
      }

      // First, remove any existing definitions with the same name
      removeExistingDefs(aEnterpriseAppElem, msName, "web-module");

      lRetElem = GXSWSConfigHelper.createWebModuleElement(aEnterpriseAppElem,
          msName, mArchiveFile.getName(), msContextRoot, msVirtualHost);
      updateModuleDef(lRetElem);
    }
    catch (GXSException lGxEx) {
      throw lGxEx;
    }
    catch (Throwable th) {
      throw new GXSException("xs006601",
                             new Object[] {th.getClass().getName(), th.
                             getMessage()});
    }
    return lRetElem;
  }

  /**
   * This method checks that the web module is a valid one: the context root
   * is set and the base module information is valid.
   *
   * @return a boolean, true is good, false is bad.
   */
  public boolean isValid() {

    boolean lbRetInd = false;
    // A null virtual host is not checked here and is passed on unchanged to the element creation.
    if (msContextRoot != null &&
        super.isValid() == true) {
      lbRetInd = true;
    }

    return lbRetInd;
  }

}
