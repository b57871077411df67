/*
 * Constructing this object prints a localized startup banner filled with the display version and
 * the build and patch version, then starts a separate thread whose run method creates the process
 * engine. Failures in that thread are printed to standard output and are not passed back to the
 * code that built this object.
 */
package com.syrorio.b2b.ee.process.xs;

import com.syrorio.b2b.ee.process.rt.GNVProcessBuildNumber;
import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.GNVProcessXObjectFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.text.MessageFormat;

/**
 * Starts the Business Process engine.
 *
 */
public class GXSProcessStartup implements Runnable{

  public GXSProcessStartup() throws GNVProcessException {
    GNVResourceBundle bundle = getBundle();

    String msg = bundle.getString("rtPROCESS028001");
    msg = MessageFormat.format(msg,
                               new Object[] {
                               GNVProcessXObjectFactory.getDisplayVersion(),
                               GNVProcessBuildNumber.getBuildNumberAndPatchVersion()});

    System.out.println(msg);

    // The thread runs this object's run method, so the engine starts off the constructing thread
    // and the constructor returns without waiting for it.
    Thread _thread = GNVProcessComponent.getThread(this,
        "xc BPM Engine Startup Thread");
    _thread.start();
  }

  public GNVResourceBundle getBundle() {
    return GNVResourceBundle.getBundle(
        "com.syrorio.b2b.ee.process.rt.RTMessages");
  }



  public void run()  {
    try {
      // Called only to bring the engine up; the returned engine is not kept.
      GNVEngineFactory.getEngine();
    }
    catch(GNVProcessException e) {
      // A GNVProcessException ends the thread after printing the localized message and the
      // exception detail; nothing is rethrown.
      GNVResourceBundle _bundle = getBundle();
      String text = _bundle.getString("rtPROCESS028002");
      System.out.println(text);
      System.out.println(e.getDetail());
    }
  }
}
