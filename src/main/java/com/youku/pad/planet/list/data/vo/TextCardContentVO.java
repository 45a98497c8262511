/*
 * Text card content that adds nothing to BaseCardContentVO's fields.
 */
package com.youku.pad.planet.list.data.vo;

public class TextCardContentVO extends BaseCardContentVO {
}
