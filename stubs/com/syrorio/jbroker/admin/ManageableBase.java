// Stands in for jBroker's base of objects its administration manages (com.syrorio.jbroker.admin.ManageableBase);
// there is no jBroker administration here.
package com.syrorio.jbroker.admin;

import com.syrorio.jbroker.orb.ORB;

public abstract class ManageableBase implements com.syrorio.jbroker.api.admin.ManageableBase
{
  protected ManageableBase( ORB orb, String name ) { }
}
