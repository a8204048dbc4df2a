/*
 * Robolectric tests of the parts EditorActivity builds on, each used directly without an activity:
 * SpaceTokenizer, SyntaxEditor highlighting and auto-indent, and Code's file reading and writing.
 * The tokenizer reads its mode from the static EditorActivity.type_tag and writes into
 * EditorActivity.editor, so the test sets both before calling it.
 */
package com.obrodor.webmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.obrodor.webmark.common.SettingsSyntaxEditor;
import com.obrodor.webmark.data.Code;
import com.obrodor.webmark.tokenizer.SpaceTokenizer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import programmer.ie.syntaxedittext.SyntaxEditor;

/**
 * The rules the editor's jobs rest on: tokens and closing tags, highlighting, auto-indent and
 * files.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void tokenBoundsAndClosingTagRule() {
		SpaceTokenizer tokenizer = new SpaceTokenizer();
		// A token starts just after the last space before the cursor: in "a <di" that is 2, and
		// with a space right before the cursor at 4 the start is the cursor itself.
		assertEquals(2, tokenizer.findTokenStart("a <di", 5));
		assertEquals(4, tokenizer.findTokenStart("a b  ", 4));
		// A token ends at the next space or at the end of the text: from 0 in "ab cd" that is 2,
		// and from 3 it is 5.
		assertEquals(2, tokenizer.findTokenEnd("ab cd", 0));
		assertEquals(5, tokenizer.findTokenEnd("ab cd", 3));

		EditorActivity.editor = new SyntaxEditor(context);
		EditorActivity.type_tag = "HTML";
		// Every token is returned as given. The last one, <p, leaves </p in the emptied editor and
		// is stored as endTag.
		for (String token : new String[] {"<!DOCTYPE", "</div", "<br/>", "<p"}) {
			EditorActivity.editor.setText("");
			assertEquals(token, tokenizer.terminateToken(token));
		}
		assertEquals("</p", EditorActivity.editor.getText().toString());
		assertEquals("<p", EditorActivity.endTag);
		EditorActivity.type_tag = "CSS";
		// In CSS mode the semicolon is added; in JS mode a token such as alert( comes back as it
		// is.
		assertEquals("display:block;", tokenizer.terminateToken("display:block"));
		EditorActivity.type_tag = "JS";
		assertEquals("alert(", tokenizer.terminateToken("alert("));
	}

	/**
	 * The colour painted last at the first place the part stands in the text.
	 */
	private static int color(SyntaxEditor editor, String part) {
		int at = editor.getText().toString().indexOf(part);
		ForegroundColorSpan[] spans = editor.getText().getSpans(at, at + 1, ForegroundColorSpan.class);
		// With no span at that spot the array is empty and this throws, which fails the test.
		return spans[spans.length - 1].getForegroundColor();
	}

	@Test
	public void highlightsEachType() {
		SyntaxEditor editor = new SyntaxEditor(context);
		// setColorParse installs the palette that the expected colours below come from.
		SettingsSyntaxEditor.setColorParse(editor);
		editor.setType("HTML");
		editor.setTextHighlighted("<p class=\"x\">hi</p>\n<!-- note -->");
		assertEquals(Color.parseColor("#FFD8264B"), color(editor, "<p"));
		assertEquals(Color.parseColor("#FF60C8DC"), color(editor, "class"));
		assertEquals(Color.parseColor("#FFD8AE69"), color(editor, "\"x\""));
		assertEquals(Color.parseColor("#FF959595"), color(editor, "note"));

		editor.setType("CSS");
		editor.setTextHighlighted("p {\n\tcolor: red;\n}\n/* note */");
		assertEquals(Color.parseColor("#FFD8264B"), color(editor, "color"));
		// CSS values keep the editor's own text colour, made fully opaque.
		assertEquals(editor.getCurrentTextColor() | 0xFF000000, color(editor, "red"));
		assertEquals(Color.parseColor("#FF959595"), color(editor, "note"));

		editor.setType("JS");
		editor.setTextHighlighted("var n = 1.5;\nalert('hi'); // note");
		assertEquals(Color.parseColor("#FFD8264B"), color(editor, "var"));
		assertEquals(Color.parseColor("#FF977BDB"), color(editor, "1.5"));
		assertEquals(Color.parseColor("#FF60C8DC"), color(editor, "alert"));
		assertEquals(Color.parseColor("#FFD8AE69"), color(editor, "'hi'"));
		assertEquals(Color.parseColor("#FF959595"), color(editor, "note"));
		// Changing var to vax breaks the keyword, and highlighting again must drop its keyword
		// colour.
		editor.getText().replace(2, 3, "x");
		editor.highlightWithoutChange(editor.getText());
		for (ForegroundColorSpan span : editor.getText().getSpans(0, 1, ForegroundColorSpan.class)) {
			assertNotEquals(Color.parseColor("#FFD8264B"), span.getForegroundColor());
		}
	}

	@Test
	public void autoIndentKeepsTheLineIndentAndExpandsComments() {
		SyntaxEditor editor = new SyntaxEditor(context);
		// Parallel arrays: a newline inserted at caret[i] splits the line, and the new line takes
		// the same leading spaces. A // comment line also carries // over, but a single / does
		// not.
		String[] before = {"x\n  ab\nc", "x\n  //ab\nc", "x\n  /ab\nc"};
		int[] caret = {5, 7, 6};
		String[] after = {"x\n  a\n  b\nc", "x\n  //a\n  //b\nc", "x\n  /a\n  b\nc"};
		for (int i = 0; i < before.length; i++) {
			editor.setText(before[i]);
			editor.getText().insert(caret[i], "\n");
			assertEquals(after[i], editor.getText().toString());
		}
	}

	@Test
	public void codeReadsLinesAndReplacesFiles() throws Exception {
		File page = temp.newFile("page.html");
		Files.write(page.toPath(), "one\ntwo".getBytes(StandardCharsets.UTF_8));
		// setOpenFile ends every line with a newline, so a file without a final one gains it.
		assertEquals("one\ntwo\n", Code.setOpenFile(context, page));
		File style = new File(temp.getRoot(), "style.css");
		Code.setWriteFile(context, "p {}", style);
		// The second write replaces the file rather than appending to it.
		Code.setWriteFile(context, "a {}", style);
		assertEquals("a {}", new String(Files.readAllBytes(style.toPath()), StandardCharsets.UTF_8));
		// A missing asset gives an empty string, not an exception.
		assertEquals("", Code.setOpenAssets(context, "plugin/missing.html"));
	}
}
