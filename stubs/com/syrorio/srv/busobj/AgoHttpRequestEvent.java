// Stand-in for the sssw application server's HTTP request (com.syrorio.srv.busobj.AgoHttpRequestEvent):
// the servlet request the server hands its servlets, which also holds the files a form uploaded.
package com.syrorio.srv.busobj;

import javax.servlet.http.HttpServletRequest;

public interface AgoHttpRequestEvent extends HttpServletRequest
{
    /** The bytes of the file uploaded in the form field, or null. */
    byte[] getFileContent(String fieldName) throws java.io.IOException;
}
