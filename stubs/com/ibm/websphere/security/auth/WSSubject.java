// Stand-in for WebSphere's subject helper (com.ibm.websphere.security.auth.WSSubject): runs an
// action as the subject.
package com.ibm.websphere.security.auth;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;

public class WSSubject
{
    public static Object doAs(Subject subject, PrivilegedAction action)
    {
        return Subject.doAs(subject, action);
    }
}
