/*
 * Builds a dialog whose body is a vertical form assembled at run time. The form has an optional
 * marquee title, rows of labelled inputs, text lines, check boxes and radio groups, and one or
 * more rows of buttons. The outer dialog only sizes the window and forwards each add call to its
 * inner EnterView, which owns the three sections. Content rows carry string tags, and getEditText,
 * getTextView and the button click handler walk the content section and use those tags to find
 * their widgets. The style must be set before items are added, because each add method reads it
 * when it creates its views.
 */
package com.norralin.view.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.net.frame.utils.Util;
import com.norralin.act.R;

import java.util.ArrayList;

public class EnterWindow extends Dialog {
	private Context context;
	/**
	 * Shorter side of the screen in pixels, so the dialog has the same size in portrait and
	 * landscape; EnterView also reads it when it sizes its buttons.
	 */
	private int width;
	/**
	 * Public, so callers can restyle the sections directly, as MerchantWindow does with mTop.
	 */
	public EnterView mEnterView;

	public EnterWindow(Context context) {
		super(context);
		this.context = context;
		Init();
	}

	private void Init() {
		setCanceledOnTouchOutside(true);
		// Must come before setContentView; Android refuses window feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An empty BitmapDrawable replaces the default dialog frame, so only EnterView's own
		// background is drawn.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		getWindow().setWindowAnimations(R.style.PopupAnimation);
		// Takes the smaller of the two screen sides, e.g. 720 on a 720 x 1280 screen.
		width = (Util.getWidthPixels(context) < Util.getHeightPixels(context)) ? Util
				.getWidthPixels(context) : Util.getHeightPixels(context);
		mEnterView = new EnterView(context);
		mEnterView.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (width * 0.55),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The content is 0.82 of the shorter side wide, e.g. 720 * 0.82 = 590.4, cast down to 590
		// px; the height follows the content.
		setContentView(mEnterView,
				new LinearLayout.LayoutParams((int) (width * 0.82),
						LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置菜单的样式
	 * 
	 * @param style
	 */
	public void setStyle(int style) {
		mEnterView.setStyle(style);
	}

	/**
	 * 增加标题
	 * 
	 * @param mText
	 */
	public void addTitle(String mText) {
		mEnterView.addTitle(mText);
	}

	/**
	 * 增加输入文本
	 * 
	 * @param mHeader
	 *            输入文本前面的文本
	 * @param mHint
	 *            输入文本的HINT
	 * @param mText
	 *            初始化显示文本
	 */
	public void addEditText(String mHeader, String mHint, String mText) {
		mEnterView.addEditText(mHeader, mHint, mText);
	}

	public void addTextView(String mText) {
		mEnterView.addTextView(mText);
	}

	/**
	 * 增加复选框
	 * 
	 * @param mText
	 *            复选框文本
	 */
	public void addCheckBox(String mText) {
		mEnterView.addCheckBox(mText);
	}

	/**
	 * 增加单选框
	 * 
	 * @param group
	 *            文本数组
	 */
	public void addRadioGroup(String[] group) {
		mEnterView.addRadioGroup(group);
	}

	/**
	 * 增加底部按钮,默认背景
	 * 
	 * @param buttons
	 *            按钮数组
	 * @param mListener
	 *            按钮单击事件
	 */
	public void addEnterButton(String[] buttons, EnterClickListener mListener) {
		mEnterView.addEnterButton(buttons, mListener);
	}

	/**
	 * 增加底部按钮,可以自定义背景
	 * 
	 * @param buttons
	 *            按钮数组
	 * @param bg
	 *            背景
	 * @param mListener
	 *            按钮单击事件
	 */
	public void addEnterButton(String[] buttons, int bg,
			EnterClickListener mListener) {
		mEnterView.addEnterButton(buttons, bg, mListener);
	}

	/**
	 * 获取增加的输入文本对象
	 * 
	 * @return 输入对象集
	 */
	public ArrayList<EditText> getEditText() {
		int count = mEnterView.mContent.getChildCount();
		ArrayList<EditText> mET = new ArrayList<EditText>();
		// Rows are visited in the order they were added, so list positions match the order of the
		// addEditText calls; rows with other tags are skipped.
		for (int i = 0; i < count; i++) {
			Object obj = mEnterView.mContent.getChildAt(i).getTag();
			if (obj != null && obj.toString().equals("EditText")) {
				// Each EditText row holds the header label at index 0 and the input at index 1.
				EditText mEditText = (EditText) ((LinearLayout) mEnterView.mContent
						.getChildAt(i)).getChildAt(1);
				mET.add(mEditText);
			}
		}
		return mET;
	}

	/**
	 * 获取增加的文本对象
	 * 
	 * @return 文本对象集
	 */
	public ArrayList<TextView> getTextView() {
		int count = mEnterView.mContent.getChildCount();
		ArrayList<TextView> mEv = new ArrayList<TextView>();
		for (int i = 0; i < count; i++) {
			Object obj = mEnterView.mContent.getChildAt(i).getTag();
			// TextView rows are added without a wrapping layout, so the tagged child is itself the
			// TextView.
			if (obj != null && obj.toString().equals("TextView")) {
				TextView mTextView = (TextView) mEnterView.mContent
						.getChildAt(i);
				mEv.add(mTextView);
			}
		}
		return mEv;
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Vertical container of three sections: mTop for the title, mContent for the form rows and
	 * mBottom for the button rows. mTop and mBottom stay hidden until something is put in them.
	 */
	public class EnterView extends LinearLayout {

		public LinearLayout mTop;
		LinearLayout mBottom, mContent;
		/**
		 * 0 is the default look with white, black-shadowed text; 1 swaps in menu_bg and dark grey
		 * text. No other value is told apart.
		 */
		int style = 0;

		public EnterView(Context context) {
			super(context);
			Init();
		}

		private void Init() {
			setBackgroundResource(R.drawable.ar_view_bg);
			setOrientation(LinearLayout.VERTICAL);
			mTop = new LinearLayout(getContext());
			mTop.setGravity(Gravity.CENTER);
			mTop.setBackgroundResource(R.drawable.ar_view_top);
			mTop.setVisibility(View.GONE);
			mContent = new LinearLayout(getContext());
			// 20 dp left and right and 10 dp below, converted to pixels for this device.
			mContent.setPadding(Util.dipTopx(getContext(), 20), 0,
					Util.dipTopx(getContext(), 20), Util.dipTopx(getContext(), 10));
			mContent.setOrientation(LinearLayout.VERTICAL);
			mBottom = new LinearLayout(getContext());
			mBottom.setGravity(Gravity.CENTER);
			mBottom.setVisibility(View.GONE);
			addView(mTop);
			addView(mContent);
			addView(mBottom);
		}

		/**
		 * Only the background changes at once; items already added keep the colours they were
		 * created with.
		 */
		public void setStyle(int style) {
			this.style = style;
			if (style == 1) {
				setBackgroundResource(R.drawable.menu_bg);
			}
		}

		public void addTitle(String mText) {
			mTop.setVisibility(View.VISIBLE);
			// Reporting focus at all times lets the single-line marquee scroll without the view
			// really holding focus.
			TextView mTitle = new TextView(getContext()) {
				@Override
				public boolean isFocused() {
					return true;
				}
			};
			mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mTitle.setSingleLine(true);
			// Scrolling stops after six passes.
			mTitle.setMarqueeRepeatLimit(6);
			mTitle.setText(mText);
			if (style == 1) {
				mTitle.setTextColor(Color.rgb(51, 51, 51));
			} else {
				mTitle.setTextColor(Color.WHITE);
				mTitle.setShadowLayer(2.0f, 0, 0,
						Color.BLACK);
			}
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					18.7f);
			mTitle.setLines(1);
			mTop.addView(mTitle);
		}

		public void addEditText(String mHeader, String mHint, String mText) {
			LinearLayout mLayout = new LinearLayout(getContext());
			// The tag lets getEditText and the button handler find this row among the content
			// children.
			mLayout.setTag("EditText");
			mLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			mLayout.setGravity(Gravity.CENTER_VERTICAL);
			mLayout.setPadding(0, Util.dipTopx(getContext(), 7), 0, 0);
			TextView mTextView = new TextView(getContext());
			mTextView.setPadding(0, 0, Util.dipTopx(getContext(), 13), 0);
			mTextView.setText(mHeader);
			if (style == 1) {
				mTextView.setTextColor(Color.rgb(51, 51, 51));
			} else {
				mTextView.setTextColor(Color.WHITE);
				mTextView.setShadowLayer(2.0f, 0,
						0, Color.BLACK);
			}
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					16.0f);
			EditText et = new EditText(getContext());
			// Weight 1 lets the input take all the width left after the header label.
			et.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			et.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					16.0f);
			et.setHint(mHint);
			// With null the field starts empty and shows only the hint.
			if (mText != null) {
				et.setText(mText);
			}
			mLayout.addView(mTextView);
			mLayout.addView(et);
			mContent.addView(mLayout);
		}

		public void addTextView(String mText) {
			TextView mTextView = new TextView(getContext());
			mTextView.setTag("TextView");
			mTextView.setPadding(
					Util.dipTopx(getContext(), 13), 
					Util.dipTopx(getContext(), 5), 0, 0);
			mTextView.setText(mText);
			if (style == 1) {
				mTextView.setTextColor(Color.rgb(51, 51, 51));
			} else {
				mTextView.setTextColor(Color.WHITE);
				mTextView
						.setShadowLayer(2, 0, 0, Color.BLACK);
			}
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					16.0f);
			mContent.addView(mTextView);
		}

		public void addCheckBox(String mText) {
			LinearLayout mLayout = new LinearLayout(getContext());
			mLayout.setTag("CheckBox");
			mLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			mLayout.setGravity(Gravity.CENTER_VERTICAL);
			mLayout.setPadding(
					Util.dipTopx(getContext(), 13),
					Util.dipTopx(getContext(), 7), 0, 0);
			CheckBox cb = new CheckBox(getContext());
			cb.setText(mText);
			// Check box and radio colours are fixed and do not follow style.
			cb.setTextColor(Color.WHITE);
			cb.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					16.0f);
			cb.setShadowLayer(2.0f, 0, 0,
					0xFFF18F08);
			mLayout.addView(cb);
			mContent.addView(mLayout);
		}

		public void addRadioGroup(String[] group) {
			LinearLayout mLayout = new LinearLayout(getContext());
			mLayout.setTag("RadioGroup");
			mLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			mLayout.setGravity(Gravity.CENTER_VERTICAL);
			mLayout.setPadding(
					Util.dipTopx(getContext(), 13),
					Util.dipTopx(getContext(), 7), 0, 0);
			RadioGroup radiogroup = new RadioGroup(getContext());
			// An empty array yields an empty group, which then reports -1 as its checked id.
			for (int i = 0; i < group.length; i++) {
				RadioButton radio = new RadioButton(getContext());
				radio.setText(group[i]);
				radio.setTextColor(Color.WHITE);
				radio.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						16.0f);
				radio.setShadowLayer(2.0f, 0, 0,
						Color.BLACK);
				// Ids equal the array index, so the checked id reported on click is the position
				// of the chosen option, e.g. 1 for the second label.
				radio.setId(i);
				radiogroup.addView(radio);
				// The first option starts selected.
				if (i == 0) {
					radio.setChecked(true);
				}
			}
			mLayout.addView(radiogroup);
			mContent.addView(mLayout);
		}

		public void addEnterButton(String[] buttons, EnterClickListener mListener) {
			// -1 is not a positive value, so the default form sets no row background.
			addEnterButton(buttons, -1, mListener);
		}

		/**
		 * Each call adds a further row of buttons below any earlier rows in mBottom.
		 */
		public void addEnterButton(String[] buttons, int bg, EnterClickListener mListener) {
			mBottom.setVisibility(View.VISIBLE);
			LinearLayout mLayout = new LinearLayout(getContext());
			// Only positive values are treated as drawable resource ids.
			if (bg > 0) {
				mLayout.setBackgroundResource(bg);
			}
			mLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			mLayout.setPadding(0, Util.dipTopx(getContext(), 10),
					0, Util.dipTopx(getContext(), 7));
			mLayout.setGravity(Gravity.CENTER_VERTICAL);
			for (int i = 0; i < buttons.length; i++) {
				String text = buttons[i];
				LinearLayout mLayout2 = new LinearLayout(mLayout.getContext());
				mLayout2.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				mLayout2.setGravity(Gravity.CENTER);
				Button bt = new Button(mLayout.getContext());
				// Scales the shorter screen side by 150/480, multiplying before dividing to keep
				// integer precision: 720 * 150 / 480 = 225 px.
				bt.setWidth((width * 150) / 480);
				// The index is stored as the tag and handed back to the listener as the last
				// argument.
				bt.setTag(i);
				bt.setText(text);
				bt.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						18.0f);
				if (style == 1) {
					// In style 1 the button section gets 7 dp of top padding.
					mBottom.setPadding(0, Util.dipTopx(getContext(), 7), 0, 0);
					bt.setTextColor(Color.rgb(51, 51, 51));
					bt.setBackgroundResource(R.drawable.menu_footer_button_select);
				} else {
					bt.setTextColor(Color.WHITE);
					bt.setShadowLayer(2.0f, 0, 0,
							Color.BLACK);
					bt.setBackgroundResource(R.drawable.ar_view_button_select);
				}
				bt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Fresh lists are built on every click from the current widget state; each
						// list keeps the order of its rows, and TextView rows add nothing.
						int count = mContent.getChildCount();
						ArrayList<String> mText = new ArrayList<String>();
						ArrayList<Boolean> mCheck = new ArrayList<Boolean>();
						ArrayList<Integer> mRadio = new ArrayList<Integer>();
						for (int i = 0; i < count; i++) {
							Object obj = mContent.getChildAt(i)
									.getTag();
							if (obj != null && obj.toString().equals("EditText")) {
								EditText mEditText = (EditText) ((LinearLayout) mContent
										.getChildAt(i)).getChildAt(1);
								// Appending to an empty string turns the Editable into a plain
								// String.
								mText.add(mEditText.getText() + "");
							}
							if (obj != null && obj.toString().equals("CheckBox")) {
								LinearLayout mLayout = (LinearLayout) mContent
										.getChildAt(i);
								CheckBox mCheckBox = (CheckBox) mLayout
										.getChildAt(0);
								mCheck.add(mCheckBox.isChecked());
							}
							if (obj != null && obj.toString().equals("RadioGroup")) {
								LinearLayout mLayout = (LinearLayout) mContent
										.getChildAt(i);
								RadioGroup mRadioGroup = (RadioGroup) mLayout
										.getChildAt(0);
								// The checked id equals the option index, or is -1 when none is
								// checked.
								mRadio.add(mRadioGroup
										.getCheckedRadioButtonId());
							}
						}
						// Without a listener the click gathers the values and nothing else
						// happens.
						if (mListener != null) {
							mListener.onClick(mText, mCheck, mRadio, Integer
									.parseInt(bt.getTag().toString()));
						}
					}
				});
				mLayout2.addView(bt);
				mLayout.addView(mLayout2);
			}
			mBottom.addView(mLayout);
		}
	}

	/**
	 * Receives the input texts, check box states and radio indexes, each in row order, plus the
	 * index of the pressed button.
	 */
	public interface EnterClickListener {
		public void onClick(ArrayList<String> editText,
				ArrayList<Boolean> isCheck, ArrayList<Integer> radioGroup,
				int tag);
	}
}
