// Stand-in for the browser description of the Novell XForms processor
// (com.novell.xforms.xhtml.util.UserAgent): the user-agent string of the requesting browser.
package com.novell.xforms.xhtml.util;

public class UserAgent
{
    private String msAgent;

    public UserAgent(String asAgent)
    {
        msAgent = asAgent;
    }

    public String toString()
    {
        return msAgent;
    }
}
