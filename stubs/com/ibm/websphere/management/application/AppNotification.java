// Stand-in for WebSphere 5's admin client API (com.ibm.websphere.management.application.AppNotification): the
// user data of an application management notification: the task and its status.
package com.ibm.websphere.management.application;

import java.io.Serializable;

public class AppNotification implements Serializable
{
    public String taskName;
    public String taskStatus;
    public String message;
}
