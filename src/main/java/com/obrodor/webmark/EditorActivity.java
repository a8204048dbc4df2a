/*
 * Runs the editor screen for one project folder on external storage. It loads the project's
 * index.html into a syntax-highlighting editor, writes the whole text back on every change and
 * keeps a line-number column in step with it. A side drawer lists one directory of the project;
 * the path of that directory is kept in static fields, which the file and folder dialogs use as
 * the prefix for new paths and which setLoadList updates after each listing that succeeds. Symbol
 * buttons insert characters at the cursor, the colour picker writes a hex code, and a popup menu
 * opens the page in RunActivity or rebuilds the screen. Most views are static, so onCreate must
 * assign them before setCount, setLoadList or setAdapterEditText runs.
 */
package com.obrodor.webmark;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pes.androidmaterialcolorpickerdialog.ColorPicker;
import com.pes.androidmaterialcolorpickerdialog.ColorPickerCallback;
import com.obrodor.webmark.adapter.CustomListAdapterDirectory;
import com.obrodor.webmark.common.SettingsSyntaxEditor;
import com.obrodor.webmark.data.Code;
import com.obrodor.webmark.data.Data;
import com.obrodor.webmark.data.TagsUp;
import com.obrodor.webmark.data.TextViewUndoRendo;
import com.obrodor.webmark.tokenizer.SpaceTokenizer;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import programmer.ie.syntaxedittext.SyntaxEditor;

/**
 * Inner listener classes each hold an owner reference to this activity but read the static views
 * directly, so they act on whatever views the most recent onCreate assigned.
 */
public class EditorActivity extends AppCompatActivity {
    //private member variables 
    private RelativeLayout content;
    private LinearLayout lin_b;
    private ImageView directory;
    private ImageView more;
    private ImageView i_undo;
    private ImageView i_redo;
    private TextView title;
    private TextView t_left_s;
    private TextView t_left_slesh_s;
    private TextView t_right_s;
    private TextView t_left_scoob_r;
    private TextView t_right_scoob_r;
    private TextView t_left_scoob_f;
    private TextView t_right_scoob_f;
    private TextView t_rov;
    private TextView t_two_tt;
    private TextView t_two_tz;
    private TextView t_slash;
    private TextView t_tab;
    private TextView t_scb;
    private ImageView picker;
    private WebView web;
    /**
     * Absolute path of the project folder, built in onCreate from the external storage root and
     * the name extra; the drawer listing starts from it.
     */
    private String file;
    /**
     * Project name taken from the launching intent; it is shown as the title and is the last
     * segment of file.
     */
    private String name;
    
    
    //static members
    public static DrawerLayout drawerLayout;
    /**
     * Undo history for editor; it is created before the saved text is loaded and cleared right
     * after, so the loaded text is not an undo step.
     */
    public static TextViewUndoRendo undoRendo;
    public static SyntaxEditor editor;
    /**
     * Column of line numbers filled by setCount; it gets the same typeface and font size as editor
     * so each number sits beside its row.
     */
    public static TextView lin_count;
    public static ListView list;
    /**
     * Shows the drawer's current directory with a trailing slash; the import options pass this
     * text to ConductorActivity as the pasteFile extra.
     */
    public static TextView pute;
    /**
     * The four-letter string "null", not a null reference, means no tag name is known;
     * InsertEndTagListener compares against this literal.
     */
    public static String endTag = "null";
    /**
     * Records the last type given to setAdapterEditText, even when that type matched none of its
     * checks.
     */
    public static String type_tag;
    /**
     * index.html in the project root; EditorTextWatcher rewrites this file with the complete
     * editor text on each change.
     */
    public static String file_save;
    /**
     * Directory currently listed in the drawer, always ending in a slash, so a typed name is
     * appended as is: for "<root>/site/" and "a.css" the new path is "<root>/site/a.css".
     */
    public static String file_list_type;
    /**
     * Project root, fixed in onCreate; the reload button and the run menu item use it wherever the
     * drawer has moved.
     */
    private static String file_list_home;

	//private color picker class member
	private ColorPicker cp;

    /**
     * The order of steps matters: views are found first, then the paths are set, then the saved
     * text is loaded, and only after that are the watcher and listeners attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ---- ADRT code: begin ----
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// ---- ADRT code: end ----
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever theme it applies is in place when the layout
        // inflates.
        Data.setTheme(this);
        setContentView(R.layout.editor);
		//set id all layout
        title = findViewById(R.id.title);
        t_slash = findViewById(R.id.t_slash);
        t_left_s = findViewById(R.id.t_left_s);
        t_left_slesh_s = findViewById(R.id.t_left_slash_s);
        t_right_s = findViewById(R.id.t_right_s);
        t_left_scoob_r = findViewById(R.id.t_left_scoob_r);
        t_right_scoob_r = findViewById(R.id.t_right_scoob_r);
        t_left_scoob_f = findViewById(R.id.t_left_scoob_f);
        t_right_scoob_f = findViewById(R.id.t_right_scoob_f);
        t_rov = findViewById(R.id.t_rov);
        t_two_tt = findViewById(R.id.t_two_tt);
        t_two_tz = findViewById(R.id.t_two_tz);
        t_tab = findViewById(R.id.t_tab);
        t_scb = findViewById(R.id.t_scb);
        i_undo = findViewById(R.id.i_undo);
        i_redo = findViewById(R.id.i_redo);
        lin_b = findViewById(R.id.lin_b);
        drawerLayout = findViewById(R.id.drawerLayout);
        content = findViewById(R.id.content);
        web = findViewById(R.id.web);
        lin_count = findViewById(R.id.lin_count);
        picker = findViewById(R.id.picker);
        // Must be assigned before SettingsSyntaxEditor.setColorParse and before any static helper
        // below, since they all read this field.
        editor = findViewById(R.id.editor);
        directory = findViewById(R.id.directory);
        more = findViewById(R.id.more);
        list = findViewById(R.id.list);
        pute = findViewById(R.id.pute);
        LinearLayout fileItem = findViewById(R.id.file);
        LinearLayout folder = findViewById(R.id.folder);
        LinearLayout importId = findViewById(R.id.importId);
        SettingsSyntaxEditor.setColorParse(editor);
		
        name = getIntent().getStringExtra("name");
        // For the name "site" this gives "<external storage>/WebMark/projects/site";
        // file_list_home starts equal to it, and file_save becomes ".../site/index.html".
        file = Environment.getExternalStorageDirectory() + "/WebMark/projects/" + name;
        file_list_home = file;
        file_save = file + "/index.html";
        t_scb.setText("\"");
        // A boolean resource decides whether the live preview exists; the same flag is passed to
        // the text watcher so it reloads the preview only when the preview is shown.
        boolean isT = getResources().getBoolean(R.bool.isTablet);
        if (isT) {
            // JavaScript is off in the preview, so scripts in index.html do not run there; the
            // WebClient keeps page loads inside this WebView.
            web.getSettings().setJavaScriptEnabled(false);
            web.setWebViewClient(new WebClient());
            web.setVisibility(View.VISIBLE);
        } else {
            // On other devices the preview is hidden and never loaded.
            web.setVisibility(View.GONE);
        }
        undoRendo = new TextViewUndoRendo(editor);
        setTitle(name);
        title.setText(name);
        //initialize color picker
        cp = new ColorPicker(this, 0, 0, 0);
        // With a transparent scrim and zero elevation, and with DrawerSlideToggle shifting
        // content, the drawer pushes the editor aside instead of dimming it and covering it.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerElevation(0);
        DrawerSlideToggle toggle = new DrawerSlideToggle(this, drawerLayout, 0, 1);
        drawerLayout.addDrawerListener(toggle);
		//set ttf font 
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/SourceCodePro-Regular.ttf");
        editor.setTypeface(myTypeface);
        lin_count.setTypeface(myTypeface);
		//set type is html the editor
        editor.setType("HTML");
        // The saved page is loaded before the text watcher is attached, so this first load is not
        // written straight back to disk.
        String html_read = Code.setOpenFile(this, new File(file_save));
		//load the saved html into the editor
        editor.setTextHighlighted(html_read);
        // Counting comes before the history is cleared; clearing after the load stops undo from
        // emptying the editor back to nothing.
        setCount();
        undoRendo.clearHistory();
        setAdapterEditText(this, "HTML");
        // The watcher is attached last among the editor steps; any later text change, including
        // the reload in onStart, goes through it.
        editor.addTextChangedListener(new EditorTextWatcher(isT));
        directory.setOnClickListener(new OpenDrawerClickListener());
        picker.setOnClickListener(new ColorPickerClickListener());
        more.setOnClickListener(new MoreClickListener());

		//call result color at callback interface 
        cp.setCallback(new ColorChosenCallback());
        
        t_left_s.setOnClickListener(new InsertLeftAngleListener());
		
        //Listener click "</"
        t_left_slesh_s.setOnClickListener(new InsertEndTagListener());
		
        //Listener click ">"
        t_right_s.setOnClickListener(new InsertRightAngleListener());
		
        //Listener click "("
        t_left_scoob_r.setOnClickListener(new InsertParenthesesListener());
		
        //Listener click ")"
        t_right_scoob_r.setOnClickListener(new InsertCloseParenListener());
		
		//Listener click "{"
        t_left_scoob_f.setOnClickListener(new InsertBracesListener());
		
        //Listener click "}"
        t_right_scoob_f.setOnClickListener(new InsertCloseBraceListener());
		
        //Listener click "="
        t_rov.setOnClickListener(new InsertEqualsListener());
		
        //Listener click ":"
        t_two_tt.setOnClickListener(new InsertColonListener());
		
        //Listener click ";"
        t_two_tz.setOnClickListener(new InsertSemicolonListener());
		
        //Listener click "t"
        t_tab.setOnClickListener(new InsertTabListener());
		
        //Listener click "\""
        t_scb.setOnClickListener(new InsertQuotesListener());
		
        //Listener click "/"
        t_slash.setOnClickListener(new InsertSlashListener());
        
        //Listener icon undo
        i_undo.setOnClickListener(new UndoClickListener());
		
        //Listener icon redo
        i_redo.setOnClickListener(new RedoClickListener());
        // Dividers are removed here and their height set to zero below, so rows in the file list
        // touch.
        list.setDivider(null);
		
        //spacing the list view at 0
        list.setDividerHeight(0);
        fileItem.setOnClickListener(new AddFileClickListener());
        folder.setOnClickListener(new AddFolderClickListener());
        importId.setOnClickListener(new ImportDialogListener());
		
        //refresh click
        pute.setOnClickListener(new ReloadListClickListener());
		//set load file at UI list view
        setLoadList(this, list, new File(file));
    }
     
	/**
	 * Opens a bottom sheet with image and video rows, and each row starts ConductorActivity with a
	 * type extra and the drawer's current directory.
	 */
	class DirectoryPickerListener implements View.OnClickListener {

		final EditorActivity owner = EditorActivity.this;
		
		@Override
		public void onClick(View v) {
			BottomSheetDialog sheet = new BottomSheetDialog(owner, R.style.DarkAppTheme);
			View sheetView = owner.getLayoutInflater().inflate(R.layout.dialog_list_directory, null);
			sheet.setContentView(sheetView);
			LinearLayout lin_image = sheetView.findViewById(R.id.lin_image);
			LinearLayout lin_video = sheetView.findViewById(R.id.lin_video);
			lin_image.setOnClickListener(new OpenImagePickerListener());
			lin_video.setOnClickListener(new OpenVideoPickerListener());
			sheet.show();
		}

		class OpenImagePickerListener implements View.OnClickListener {

			final DirectoryPickerListener parent = DirectoryPickerListener.this;
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.owner, ConductorActivity.class);
				intent.putExtra("type", "image");
				// pute holds the current drawer directory with a trailing slash, so the started
				// activity receives the folder the user is browsing.
				intent.putExtra("pasteFile", pute.getText().toString());
				parent.owner.startActivity(intent);
			}
			
		}

		class OpenVideoPickerListener implements View.OnClickListener {

			final DirectoryPickerListener parent = DirectoryPickerListener.this;
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.owner, ConductorActivity.class);
				intent.putExtra("type", "video");
				intent.putExtra("pasteFile", pute.getText().toString());
				parent.owner.startActivity(intent);
			}
		}
	}

    /**
     * Asks for a name in a dialog and, on Create, writes an empty file at file_list_type plus that
     * name.
     */
    class NewFileDialogListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner, Data.setThemeAlert(owner));
            builder.setTitle(owner.getString(R.string.title_add_file));
            final EditText input = new EditText(owner);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            input.setTextSize(15);
            input.setLayoutParams(lp);
            input.setHint(owner.getString(R.string.hint_name));
            builder.setView(input);
            builder.setPositiveButton(owner.getString(R.string.action_create), new NewFileConfirmListener(input));
            builder.setNegativeButton(owner.getString(android.R.string.cancel), new NewFileCancelListener());
            builder.show();
        }
        
        class NewFileConfirmListener implements DialogInterface.OnClickListener {
            
            final NewFileDialogListener parent = NewFileDialogListener.this;
            private final EditText input;
            
            NewFileConfirmListener(EditText input) {
                this.input = input;
            }
            
            @Override
            public void onClick(DialogInterface p1, int p2) {
                // Names that are empty or all whitespace do nothing; the accepted name is appended
                // untrimmed, so " a.html" keeps its leading space.
                if (!input.getText().toString().trim().isEmpty()) {
                    String targetFileName = file_list_type + input.getText().toString();
                    File targetFile = new File(targetFileName);
                    Code.setWriteFile(parent.owner, "", targetFile);
                    // Success is judged by checking the disk after the write; if no file exists
                    // there, no message is shown and the list is not refreshed.
                    if (targetFile.isFile()) {
                        Data.showMessage(parent.owner, parent.owner.getString(R.string.toast_file_created));
                        p1.dismiss();
                        // Relists file_list_type, so the drawer stays in the directory where the
                        // file was created.
                        setUpdateList(parent.owner);
                    }
                }
            }
        }
     
        class NewFileCancelListener implements DialogInterface.OnClickListener {
            
            final NewFileDialogListener parent = NewFileDialogListener.this;
            
            @Override
            public void onClick(DialogInterface p1, int p2) {
                p1.dismiss();
            }
        }
    }
    
    /**
     * Same flow as the file dialog above, but the typed name becomes a folder under
     * file_list_type.
     */
    class NewFolderDialogListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner, Data.setThemeAlert(owner));
            builder.setTitle(owner.getString(R.string.title_add_folder));
            final EditText input = new EditText(owner);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            input.setTextSize(15);
            input.setLayoutParams(lp);
            input.setHint(owner.getString(R.string.hint_name));
            builder.setView(input);
            builder.setPositiveButton(owner.getString(R.string.action_create), new NewFolderConfirmListener(input));
            builder.setNegativeButton(owner.getString(android.R.string.cancel), new NewFolderCancelListener());
            builder.show();
        }
        
        class NewFolderConfirmListener implements DialogInterface.OnClickListener {
            
            final NewFolderDialogListener parent = NewFolderDialogListener.this;
            private final EditText input;
            
            NewFolderConfirmListener(EditText input) {
                this.input = input;
            }
            
            @Override
            public void onClick(DialogInterface p1, int p2) {
                if (!input.getText().toString().trim().isEmpty()) {
                    String targetFileName = file_list_type + input.getText().toString();
                    File targetFile = new File(targetFileName);
                    Data.setCreateFolder(parent.owner, targetFile);
                    // A directory must exist at the path afterwards before the success message and
                    // the refresh happen.
                    if (targetFile.isDirectory()) {
                        Data.showMessage(parent.owner, parent.owner.getString(R.string.toast_folder_created));
                        p1.dismiss();
                        setUpdateList(parent.owner);
                    }
                }
            }
        }
        
        class NewFolderCancelListener implements DialogInterface.OnClickListener {
            
            final NewFolderDialogListener parent = NewFolderDialogListener.this;
            
            @Override
            public void onClick(DialogInterface p1, int p2) {
                p1.dismiss();
            }
        }
    }

    /**
     * Runs on each return to the screen, so changes made to index.html elsewhere, for example by
     * another activity, are loaded again.
     */
    @Override
    protected void onStart() {
        setCount();
        // The text watcher is already attached at this point, so this reload writes the same text
        // back to index.html and, on tablets, reloads the preview.
        String html_read = Code.setOpenFile(this, new File(file_save));
        editor.setTextHighlighted(html_read);
        // getLineCount depends on the editor layout, which may not yet show the new text; a
        // one-shot timer counts again 200 ms later. Each onStart makes its own Timer, and
        // CountUpdateRunnable cancels it after that single run.
        Timer timer = new Timer();
        timer.schedule(new CountUpdateTask(timer), 200);
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The font size is stored as a string preference and parsed to an int; applying one size
        // to both views keeps the numbers level with their lines.
        int size = Integer.parseInt(getPrefs.getString("fontSize", ""));
        editor.setTextSize(size);
        lin_count.setTextSize(size);
        super.onStart();
    }

	/**
	 * Lists the project root again, just as ReloadListClickListener does.
	 */
	class RefreshListListener implements View.OnClickListener {

		final EditorActivity owner = EditorActivity.this;
		
		@Override
		public void onClick(View v) {
			setLoadList(owner, list, new File(file_list_home));
		}
	}

    @Override
    public void onBackPressed() {
        // With the drawer open, Back only closes it; the screen is left only when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Data.setLocale(this);
    }

    /**
     * Setting any WebViewClient makes the WebView load pages itself instead of handing the URL to
     * another app; both overrides only defer to the base class.
     */
    private class WebClient extends WebViewClient {

        final EditorActivity owner = EditorActivity.this;

        public WebClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        
    }
	
	//class listener the editor onTextChanged
    class EditorTextWatcher implements TextWatcher {
        
        final EditorActivity owner = EditorActivity.this;
        /**
         * Set from the isTablet resource in onCreate; when false the preview WebView is hidden and
         * never loaded.
         */
        private final boolean isT;
        
        EditorTextWatcher(boolean isT) {
            this.isT = isT;
        }
        
        @Override
        public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the complete new text, not just the changed part, so each keystroke rewrites
            // the whole file: one character typed into a 10 KB page writes 10 KB.
            Code.setWriteFile(owner, s.toString(), new File(file_save));
            setCount();
            if (isT) {
                // file_list_home plus "/index.html" names the same file as file_save, so the
                // preview shows what was just written.
                web.loadUrl("file://" + file_list_home + "/index.html");
            }
        }
        
        @Override
        public void afterTextChanged(Editable p1) {
            // Counts again once the edit has been applied, after the count already done in
            // onTextChanged.
            setCount();
        }
    }
	
	//class listener the open directory drawer
    class OpenDrawerClickListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        @Override
        public void onClick(View v) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }
	
	//class listener call Color Picker dialog
    class ColorPickerClickListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            cp.show();
        }
    }
	
	//class listener menu view event click
    class MoreClickListener implements View.OnClickListener  {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            owner.showPopupMenu(v);
        }
    }
	
	//class listener inject string or query in text at the index
    class ColorChosenCallback implements ColorPickerCallback {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onColorChosen(int color) {
            // With no selection, start equals end and the colour code is inserted at the cursor;
            // otherwise it replaces the selected text.
            Editable text = editor.getText();
            int selStart = editor.getSelectionStart();
            int selEnd = editor.getSelectionEnd();
            // The mask drops the alpha byte and %06X pads to six upper-case hex digits: 0xFF3366CC
            // gives "#3366CC" and 0xFF0000FF gives "#0000FF".
            text.replace(selStart, selEnd, String.format("#%06X", 0xFFFFFF & color));
            //dismiss dialog color picker
            cp.dismiss();
        }
    }
	
	//class "<" insert symbol
    class InsertLeftAngleListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            // Inserting at the selection start leaves any selected text in place rather than
            // replacing it; the same holds for the other single-symbol buttons.
            editor.getText().insert(editor.getSelectionStart(), "<");
        }
    }
	
	//class "</" insert end tag it
    class InsertEndTagListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            // endTag is set elsewhere; when it holds a name, every "<" is stripped and the
            // stripped value is stored back, so "<div" inserts "</div" with no closing ">" and
            // later presses reuse "div".
            if (!endTag.equals("null")) {
                endTag = endTag.replaceAll("<", "");
                editor.getText().insert(editor.getSelectionStart(), "</" + endTag);
            } else {
                editor.getText().insert(editor.getSelectionStart(), "</");
            }
        }
    }
	
	//class ">" insert symbol
    class InsertRightAngleListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            editor.getText().insert(editor.getSelectionStart(), ">");
        }
    }
	
	//class "(" insert new query
    class InsertParenthesesListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            // The cursor moves past each inserted character, so the pair is typed and the cursor
            // is then stepped back one place: in empty text, "(" leaves the cursor at 1, ")" goes
            // in at 1 and leaves it at 2, and the cursor is then set to 1, between the two.
            editor.getText().insert(editor.getSelectionStart(), "(");
            editor.getText().insert(editor.getSelectionEnd(), ")");
            editor.setSelection(editor.getSelectionStart() -1);
        }
    }
	
	//class ")" insert symbol
    class InsertCloseParenListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            editor.getText().insert(editor.getSelectionStart(), ")");
        }
    }
	
	//class "{" insert new query
    class InsertBracesListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            // Same three steps as the parentheses button, so the cursor ends between "{" and "}".
            editor.getText().insert(editor.getSelectionStart(), "{");
            editor.getText().insert(editor.getSelectionEnd(), "}");
            editor.setSelection(editor.getSelectionStart() -1);
        }
    }
	
	//class "}" insert symbol
    class InsertCloseBraceListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            editor.getText().insert(editor.getSelectionStart(), "}");
        }
    }
	
	//class "=" insert symbol
    class InsertEqualsListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            editor.getText().insert(editor.getSelectionStart(), "=");
        }
    }
	
	//class ":" insert symbol
    class InsertColonListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            editor.getText().insert(editor.getSelectionStart(), ":");
        }
    }
	
	//class ";" insert symbol
    class InsertSemicolonListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            editor.getText().insert(editor.getSelectionStart(), ";");
        }
    }
	
	//class "t" insert tabs 
    class InsertTabListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            // Inserts three spaces, not a tab character.
            editor.getText().insert(editor.getSelectionStart(), "   ");
        }
    }
	
	//class "\"" insert new query
    class InsertQuotesListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            // Same steps as the parentheses button, so the cursor ends between the two quotes.
            editor.getText().insert(editor.getSelectionStart(), "\"");
            editor.getText().insert(editor.getSelectionEnd(), "\"");
            editor.setSelection(editor.getSelectionStart() -1);
        }
    }
	
	//class "/" insert symbol
    class InsertSlashListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            editor.getText().insert(editor.getSelectionStart(), "/");
        }
    }
	
	//class listener undo change
    class UndoClickListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            // Works on the shared static history, which was cleared after the initial load, so
            // undo stops at the text as loaded.
            undoRendo.undo();
        }
    }
	
	//class listener redo change
    class RedoClickListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            undoRendo.redo();
        }
    }
	
	//class listener add file at new name
    class AddFileClickListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            // The dialog holds a single EditText for the name; Create and Cancel are the only two
            // buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(owner, Data.setThemeAlert(owner));
            builder.setTitle(owner.getString(R.string.title_add_file));
            final EditText input = new EditText(owner);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            input.setTextSize(15);
            input.setLayoutParams(lp);
            input.setHint(owner.getString(R.string.hint_name));
            builder.setView(input);
            builder.setPositiveButton(owner.getString(R.string.action_create), new AddFileConfirmListener(input));
            builder.setNegativeButton(owner.getString(android.R.string.cancel), new AddFileCancelListener());
            builder.show();
        }
        class AddFileConfirmListener implements DialogInterface.OnClickListener {
            
            final AddFileClickListener parent = AddFileClickListener.this;
            private final EditText input;
            
            AddFileConfirmListener(EditText input) {
                this.input = input;
            }
            
            @Override
            public void onClick(DialogInterface p1, int p2) {
                // Blank names are ignored, and the name is appended to file_list_type without
                // trimming.
                if (!input.getText().toString().trim().isEmpty()) {
                    String targetFileName = file_list_type + input.getText().toString();
                    File targetFile = new File(targetFileName);
                    Code.setWriteFile(parent.owner, "", targetFile);
                    // The message and the refresh depend only on a file existing at the path after
                    // the write.
                    if (targetFile.isFile()) {
                        Data.showMessage(parent.owner, parent.owner.getString(R.string.toast_file_created));
                        p1.dismiss();
                        // Refreshes the directory the drawer is showing, not the project root.
                        setUpdateList(parent.owner);
                    }
                }
            }
        }
     
        class AddFileCancelListener implements DialogInterface.OnClickListener {
            
            final AddFileClickListener parent = AddFileClickListener.this;
            
            @Override
            public void onClick(DialogInterface p1, int p2) {
                p1.dismiss();
            }
        }
    }
	
	//class listener create folder at new name
    class AddFolderClickListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            // Same dialog as for files, but Create makes a folder under file_list_type.
            AlertDialog.Builder builder = new AlertDialog.Builder(owner, Data.setThemeAlert(owner));
            builder.setTitle(owner.getString(R.string.title_add_folder));
            final EditText input = new EditText(owner);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            input.setTextSize(15);
            input.setLayoutParams(lp);
            input.setHint(owner.getString(R.string.hint_name));
            builder.setView(input);
            builder.setPositiveButton(owner.getString(R.string.action_create), new AddFolderConfirmListener(input));
            builder.setNegativeButton(owner.getString(android.R.string.cancel), new AddFolderCancelListener());
            builder.show();
        }
        class AddFolderConfirmListener implements DialogInterface.OnClickListener {
            
            final AddFolderClickListener parent = AddFolderClickListener.this;
            private final EditText input;
            
            AddFolderConfirmListener(EditText input) {
                this.input = input;
            }
            
            @Override
            public void onClick(DialogInterface p1, int p2) {
                if (!input.getText().toString().trim().isEmpty()) {
                    String targetFileName = file_list_type + input.getText().toString();
                    File targetFile = new File(targetFileName);
                    Data.setCreateFolder(parent.owner, targetFile);
                    // A directory must exist at the path afterwards before the success message and
                    // the refresh happen.
                    if (targetFile.isDirectory()) {
                        Data.showMessage(parent.owner, parent.owner.getString(R.string.toast_folder_created));
                        p1.dismiss();
                        setUpdateList(parent.owner);
                    }
                }
            }
        }
     
        class AddFolderCancelListener implements DialogInterface.OnClickListener {
            
            final AddFolderClickListener parent = AddFolderClickListener.this;
            
            @Override
            public void onClick(DialogInterface p1, int p2) {
                p1.dismiss();
            }
        }
    }
	
	//class listener importer at directory source code 
    class ImportDialogListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
			// The sheet offers image and video import, and each starts ConductorActivity with a
			// type extra.
			BottomSheetDialog dialog = new BottomSheetDialog(owner, R.style.BottomSheetDialog);
			View v_filter = owner.getLayoutInflater().inflate(R.layout.dialog_list_import_file, null);
			dialog.setContentView(v_filter);
			LinearLayout image = v_filter.findViewById(R.id.lin_image);
			image.setOnClickListener(new ImportImageListener());
			LinearLayout video = v_filter.findViewById(R.id.lin_video);
			video.setOnClickListener(new ImportVideoListener());
            dialog.show();
        }
        
        class ImportImageListener implements View.OnClickListener {
            
            final ImportDialogListener parent = ImportDialogListener.this;
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.owner, ConductorActivity.class);
                intent.putExtra("type", "image");
                // Passes the drawer's current directory, with its trailing slash, as the place to
                // put the imported file.
                intent.putExtra("pasteFile", pute.getText().toString());
                parent.owner.startActivity(intent);
            }
        }
		
        class ImportVideoListener implements View.OnClickListener {
            
            final ImportDialogListener parent = ImportDialogListener.this;
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.owner, ConductorActivity.class);
                intent.putExtra("type", "video");
                intent.putExtra("pasteFile", pute.getText().toString());
                parent.owner.startActivity(intent);
            }
        }
    }
	
	//class listener reload list view at directory
    class ReloadListClickListener implements View.OnClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public void onClick(View v) {
            // Resets the drawer to the project root even if it had moved into a subfolder; on
            // success file_list_type and pute are reset as well.
            setLoadList(owner, list, new File(file_list_home));
        }
        
        /**
         * Counts lines once and then cancels the given timer, the same steps as
         * CountUpdateRunnable.
         */
        class DelayedCountRunnable implements Runnable {
            
            final ReloadListClickListener parent = ReloadListClickListener.this;
            private final Timer timer;
            
            DelayedCountRunnable(Timer timer) {
                this.timer = timer;
            }
            
            @Override
            public void run() {
                setCount();
                timer.cancel();
            }
        }
    }
	
	//class listener moves the content along with the sliding drawer
    class DrawerSlideToggle extends ActionBarDrawerToggle{
        
        final EditorActivity owner = EditorActivity.this;
        DrawerSlideToggle(Activity activity , DrawerLayout drawerLayout, int openDescResId, int closeDescResId) {
            super(activity , drawerLayout , openDescResId , closeDescResId);
        }   
        
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
            // The content moves by the visible part of the drawer: a 300 px drawer at offset 0.5
            // shifts the editor 150 px, and at offset 1 it shifts the full width.
            float moveFactor = (drawerView.getWidth() * slideOffset);
            content.setTranslationX(moveFactor);
        }
    }
	
	//class listener animator reload list count line
    class CountUpdateTask extends TimerTask
    {
        
        final EditorActivity owner = EditorActivity.this;
        private final Timer timer;
        
        CountUpdateTask(Timer timer) {
            this.timer = timer;
        }
        
        @Override
        public void run()
        {
            // TimerTask runs on the timer's own thread, and views may only be touched on the UI
            // thread, so the count is posted there.
            owner.runOnUiThread(new CountUpdateRunnable(timer));
        }
        
        class CountUpdateRunnable implements Runnable {
            
            final CountUpdateTask parent = CountUpdateTask.this;
            private final Timer timer;
            
            CountUpdateRunnable(Timer timer) {
                this.timer = timer;
            }
            
            @Override
            public void run() {
                setCount();
                // Cancelling after the single run lets the timer thread end, so repeated onStart
                // calls do not leave idle timer threads behind.
                timer.cancel();
            }
        }
    }
    
    private void showPopupMenu(View v) {
        // The menu is anchored to the tapped "more" icon and filled from R.menu.editor.
        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.editor);
        popup.setOnMenuItemClickListener(new MainMenuItemListener());
        popup.show();
        
    }

	//class listener item menus call the Run execution activity
    class MainMenuItemListener implements PopupMenu.OnMenuItemClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public boolean onMenuItemClick(MenuItem p1) {
            // run opens RunActivity on the file URL of index.html in the project root. update
            // calls recreate, which runs onCreate again, so the file is reloaded and the drawer
            // returns to the root. Any other item returns false.
            switch (p1.getItemId()) {
                case R.id.run:
                    //run webclient
                    Intent intent = new Intent(owner, RunActivity.class);
                    intent.putExtra("url","file://" + file_list_home + "/index.html");
                    owner.startActivity(intent);
                    return true;
                case R.id.update:
                    owner.recreate();
                    return true;
                default:
                    return false;
            }
        }
    }
	
	//class listener item menus call the Undo or Redo framework
    class EditorMenuItemListener implements PopupMenu.OnMenuItemClickListener {
        
        final EditorActivity owner = EditorActivity.this;
        
        @Override
        public boolean onMenuItemClick(MenuItem p1) {
            // Handles run as MainMenuItemListener does, and also undo and redo on the shared
            // history; other ids return false.
            switch (p1.getItemId()) {
                case R.id.run:
                    //run webclient
                    Intent intent = new Intent(owner, RunActivity.class);
                    intent.putExtra("url","file://" + file_list_home + "/index.html");
                    owner.startActivity(intent);
                    return true;
                case R.id.undo:
                    undoRendo.undo();
                    return true;
                case R.id.redo:
                    undoRendo.redo();
                    return true;
                default:
                    return false;
            }
        }
    }
    
    /**
     * Relists the current directory. new File drops the trailing slash, and setLoadList adds it
     * back, so file_list_type keeps the same value.
     */
    public static void setUpdateList(Context context) {
        setLoadList(context, list, new File(file_list_type));
    }
    
    /**
     * Static so the dialog listeners can call it with only a Context; it shows names only, and the
     * directory's path is kept in file_list_type.
     */
    public static void setLoadList(Context context, ListView view, File file) {
        try {
            // listFiles returns null when the path is not a readable directory. files.length then
            // throws and the catch reports it, leaving the list, file_list_type and pute as they
            // were. Names keep the order listFiles gives, which is not sorted.
            File[] files = file.listFiles();
            String[] newList = new String[files.length];
            for (int i = 0; i < newList.length; i++) {
                newList[i] = files[i].getName();
            }
            file_list_type = file.getPath() + "/";
            pute.setText(file_list_type);
            // The adapter receives bare names without paths; a full path is found by joining a
            // name to file_list_type.
            CustomListAdapterDirectory adapter = new CustomListAdapterDirectory(context, newList);
            view.setAdapter(adapter);
        } catch (Exception e) {
            // Any failure, including the null listing described above, shows the error message
            // together with the path that was tried.
            Data.showMessage(context, context.getString(R.string.toast_error) + " - " + file.getPath());
        }
    }
    
    /**
     * The three checks are independent. A type other than HTML, CSS or JS keeps whatever adapter
     * was set before, yet type_tag still records it and the view settings below apply in every
     * case.
     */
    public static void setAdapterEditText(Context context, String type) {
        type_tag = type;
        if (type.equals("HTML")) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.item_tag_html, TagsUp.HTML);
            editor.setAdapter(adapter);
        }
        if (type.equals("CSS")) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.item_tag_css, TagsUp.CSS);
            editor.setAdapter(adapter);
        }
        if (type.equals("JS")) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.item_tag_js, TagsUp.JS);
            editor.setAdapter(adapter);
        }
        editor.setHorizontalFadingEdgeEnabled(false);
        editor.setHorizontallyScrolling(true);
        editor.setHorizontalScrollBarEnabled(true);
        editor.setVerticalFadingEdgeEnabled(false);
        editor.setVerticalScrollBarEnabled(true);
        // A threshold of 1 lets suggestions appear after one typed character, with words split by
        // SpaceTokenizer.
        editor.setTokenizer(new SpaceTokenizer());
        editor.setThreshold(1);
        editor.setDropDownBackgroundResource(R.drawable.img_drop_down);
    }
    
    /**
     * Writes one number per editor line: a count of 3 gives "\n1\n2\n3", which begins with a line
     * break, and a count of 0 empties the column. It reads the static editor and lin_count, so it
     * only works after onCreate has assigned both.
     */
    public static void setCount() {
        //Getting count the lines
        int lineCount = editor.getLineCount();
        String str = "";
        for (int i = 1; i <= lineCount; i++) {
            str = str + "\n" + i;
        }
        lin_count.setText(str);
    }
}
