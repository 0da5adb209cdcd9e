/*
 * Receives the signed purchase token URL, or an empty string.
 */
package com.ixnora.bridge;

public interface ISignCallback {
	public void onCallback(String parTokenUrl);
}
