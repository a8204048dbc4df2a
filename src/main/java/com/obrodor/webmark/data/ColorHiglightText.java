/*
 * Syntax-colours HTML-like markup for a MultiAutoCompleteTextView. getHighlight hands a snapshot
 * of the text to a HighlightThread. That thread scans it one character at a time, keeps 0/1 flags
 * for being inside a quote, tag or comment, and adds colour and style spans to a SpannableString.
 * The finished spannable is posted through SetTextRunnable, which replaces the view's text on the
 * view's thread. colorData is a separate pass that colours single characters directly on an
 * Editable from a character-to-colour map.
 */
package com.obrodor.webmark.data;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.MultiAutoCompleteTextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ColorHiglightText {

    /**
     * Builds colour and style spans for one snapshot of the text on its own thread, then posts the
     * result to the view's UI thread.
     */
    private static class HighlightThread extends Thread {

        private final String from;
        private final MultiAutoCompleteTextView view;

        @Override
        public void run() {
            try {
                // The extra newline makes the spannable one character longer than the scanned
                // text, so every span end of q + 1 stays in range.
                String to = from + "\n";
                Spannable str = new SpannableString(to);

                // Each flag is either 0 or 1. quoteInd flips at every double quote. tagInd is set
                // by '<' and cleared only by a newline or "<!--". commentInd runs from "<!--" to
                // "-->".
                int quoteInd = 0;
                int tagInd = 0;
                int commentInd = 0;

                for (int q = 0; q < from.length(); q++) {


                    int color;
                    try {
                        // substring throws when fewer than 8 characters remain, and the empty
                        // catch simply skips the check.
                        if (from.substring(q, q + 8).equals("android:")) {
                            color = Color.parseColor("#626262");
                            str.setSpan(new ForegroundColorSpan(color), q, q + 8,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                    }

                    switch (from.charAt(q)) {
                        case '=':
                        case '+':
                            color = Color.parseColor("#4CAF50");
                            str.setSpan(new ForegroundColorSpan(color), q, q + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;

                        case '"':
                            // The flag never resets at line end, so an unmatched quote keeps
                            // colouring all the text after it.
                            quoteInd = quoteInd > 0 ? 0 : 1;
                            break;

                        case '>':
                            // count widens the closing span to the left: 1 covers "/>", and 2
                            // covers "-->".
                            int count = 0;
                            try {
                                // At q = 0, charAt(-1) throws and count stays 0.
                                if (from.charAt(q - 1) == '/') count = 1;
                            } catch (Exception e) {
                            }
                            try {
                                if (from.substring(q - 2, q + 1).equals("-->")) {
                                    count = 2;

                                    str.setSpan(new StyleSpan(Typeface.ITALIC), q, q + 1,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    color = Color.parseColor("#43A047");
                                    str.setSpan(new ForegroundColorSpan(color), q - 2, q + 1,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    // This break leaves the switch and skips the tag spans below,
                                    // so "-->" keeps its comment colour and italic style.
                                    break;
                                }
                            } catch (Exception e) {
                            }

                            // For "/>" with '>' at q = 5, count is 1 and the span covers positions
                            // 4 to 6.
                            str.setSpan(new StyleSpan(Typeface.NORMAL), q - count, q + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            color = Color.parseColor("#337CCC");
                            str.setSpan(new ForegroundColorSpan(color), q - count, q + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;

                        case '<':
                            // '>' does not clear tagInd, so every character from '<' to the end of
                            // the line gets the tag colour.
                            tagInd = 1;

                            try {
                                // "<!--" switches from tag state to comment state, so the comment
                                // spans below apply from this '<' onward.
                                if (from.substring(q, q + 4).equals("<!--")) {
                                    tagInd = 0;
                                    commentInd = 1;
                                }
                            } catch (Exception e) {
                            }
                            break;

                        case '\n':
                            tagInd = 0;
                            break;

                        case '-':
                            try {
                                if (from.substring(q, q + 3).equals("-->")) {
                                    // Comment state ends at the first '-' of "-->", so the two
                                    // dashes miss the per-character comment span. The '>' branch
                                    // then colours all three characters.
                                    commentInd = 0;
                                }
                            } catch (Exception e) {
                            }
                            break;
                    }

                    if (commentInd > 0) {
                        str.setSpan(new StyleSpan(Typeface.ITALIC), q, q + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        color = Color.parseColor("#43A047");
                        str.setSpan(new ForegroundColorSpan(color), q, q + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (tagInd > 0) {
                        str.setSpan(new StyleSpan(Typeface.NORMAL), q, q + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        color = Color.parseColor("#337CCC");
                        str.setSpan(new ForegroundColorSpan(color), q, q + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // The character itself is tested too, so a closing quote, which has just
                    // cleared quoteInd, is still coloured.
                    if (quoteInd > 0 || from.charAt(q) == '"') {
                        color = Color.parseColor("#BE5B5B");

                        str.setSpan(new ForegroundColorSpan(color), q, q + 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // The spans are built off the UI thread and handed to the view with post. Any
                // exception drops the whole pass without touching the view.
                view.post(new SetTextRunnable(view, str));
            } catch (Exception e) {

            }
        }


        HighlightThread(String string, MultiAutoCompleteTextView view) {
            from = string;
            this.view = view;
        }
    }

    private static class SetTextRunnable implements Runnable {

        private final MultiAutoCompleteTextView view;
        private final Spannable text;

        @Override
        public void run() {
            view.setText(text);
        }

        SetTextRunnable(MultiAutoCompleteTextView view, Spannable spannable) {
            this.view = view;
            text = spannable;
        }
    }

    public static void getHighlight(String string, MultiAutoCompleteTextView view) throws IOException {
        // Each call starts a new thread and nothing cancels earlier ones. Results reach the view
        // in the order the threads finish, not the order of the calls.
        Thread thread = new HighlightThread(string, view);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public static void colorData(Editable s) {
        String temp;
        //create a map with key the pieces of string, you want to highlight while the value is the color
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("<", Color.BLUE);
        map.put("/", Color.BLUE);

        map.put(">", Color.BLUE);

        map.put("=", Color.RED);
        map.put("\"", Color.RED);
        map.put("0", Color.GREEN);
        map.put("1", Color.GREEN);
        map.put("2", Color.GREEN);
        map.put("3", Color.GREEN);
        map.put("4", Color.GREEN);
        map.put("5", Color.GREEN);
        map.put("6", Color.GREEN);
        map.put("7", Color.GREEN);
        map.put("8", Color.GREEN);
        map.put("9", Color.GREEN);

        //create a temporal temp of the entire data
        temp = s.toString();
        //split temp into single characters
        String[] spilit = temp.split("");
        int ix = 0;
        //iterate through each piece of the spilited array
        for (int i = 0; i < spilit.length; i++) {
            String key = spilit[i];
            //check is the spilit name is in the map
            if (map.containsKey(key)) {
                // The search starts at ix, the position just after the last coloured match. For
                // "a=b", '=' is found at 1 and ix becomes 2.
                int ixR = temp.indexOf(key, ix);
                //extract value of key from the map
                int color = map.get(key);
                //set the span to be drawn using extracted color
                s.setSpan(new ForegroundColorSpan(color), ixR, ixR + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //increase the index count
                ix = ixR + key.length();
            }
        }
    }
}
