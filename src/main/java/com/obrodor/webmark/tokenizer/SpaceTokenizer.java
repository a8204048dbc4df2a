/*
 * Splits the text of a multi-autocomplete field into space-separated tokens and, when a suggestion
 * is accepted, adjusts it to the editor mode held in EditorActivity.type_tag. terminateToken
 * stores the chosen text in the token field, and setTypeGood then reads it and may extend it. In
 * HTML mode it also inserts a closing tag straight into EditorActivity.editor; in CSS mode it
 * appends ";".
 */
package com.obrodor.webmark.tokenizer;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import com.obrodor.webmark.EditorActivity;

public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

	/**
	 * Set by terminateToken just before each setTypeGood call, which reads it and may extend it,
	 * so the two must run in that order.
	 */
	private String token;

	@Override
	public int findTokenStart(final CharSequence text, final int cursor) {
		// Walks back to just after the previous space, then skips forward over spaces; for "ab cd"
		// with cursor 5 this returns 3.
		int i = cursor;

		while (i > 0 && text.charAt(i - 1) != ' ') {
			i--;
		}
		while (i < cursor && text.charAt(i) == ' ') {
			i++;
		}

		return i;
	}

	@Override
	public int findTokenEnd(final CharSequence text, final int cursor) {
		int i = cursor;
		final int len = text.length();

		while (i < len) {
			if (text.charAt(i) == ' ') {
				return i;
			} else {
				i++;
			}
		}

		return len;
	}

	@Override
	public CharSequence terminateToken(final CharSequence text) {
		int i = text.length();

		while (i > 0 && text.charAt(i - 1) == ' ') {
			i--;
		}

		if (i > 0 && text.charAt(i - 1) == ' ') {
			return text;
		} else {
			if (text instanceof Spanned) {

				final String originalText = text.toString();

				final SpannableString sp = new SpannableString(originalText);
				final Spanned spanned = (Spanned) text;

				final int end = text.length();

				TextUtils.copySpansFrom(spanned, 0, end, Object.class, sp, 0);
				token = sp.toString();
				setTypeGood();

				// concat keeps sp's spans and adds what setTypeGood appended, such as CSS's ";".
				return TextUtils.concat(sp, token.substring(sp.length()));
			} else {

				token = text.toString();
				setTypeGood();

				return token;
			}
		}
	}

	private void setTypeGood() {

		if (EditorActivity.type_tag.equals("HTML")) {

			// Comments, doctypes, closing tags and self-closing tags get no closing tag.
			if (token.startsWith("<!") || token.startsWith("</")
					|| token.endsWith("/>")) {

				return;

			} else if (token.startsWith("<")) {

				EditorActivity.endTag = token;

				// Drops every "<" and then prefixes "</", so the token "<div>" becomes "</div>";
				// that text goes in at the editor's current selection start.
				String tag1 = token.replaceAll("<", "");

				String string = "</" + tag1;

				int indexstart = EditorActivity.editor.getSelectionStart();

				Editable editable = EditorActivity.editor.getText();

				editable.insert(indexstart, string);

			}

		}

		if (EditorActivity.type_tag.equals("CSS")) {

			token += ";";
		}

	}

}
