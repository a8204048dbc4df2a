/*
 * An EditText with regex-based syntax colouring for HTML, CSS and JS, auto-indent on new lines and
 * delayed recolouring after edits. Each user edit reaches ChangeWatcher, which restarts a timer of
 * updateDelay ms; when it fires, UpdateRunnable notifies onTextChangedListener and recolours
 * through highlightWithoutChange. The modified flag is shared state: code that rewrites text or
 * spans clears it first, so the watcher schedules nothing and AutoIndentFilter passes text through
 * unchanged. highlight paints either the ranges in parseList or, when that is null, the pattern
 * set chosen by type, using the colours given through the setters.
 */
package programmer.ie.syntaxedittext;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.MultiAutoCompleteTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import programmer.ie.syntaxedittext.lang.Parser;

public class SyntaxEditor extends MultiAutoCompleteTextView {

	/**
	 * Matches one line together with its newline, so a last line with no trailing newline is never
	 * matched; highlight uses it to step to errorLine.
	 */
	private static final Pattern line = Pattern.compile(".*\\n");

	/**
	 * Selects the pattern set in highlight: only "HTML", "CSS" and "JS" get colouring, and any
	 * other value leaves the text uncoloured apart from the error line.
	 */
	public String type = "HTML";

	private Handler updateHandler = new Handler();

	public OnTextChangedListener onTextChangedListener = null;

	private Runnable updateRunnable = new UpdateRunnable();

	// PUBLIC
	public int updateDelay = 2000;
	/**
	 * One-based line number to mark with a red background; 0 means no mark. setTextHighlighted
	 * resets it.
	 */
	public int errorLine = 0;
	public boolean dirty = false;

	/**
	 * When non-null, highlight colours exactly these ranges and skips every regex and the error
	 * line.
	 */
	public List<Parser.ParseResult> parseList = null;

	/**
	 * False while this class itself rewrites text or spans; the watcher and the indent filter both
	 * check it, so those changes neither schedule another pass nor get indented.
	 */
	private boolean modified = true;

	// Color
	private String COLOR_COMMENT_HTML = "";

	private String COLOR_COMMENT_JS = "";

	private String COLOR_COMMENT_CSS = "";

	private String COLOR_ATRIBUTE_HTML = "";

	private String COLOR_DATA_HTML = "";

	private String COLOR_DATA_JS = "";

	private String COLOR_DATA_CSS = "";

	private String COLOR_TAG_HTML = "";

	private String COLOR_TAG_CSS = "";

	private String COLOR_ELEMENT_JS = "";

	private String COLOR_VALUE_JS = "";

	private String COLOR_NUMBER_JS = "";

	private String COLOR_KEYWORD_JS = "";

	private String COLOR_BUILTIN_JS = "";

	// Regex
	// HTML
	private static final Pattern commentsHTML = Pattern.compile(
			"<!DOCTYPE html>|<!--.*-->", Pattern.CASE_INSENSITIVE);

	// JS
	private static final Pattern commentsJS = Pattern.compile(
			"/\\*(?:.|[\\n\\r])*?\\*/|//.*", Pattern.CASE_INSENSITIVE);

	/**
	 * Whole-word JS globals and DOM names; function is in both this list and keywordsJS, so such a
	 * word gets both spans and ends with the builtin colour.
	 */
	private static final Pattern builtinsJS;
	static {

		builtinsJS = Pattern.compile("\\b(alert|frames|outerHeight|all|frameRate|outerWidth|anchor|function|packages|anchors|getClass|pageXOffset|area|hasOwnProperty|pageYOffset|Array|hidden|parent|"
				+ "assign|history|parseFloat|blur|image|parseInt|button|images|password|checkbox|Infinity|pkcs11|clearInterval|isFinite|plugin|clearTimeout|isNaN|prompt|"
				+ "clientInformation|isPrototypeOf|propertyIsEnum|close|java|prototype|closed|JavaArray|radio|confirm|JavaClass|reset|constructor|JavaObject|screenX|crypto|"
				+ "JavaPackage|screenY|Date|innerHeight|scroll|decodeURI|innerWidth|secure|decodeURIComponent|layer|select|defaultStatus|layers|self|document|length|"
				+ "setInterval|element|link|setTimeout|elements|location|status|embed|Math|String|embeds|mimeTypes|submit|encodeURI|name|taint|encodeURIComponent|NaN|"
				+ "text|escape|navigate|textarea|eval|navigator|top|event|Number|toString|fileUpload|Object|undefined|focus|offscreenBuffering|unescape|form|open|untaint|"
				+ "forms|opener|valueOf|frame|option|window)\\b");
	}

	/**
	 * Each operator character is its own match, so "+=" yields two spans.
	 */
	private static final Pattern elementJS = Pattern
			.compile("=|-|\\+|\\*|!|\\||/");
	private static final Pattern valueJS = Pattern.compile("\\.|<|>|,|;|:");
	/**
	 * Greedy within one line: on a line holding "a" + "b" the match runs from the first quote to
	 * the last, so the + between them is coloured as data too.
	 */
	private static final Pattern dataJS = Pattern.compile("\".*\"|'.*'");

	// CSS
	private static final Pattern dataCSS = Pattern.compile(":.*;");
	/**
	 * A block comment may span lines through the [\n\r] alternative and ends at the first closing
	 * mark; a // match runs to the end of its line.
	 */
	private static final Pattern commentsCSS = Pattern.compile(
			"/\\*(?:.|[\\n\\r])*?\\*/|//.*", Pattern.CASE_INSENSITIVE);

	/**
	 * MULTILINE makes $ match before every line break, so trailing spaces and tabs are found on
	 * each line, not just the last.
	 */
	private static final Pattern trailingWhiteSpace = Pattern.compile(
			"[\\t  ]+$", Pattern.MULTILINE);

	// HTML
	private static final Pattern dataHTML = Pattern.compile("\".*\"|");
	/**
	 * An identifier-like run starting with a letter, underscore or hex escape; in CSS mode it
	 * colours most words, and the dataCSS and commentsCSS spans added after it paint over what
	 * they match.
	 */
	private static final Pattern tagCSS;
	static {

		tagCSS = Pattern.compile(
				"(?:[_a-z]|(?:\\\\[\\da-f]+ ?))(?:[_a-z\\d\\-]|\\\\(?:\\\\[\\da-f]+ ?))*", Pattern.CASE_INSENSITIVE);
	}
	/**
	 * A space, two or more lowercase letters and "=", so in <a href="x"> it matches " href=",
	 * leading space included; uppercase names are not matched.
	 */
	private static final Pattern tagHTML = Pattern
			.compile(" [a-z]+[a-z]=");
	/**
	 * Any run from "<" to the next ">", which colours whole tags together with their attributes.
	 */
	private static final Pattern atributeHTML = Pattern
			.compile("<[^>]*>|(</?[a-z]*>)");

	/**
	 * Digits with an optional decimal point between word boundaries: 3.14 is one match, while the
	 * 1 in a1 is not matched.
	 */
	private static Pattern numbersJS = Pattern
			.compile("\\b(\\d*[.]?\\d+)\\b");

	private static Pattern keywordsJS;
	static {
		keywordsJS = Pattern.compile("\\b(abstract|else|instanceof|super|boolean|enum|int|switch|break|export|interface|synchronized|byte|extends|let|this|case|false|long|throw|catch|final|"
				+ "native|throws|char|finally|new|transient|class|float|null|true|const|for|package|try|continue|function|private|typeof|debugger|goto|protected|var|default|"
				+ "if|public|void|delete|implements|return|volatile|do|import|short|while|double|in|static|with)\\b");
	}


	// Construtor
	public SyntaxEditor(Context context) {
		super(context);
		// Both constructors end here, so the filter and watcher are attached however the view is
		// created.
		init();
	}

	public SyntaxEditor(Context context, AttributeSet attrs) {

		super(context, attrs);
		init();
	}

	public void setTextHighlighted(CharSequence text) {

		// Drops any pending pass and resets the error mark and dirty flag; modified stays false
		// across setText, so the watcher schedules nothing, and the listener gets the new text at
		// once.
		cancelUpdate();

		errorLine = 0;
		dirty = false;

		modified = false;
		setText(highlight(new SpannableStringBuilder(text)));
		modified = true;

		if (onTextChangedListener != null)
			onTextChangedListener.onTextChanged(text.toString());
	}

	public String getDisplayedText() {

		// Needs the layout to exist, since getLayout is called; start of the first line to end of
		// the last spans the whole laid-out text.
		int startIndex = getLayout().getLineStart(0);
		int endIndex = getLayout().getLineEnd(getLineCount() - 1);
		return getText().toString().substring(startIndex, endIndex);
	}

	public String getCleanText() {

		// Returns a new String with trailing spaces and tabs stripped from each line; the editor's
		// own text is left unchanged.
		return trailingWhiteSpace.matcher(getText()).replaceAll("");
	}

	public void refresh() {

		// Recolours at once but leaves any queued pass in place.
		highlightWithoutChange(getText());
	}

	@Override
	public boolean isSuggestionsEnabled() {
		// Returning false turns off the keyboard's suggestion popup for this view.
		return false;
	}

	private void init() {

		setHorizontallyScrolling(true);

		// setFilters replaces every earlier filter, so the indent filter is the only one.
		InputFilter[] inputFilters = new InputFilter[1];
		inputFilters[0] = new AutoIndentFilter();

		setFilters(inputFilters);
		addTextChangedListener(new ChangeWatcher());

	}

	private void cancelUpdate() {

		// Removes a queued UpdateRunnable; it is called before each new post, so only the last
		// edit in a burst triggers a pass.
		updateHandler.removeCallbacks(updateRunnable);
	}

	public void highlightWithoutChange(Editable e) {

		// With modified false for the length of highlight, any text-change callback during it
		// returns without scheduling another pass.
		modified = false;
		highlight(e);
		modified = true;
	}

	/**
	 * Removes the colour spans of the last pass, then adds new ones. Where spans overlap, a later
	 * group paints over an earlier one, so JS comments and strings win over keywords and operators.
	 */
	public Editable highlight(Editable e) {

		try {

			if (e.length() == 0)
				return e;

			// Removes every foreground and background colour span first, so one pass never stacks
			// on the spans of the last.
			clearSpans(e);

			if (parseList != null) {
				// A result with start 10 and length 4 colours characters 10 to 13; the end index
				// 14 is excluded.
				for (Parser.ParseResult pr : parseList)
					e.setSpan(new ForegroundColorSpan(pr.color), pr.start,
							pr.start + pr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {

				if (getType().equals("HTML")) {

					// tags
					Matcher m_atribute_HTML = atributeHTML.matcher(e);
					while (m_atribute_HTML.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorAtributeHTML())),
								m_atribute_HTML.start(), m_atribute_HTML.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// quoted values
					Matcher m_data_HTML = dataHTML.matcher(e);
					while (m_data_HTML.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorDataHTML())),
								m_data_HTML.start(), m_data_HTML.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// attribute names
					Matcher m_tag_HTML = tagHTML.matcher(e);
					while (m_tag_HTML.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorTagHTML())),
								m_tag_HTML.start(), m_tag_HTML.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// comments
					Matcher m_comments_HTML = commentsHTML.matcher(e);
					while (m_comments_HTML.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorCommentHTML())),
								m_comments_HTML.start(), m_comments_HTML.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else if (getType().equals("CSS")) {

					// selector
					Matcher m_tag_CSS = tagCSS.matcher(e);
					while (m_tag_CSS.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorTagCSS())),
								m_tag_CSS.start(), m_tag_CSS.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// data
					Matcher m_data_CSS = dataCSS.matcher(e);
					while (m_data_CSS.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorDataCSS())),
								m_data_CSS.start(), m_data_CSS.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// comments
					Matcher m_comments_CSS = commentsCSS.matcher(e);
					while (m_comments_CSS.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorCommentCSS())),
								m_comments_CSS.start(), m_comments_CSS.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				} else if (getType().equals("JS")) {

					// keywords
					Matcher m_keywords_JS = keywordsJS.matcher(e);
					while (m_keywords_JS.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorKeywordJS())),
								m_keywords_JS.start(), m_keywords_JS.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
					// builtins
					Matcher m_buitins_JS = builtinsJS.matcher(e);
					while (m_buitins_JS.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorBuiltinJS())),
								m_buitins_JS.start(), m_buitins_JS.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// element
					Matcher m_element_JS = elementJS.matcher(e);
					while (m_element_JS.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorElementJS())),
								m_element_JS.start(), m_element_JS.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// value
					Matcher m_value_JS = valueJS.matcher(e);
					while (m_value_JS.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorValueJS())),
								m_value_JS.start(), m_value_JS.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// numbers
					Matcher m_numbers_JS = numbersJS.matcher(e);
					while (m_numbers_JS.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorNumberJS())),
								m_numbers_JS.start(), m_numbers_JS.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// comments
					Matcher m_comments_JS = commentsJS.matcher(e);
					while (m_comments_JS.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorCommentJS())),
								m_comments_JS.start(), m_comments_JS.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// string

					Matcher m_data_JS = dataJS.matcher(e);
					while (m_data_JS.find()) {
						e.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(getColorDataJS())),
								m_data_JS.start(), m_data_JS.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				// error
				if (errorLine > 0) {
					// Each find moves to the next newline-ended line, so errorLine 3 stops on the
					// third line; with fewer such lines find fails, m.start throws and the catch
					// below logs it.
					Matcher m = line.matcher(e);
					for (int n = errorLine; n-- > 0 && m.find();)
						;
					e.setSpan(
							new BackgroundColorSpan(Color.parseColor("#FF0000")),
							m.start(), m.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception ex) {
			// Any exception, such as a colour string that Color.parseColor rejects, ends the pass,
			// and spans added before it stay.
			Log.e(getClass().getSimpleName(), ex.getMessage());
		}

		return e;
	}

	private void clearSpans(Editable e) {

		// remove foreground color spans
		final ForegroundColorSpan[] foregroundSpans = e.getSpans(0,
				e.length(), ForegroundColorSpan.class);
		int i = foregroundSpans.length;

		// getSpans returns a fresh array, so removing entries from it one by one does not change
		// which spans are found.
		while (i-- > 0) {
			e.removeSpan(foregroundSpans[i]);
		}

		// remove background color span
		final BackgroundColorSpan[] backgroundSpans = e.getSpans(0,
				e.length(), BackgroundColorSpan.class);
		int i2 = backgroundSpans.length;

		while (i2-- > 0) {
			e.removeSpan(backgroundSpans[i2]);
		}
	}

	private CharSequence autoIndent(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		String indent = "";
		int istart = dstart - 1;
		int iend = -1;
		int pt = 0;

		// find start of this line
		boolean dataBefore = false;
		// Stops on the newline before the current line; on the first line there is none, istart
		// ends at -1 and the indent stays empty.
		for (; istart > -1; --istart) {
			char c = dest.charAt(istart);

			if (c == '\n')
				break;

			if (c != ' ' && c != '\t') {
				if (!dataBefore) {
					if (c == '{' || c == '+' || c == '-' || c == '*'
							|| c == '/' || c == '%' || c == '^' || c == '=')
						--pt;
					dataBefore = true;
				}
				if (c == '(') {
					--pt;
				} else if (c == ')') {
					++pt;
				}
			}
		}

		if (istart > -1) {
			char charAtCursor = dest.charAt(dstart);
			// Copies the line's leading spaces and tabs; "    x = 1" gives four spaces, so the new
			// line starts under x.
			for (iend = ++istart; iend < dend; ++iend) {
				char c = dest.charAt(iend);

				// auto expand comments
				if (charAtCursor != '\n' && c == '/' && iend + 1 < dend
						&& dest.charAt(iend + 1) == c) {
					iend += 2;
					break;
				}

				if (c != ' ' && c != '\t')
					break;
			}
			indent += dest.subSequence(istart, iend);
		}

		if (pt < 0)
			indent += "";

		// Concatenation to a String keeps the newline first, followed by the indent; any spans on
		// source are dropped.
		return source + indent;
	}

	// Customs

	public void setType(String type) {

		// Takes effect on the next highlight pass; no recolouring happens here.
		this.type = type;
	}

	public String getType() {

		return type;
	}

	// HTML

	public void setColorCommentHTML(String color) {
		// Colours are kept as strings and parsed with Color.parseColor on every pass, so each one
		// in use must be set to a value it accepts, such as "#RRGGBB".
		COLOR_COMMENT_HTML = color;
	}

	public String getColorCommentHTML() {
		return COLOR_COMMENT_HTML;
	}

	public void setColorAtributeHTML(String color) {
		COLOR_ATRIBUTE_HTML = color;
	}

	public String getColorAtributeHTML() {
		return COLOR_ATRIBUTE_HTML;
	}

	public void setColorDataHTML(String color) {
		COLOR_DATA_HTML = color;
	}

	public String getColorDataHTML() {
		return COLOR_DATA_HTML;
	}

	public void setColorTagHTML(String color) {
		COLOR_TAG_HTML = color;
	}

	public String getColorTagHTML() {
		return COLOR_TAG_HTML;
	}

	// JS

	public void setColorCommentJS(String color) {
		COLOR_COMMENT_JS = color;
	}

	public String getColorCommentJS() {
		return COLOR_COMMENT_JS;
	}

	public void setColorDataJS(String color) {
		COLOR_DATA_JS = color;
	}

	public String getColorDataJS() {
		return COLOR_DATA_JS;
	}

	public void setColorElementJS(String color) {
		COLOR_ELEMENT_JS = color;
	}

	public String getColorElementJS() {
		return COLOR_ELEMENT_JS;
	}

	public void setColorValueJS(String color) {
		COLOR_VALUE_JS = color;
	}

	public String getColorValueJS() {
		return COLOR_VALUE_JS;
	}

	public void setColorNumberJS(String color) {
		COLOR_NUMBER_JS = color;
	}

	public String getColorNumberJS() {
		return COLOR_NUMBER_JS;
	}

	public void setColorKeywordJS(String color) {
		COLOR_KEYWORD_JS = color;
	}

	public String getColorKeywordJS() {
		return COLOR_KEYWORD_JS;
	}

	public void setColorBuiltinJS(String color) {
		COLOR_BUILTIN_JS = color;
	}

	public String getColorBuiltinJS() {
		return COLOR_BUILTIN_JS;
	}

	// CSS

	public void setColorCommentCSS(String color) {
		COLOR_COMMENT_CSS = color;
	}

	public String getColorCommentCSS() {
		return COLOR_COMMENT_CSS;
	}

	public void setColorDataCSS(String color) {
		COLOR_DATA_CSS = color;
	}

	public String getColorDataCSS() {
		return COLOR_DATA_CSS;
	}

	public void setColorTagCSS(String color) {
		COLOR_TAG_CSS = color;
	}

	public String getColorTagCSS() {
		return COLOR_TAG_CSS;
	}

	// Inner Class

	class AutoIndentFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// Indents only when modified is true and a single '\n' lands before the end of the
			// text; pasted lines and Enter at the very end pass through unindented.
			return !modified || end - start != 1 || start >= source.length()
					|| dstart >= dest.length() || source.charAt(start) != '\n' ? source
					: autoIndent(source, start, end, dest, dstart, dend);
		}
	}

	class ChangeWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable e) {
			// Every change cancels the queued pass, even internal ones, so the setText in
			// setTextHighlighted also drops a pass that was waiting.
			cancelUpdate();

			if (!modified)
				return;

			dirty = true;
			// With updateDelay at 2000, keys typed at 0 ms and at 1500 ms give a single pass at
			// 3500 ms.
			updateHandler.postDelayed(updateRunnable, updateDelay);
		}
	}

	class UpdateRunnable implements Runnable {

		@Override
		public void run() {
			final Editable text = getText();
			// The listener gets the text before recolouring, on the handler's thread.
			if (onTextChangedListener != null)
				onTextChangedListener.onTextChanged(text.toString());
			highlightWithoutChange(text);
		}
	}

	/**
	 * Receives the full text after each delayed pass and after setTextHighlighted.
	 */
	public interface OnTextChangedListener {

		public void onTextChanged(String text);
	}

}
