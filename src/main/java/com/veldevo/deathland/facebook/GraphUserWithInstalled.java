/*
 * Exposes a boxed installed flag for a graph user together with a Context.
 */
package com.veldevo.deathland.facebook;

import android.content.Context;

// アプリインストールを独自に保持するようなってるはずの人
public interface GraphUserWithInstalled{
	public Boolean getInstalled();
	public Context getContext();
	
}
