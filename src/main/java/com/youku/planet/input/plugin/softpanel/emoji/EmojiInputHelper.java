/*
 * Applies one emoji-panel key press to an EditText. A delete removes a whole bracketed placeholder
 * ending at the cursor, or else a single character. An insert replaces the current selection with
 * the text, unless the length check fails; then a toast is shown instead.
 */
package com.youku.planet.input.plugin.softpanel.emoji;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.youku.pad.R;
import com.youku.planet.input.utils.StringUtils2;
import com.youku.planet.input.utils.ToastUtils;

public class EmojiInputHelper {

	public static void handleInput(CharSequence text, boolean isDelete, EditText etInput, int maxLength) {
		Editable content = etInput.getText();
		int start = 0;
		if (isDelete) {
			start = etInput.getSelectionStart();
			if (start > 0) {
				String tmpText = content.toString();
				// When the character before the cursor is ']', the last '[' before the cursor
				// starts the placeholder; e.g. "a[ok]" with the cursor at 5 deletes indices 1 to
				// 5.
				if ("]".equals(tmpText.substring(start - 1, start))) {
					int placeHolderIndex = tmpText.substring(0, start).lastIndexOf("[");
					if (placeHolderIndex >= 0) {
						content.delete(placeHolderIndex, start);
						return;
					}
				}
				content.delete(start - 1, start);
			}
		} else if (StringUtils2.isNotEmpty(text)) {
			// A maxLength of zero or less turns this check off.
			if (maxLength > 0 && (content.length() + text.length()) > maxLength) {
				ToastUtils.showToastFromRes(etInput.getContext(), R.string.pi_publish_text_overflow_hint);
			} else {
				// 获取光标的当前位置
				// 光标所在的位置插入字符串
                start = etInput.getSelectionStart();
                int end = etInput.getSelectionEnd();
				content.replace(start, end, text);
				etInput.setText(content);
				try {
                    // 新光标位置为当前光标位置加上添加的字符长度
					Selection.setSelection(etInput.getText(), start + text.toString().length());
				}
				catch (Exception e) {
					String exceptionMsg = "Selection set error";
					exceptionMsg += " with: " + e.getMessage();
				}
			}
		}
	}
}
