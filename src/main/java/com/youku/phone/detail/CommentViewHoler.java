/*
 * Holds the views of one comment row: user name, content, time, and reply and forward buttons.
 */
package com.youku.phone.detail;

import android.widget.Button;
import android.widget.TextView;

class CommentViewHoler{
	TextView userNameTextView;
	TextView contentTextView;
	TextView timeTextView;
	Button replyButton;
	Button forwardButton;
}
