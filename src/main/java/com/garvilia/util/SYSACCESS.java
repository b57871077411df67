/*
 * Declares the host-environment services the utilities rely on: exiting, loading images and
 * sounds, showing URLs, reporting the default IP and whether the code runs as an application, and
 * changing, removing, reloading and saving parameters on top of PARAMACCESS.
 */
package com.garvilia.util;

import java.awt.Component;
import java.awt.Image;

public abstract interface SYSACCESS extends PARAMACCESS {
  /**
   * The leading and trailing slashes make it an absolute resource path prefix.
   */
  public static final String JAR_IMAGES_DIR = "/images/";

  public abstract boolean CanShowURL();

  public abstract void Exit();

  public abstract void Exit(int paramInt);

  public abstract String GetDefIP();

  public abstract Image GetImage(String paramString, Component paramComponent);

  public abstract Image GetImageFromJar(String paramString, Component paramComponent);

  public abstract boolean IsApplication();

  public abstract void PlaySound(String paramString);

  public abstract void ReloadParameters();

  public abstract void RemoveParameter(String paramString);

  public abstract void SaveParameters();

  public abstract void SetParameter(String paramString1, int paramInt);

  public abstract void SetParameter(String paramString1, String paramString2);

  public abstract boolean ShowURL(String paramString1, String paramString2);
}
