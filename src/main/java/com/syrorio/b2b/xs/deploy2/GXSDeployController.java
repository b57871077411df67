package com.syrorio.b2b.xs.deploy2;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Front-end servlet controller, which decides whether to redirect to the deploy handler, or redirect to the deploy input page.
 */

public class GXSDeployController extends HttpServlet {
    
    // these represent the name of a Servlet or its mapped context name.
    private String msDeployHandler = null;
    private String msDeployInput = null;
    
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
    throws ServletException, IOException {
        
        // force UTF-8 transport
        try { request.setCharacterEncoding("UTF-8"); } catch (Throwable t) {}
        
        try {
            
            // ensure this servlet is only called by the deploy url
            String url = request.getServletPath();
            // Only a servlet path ending in "/DeployController" is accepted. Any other path is
            // rejected with xs008702, which reaches the caller wrapped as xs008701.
            if (!url.endsWith("/DeployController")) {
                GXSMessage msg = new GXSMessage("xs008702", new Object[] {url});
                throw new UnsupportedOperationException(msg.getText());
            }
        
            RequestDispatcher d = null;
            
            // msDeployInput stays null when init could not read DEPLOY_INPUT, so GET then goes to
            // the servlet named "Composer.NoDeploy".
            if (GNVStringUtil.isEmpty(msDeployInput))
                // no deploy input configured: fall back to the no-deploy servlet
                d = this.getServletContext().getNamedDispatcher("Composer.NoDeploy");
            else {
                GNVMsgDebug.printInfo("forwarding to: " + msDeployInput + "; " + request.getMethod());
                // DEPLOY_INPUT is resolved as a path relative to this request, whereas doPost
                // treats DEPLOY_HANDLER as a servlet name.
                d = request.getRequestDispatcher(msDeployInput);
            }
            
            d.forward(request, response);
        }
        catch (Throwable t2) {
            GNVBaseMessage msg = new GXSMessage("xs008701");
            throw new ServletException(msg.getText(), t2);
        }
    } 
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) 
    throws ServletException, IOException {
         
        try {
            // ensure this servlet is only called by the deploy url
            String url = request.getServletPath();
            // POSTs are accepted only under a path ending in "/DeployHandler", so GET and POST
            // reach this servlet through different mappings.
            if (!url.endsWith("/DeployHandler")) {
                GXSMessage msg = new GXSMessage("xs008702", new Object[] {url});
                throw new UnsupportedOperationException(msg.getText());
            }
        
            RequestDispatcher d = this.getServletContext().getNamedDispatcher(msDeployHandler);
            GNVMsgDebug.printInfo("forwarding to: " + msDeployHandler + "; method: " + request.getMethod());
            d.forward(request, response);
        }
        catch (Throwable t2) {
            t2.printStackTrace();
            GNVBaseMessage msg = new GXSMessage("xs008701");
            throw new ServletException(msg.getText(), t2);
        }
    } 
    
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        
        GNVConfig c = null;

        // find the Composer config file
        try {
            c = GXSBaseFactory.getConfig();
            msDeployInput = c.findConfigElement("DEPLOY_INPUT");
        }
        catch (GNVException gce) {
            // we can not find config data.  OK, catch block empty.
        }
        
        // find the Deploy Handler servlet name
        try {
            // When DEPLOY_HANDLER cannot be read, the servlet name "Composer.NoDeploy" is used
            // instead.
            if (c != null)
                msDeployHandler = c.findConfigElement("DEPLOY_HANDLER");
        }
        catch (GNVException gce) {
            // we can not find config data.  OK, use absolute defaults.
            msDeployHandler = "Composer.NoDeploy";
        }
    }
}
