package programmer.ie.syntaxedittext.lang;

/**
 * Results of a language parser. SyntaxEditor paints each result, when its parseList is set, in
 * color from start over length characters.
 */
public class Parser {

	public static class ParseResult {

		public int color;
		public int start;
		public int length;
	}
}
