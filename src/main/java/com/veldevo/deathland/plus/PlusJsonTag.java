/*
 * Key names for the JSON object that PlusUtilAndroid.sendRegistLogin posts when registering a
 * sign-in with the server.
 */
package com.veldevo.deathland.plus;

public class PlusJsonTag {

	public static final String CHARA_ID = "user_character_id";
	public static final String PLUS_USER_ID = "googleplus_user_id";

	public static final String NAME = "name";
	public static final String BIRTHDAY = "birthday";
	public static final String GENDER = "gender";
}
