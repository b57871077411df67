package com.syrorio.jts;

/** JBCoordinator, the JB specific extension of Coordinator (IDL:com.syrorio/jts/JBCoordinator:1.0). */
public interface JBCoordinator extends JBCoordinatorOperations, org.omg.CosTransactions.Coordinator
{
}
