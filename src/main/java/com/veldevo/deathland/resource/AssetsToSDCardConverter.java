/*
 * Strategy for turning an asset loader into an SDCardFileLoader; AssetsFileLoader holds one static
 * instance of it.
 */
package com.veldevo.deathland.resource;

import com.veldevo.mmoframework.utils.resource.SDCardFileLoader;

public interface AssetsToSDCardConverter {

  public SDCardFileLoader convert(AssetsFileLoader loader, boolean skipBMPSizeCheck);

}
