/*
 * Applies the fixed highlight palette for HTML, JavaScript and CSS to a SyntaxEditor. The one
 * exception is CSS data, which follows the editor's own text color.
 */
package com.obrodor.webmark.common;

import programmer.ie.syntaxedittext.SyntaxEditor;

public class SettingsSyntaxEditor {

	public static void setColorParse(SyntaxEditor editor) {

		// get text color attribut view
		int textcolor = editor.getCurrentTextColor();
		// Masking drops the alpha byte before formatting, so 0xFF112233 becomes "#112233".
		String string = String.format("#%06X", (0xFFFFFF & textcolor));

		// color html
		editor.setColorAtributeHTML("#FFD8264B");
		
		editor.setColorDataHTML("#FFD8AE69");
		editor.setColorTagHTML("#FF60C8DC");
		editor.setColorCommentHTML("#FF959595");

		// color js
		editor.setColorKeywordJS("#FFD8264B");
		editor.setColorBuiltinJS("#FF60C8DC");
		editor.setColorElementJS("#FFD8264B");
		editor.setColorValueJS("#FFD8264B");
		editor.setColorNumberJS("#FF977BDB");
		editor.setColorCommentJS("#FF959595");
		editor.setColorDataJS("#FFD8AE69");

		// color css
		editor.setColorTagCSS("#FFD8264B");
		// CSS values get the plain text color derived above rather than a fixed accent.
		editor.setColorDataCSS(string);
		editor.setColorCommentCSS("#FF959595");
	}
}
