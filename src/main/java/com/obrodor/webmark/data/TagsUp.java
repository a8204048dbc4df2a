package com.obrodor.webmark.data;

/**
 * Suggestions for the editor, one list per type. HTML entries are whole opening tags, whose
 * closing tag SpaceTokenizer adds; empty elements end in "/>" and get none. CSS entries get their
 * ";" from SpaceTokenizer.
 */
public class TagsUp {

	public static String[] HTML = {"<a>", "<body>", "<br/>", "<button>", "<div>", "<footer>", "<form>", "<h1>", "<h2>", "<h3>", "<head>", "<header>", "<html>", "<img/>", "<input/>", "<li>", "<link/>", "<meta/>", "<nav>", "<ol>", "<p>", "<script>", "<section>", "<span>", "<style>", "<table>", "<td>", "<title>", "<tr>", "<ul>"};

	public static String[] CSS = {"background-color:#FFFFFF", "border:none", "color:#000000", "display:block", "display:flex", "display:none", "float:left", "font-size:16px", "font-weight:bold", "height:100%", "margin:0", "padding:0", "position:absolute", "position:relative", "text-align:center", "width:100%"};

	public static String[] JS = {"alert(", "console.log(", "document.getElementById(", "document.querySelector(", "else", "for", "function", "if", "let", "return", "var", "while", "window"};
}
