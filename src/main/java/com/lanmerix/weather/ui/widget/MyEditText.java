/*
 * Wraps an EditText and a clear ImageButton inflated from R.layout.edite. The clear button shows
 * only while the field has text and focus, and clears the text when flag allows. An optional
 * maxLength truncates input. The OnTextChangeListener gets the text after each change. Once
 * setOnFocusChangeLis is called, it also gets "" on each touch.
 */
package com.lanmerix.weather.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lanmerix.weather.R;

public class MyEditText extends LinearLayout {

	private EditText mEditText;
	private ImageButton mImageButton;
	/**
	 * Shared by setEnabled and setFocusable, so the last call decides whether the clear button
	 * clears the text.
	 */
	private boolean flag = true;
	/**
	 * 0 means no limit.
	 */
	private int maxLength;
	private OnTextChangeListener listener;
	
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyEditText(Context context) {
		super(context);
		init();
	}

	public void setEnabled(boolean flag) {
		this.flag = flag;
		mEditText.setEnabled(flag);
		mImageButton.setEnabled(flag);
	}

	public void setFocusable(boolean flag) {
		this.flag = flag;
		mEditText.setFocusable(flag);
		mImageButton.setFocusable(flag);
	}

	/**
	 * Restricts typed characters to those in mychar.
	 */
	public void setInputType(final char[] mychar) {

		mEditText.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return 0;
			}

			@Override
			protected char[] getAcceptedChars() {
				return mychar;
			}
		});
	}

	private void init() {
		// Inflated into this layout, so the ids below are found among its children.
		LayoutInflater.from(getContext()).inflate(R.layout.edite, this);
		mImageButton = (ImageButton) findViewById(R.id.delete1);
		mEditText = (EditText) findViewById(R.id.inputNumber);
		mImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag) {
					mEditText.setText("");
					mEditText.clearComposingText();
				}

			}
		});
		
		mEditText.addTextChangedListener(new TextWatcher() {
			int start;
			// Shadows the outer flag. It stops the setText below from truncating again when it
			// re-enters this callback.
			boolean flag = true;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				this.start = start;
				// With maxLength 4, typing "abcde" resets the text to "abcd". That reset re-enters
				// with start 0, so afterTextChanged moves the cursor to the end.
				if(maxLength!=0 && s.length()>=maxLength && flag ){
					flag = false;
					String temp = s.toString();
					mEditText.setText(temp.substring(0, maxLength));
					flag = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// A change starting at 0, as after setText replaces the whole text, puts the
				// cursor at the end.
				if (start == 0) {
					Selection.setSelection(s, s.length());
				}
				if (s != null && s.length() > 0 && mEditText.hasFocus()) {
					mImageButton.setVisibility(View.VISIBLE);
				} else {
					mImageButton.setVisibility(View.GONE);
				}
				if(listener!=null)
					listener.onChange(String.valueOf(s));
				

			}
		});
		
		// Default focus handling only hides the clear button. setOnFocusChangeLis replaces it.
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mImageButton.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Replaces the focus listener from init, and also sets the given layout's background on focus
	 * and touch events.
	 */
	public void setOnFocusChangeLis(final LinearLayout linearId) {
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// On gaining focus, the clear button returns only if there is text.
					if(mEditText.length()>0)
					mImageButton.setVisibility(View.VISIBLE);
					linearId.setBackgroundResource(R.drawable.my_edittext_bg_u);

				} else {
					linearId.setBackgroundResource(R.drawable.my_edittext_bg_u);
					mImageButton.setVisibility(View.GONE);
				}
			}
		});
		mEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(listener!=null)
					listener.onChange("");
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					linearId.setBackgroundResource(R.drawable.my_edittext_bg_u);
				} else {
					if (event.getAction() == MotionEvent.ACTION_UP) {

						linearId.setBackgroundResource(R.drawable.my_edittext_bg_u);
					}
				}
				// Returning false lets the EditText handle the touch normally.
				return false;
			}
		});
	}

	public void setText(String string) {
		mEditText.setText(string);
	}

	public Editable getText() {
		return mEditText.getText();
	}
	public void setHint(int testHint) {
		mEditText.setHint(testHint);
	}

	public void setHintString(String string) {
		mEditText.setHint(string);
	}
	public void setHintTextColor(int color) {
		mEditText.setHintTextColor(color);
	}
	public void setHintTextColor(ColorStateList color) {
		mEditText.setHintTextColor(color);
	}

	public void setInputType(int type) {
		mEditText.setInputType(type);
	}
	
	/**
	 * Switches between masked and plain display of the text.
	 */
	public void setPassword(boolean flag) {
		if(flag){
			mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		
	}
	public void setmaxLength(int maxLength){
		this.maxLength = maxLength;
	}
	public void setOnTextChangeListener(OnTextChangeListener listener){
		this.listener= listener;
	}
	public interface OnTextChangeListener{
		public void onChange(String string);
	}
}
