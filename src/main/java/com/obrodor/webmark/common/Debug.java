/*
 * Reads the "error" string extra from the launching intent and builds a short message from its
 * first line. Each exceptionType entry is matched against that line, and the paired errMessage
 * prefix is joined to the text after the match.
 */
package com.obrodor.webmark.common;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Debug extends Activity {
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        
		Intent intent = getIntent();
		if (intent != null) {
			String error = intent.getStringExtra("error");
            // Only the first line, arr[0], is matched against the type table; the full text is
            // kept as the fallback.
            String[] arr = error.split("\n");
            try{
				for (int i = 0; i < exceptionType.length; i++) {
					if (arr[0].contains(exceptionType[i])) {
						madeErrMsg = errMessage[i];
						// With the single empty entries, index 0 always matches at position 0, so
						// the message becomes the whole first line, for example
						// "java.lang.NullPointerException: x".
						madeErrMsg += arr[0].substring(arr[0].indexOf(exceptionType[i]) + exceptionType[i].length(), arr[0].length());
						break;
					}
				}
				// An empty first line leaves the message empty, so the whole error text is used
				// instead.
				if(madeErrMsg.isEmpty()){
					madeErrMsg = error;
				}
			}catch(Exception e){}
		}
    }
	String[] errMessage = {""};
	String[] exceptionType = {""};
	String madeErrMsg = "";
}
