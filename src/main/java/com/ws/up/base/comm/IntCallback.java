/*
 * Callback that receives a single int result.
 */
package com.ws.up.base.comm;

interface IntCallback {
	void onResult(int result);
}
