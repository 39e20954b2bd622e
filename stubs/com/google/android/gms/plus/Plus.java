// Stand-in for Google Play services' Plus: the connected client's local Google account and its person (see GoogleApiClient.LocalAccount).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus
{
	public static final Api API = new Api();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope();

	private Plus()
	{
	}

	public static final class AccountApi
	{
		private AccountApi()
		{
		}

		/**
		 * The local account's name, or null while the client is not connected.
		 */
		public static String getAccountName(GoogleApiClient client)
		{
			return client.isConnected() ? GoogleApiClient.LocalAccount.name(client.getContext()) : null;
		}
	}

	public static final class PeopleApi
	{
		private PeopleApi()
		{
		}

		/**
		 * The local account's person, or null while the client is not connected. Its birthday is
		 * not shared.
		 */
		public static Person getCurrentPerson(GoogleApiClient client)
		{
			if (!client.isConnected()) {
				return null;
			}
			return new Person(new Person.Name(null, null, "Local", null, "Player", null), null, Person.GENDER_OTHER);
		}
	}
}
