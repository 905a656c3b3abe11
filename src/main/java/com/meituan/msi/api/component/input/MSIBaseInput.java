/*
 * An abstract EditText base for input components driven by a page runtime. It holds settings
 * pushed in from outside, such as placeholder styling, pending selection or cursor, max length and
 * font. It reports user edits as onInput events and confirm actions as onConfirm events, each a
 * JSON object sent through an event dispatcher, and it tracks the last key that changed the text.
 * initBaseInput must run first to wire up the dispatcher, page context and keyboard provider.
 * Attaching to a window installs the text watcher and editor action listener, and detaching
 * removes them. Value and placeholder updates are debounced by 100 ms on a main-thread handler.
 */
package com.meituan.msi.api.component.input;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.component.textaera.CustomTypefaceSpan;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IActivityContext;
import com.meituan.msi.context.IPageContext;
import com.meituan.msi.dispather.IMsiDispatcher;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.page.IKeyBoard;
import com.meituan.msi.page.IKeyBoardHeightChangeObserver;
import com.meituan.msi.page.IPage;
import com.meituan.msi.provider.TypefaceProvider;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.util.MsiGrayscaleConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view is its own focus listener, text watcher and keyboard-height observer. Subclasses supply
 * the input height, position adjustment and log tag.
 */
@SuppressLint("AppCompatCustomView")
public abstract class MSIBaseInput extends EditText implements InputComponent, View.OnFocusChangeListener, TextWatcher,
        IKeyBoardHeightChangeObserver {
    /**
     * Grayscale switch key shared by updateLetterSpacing and refreshPlaceholder; when the switch
     * is off, both return without doing anything.
     */
    public static String TEXTAREA_INPUT_PLACEHOLDER_FIX = "1239200_90390575_textarea_input_placeholder_fix";
    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Per-instance main-thread handler for the debounced value and placeholder runnables, so
     * removeCallbacks only cancels this input's pending work.
     */
    protected final Handler valueHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on every updateValue call and kept so the previous pending update can be cancelled
     * before a new one is posted.
     */
    private Runnable updateValueRunnable = null;

    /**
     * A single reusable runnable, so removeCallbacks in refreshPlaceholder can find and drop a
     * refresh that is still pending.
     */
    private final Runnable updateHintRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPlaceholderInner();
        }
    };

    public MSIBaseInput(Context context) {
        super(context);
    }

    /**
     * Last key reported in onInput: 8 for backspace, 10 for an enter key that was handled,
     * otherwise the last character the IME committed or composed; starts at 0.
     */
    protected char keyCode = (char) 0;
    /**
     * afterTextChanged dispatches nothing while this is false.
     */
    protected boolean init = false;
    protected boolean hasFocus = false;

    // 是否设置了背景颜色
    protected boolean hasBgColor;

    // 输入框背景颜色
    protected int bgColorInt = -1;

    // 输入框的id
    protected int mViewId;

    // 输入框的id,以字符串的形式存储
    public String mRawViewId = "";

    // 光标位置
    protected int cursor = -1;

    // 选区起始位置
    protected int selectionStart = -1;
    /**
     * Pending selection requested from outside; null means nothing is pending, and
     * setSelectionSafely clears both values after applying them.
     */
    protected Integer mSelectionStart;
    protected Integer mSelectionEnd;
    /**
     * Pending cursor position; null means nothing is pending and -1 means leave the cursor where
     * it is.
     */
    protected Integer mCursor;

    // 属性：点击确认键后是否保持键盘不收起
    protected boolean confirmHold = false;

    protected boolean confirm;

    // 属性：input框的类型
    protected String mType;

    protected int selectionEnd = -1;

    protected String bundleId;

    // 属性：当前文本域的WebViewId
    protected int mWebViewId;

    protected TextView.OnEditorActionListener onEditorActionListener;

    // 属性：占位符背景色是否设置
    protected boolean hasHolderBgColor = false;

    // 属性：占位符背景颜色
    protected int holderBgColorInt = 0;

    protected float holderTextSize = 0;
    /**
     * Divisor in updateLetterSpacing and fallback size for placeholder letter spacing; 0 disables
     * updateLetterSpacing.
     */
    protected float textSize = 0;

    // 属性：placeholder占位符
    protected String placeholder = "";

    // 属性：placeholder字体粗细
    protected String placeholderFontWeight = null;

    // 属性：placeholder字体间距
    protected Float placeholderLetterSpacing = null;

    // 属性：placeholder字体色
    protected String placeholderTextColor = null;
    // 属性：placeholder字体大小
    protected Float placeholderFontSize = null;

    // 是否调用过setText方法
    protected boolean isSetText;

    // 数据变化事件派发器
    public IMsiDispatcher eventDispatcher;

    // 页面context，用于获取页面的keyboard实例
    public IPageContext pageContext;
    // 页面id
    public String pageId;
    protected TypefaceProvider typefaceProvider;
    public IActivityContext activityContext;

    /**
     * 键盘管理
     */
    public IKeyBoard keyBoardProvider;

    // 是否固定定位
    protected boolean fixed;

    // 用于记录输入框状态变化，统一派发
    protected InputFocusListener inputFocusListener;

    // HOLD KEY BOARD
    protected boolean holdKeyboard;

    // 记录的输入值，用于判断是否需要派发输入事件
    public String value;
    public boolean mHasUpdated;

    /**
     * Sends onInput with value, cursor, keyCode and viewId, only while focused. It stays silent
     * when the text equals the recorded value field and a programmatic setText has happened, so a
     * value set from outside is not echoed back as input.
     */
    protected void onKeyboardValueChange() {
        if (!hasFocus) {
            return;
        }
        if (TextUtils.equals(getValue(), value) && isSetText) {
            return;
        }
        // If a put throws, the exception is only printed and the event is not dispatched.
        try {
            JSONObject result = new JSONObject();
            // value必选字段 int cursor int keyCode
            result.put("value", getValue());
            result.put("cursor", getCursor());
            result.put("keyCode", getLastKeyCode());
            result.put("viewId", mRawViewId);
            if (eventDispatcher != null) {
                eventDispatcher.dispatchEvent("onInput", result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Free space between the input's bottom edge and the bottom of the keyboard provider's
     * content, capped at maxSpacing. Example: provider at y=100, input at y=400, height 80,
     * content height 600 gives 600-(300+80)=220, and maxSpacing 150 returns 150. Negative
     * maxSpacing returns 0, and the result can be negative when the input reaches past the
     * content.
     */
    protected final int computeCursorSpacing(int maxSpacing) {
        if (maxSpacing < 0) {
            return 0;
        }

        int[] loc = new int[2], selfLoc = new int[2];
        keyBoardProvider.getLocationInWindow(loc);
        this.getLocationInWindow(selfLoc);

        // This is the input's top edge relative to the provider's view; adding the measured height
        // on the next step gives the bottom.
        int currentBottom = selfLoc[1] - loc[1];
        int inputHeight = this.getMeasuredHeight();

        int space = keyBoardProvider.getContentHeight()
                - (currentBottom + inputHeight);
        return Math.min(space, maxSpacing);
    }

    /**
     * Prefers the live activity and falls back to the global context when there is no activity
     * context or its activity is null.
     */
    protected Context getActivityOrApplication() {
        if (activityContext == null) {
            return ApiPortalGlobalEnv.getContext();
        }
        Activity activity = activityContext.getActivity();
        return activity == null ? ApiPortalGlobalEnv.getContext() : activity;
    }

    protected int getCurTextLength() {
        CharSequence charSeq = getText();
        return charSeq == null ? 0 : charSeq.length();
    }



    /**
     * Window-relative y of the top of the cursor line: the local value plus this view's y in the
     * window.
     */
    @Override
    public int getCursorY() {
        final int[] location = new int[2];
        this.getLocationInWindow(location);
        int locationY = location[1];
        return getLocalCursorY() + locationY;
    }

    /**
     * Top of the line holding the selection start: the baseline plus the negative ascent, minus
     * the vertical scroll. Example: baseline 40, ascent -30, scrollY 0 gives 10. Needs a non-null
     * layout, so it only works after the view has been laid out.
     */
    @Override
    public int getLocalCursorY() {
        int selectionTop = this.getSelectionStart();
        Layout layout = this.getLayout();
        int line = layout.getLineForOffset(selectionTop);
        int baseline = layout.getLineBaseline(line);
        int ascent = layout.getLineAscent(line);
        return baseline + ascent - getScrollY();
    }

    protected final static int KEY_BOARD_MIN_HEIGHT = 60;

    @Override
    public abstract int getInputHeight();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Backspace is recorded before super runs, whether or not super handles it; enter is
        // recorded only when super reports it handled.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            this.keyCode = (char) 8;
        }// 回格键
        boolean handle = super.onKeyDown(keyCode, event);
        if (handle) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                this.keyCode = (char) 10;
            }
        }// 大键盘回车键
        return handle;
    }

    InputConnectionWrapper inputConnectionWrapper;

    /**
     * Wraps the IME connection so each commit, composition and deletion sets keyCode before super
     * changes the text. The afterTextChanged that follows therefore reports the key that caused
     * the change. When super returns no connection, null is returned and no wrapper is made.
     */
    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) {
            return null;
        }
        // 记录最后一次输入的字符
        inputConnectionWrapper = new InputConnectionWrapper(connection, false) {

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // For multi-character commits, such as pastes or word suggestions, only the final
                // character is recorded.
                if (!TextUtils.isEmpty(text)) {
                    keyCode = text.charAt(text.length() - 1);
                }
                return super.commitText(text, newCursorPosition);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                keyCode = (char) 8;
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                if (!TextUtils.isEmpty(text)) {
                    keyCode = text.charAt(text.length() - 1);
                }
                return super.setComposingText(text, newCursorPosition);
            }
        };
        // 不使用输入法的全屏编辑界面
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return inputConnectionWrapper;
    }


    /**
     * Listeners are installed again on every attach to pair with their removal on detach. Keyboard
     * height registration only happens when Input.fixKeyBoardRegistration() is on.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setOnEditorActionListener(onEditorActionListener);
        internalAddTextChangedListener();
        if (Input.fixKeyBoardRegistration()) {
            registerKeyBoardProvider();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The focus listener is dropped here and is not restored on re-attach;
        // updateInputFocusListener must set it again.
        this.inputFocusListener = null;
        this.setOnEditorActionListener(null);
        removeTextChangedListener(this);
        if (Input.fixKeyBoardRegistration()) {
            unregisterKeyBoardProvider();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Subscribes this view to keyboard height changes and logs whether a provider was available.
     */
    protected void registerKeyBoardProvider() {
        if (keyBoardProvider != null) {
            ApiLog.loganLogic(componentTag() + ": success to register KeyBoardProvider");
            keyBoardProvider.registerKeyBoardHeightChanged(this);
        } else {
            ApiLog.loganLogic(componentTag() + ": failed to register KeyBoardProvider");
        }
    }

    protected abstract @NonNull
    String componentTag();

    protected void unregisterKeyBoardProvider() {
        if (keyBoardProvider != null) {
            keyBoardProvider.unregisterKeyBoardHeightChanged(this);
        }
    }

    protected void updateKeyBoardProvider() {
        // pageId must parse as an integer, since Integer.valueOf throws otherwise; with no page
        // context or no page, the current provider is kept.
        IPage page = (pageContext == null) ? null : pageContext.getPageById(Integer.valueOf(pageId));
        if (page != null) {
            keyBoardProvider = page.getKeyBoard();
            registerKeyBoardProvider();
        }
    }

    /**
     * String values for the two keyboard adjustment targets: the cursor or the bottom of the
     * input.
     */
    public static class AdjustKeyboardToType {
        public static final String CURSOR = "cursor";
        public static final String BOTTOM = "bottom";

    }

    public void updateBundleId(MsiContext context) {
        // bundleId keeps its previous value when the context carries no request.
        if (context.request != null) {
            bundleId = context.request.getReferrer();
        }
    }

    // 指定监听键盘完成（点击确认后调用）
    @Override
    public void onKeyboardConfirmed() {
        // Sends onConfirm with value, cursor and viewId. The dispatch sits outside the try, so a
        // JSON failure still sends the partly filled object. The keyboard is hidden unless
        // confirmHold is set.
        JSONObject result = new JSONObject();
        // value 必选字段
        try {
            result.put("value", getValue());
            result.put("cursor", getCursor());
            result.put("viewId", mRawViewId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent("onConfirm", result);
        }
        if (!confirmHold) {
            InputMethodUtil.hideSoftKeyboard(this, activityContext.getActivity());
        }
    }

    @Override
    public void onKeyboardComplete() {

    }

    public static boolean enableMscFixedKeyboardHeight(String scene) {
        return MsiGrayscaleConfig.shouldExecNewCode("1222200_85010869_enableMscFixedKeyboardHeight", scene);
    }

    protected boolean enableSetCursor() {
        return MsiGrayscaleConfig.shouldExecNewCode("1222200_84943753_enableSetCursor");
    }

    protected boolean enableSetSelection() {
        return MsiGrayscaleConfig.shouldExecNewCode("1222200_84943753_enableSetSelection");
    }

    protected boolean enableAdjustPositionToCursor() {
        return MsiGrayscaleConfig.shouldExecNewCode("1222200_85009266_AdjustPositionToCursor");
    }

    protected boolean switchToNewAdjustPosition() {
        return MsiGrayscaleConfig.shouldExecNewCode("1221400_84538339_switchToNewAdjustPosition");
    }

    protected boolean fixMaxLengthNotWorking() {
        return MsiGrayscaleConfig.shouldExecNewCode("1223400_85647942_fixMaxLengthNotWorking");
    }

    /**
     * Applies a pending selection once. It is skipped when the switch is off, nothing is pending,
     * both values are -1, or the text is empty. In the empty-text case the values stay pending for
     * a later call. Values are clamped first, and a setSelection failure is only logged.
     */
    protected void setSelectionSafely() {
        if (!enableSetSelection()) {
            return;
        }
        if (mSelectionStart == null || mSelectionEnd == null) {
            return;
        }
        if (mSelectionStart == -1 && mSelectionEnd == -1) {
            return;
        }
        //未发生变化的选区/光标值不能修改 -1 -1 光标移至末尾
        int curTextLength = getCurTextLength();
        if (curTextLength == 0) {
            return;
        }
        limitSelectionRange(curTextLength);
        try {
            this.setSelection(mSelectionStart, mSelectionEnd);
        } catch (Exception e) {
            ApiLog.loganLogic("TextArea setSelection error " + e.getMessage());
        }
        // Cleared even after a failure, so the request is one-shot.
        mSelectionStart = null;
        mSelectionEnd = null;
    }

    /**
     * Same flow as setSelectionSafely for a single cursor position: -1 and empty text skip the
     * call, and the pending value is cleared after the attempt.
     */
    protected void setCursorSafely() {
        if (!enableSetCursor()) {
            return;
        }
        if (mCursor == null) {
            return;
        }
        //未发生变化的选区/光标值不能修改 -1 光标移至末尾
        if (mCursor == -1) {
            return;
        }
        int curTextLength = getCurTextLength();
        if (curTextLength == 0) {
            return;
        }
        limitCursorRange(curTextLength);
        try {
            this.setSelection(mCursor);
        } catch (Exception e) {
            ApiLog.loganLogic("TextArea setCursor error " + e.getMessage());
        }
        mCursor = null;
    }

    @Override
    public void tryAdjustPosition(int offset) {
        // Delegates with zero bottom padding.
        tryAdjustPosition(offset, 0);
    }

    @Override
    public abstract void tryAdjustPosition(int heightBelow, int paddingBottom);

    public void updateInputFocusListener(InputFocusListener listener) {
        this.inputFocusListener = listener;
    }

    @Override
    public String rawInputId() {
        return mRawViewId;
    }

    @Override
    public int inputId() {
        return mViewId;
    }

    @Override
    public boolean isFixed() {
        return fixed;
    }

    /**
     * Changes only out-of-range selections. With text length 5: (-1,x) becomes (0,0); (2,9)
     * becomes (2,5); (7,3) becomes (3,3); (-2,4) becomes (4,4); a negative end becomes 5 first,
     * and then the start is checked against it.
     */
    protected void limitSelectionRange(int curTextLength) {
        if (mSelectionStart == null || mSelectionEnd == null) {
            return;
        }
        if ((mSelectionStart < 0 || mSelectionStart > mSelectionEnd || mSelectionEnd > curTextLength)) {
            //这里选区范围能被系统修正,仅修正一边，保留更多选区信息
            if (mSelectionStart == -1) {
                mSelectionStart = 0;
                mSelectionEnd = 0;
            } else {
                mSelectionEnd = mSelectionEnd >= 0 ? Math.min(mSelectionEnd, curTextLength) : curTextLength;
                if (mSelectionStart < 0 || mSelectionStart > mSelectionEnd) {
                    mSelectionStart = mSelectionEnd;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Any cursor outside 0..length moves to the end: with length 5, both 8 and -3 become 5.
     */
    protected void limitCursorRange(int curTextLength) {
        if (mCursor == null) {
            return;
        }
        if ((mCursor < 0 || mCursor > curTextLength)) {
            mCursor = curTextLength;
        }
    }

    /**
     * Unknown strings map to IME_ACTION_DONE; confirm must not be null, because switching on a
     * null string throws.
     */
    public int getConfirmAction(String confirm) {
        switch (confirm) {
            case "send":
                return EditorInfo.IME_ACTION_SEND;
            case "search":
                return EditorInfo.IME_ACTION_SEARCH;
            case "next":
                return EditorInfo.IME_ACTION_NEXT;
            case "go":
                return EditorInfo.IME_ACTION_GO;
            default:
                return EditorInfo.IME_ACTION_DONE;
        }
    }

    /**
     * Returning confirmHold marks the action as handled only when the keyboard should stay open.
     * When false is returned, TextView's default handling runs. Action ids outside the five listed
     * return false without confirming.
     */
    protected boolean handleEditorAction(int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE) {
            // Android 14 及以上，非键盘来源的回车事件不触发确认
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getSource() < InputDevice.SOURCE_KEYBOARD) {
                // Returns the same value as the normal path, so only the onConfirm event and the
                // keyboard hiding are skipped.
                return confirmHold;
            }
            onKeyboardConfirmed();
            return confirmHold;
        }
        return false;
    }

    /**
     * 判断区间是否在文本范围内
     */
    protected boolean checkRange(int start, int end) {
        if (end < start) {
            return false;
        }
        // Example with length 5: (2,5) is true, (3,6) is false, and (4,2) is already false at the
        // first check.
        final int len = this.length();
        if (start <= len && end <= len && start >= 0 && end >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Stores identity, dispatcher and contexts and fetches the page keyboard without registering
     * it; registration happens on attach or in updateKeyBoardProvider. It must run before events
     * can be dispatched.
     */
    public void initBaseInput(String viewId, String pageId, IMsiDispatcher eventDispatcher,
                              IPageContext pageContext, IActivityContext activityContext, TypefaceProvider typefaceProvider
    ) {
        this.mRawViewId = viewId;
        this.pageId = pageId;
        this.eventDispatcher = eventDispatcher;
        this.pageContext = pageContext;
        this.activityContext = activityContext;
        this.typefaceProvider = typefaceProvider;
        IPage page = (pageContext == null) ? null : pageContext.getPageById(Integer.valueOf(pageId));
        if (page != null) {
            keyBoardProvider = page.getKeyBoard();
        }
        this.setOnFocusChangeListener(this);
        internalAddTextChangedListener();
    }

    public boolean hasFocus() {
        return super.hasFocus();
    }

    public String getType() {
        return mType;
    }

    public boolean getConfirm() {
        // Returns false regardless of the confirm field.
        return false;
    }

    public boolean isHoldKeyboard() {
        return holdKeyboard;
    }

    public char getLastKeyCode() {
        return keyCode;
    }

    public int getCursor() {
        // With a range selected this is the start of the range.
        return this.getSelectionStart();
    }

    @Override
    public String getValue() {
        return this.getText().toString();
    }

    public void setValue(String value) {
        // Calls setText directly, without setting isSetText and without the debounce used by
        // updateValue.
        this.setText(value);
    }

    /**
     * Null leaves the filters untouched, 0 becomes 140, and any negative value becomes
     * Integer.MAX_VALUE. All existing filters are replaced by this single length filter.
     */
    protected void updateMaxLength(Integer maxLength) {
        if (maxLength != null) {
            if (maxLength == 0) {
                maxLength = 140;
            } else if (maxLength < 0) {
                maxLength = Integer.MAX_VALUE;
            }
            InputFilter[] filters = {new CustomLengthFilter(maxLength, this)};
            this.setFilters(filters);
        }
    }

    /**
     * Lookup order: the global provider's non-null lookup, then this page's typeface provider,
     * then the global provider's getTypeface; the result is passed to setTypeface as it is. An
     * empty name changes nothing.
     */
    protected void updateFontFamily(String fontFamily) {
        if (!TextUtils.isEmpty(fontFamily)) {
            Typeface newTypeface = ApiPortalGlobalEnv.getFontProvider().getTypefaceOrNull(fontFamily);
            if (newTypeface == null) {
                //小程序注册字体
                if (typefaceProvider != null) {
                    newTypeface = typefaceProvider.getTypeface(fontFamily);
                }
            }
            if (newTypeface == null) {
                //公共字体库注册
                newTypeface = ApiPortalGlobalEnv.getFontProvider().getTypeface(fontFamily);
            }
            setTypeface(newTypeface);
        }
    }

    /**
     * Debounced by 100 ms, so only the last value given within the window is applied; null is
     * ignored. isSetText is set before setText so that onKeyboardValueChange can treat the change
     * as programmatic. Nothing happens if the text already matches.
     */
    protected void updateValue(String value) {
        if (value != null) {
            valueHandler.removeCallbacks(updateValueRunnable);
            updateValueRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.equals(getValue(), value)) {
                        isSetText = true;
                        MSIBaseInput.this.setText(value);
                        updateSelectionOnValueChanged();
                    }
                }
            };
            valueHandler.postDelayed(updateValueRunnable, 100);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs for programmatic changes as well as typed ones; init, focus and the echo check in
     * onKeyboardValueChange decide whether onInput is sent.
     */
    public void afterTextChanged(Editable s) {
        if (!init) {
            return;
        }
        onKeyboardValueChange();
    }

    protected void updateSelectionOnValueChanged() {
        // When the switch is on, a programmatic value change moves the cursor to the end of the
        // new text.
        if (MsiGrayscaleConfig.shouldExecNewCode("1220400_84371306_fixTextareaCursor")) {
            CharSequence text = getText();
            if (null != text) {
                this.setSelection(text.length());
            }
        }
    }

    private void internalAddTextChangedListener() {
        // Removing before adding keeps exactly one registration, since both initBaseInput and
        // onAttachedToWindow call this.
        removeTextChangedListener(this);
        addTextChangedListener(this);
    }

    /**
     * 更新字间距
     */
    protected void updateLetterSpacing(Float letterSpacing) {
        if (!MsiGrayscaleConfig.shouldExecNewCode(TEXTAREA_INPUT_PLACEHOLDER_FIX)) {
            return;
        }
        if (letterSpacing != null && textSize > 0) {
            // setLetterSpacing takes ems, so the absolute spacing is divided by the text size: 2
            // over 16 gives 0.125.
            this.setLetterSpacing(letterSpacing / textSize);
        }
    }

    /**
     * Empty input is ignored, so a missing value never clears one that was set earlier; the other
     * placeholder setters below follow the same rule.
     */
    protected void setPlaceholderFontWeight(String placeholderFontWeight) {
        if (TextUtils.isEmpty(placeholderFontWeight)) {
            return;
        }
        this.placeholderFontWeight = placeholderFontWeight;
    }

    protected void setPlaceholderLetterSpacing(Float placeholderLetterSpacing) {
        if (placeholderLetterSpacing == null || Float.isNaN(placeholderLetterSpacing)) {
            return;
        }
        this.placeholderLetterSpacing = placeholderLetterSpacing;
    }

    protected void setPlaceholderTextColor(String placeholderTextColor) {
        if (TextUtils.isEmpty(placeholderTextColor)) {
            return;
        }
        this.placeholderTextColor = placeholderTextColor;
    }

    /**
     * Null, NaN, zero and negative sizes are all ignored.
     */
    protected void setPlaceholderFontSize(Double placeholderFontSize) {
        if (placeholderFontSize == null || Double.isNaN(placeholderFontSize)) {
            return;
        }
        if (placeholderFontSize <= 0) {
            return;
        }
        this.placeholderFontSize = placeholderFontSize.floatValue();
    }

    /**
     * 更新hint
     *
     */
    protected void updatePlaceHolderFontWeight(String fontWeight) {
        // Only "bold", in any letter case, gives a bold style; any other non-empty weight gives
        // normal. A placeholder must already be set.
        if (TextUtils.isEmpty(fontWeight)) {
            return;
        }
        if (TextUtils.isEmpty(placeholder)) {
            return;
        }
        int style = Typeface.NORMAL;
        if ("bold".equalsIgnoreCase(fontWeight)) {
            style = Typeface.BOLD;
        }
        Typeface typeface = Typeface.defaultFromStyle(style);
        setHint(CustomTypefaceSpan.setHintAndHitFontWeight(typeface, placeholder));
    }

    protected void updatePlaceHolderTextOverFlow(String textOverflow) {
        if (TextUtils.isEmpty(textOverflow)) {
            return;
        }
        if (TextUtils.isEmpty(placeholder)) {
            return;
        }
        // Only "ellipsis" turns on end ellipsizing; any other non-empty value turns it off. The
        // setting applies to the whole view, not only to the hint.
        if ("ellipsis".equalsIgnoreCase(textOverflow)) {
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setEllipsize(null);
        }
    }

    /**
     * 更新hint
     *
     */
    protected void refreshPlaceholder() {
        // Debounces by 100 ms; the spans are built in refreshPlaceholderInner, which does not
        // recheck the switch.
        if (!MsiGrayscaleConfig.shouldExecNewCode(TEXTAREA_INPUT_PLACEHOLDER_FIX)) {
            return;
        }
        if (placeholder == null) {
            return;
        }
        valueHandler.removeCallbacks(updateHintRunnable);
        valueHandler.postDelayed(updateHintRunnable, 100);
    }

    /**
     * 更新hint
     *
     */
    private void refreshPlaceholderInner() {
        if (placeholder == null) {
            return;
        }
        // Each span covers the whole placeholder. Letter spacing uses the placeholder font size
        // when it is positive and otherwise falls back to textSize.
        SpannableString spannableString = new SpannableString(placeholder);
        if (!TextUtils.isEmpty(placeholderFontWeight)) {
            spannableString.setSpan(CustomTypefaceSpan.createSpan(placeholderFontWeight), 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (placeholderLetterSpacing != null && placeholderLetterSpacing > 0) {
            Float letterFontSize = placeholderFontSize;
            if (letterFontSize == null || letterFontSize <= 0) {
                letterFontSize = textSize;
            }
            spannableString.setSpan(CustomLetterSpacingSpan.createSpan(placeholderLetterSpacing,
                    letterFontSize), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(placeholderTextColor)) {
            spannableString.setSpan(new ForegroundColorSpan(ColorUtil.parsRGBAColor(placeholderTextColor)), 0,
                    spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (placeholderFontSize != null && placeholderFontSize > 0) {
            // The size is in dp and truncated to an int: 14.6 becomes 14.
            spannableString.setSpan(
                    new AbsoluteSizeSpan(placeholderFontSize.intValue(), true),
                    0,
                    spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        setHint(spannableString);
    }

    /**
     * 更新hint
     *
     * @param fontSize
     */
    protected void updatePlaceHolderFontSize(Double fontSize) {
        // Resets the hint to the plain placeholder, which drops any earlier spans. It then sets
        // the view's own text size in dp, which also sizes the hint; the textSize field is not
        // updated.
        if (fontSize != null) {
            setHint(placeholder);
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.floatValue());
        }
    }
}
