/*
 * A view that acts as a text editor for the soft keyboard: when a touch is released, it forces the
 * input method to show. It hands the keyboard an InputConnection whose edit buffer starts with a
 * string-table text. The connection is created on the first request and reused after that. Its
 * commit and composing calls go straight to BaseInputConnection, which edits that buffer.
 */
package com.landetix.text;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.landetix.config.StringTable;

public class SoftInputView extends View {

	/**
	 * Being focusable in touch mode lets a tap give the view focus for the keyboard.
	 */
	public SoftInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
	}

	/**
	 * Returning true for every event, including ACTION_DOWN, keeps the gesture coming to this view
	 * until ACTION_UP.
	 */
	@Override public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			InputMethodManager mgr = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(this, InputMethodManager.SHOW_FORCED);
		}
		return true;
		}

	@Override public boolean onCheckIsTextEditor() { return true; }

	@Override public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.actionLabel = null;
		outAttrs.label = StringTable.getString( "WordComposer.0");
		outAttrs.inputType = EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

		// Reusing one connection keeps the same buffer across repeated requests from the input
		// method.
		if (inputConnection == null) {
			inputConnection = new SoftInputConnection(this);

		}
		return inputConnection;
	}

	private SoftInputConnection inputConnection;
	
	public class SoftInputConnection extends BaseInputConnection {
		private SpannableStringBuilder editable;

		public SoftInputConnection(View targetView) {
			// Passing true makes this a full editor, so BaseInputConnection edits the Editable
			// returned by getEditable.
			super(targetView, true);
			Editable.Factory factory = Editable.Factory.getInstance();

			this.editable  = (SpannableStringBuilder) factory.newEditable(StringTable.getString( "WordComposer.1"));
		}

		public Editable getEditable () { return editable; }

		public boolean commitText (CharSequence text, int newCursorPosition) {
			return super.commitText(text, newCursorPosition);
		}

		public boolean setComposingText (CharSequence text, int newCursorPosition) {
			return super.setComposingText(text, newCursorPosition);
		}
	}

}
