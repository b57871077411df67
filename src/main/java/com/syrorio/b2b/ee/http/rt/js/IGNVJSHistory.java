/*
 * Script-side history object that records screen names through addToList.
 */
package com.syrorio.b2b.ee.http.rt.js;

public interface IGNVJSHistory
{
	void addToList(String screenname);
}
