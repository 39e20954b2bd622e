// Stand-in for the Facebook Android SDK's CallbackManager: the local login and request dialogs answer at once, so no activity result is waited for.
package com.facebook;

import android.content.Intent;

public class CallbackManager
{
	private CallbackManager()
	{
	}

	/**
	 * Returns false: no Facebook activity is started, so no result belongs to this manager.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public static class Factory
	{
		public static CallbackManager create()
		{
			return new CallbackManager();
		}
	}
}
