package com.syrorio.b2b.rt.util;

import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVURLStreamLogin;

import java.net.URL;

/**
 * This class invokes a URL with an HTTP GET and captures the response.
 *   
 */
public class GNVUrlInvoker
{   

    // the user's URL
    private URL    mURL = null;

    // the User name -- required for HTTP connects
    private String mUser = null;

    // the Password -- required for HTTP connects
    private String mPswd = null;

    // storage for the Web Server's Response Status Code
    public int mStatus = 200;

    // storage for the Web Server's raw response data
    public byte [] mRawOutput = null;


    /**
     * GNVUrlInvoker constructor
     * 
     * @param  url      - the target service's URL
     * @param  userName - required for HTTP connects
     * @param  password - HTTP User's password
     */
    public GNVUrlInvoker ( URL url, String userName, String password ) {

        mURL = url;
        mUser = userName;
        mPswd = password;
    }


    /**
     * Executes the invocation call against the target URL
     * 
     */    
    public String execute() {
        
        HTTPResponse response = null;

        StringBuffer msg = new StringBuffer(256);
        
        try {
            HTTPConnection conn = new HTTPConnection(mURL);
            conn.setAllowUserInteraction(false);       
            // The Authorization header is sent only when a user is given, and the password may be
            // null. When no authorization is produced, null default headers are set.
            if (mUser != null) {
               NVPair[] pairs = null;
               String auth = 
                  GNVURLStreamLogin.getAuthorization(
                     mUser, mPswd);
               if (auth != null && auth.length() > 0) {
                  NVPair np = new NVPair("Authorization", auth);
                  pairs = new NVPair [] { np };
               }
               conn.setDefaultHeaders(pairs);
            }
            response = conn.Get(mURL.getFile());    
            mRawOutput = response.getData();
            // If Get or getData fails, mStatus is set to -1 in the catch block below so the call
            // is not reported as successful.
            mStatus = response.getStatusCode();
            String str = "";    
            if ((mStatus < 200) || (mStatus >= 300))
            {
                // error message
                str = "[" + mStatus + "] - " + response.getReasonLine();
                str = new String(str);
            }
            else
            {
                // success message
                if ( mRawOutput != null )
                    str = new String(mRawOutput);
            }
            msg.append(str);
        } catch (Throwable t) {
            mStatus = -1;
            msg.append(new GNVMessage("rt006503", new Object[]{t.toString()}).getText());
        }
        
        return msg.toString();
    }


    /**
     * Returns the captured HTTP status code for the service invocation.  
     * 
     * @return int  HTTP Status Code
     */    
    public int getStatus() {
        return mStatus;
    }


    /**
     * Returns the captured response output data stream (if any) for the service 
     * invocation.
     * 
     * @return byte[]  data stream of service response data
     */    
    public byte[] getRawOutput() {
        return mRawOutput;
    }


    /**
     * The main() engine for the invocation utility.
     * 
     * @param String [] args
     */    
    public static void main(String[] args) {
        
        String user    = null;
        String pwd     = null;
       
        
        try {
            // Expects one to three arguments: the URL, then an optional user and password. Exit
            // code 2 means bad usage, 1 means an exception, and 0 otherwise, including non-200
            // responses.
            if (args.length < 1 || args.length > 3) {
                GNVUrlInvoker.usage();
                System.exit(2);
            }
            
            // get target URL
            URL u = new URL(args[0]);

            // get optional parameters
            if ( args.length >= 2) {

               user  = args[1];
               if ( args.length == 3) {
                  pwd = args[2];
               }
            }
            

            GNVBaseMessage info = new GNVMessage("rt006505", 
                 new Object[] { u.getHost() + ":" + u.getPort() });
            System.out.println(info.getText());

            // create a new invoker and execute the request
            GNVUrlInvoker bc = new GNVUrlInvoker(u, user, pwd);
            String result = bc.execute();
            // Any status other than exactly 200, including other 2xx codes, prints the result as a
            // failure.
            if ( bc.mStatus != 200 ) {
                GNVBaseMessage info2 = new GNVMessage("rt006502", 
                    new Object[] { result });
                System.out.println(info2.getText());
            }
            
        } catch (Exception e) {
            GNVBaseMessage fail = new GNVMessage("rt006506", 
               new Object[] { e.toString() });
            System.out.println(fail.getText());
            System.exit(1);
        }
        
        System.exit(0);
    }


    /**
     * Present proper usage syntax.
     */    
    public static void usage() {

        GNVBaseMessage msg2 = new GNVMessage("rt006504");
        System.out.println(msg2.getText());
    }
}
