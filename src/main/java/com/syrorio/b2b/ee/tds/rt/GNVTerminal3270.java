/*
 * Listens for terminal events on behalf of a GNVComponent3270. New screens go to the component's
 * nextScreen, and each error is shown through setText and then ends navigation with
 * navigationDone(true). Connect, disconnect and status messages only reach setText, which does
 * nothing in this class.
 */
package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.ee.tds.rt.terminal.IGNVScreen;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVTerminalListener;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;

public class GNVTerminal3270 extends GNVBase implements IGNVTerminalListener {
  GNVComponent3270 mComponent = null;

  public GNVTerminal3270(GNVComponent3270 xComponent3270) {
    mComponent = xComponent3270;
  }

  protected GNVComponent3270 getComponent() {
    return mComponent;
  }

  public void setText(String xsText) {
  }

  @Override
  public void terminalConnected() {
    String lsMessage = "Terminal connected";
    setText(lsMessage);
  }

  @Override
  public void terminalDisconnected() {
    String lsMessage = "Terminal disconnected";
    setText(lsMessage);
  }

  @Override
  public void terminalScreen(IGNVScreen xoScreen) throws GNVException {
    getComponent().nextScreen(xoScreen);
  }

  @Override
  public void terminalError(String xsText) {
    setText(xsText);

    getComponent().navigationDone(true);
  }

  @Override
  public void terminalStatus(String xsText) {
    setText(xsText);
  }
}
