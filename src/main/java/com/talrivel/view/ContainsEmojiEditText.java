/*
 * EditText that appends an input filter which removes emoji code points from typed or pasted text,
 * running after any filters already set.
 */
package com.talrivel.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不允许输入表情符号的EditText：输入（含粘贴）中的emoji被过滤掉
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 保留布局里已设置的过滤器（如maxLength），再加上表情过滤
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// The builder is created only at the first emoji, seeded with the text before it;
				// later non-emoji code points are appended, so "a", an emoji, "b" yields "ab", and
				// text without emoji returns null.
				StringBuilder kept = null;
				for (int i = start; i < end; ) {
					// Stepping by code point keeps surrogate pairs together, since most emoji lie
					// above 0xFFFF.
					int codePoint = Character.codePointAt(source, i);
					int len = Character.charCount(codePoint);
					if (isEmoji(codePoint)) {
						if (kept == null) {
							kept = new StringBuilder(source.subSequence(start, i));
						}
					} else if (kept != null) {
						kept.appendCodePoint(codePoint);
					}
					i += len;
				}
				// null表示原样接受输入
				return kept;
			}
		};
		setFilters(filters);
	}

	private static boolean isEmoji(int codePoint) {
		// Besides the emoji blocks, the list includes the variation selectors, the zero-width
		// joiner and the combining keycap, so the joiners and modifiers of a multi-part emoji are
		// dropped too.
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
				|| codePoint == 0x200D || codePoint == 0x20E3;
	}
}
