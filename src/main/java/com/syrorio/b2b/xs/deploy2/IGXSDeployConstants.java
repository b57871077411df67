package com.syrorio.b2b.xs.deploy2;

/**
 * Root of the constant interfaces of the deploy handlers (see ws40.IGXSWSDeployConstants); the
 * handlers of this package share no constant of their own.
 */
public interface IGXSDeployConstants
{
}
