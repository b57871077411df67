/*
 * Callback contract through which a listener receives a GNVHttpPageEvent.
 */
package com.syrorio.b2b.ee.http.rt;

public interface IGNVHttpListener
{
  void actionPerformed( GNVHttpPageEvent oEvent );
}
