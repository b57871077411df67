package com.syrorio.b2b.rt;

/**
 * IGNVXMLValidationListener provides the methods required to implement for anyone implements
 * and object to be notified when an object receives validation.
 *
 */
public interface IGNVXMLValidationListener {
  
  /**
   * Called when the observed object is validated. Throwing GNVException passes the failure on to
   * the caller that raised the event.
   */
  public void actionPerformed(GNVXMLValidationEvent theEvent) throws GNVException;

}
