/*
 * The post author's model; it has the same fields as UserInfo2.
 */
package com.youku.pad.planet.detail.model.json;

public class UserDetail extends UserInfo2 {

}
