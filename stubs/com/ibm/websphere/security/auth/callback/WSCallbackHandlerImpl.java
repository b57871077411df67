// Stand-in for WebSphere's login callback handler
// (com.ibm.websphere.security.auth.callback.WSCallbackHandlerImpl): answers the name and
// password callbacks of a login module.
package com.ibm.websphere.security.auth.callback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class WSCallbackHandlerImpl implements CallbackHandler
{
    private final String mUser;
    private final String mPassword;

    public WSCallbackHandlerImpl(String user, String password)
    {
        mUser = user;
        mPassword = password;
    }

    public void handle(Callback[] callbacks) throws UnsupportedCallbackException
    {
        for (int i = 0; i < callbacks.length; i++)
        {
            if (callbacks[i] instanceof NameCallback)
                ((NameCallback) callbacks[i]).setName(mUser);
            else if (callbacks[i] instanceof PasswordCallback)
                ((PasswordCallback) callbacks[i]).setPassword(mPassword == null ? null : mPassword.toCharArray());
            else
                throw new UnsupportedCallbackException(callbacks[i]);
        }
    }
}
