/*
 * Search bar widget: it inflates one of two layouts depending on the hosting context and wires a
 * back icon, a query edit text, a clear/voice icon and a right-hand text button. Typed text passes
 * through mTextWatcher, which notifies the query listener and schedules a suggestion request
 * through mHandler. Pressing Enter or tapping the right button leads to goSearch, which either
 * lets the query listener consume the submit or starts a result screen. The constructors must run
 * init, findView, initView, setListener and refreshStyle in that order, because each step uses
 * views or state set up by the one before it. The isWatch flag, mQueryText and the static
 * BaseActivity.key_BaseActivity are shared between these paths, and release on detach tears them
 * down.
 */
package com.renvomex.searchsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvomex.searchsdk.activity.BaseActivity;
import com.renvomex.searchsdk.activity.SearchActivity;
import com.renvomex.searchsdk.activity.SearchResultActivity;
import com.renvomex.searchsdk.entity.SearchResultUTEntity;
import com.renvomex.searchsdk.tracking.SearchUtArgs;
import com.renvomex.searchsdk.util.AppContext;
import com.renvomex.searchsdk.util.ScreenAdapter;
import com.renvomex.searchsdk.util.SearchSdkUtil;
import com.renvomex.searchsdk.util.StyleUtil;
import com.youku.pad.R;

import java.lang.reflect.Method;

public class SokuSearchView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Maximum length kept when a query is stored in BaseActivity.key_BaseActivity; for example, a
	 * 60-character query keeps only its first 50 characters.
	 */
	public static final int QUERY_LENGTH = 50;

	/**
	 * Turned true by updateQuerybtn the first time non-blank text is seen, and not set back to
	 * false anywhere in this class.
	 */
	private boolean isEditText = false;

	/**
	 * Filled by refreshStyle; getSearchBgDrawable reads searchStyle from it, so that method needs
	 * refreshStyle to have run first.
	 */
	private StyleUtil.StyleSet mStyle = null;//样式表
	
	private OnQueryChangeListener mOnQueryChangeListener;

	private SokuSearchEditText mQueryEditText;//搜索框
	private ImageView mClearButton;//清除按钮
	private ImageView mIvBack;//返回按钮
	private TextView mTvRight;//右侧按键
	private View mLayoutSearchBox;//搜索框所在layout

	/**
	 * Edit text that forwards Back and Enter to its owning SokuSearchView. The owner link is set
	 * in initView and cleared on detach, so every handler checks it for null.
	 */
	public static class SokuSearchEditText extends AppCompatEditText {
		private SokuSearchView mSearchView;

		public SokuSearchEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private void setSearchView(SokuSearchView searchView) {
			mSearchView = searchView;
		}

		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					KeyEvent.DispatcherState state = getKeyDispatcherState();
					if (state != null)
						state.startTracking(event, this);
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					KeyEvent.DispatcherState state = getKeyDispatcherState();
					if (state != null)
						state.handleUpEvent(event);
					if (mSearchView != null && event.isTracking() && !event.isCanceled()) {
						mSearchView.clearFocus();
						mSearchView.setImeVisibility(false);
						return true;
					}
				}
			}
			return super.onKeyPreIme(keyCode, event);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (mSearchView != null) {
					String buttontext = mSearchView.mTvRight.getText().toString();
					if (!TextUtils.isEmpty(buttontext)
							&& buttontext.equals(getContext().getResources().getString(R.string.search))) {

						mSearchView.mTvRight.setTag(true);
						mSearchView.goSearch(true);
						if(getContext() instanceof SearchActivity){
							((SearchActivity)getContext()).scrollToTop();
						}
					}
				}
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean handled = super.onTouchEvent(event);

			if (!isEnabled()) {
				return false;
			}

			return handled;
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			mSearchView = null;
		}
	}

	/**
	 * When false, the next afterTextChanged skips listener notification and the suggestion timer,
	 * then re-arms itself to true.
	 */
	private boolean isWatch = true;
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: setQueryWithWatch("abc") sets the flag false, and setText fires this
			// callback synchronously. That call skips notification and resets the flag to true.
			if(isWatch == true){
				if (mOnQueryChangeListener != null) {
					mOnQueryChangeListener.onQueryTextChange(s.toString());
				}
				// Emptying the box restores the search label, so that both Enter and a tap on the
				// right button can submit again.
				if (s.length() == 0) {
					mTvRight.setText(R.string.search);
				}
				startTimer(s.toString());
			}else{
				isWatch = true;
			}
			// Runs even on the swallowed branch, so the clear icon always follows the current
			// text.
			updateQuerybtn();
		}

	};

	public SokuSearchView(Context context) {
		super(context);
		init();
		findView();
		initView();
		setListener();
		refreshStyle();
	}

	public SokuSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		findView();
		initView();
		setListener();
		refreshStyle();
	}

	/**
	 * Rounded box background. The radius comes from a dimension resource and the colour from
	 * mStyle, so mStyle must be non-null.
	 */
	private Drawable getSearchBgDrawable() {
		//输入区圆角
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.soku_size_18));
		shape.setColor(mStyle.searchStyle.searchBoxColor);
		return shape;
	}

	private void init() {
		// Lets the container itself hold focus in touch mode.
		setFocusableInTouchMode(true);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Both layouts must contain every id that findView looks up. The standalone layout is used
		// when ScreenAdapter reports a non-main activity, and the fragment layout otherwise.
		if(ScreenAdapter.isNotMainActivity(getContext())) {
			inflater.inflate(R.layout.widget_search_result_view_soku, this, true);
		} else {
			inflater.inflate(R.layout.widget_search_result_view_soku_fragment, this, true);
		}
	}
	public void hideBack(){
		mIvBack.setVisibility(GONE);
	}
	public void setSearchText(String text){
		mTvRight.setText(text);
	}
	private void findView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setImageDrawable(getContext().getResources().getDrawable(R.drawable.soku_search_left_back));
		mIvBack.setColorFilter(Color.WHITE);
		mIvBack.setOnClickListener(this);
		
		// The cast requires the layout to declare this view as SokuSearchEditText.
		mQueryEditText = (SokuSearchEditText) findViewById(R.id.et_widget_search_text_soku);
		Drawable left = StyleUtil.loadDrawable(getResources(), null, R.drawable.soku_search_editor_soso,R.dimen.soku_size_16, R.dimen.soku_size_16);
		mQueryEditText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.soku_size_8));
		mQueryEditText.setCompoundDrawables(left, null, null, null);
		mQueryEditText.setTextColor(getResources().getColor(R.color.text_color_white));
		// Strips leading spaces from inserted text, but only when the caret is at position 0.
		// Example: source "  ab c" gives each = [' ',' ','a','b',' ','c']; skipping the leading
		// spaces fills currentChar with "ab c" plus two '\0' slots, and trim removes those slots,
		// returning "ab c". Input that does not start with a space passes through unchanged.
		mQueryEditText.setFilters(new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence result = source;
				if(source.length() > 0 && mQueryEditText != null && mQueryEditText.getSelectionStart() == 0){
					char[] each = source.toString().toCharArray();
					char[] currentChar = new char[each.length];
					boolean spaceFlag = true;
					if(each[0] == ' '){
						int index = 0;
						for (int i = 0; i < each.length; i++) {
							if (spaceFlag && each[i] == ' ') continue;
							currentChar[index++] = each[i];
							spaceFlag = false;
						}
						result = (String.valueOf(currentChar)).trim();
					}
				}
				return result;
			}
		}});
		
		mClearButton = (ImageView) findViewById(R.id.bt_widget_search_clear_soku);
		mClearButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_widget_searchbox_clear));
		mTvRight = (TextView) findViewById(R.id.tv_right);
		mLayoutSearchBox = findViewById(R.id.layout_searchbox);
	}

	private void initView() {
		int inputType = mQueryEditText.getInputType();
		// Adds the auto-complete flag only for text-class input types and keeps the existing
		// flags. setRawInputType changes the type without replacing the key listener.
		if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
			mQueryEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | inputType);
		}
		// setHint also calls updateQuerybtn, so the clear icon's visibility is already correct
		// after construction.
		setHint(getResources().getString(R.string.soku_search_video_hint));
		mQueryEditText.setSearchView(this);
		mQueryEditText.clearFocus();
	}

	/**
	 * Acts only when isAutoAdd is true. On the result screen, the previous key is copied into
	 * key_relatedSearchUpString before setQuery overwrites key_BaseActivity. That screen then has
	 * its results reset.
	 */
	public void addSearchItemView(String key, boolean isAutoAdd) {
		if(isAutoAdd){
			if(getContext() instanceof SearchResultActivity){
				BaseActivity.key_relatedSearchUpString = BaseActivity.key_BaseActivity;
			}
			
			setQuery(key + "");

			//如果是SearchResultActivity，则重置结果
			if(getContext() instanceof SearchResultActivity){
				((SearchResultActivity) getContext()).resetSearchVideos(true, false);
			}
			
		}
	}

	private void setListener() {
		mClearButton.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		mQueryEditText.addTextChangedListener(mTextWatcher);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Listeners are detached before super finishes detaching the view.
		release();
		super.onDetachedFromWindow();
	}

	/**
	 * Clears focus, stops any pending suggestion and drops the handler, listeners and IME
	 * runnable, then unhooks and nulls the edit text and watcher. Methods such as hasText, setHint
	 * and goSearch read mQueryEditText without a null check, so they must not run after detach.
	 */
	private void release() {
		setEditFocus(false);
		cancelTimer();

		mHandler = null;

		// This goes through the override below, so the layout is made clickable.
		setOnClickListener(null);
		setOnSuggestionListener(null);
		setOnQueryChangeListener(null);
		setOnSearchClickListener(null);
		
		if (mShowImeRunnable != null) {
			removeCallbacks(mShowImeRunnable);
			mShowImeRunnable = null;
		}

		if (mClearButton != null) {
			mClearButton.setOnClickListener(null);
		}
		if(mTvRight != null){
			mTvRight.setOnClickListener(null);
		}
		if (mQueryEditText != null) {
			mQueryEditText.setOnFocusChangeListener(null);
			mQueryEditText.setFilters(new InputFilter[]{});
			mQueryEditText.setSearchView(null);
			mQueryEditText.removeTextChangedListener(mTextWatcher);
			mQueryEditText = null;
			mTextWatcher = null;
		}
	}
	
	public EditText getEditText() {
		return mQueryEditText;
	}	
	
	/**
	 * The focus change runs after delayMillis, using the edit text captured at call time. true
	 * clears focus and hides the keyboard; false only requests focus and does not show the
	 * keyboard.
	 */
	public void clearEditForcus(final boolean clear, long delayMillis) {
		final EditText editText = getEditText();
		if (editText != null) {
			editText.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (clear) {
						editText.clearFocus();
						InputMethodManager imm = (InputMethodManager) editText
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(),
								0);
					} else {
						editText.requestFocus();
					}
				}
			}, delayMillis);
		}
	}

	public void setOnQueryChangeListener(
			OnQueryChangeListener onQueryChangeListener) {
		mOnQueryChangeListener = onQueryChangeListener;
	}

	private OnSuggestionListener mOnSuggestionListener;

	public void setOnSuggestionListener(
			OnSuggestionListener onSuggestionListener) {
		mOnSuggestionListener = onSuggestionListener;
	}
	
	/**
	 * Setting any listener, null included, makes the layout clickable, which disables the edit
	 * text through setClickable.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		setClickable(true);
		super.setOnClickListener(l);
	}
	
	@Override
	public void setClickable(boolean clickable) {
		// The clickable container and the enabled edit text are kept as opposites: clickable true
		// means the edit text is disabled, and false enables it again.
		if (mQueryEditText != null) {
			mQueryEditText.setEnabled(!clickable);
		}
		super.setClickable(clickable);
	}

	public void setEditFocus(boolean focused) {
		if (mQueryEditText != null) {
			if (focused) {
				mQueryEditText.requestFocus();
			} else {
				mQueryEditText.clearFocus();
			}
		}
	}

	/**
	 * Returns the trimmed text, or null once release has cleared the edit text.
	 */
	public String getQuery() {
		String res = null;
		if (mQueryEditText != null && mQueryEditText.getText() != null) {
			res = mQueryEditText.getText().toString().trim();
		}
		return res;
	}
	
	public void setHint(String hint) {
		mQueryEditText.setHint(hint);
		mQueryEditText.setHintTextColor(getResources().getColor(R.color.color_7));
		updateQuerybtn();
	}

	/**
	 * Sets text without requesting suggestions. The swallow flag is re-armed afterwards, also
	 * when setQuery leaves the text as it was.
	 */
	public void setQueryWithWatch(String query) {
		isWatch = false;
		cancelTimer();
		setQuery(query);
		isWatch = true;
	}
	
	public void setQuery(String query) {
		// Null or empty queries are ignored. The text is replaced only when it differs from the
		// trimmed current text: for example, a current " abc " and a query "abc" leave the box
		// untouched, and the watcher does not fire.
		if (!TextUtils.isEmpty(query)) {
			if (mQueryEditText != null && !query.equals(mQueryEditText.getText().toString().trim())) {
				mQueryEditText.setText(query);
				// The text is read back because the input filter may make it differ from query,
				// and the caret is then placed at the real end.
				String queryText = mQueryEditText.getText().toString();
				if (queryText != null && queryText.length() > 0) {
					mQueryEditText.setSelection(queryText.length());
				}
			}
			// Stored even when the box text was left unchanged, cut to QUERY_LENGTH.
			BaseActivity.key_BaseActivity = query.length() > QUERY_LENGTH ? query.substring(0, QUERY_LENGTH) : query;
		}
	}

	private String mQueryText;
	/**
	 * Each message, whatever its what value, posts a runnable that reads mQueryText when it runs.
	 * The latest text is therefore requested, and only if it is non-blank.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final int what = msg.what;
			SokuSearchView.this.post(new Runnable() {
				@Override
				public void run() {
					if (mOnSuggestionListener != null && mQueryText != null) {
						int textLen = TextUtils.getTrimmedLength(mQueryText);
						if (textLen > 0) {
							mOnSuggestionListener.onRequestSuggestion(mQueryText);
						}
					}
				}
			});
		}

	};

	/**
	 * Debounces suggestions. The delay is zero unless both the new query and the previous
	 * mQueryText are non-empty, in which case AppContext.STATE_IDLE is used. Example: typing "a"
	 * into an empty box sends at once; "ab" then waits, and each call removes the earlier pending
	 * message, so only the last query in a burst fires.
	 */
	public void startTimer(String query) {
		long delay = 0;
		if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(mQueryText)) {
			delay = AppContext.STATE_IDLE;
		}
		mQueryText = query;
		if (mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(0, delay);
		}
	}

	private void cancelTimer() {
		if (mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Truncates and stores the query and hides the keyboard. From SearchActivity it resets
	 * isKuboxClick and calls that activity's launcher; from any other context it starts
	 * SearchResultActivity directly.
	 */
	private void launchQuerySearch(String query) {
		query = query.length() > QUERY_LENGTH?query.substring(0, QUERY_LENGTH):query;
		BaseActivity.key_BaseActivity = query;
		setEditFocus(false);
		setImeVisibility(false);
		if(getContext() instanceof SearchActivity){
			SearchActivity context = (SearchActivity) getContext();
			context.isKuboxClick = false;
			context.launchSearchResultActivity();
		} else {
			SearchResultActivity.launch(getContext());
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// The clear icon has two roles, and either needs mOnSearchClickListener set. With text, it
		// clears the box and reopens the keyboard. Without text, it hides the keyboard and reports
		// onVoice.
		if (viewId == R.id.bt_widget_search_clear_soku) {
			if(mOnSearchClickListener != null){
				if(hasText()){
					mOnSearchClickListener.onClear();
					SearchUtArgs.putObjectIdArgs(getContext(), "clearbutton", null, null);
					// This fires the watcher: the label returns to search, and startTimer("")
					// stores an empty mQueryText, so no suggestion request is made.
					mQueryEditText.setText("");
					mQueryEditText.requestFocus();
					setImeVisibility(true);
					updateQuerybtn();
				} else {
					setImeVisibility(false);
					mOnSearchClickListener.onVoice();
				}
			}

		} else if (viewId == R.id.tv_right){
			// The tap path compares the label with this literal, whereas the Enter path compares
			// it with R.string.search.
			if("搜索".equals(mTvRight.getText().toString())){
				goSearch(false);
			}
		}else if(viewId == R.id.iv_back){
			if(mOnSearchClickListener != null){
				mOnSearchClickListener.onBack();
			}
		}
	}
	
	/**
	 * isEditDo is true from Enter and false from the button, and only changes the tracking label.
	 * An empty box submits its hint instead, unless the hint equals the default hint string, in
	 * which case a tip is shown. utParamUrl is taken from SearchActivity only in this hint case.
	 */
	private void goSearch(boolean isEditDo){
		String query = mQueryEditText.getText().toString();
		String r_s = "1";
		if (TextUtils.isEmpty(query)){
			r_s = "5";
		}
		SearchUtArgs.setSearchFrom(r_s);
		String text;
		String utParamUrl = null;
		String hintText;
		if (!TextUtils.isEmpty(query)) {
			text = query.trim();
			hintText = null;
		} else {
			text = mQueryEditText.getHint().toString().trim();
			hintText = getResources().getString(R.string.soku_search_video_hint);
			if (getContext() instanceof SearchActivity) {
				utParamUrl = ((SearchActivity)getContext()).utParamUrl;
			}
		}
		
		if (text != null && TextUtils.getTrimmedLength(text) > 0 && !text.equals(hintText)) {
			// A listener returning true consumes the submit, and only the tracking below still
			// runs.
			if (mOnQueryChangeListener != null && mOnQueryChangeListener.onQueryTextSubmit(text)) {

			} else {
				// On the result screen the text is kept and nothing is launched; only the keyboard
				// is hidden.
				if(!(getContext() instanceof SearchResultActivity)){//在结果界面不用设置
					mQueryEditText.setText("");
					launchQuerySearch(text);
				}
				setImeVisibility(false);
			}
		} else {
			SearchSdkUtil.showTips("请输入您想要的关键字");
		}
		// Tracking runs whether the submit succeeded or a tip was shown.
		SearchUtArgs.clearOk();

		if(getContext() instanceof SearchResultActivity){
			SearchResultUTEntity utEntity = new SearchResultUTEntity();
			utEntity.searchtab = ((SearchResultActivity)getContext()).getCurrentChannelId();
			utEntity.object_title = "搜索";
			SearchUtArgs.fillEntityPlayCount(getContext(), "searchbutton", utEntity);
		} else if(getContext() instanceof SearchActivity){
			if(isEditDo){
				String from = TextUtils.isEmpty(utParamUrl) ? "keyinput" : "default";
				SearchUtArgs.putObjectIdArgs(getContext(), from, "搜索", utParamUrl);
			}else{
				String from = TextUtils.isEmpty(utParamUrl) ? "searchbutton" : "default";
				SearchUtArgs.putObjectIdArgs(getContext(), from, "搜索", utParamUrl);
			}
		}
	}
	
	/**
	 * The clear icon shows only for non-blank text, so whitespace alone counts as empty.
	 */
	private void updateQuerybtn() {
		boolean hasText = hasText();
		if (!isEditText && hasText) {
			isEditText = true;
		}
		if (hasText) {
		    mClearButton.setVisibility(View.VISIBLE);
		} else {
			mClearButton.setVisibility(View.GONE);
		}
	}

	private boolean hasText() {
		String text = mQueryEditText.getText().toString();
		return !TextUtils.isEmpty(text) && TextUtils.getTrimmedLength(text) > 0;
	}
	
	public void setImeVisibility(final boolean visible) {
		// Showing is posted to run after the current UI work. Hiding first removes any pending
		// show, so a queued post cannot reopen the keyboard.
		if (visible) {
			post(mShowImeRunnable);
		} else {
			removeCallbacks(mShowImeRunnable);
			InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			}
		}
	}

	private Runnable mShowImeRunnable = new Runnable() {
		public void run() {
			InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				try {
					Class<?> c = imm.getClass();
					// Uses the hidden showSoftInputUnchecked through reflection. Any failure falls
					// back to the public showSoftInput on the edit text.
					Method m = c.getMethod("showSoftInputUnchecked", int.class, ResultReceiver.class);
					m.setAccessible(true);
					m.invoke(imm, 0, null);
				} catch (Exception ex) {
					imm.showSoftInput(mQueryEditText, 0);
				}
			}
		}
	};

	public interface OnSuggestionListener {
		void onRequestSuggestion(String query);
	}

	/**
	 * onQueryTextChange's return value is ignored. A true result from onQueryTextSubmit consumes
	 * the submit.
	 */
	public static interface OnQueryChangeListener {

		boolean onQueryTextSubmit(String query);

		boolean onQueryTextChange(String newText);
	}
	
	/**
	 * Public and also set through the setter. The clear, voice and back callbacks are all invoked
	 * from onClick.
	 */
	public onSearchClickListener mOnSearchClickListener;
	public interface onSearchClickListener{
		void onClear();
		void onVoice();
		void onBack();
	}
	
	public void setOnSearchClickListener(onSearchClickListener onSearchClickListener){
		mOnSearchClickListener = onSearchClickListener;
	}

	/**
	 * Only SearchResultActivity takes the current style, and it recolours the right button and box
	 * background only when that style is not the default. Any other context gets the default style
	 * with no recolouring.
	 */
	public void refreshStyle() {
		if(getContext() instanceof SearchResultActivity) {
			mStyle = StyleUtil.getInstance().getCurrentStyle();
			if (!StyleUtil.getInstance().isDefaultStyle()) {
				if (mTvRight != null) {
					mTvRight.setTextColor(mStyle.searchStyle.titleColor);
				}

				if (mLayoutSearchBox != null) {
					mLayoutSearchBox.setBackgroundColor(mStyle.commonStyle.mBgColor);
				}
			}
		} else {
			mStyle = StyleUtil.getInstance().getDefaultStyle();
		}
	}
}
