package com.youku.service.comment;

/**
 * The comment service of the detail page, as the page's controller hands it out.
 */
public interface IComment {
}
