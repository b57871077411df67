// Stand-in for WebSphere 5's admin client API (com.ibm.websphere.management.Session): a configuration workspace
// session, known by its id.
package com.ibm.websphere.management;

public class Session
{
    private final String mId;

    public Session(String id, boolean shareWorkspace)
    {
        mId = id;
    }

    public String getSessionId()
    {
        return mId;
    }
}
