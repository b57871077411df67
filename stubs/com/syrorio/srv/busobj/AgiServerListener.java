// Stand-in for the sssw application server's listener of server events
// (com.syrorio.srv.busobj.AgiServerListener).
package com.syrorio.srv.busobj;

public interface AgiServerListener
{
    public void serverStarted(AgoServerStartEvent event);

    public void serverStopped(AgoServerStopEvent event);

    public void serverDeactivating(AgoServerDeactivatingEvent event);

    public void serverDeactivated(AgoServerDeactivatedEvent event);

    public void serverError(AgoServerErrorEvent event);

    public boolean userLogin(AgoUserLoginEvent event);

    public void userLogout(AgoUserLogoutEvent event);

    public boolean httpError(AgoHttpErrorEvent event);
}
