// Stand-in for Google Play services' Person: the profile of the local Google account.
package com.google.android.gms.plus.model.people;

/**
 * In the library, Person is an interface with its gender codes in a nested Gender class. Here it
 * is a plain holder of fixed values, without hasName, hasBirthday or hasGender.
 */
public class Person
{
	public static final int GENDER_MALE = 0;
	public static final int GENDER_FEMALE = 1;
	public static final int GENDER_OTHER = 2;

	private final Name name;
	private final String birthday;
	private final int gender;

	public Person(Name name, String birthday, int gender)
	{
		this.name = name;
		this.birthday = birthday;
		this.gender = gender;
	}

	public Name getName()
	{
		return name;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public int getGender()
	{
		return gender;
	}

	/**
	 * Each part is present when it is not null.
	 */
	public static class Name
	{
		private final String formatted;
		private final String honorificPrefix;
		private final String givenName;
		private final String middleName;
		private final String familyName;
		private final String honorificSuffix;

		public Name(String formatted, String honorificPrefix, String givenName, String middleName, String familyName, String honorificSuffix)
		{
			this.formatted = formatted;
			this.honorificPrefix = honorificPrefix;
			this.givenName = givenName;
			this.middleName = middleName;
			this.familyName = familyName;
			this.honorificSuffix = honorificSuffix;
		}

		public boolean hasFormatted()
		{
			return formatted != null;
		}

		public String getFormatted()
		{
			return formatted;
		}

		public boolean hasHonorificPrefix()
		{
			return honorificPrefix != null;
		}

		public String getHonorificPrefix()
		{
			return honorificPrefix;
		}

		public boolean hasGivenName()
		{
			return givenName != null;
		}

		public String getGivenName()
		{
			return givenName;
		}

		public boolean hasMiddleName()
		{
			return middleName != null;
		}

		public String getMiddleName()
		{
			return middleName;
		}

		public boolean hasFamilyName()
		{
			return familyName != null;
		}

		public String getFamilyName()
		{
			return familyName;
		}

		public boolean hasHonorificSuffix()
		{
			return honorificSuffix != null;
		}

		public String getHonorificSuffix()
		{
			return honorificSuffix;
		}
	}
}
