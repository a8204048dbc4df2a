package com.obrodor.webmark.data;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Records every change of the text view, so undo takes them back in order and redo puts them back.
 * A new change after an undo drops the changes that could have been redone.
 */
public class TextViewUndoRendo {

	private final TextView textView;
	private final ArrayList<Edit> history = new ArrayList<Edit>();
	/**
	 * Number of recorded changes that are in the text now.
	 */
	private int position = 0;
	private boolean changing = false;

	public TextViewUndoRendo(TextView textView) {
		this.textView = textView;
		textView.addTextChangedListener(new EditWatcher());
	}

	public void undo() {
		if (position > 0) {
			position--;
			Edit edit = history.get(position);
			replace(edit.start, edit.after, edit.before);
		}
	}

	public void redo() {
		if (position < history.size()) {
			Edit edit = history.get(position);
			position++;
			replace(edit.start, edit.before, edit.after);
		}
	}

	public void clearHistory() {
		history.clear();
		position = 0;
	}

	private void replace(int start, String from, String to) {
		Editable text = textView.getEditableText();
		changing = true;
		text.replace(start, start + from.length(), to);
		changing = false;
		Selection.setSelection(text, start + to.length());
	}

	private static class Edit {

		private final int start;
		private final String before;
		private final String after;

		Edit(int start, String before, String after) {
			this.start = start;
			this.before = before;
			this.after = after;
		}
	}

	class EditWatcher implements TextWatcher {

		private String before;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			before = s.subSequence(start, start + count).toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (changing) {
				return;
			}
			while (history.size() > position) {
				history.remove(history.size() - 1);
			}
			history.add(new Edit(start, this.before, s.subSequence(start, start + count).toString()));
			position++;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
