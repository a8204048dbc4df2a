package programmer.ie.syntaxedittext;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
