// Stand-in for an sssw application server event (com.syrorio.srv.busobj), handed to the
// server listeners registered with the server.
package com.syrorio.srv.busobj;

public class AgoUserLogoutEvent
{
}
