package com.syrorio.b2b.rt.deploy2;

/**
 * IGNVInstallableDeployer.java
 * This interface defines the functionality a component must implement to
 * be able to direct an IGNVArchiveBuilder implementation.
 */
public interface IGNVInstallableDeployer {

    /**
     * Called once for each installable deployer while the builder is constructed, before the
     * unused "iway-rar" target is removed.
     */
    public void updateArchiveBuilder(IGNVArchiveBuilder archiveBuilder);
}
