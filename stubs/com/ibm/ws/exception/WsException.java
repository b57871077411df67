// Stand-in for WebSphere 5's admin client API (com.ibm.ws.exception.WsException): base of its exceptions.
package com.ibm.ws.exception;

public class WsException extends Exception
{
    public WsException(String message)
    {
        super(message);
    }
}
