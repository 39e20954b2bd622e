// Stand-in for the Facebook Android SDK's GameRequestContent: only the recipients are kept, as nothing shows the request.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class GameRequestContent
{
	private final List<String> recipients;

	private GameRequestContent(Builder builder)
	{
		recipients = builder.recipients;
	}

	public List<String> getRecipients()
	{
		return recipients;
	}

	public static class Builder
	{
		private List<String> recipients = new ArrayList<String>();

		public Builder setTitle(String title)
		{
			return this;
		}

		public Builder setMessage(String message)
		{
			return this;
		}

		public Builder setRecipients(List<String> recipients)
		{
			// A null list is stored as an empty copy here, whereas the SDK keeps the argument as
			// given.
			this.recipients = recipients != null ? new ArrayList<String>(recipients) : new ArrayList<String>();
			return this;
		}

		public Builder setData(String data)
		{
			return this;
		}

		public GameRequestContent build()
		{
			return new GameRequestContent(this);
		}
	}
}
