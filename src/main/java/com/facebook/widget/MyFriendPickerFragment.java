package com.facebook.widget;

/**
 * Picks friends of the logged-in user: those who play (FRIENDS) or those who can be invited
 * (INVITABLE_FRIENDS).
 */
public class MyFriendPickerFragment extends MyPickerFragment
{
	public enum FriendPickerType
	{
		FRIENDS("me/friends"),
		INVITABLE_FRIENDS("me/invitable_friends"),
		;

		private final String graphPath;

		private FriendPickerType(String graphPath)
		{
			this.graphPath = graphPath;
		}
	}

	private FriendPickerType friendPickerType = FriendPickerType.FRIENDS;

	public MyFriendPickerFragment()
	{
		setTitleText("友達を選択");
	}

	public void setFriendPickerType(FriendPickerType type)
	{
		friendPickerType = type;
	}

	@Override
	protected String getGraphPath()
	{
		return friendPickerType.graphPath;
	}
}
