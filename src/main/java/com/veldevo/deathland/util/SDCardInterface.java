/*
 * Platform storage contract: documents directory reset, bundled-asset copying with success result,
 * and the resource-repair prompt.
 */
package com.veldevo.deathland.util;

public interface SDCardInterface {
	public void deleteAndCreateDocumentsDirectory();
	public boolean copyFromAssets(String assetsDirectory, String externalDirectory);
	public void showFixResourceDialog(final SDCardUtil.OnCheckOrDeleteSDCardCompletionListener listener);
}
