/*
 * An installable object factory that also reports type names for logon connections, MB connections
 * and logon components.
 */
package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

public interface IGNVUnisysXObjectFactory extends IGNVInstallableXObjectFactory
{ 

  public String getLogonConnectionType();
  public String getMBConnectionType();
  public String getLogonComponentType();
  
}
