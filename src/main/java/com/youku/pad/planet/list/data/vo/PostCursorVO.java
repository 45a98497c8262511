/*
 * Has no fields; BaseCardContentVO holds one in mPostCursorVO.
 */
package com.youku.pad.planet.list.data.vo;

public class PostCursorVO {
}
