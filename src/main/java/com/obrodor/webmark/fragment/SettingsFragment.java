/*
 * Shows the app's preference screen from R.xml.pref and fills the user agent and font size entries
 * from the stored default preferences. Changing the theme checkbox recreates the hosting activity,
 * and changing the font size updates that entry's summary to the entered text.
 */
package com.obrodor.webmark.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.obrodor.webmark.R;

public class SettingsFragment extends PreferenceFragment {

    private CheckBoxPreference theme;
    private EditTextPreference userAgent;
    private EditTextPreference fontSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref);


        // The casts assume the XML declares these keys with these preference types; a different
        // type there would throw ClassCastException here.
        theme = (CheckBoxPreference) findPreference("theme");
        userAgent = (EditTextPreference) findPreference("userAgent");
        fontSize = (EditTextPreference) findPreference("fontSize");
        // Both names read the default preference file; a missing key yields an empty string, so
        // the summary is blank until a value has been saved.
        SharedPreferences prefThem = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences prefFontSize = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The user agent summary is set only here and has no change listener, so it shows the
        // value stored when the screen was opened.
        userAgent.setText(prefThem.getString("userAgent", ""));
        userAgent.setSummary(prefThem.getString("userAgent", ""));
        fontSize.setTitle(getString(R.string.title_pref_font_size));
        fontSize.setSummary(prefFontSize.getString("fontSize", ""));


        theme.setOnPreferenceChangeListener(new ThemeChangeListener());
        fontSize.setOnPreferenceChangeListener(new FontSizeChangeListener(prefFontSize));


    }

    class ThemeChangeListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference arg0, Object arg1) {
            // Recreating the activity rebuilds it under the new setting; returning true lets the
            // checkbox value be stored.
            getActivity().recreate();
            return true;
        }
    }

    /**
     * Keeps the font size summary in step with the value the user enters. The listener runs before
     * that value is stored, so the summary takes it from the change, not from the preferences.
     */
    class FontSizeChangeListener implements Preference.OnPreferenceChangeListener {

        private final SharedPreferences preferences;

        FontSizeChangeListener(SharedPreferences prefFontSize) {
            preferences = prefFontSize;
        }

        @Override
        public boolean onPreferenceChange(Preference arg0, Object arg1) {
            // arg1 is the text as entered; returning true accepts it so it is saved.
            fontSize.setSummary(arg1.toString());
            return true;
        }
    }
}
