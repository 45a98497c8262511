/*
 * Implements NetService with an empty body and adds no members.
 */
package com.youku.player.service;

public class FollowService implements NetService {

}
