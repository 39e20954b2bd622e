// Stand-in for the Facebook Android SDK's GameRequestContent.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class GameRequestContent
{
	private final String title;
	private final String message;
	private final List<String> recipients;
	private final String data;

	private GameRequestContent(Builder builder)
	{
		title = builder.title;
		message = builder.message;
		recipients = builder.recipients;
		data = builder.data;
	}

	public String getTitle()
	{
		return title;
	}

	public String getMessage()
	{
		return message;
	}

	public List<String> getRecipients()
	{
		return recipients;
	}

	public String getData()
	{
		return data;
	}

	public static class Builder
	{
		private String title;
		private String message;
		private List<String> recipients = new ArrayList<String>();
		private String data;

		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}

		public Builder setRecipients(List<String> recipients)
		{
			this.recipients = recipients != null ? new ArrayList<String>(recipients) : new ArrayList<String>();
			return this;
		}

		public Builder setData(String data)
		{
			this.data = data;
			return this;
		}

		public GameRequestContent build()
		{
			return new GameRequestContent(this);
		}
	}
}
