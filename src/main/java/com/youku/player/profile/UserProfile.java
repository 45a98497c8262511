/*
 * Declares an empty public class with no fields or methods.
 */
package com.youku.player.profile;

public class UserProfile {

}
