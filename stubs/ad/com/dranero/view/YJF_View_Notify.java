/*
 * In these tests it is only ever called with false.
 */
package com.dranero.view;

/**
 * Stand-in for the ad SDK's callback (outside code, not served by any registry): told whether an ad
 * was shown.
 */
public interface YJF_View_Notify {
	void OnResult(boolean active);
}
