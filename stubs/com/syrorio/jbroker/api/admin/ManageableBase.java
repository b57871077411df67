// Stands in for jBroker's management interface (com.syrorio.jbroker.api.admin.ManageableBase).
package com.syrorio.jbroker.api.admin;

public interface ManageableBase
{
}
