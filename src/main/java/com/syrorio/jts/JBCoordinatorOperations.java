package com.syrorio.jts;

/** Operations of JBCoordinator, the JB specific extension of Coordinator: it also registers one-phase resources. */
public interface JBCoordinatorOperations extends org.omg.CosTransactions.CoordinatorOperations
{
  /**
   * Returns the RecoveryCoordinator for the one-phase resource. It may throw Inactive, as
   * register_resource does.
   */
  org.omg.CosTransactions.RecoveryCoordinator register_1PH_resource (org.omg.CosTransactions.Resource one_ph_res)
      throws org.omg.CosTransactions.Inactive;
}
