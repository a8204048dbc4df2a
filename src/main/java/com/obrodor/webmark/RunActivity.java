/*
 * Runs a web page full screen in a WebView and collects debugging details about it. onCreate reads
 * the "url" extra, shows a progress dialog that cannot be cancelled, enables JavaScript and pinch
 * zoom with the zoom buttons hidden, applies the stored "userAgent" string and loads the page.
 * WebClient closes the progress dialog when a page finishes; WebChrome records console messages,
 * the page title and the favicon into activity fields. The open button shows a bottom sheet that
 * renders those fields.
 */
package com.obrodor.webmark;

import adrt.ADRTLogCatReader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrodor.webmark.data.Data;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class RunActivity extends AppCompatActivity
{
	private WebView web;
	private String runnerUrl;
	private ProgressDialog progressDialog;
	private ImageView open;
	/**
	 * Grows by one HTML block per console message for the life of the activity and is rendered
	 * with Html.fromHtml in the menu sheet.
	 */
	private String cMess = "";
	/**
	 * Counts console messages of every level, since WebChrome increments it outside the ERROR
	 * check.
	 */
	private int sizeError = 0;
	private String title;
	private TextView titleView;
	private EditText console;
	private Bitmap favicon;
	private ImageView faviconView;
	private TextView bugs;
	/**
	 * Set by getLocalIpAddress to each non-loopback address it meets, IPv4 or not.
	 */
	private String ipv4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		Data.setTheme(this);
		setContentView(R.layout.run);
		web = findViewById(R.id.web);
		open = findViewById(R.id.open);
		Intent i = getIntent();
		runnerUrl = i.getStringExtra("url");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		progressDialog = new ProgressDialog(RunActivity.this, Data.setThemeAlert(RunActivity.this));
		progressDialog.setMessage("Loading...");
		// Cannot be cancelled by the user; only WebClient.onPageFinished dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		final SharedPreferences main = PreferenceManager.getDefaultSharedPreferences(RunActivity.this);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setDisplayZoomControls(false);
		// An unset preference gives an empty string, which makes WebView use its default user
		// agent.
		web.getSettings().setUserAgentString(main.getString("userAgent", ""));
		web.setWebViewClient(new WebClient());
		web.setWebChromeClient( new WebChrome());
		web.loadUrl(runnerUrl);
		open.setOnClickListener(new OpenMenuClickListener());
		Data.showMessage(RunActivity.this, getLocalIpAddress());
	}
	
	@Override
	public void onBackPressed()
	{
		// Back steps through the WebView's own history first and leaves the activity only when
		// there is nothing to go back to.
		if(web.canGoBack())
		{
			web.goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		Data.setLocale(RunActivity.this);
	}
	
	/**
	 * Builds a new sheet on every tap, so it shows the title, counts and console text as they are
	 * at that moment; later messages appear only when it is reopened.
	 */
	private void setOpenBsd()
	{
		BottomSheetDialog opdis = new BottomSheetDialog(RunActivity.this, R.style.BottomSheetDialog);
		View csheet = LayoutInflater.from(RunActivity.this).inflate(R.layout.dialog_run_menu, null);
		opdis.setContentView(csheet);
		titleView = csheet.findViewById(R.id.title);
		bugs = csheet.findViewById(R.id.numError);
		console = csheet.findViewById(R.id.console);
		faviconView = csheet.findViewById(R.id.fav);
		faviconView.setClipToOutline(true);
		console.setHorizontallyScrolling(false);
		titleView.setText(title);
		// With sizeError at 3, for example, title_num_error is formatted with the string "3"; at 0
		// the no-error text is shown.
		if (sizeError > 0)
		{
			bugs.setText(String.format(getString(R.string.title_num_error), String.valueOf(sizeError)));
		}
		else
		{
			bugs.setText(getString(R.string.title_no_error));
		}
		console.setText(Html.fromHtml(cMess));
		faviconView.setImageBitmap(favicon);
		opdis.show();
	}
	
	/**
	 * Walks every interface and its addresses and returns the first non-loopback address that
	 * InetAddressUtils accepts as IPv4. A non-loopback IPv6 address found earlier is stored in
	 * ipv4 and skipped. It returns null when nothing matches or when the lookup throws, since the
	 * exception is only logged.
	 */
	public String getLocalIpAddress()
	{
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					System.out.println("ip1--:" + inetAddress);
					System.out.println("ip2--:" + inetAddress.getHostAddress());
					if (!inetAddress.isLoopbackAddress())
					{
						String ip = inetAddress.getHostAddress();
						ipv4 = ip;
						if (InetAddressUtils.isIPv4Address(ip))
						{
							String ipaddress = inetAddress.getHostAddress();
							System.out.println("ip---::" + ipaddress);
							return ipaddress;
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			Log.e("IP Address", ex.toString());
		}
		return null;
	}
	
	private class WebClient extends WebViewClient
	{
		private final RunActivity runActivity = RunActivity.this;
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Also runs for each later page the user navigates to, not only the first load.
			runActivity.progressDialog.dismiss();
			super.onPageFinished(view, url);
		}
	}
	
	private class WebChrome extends WebChromeClient
	{
		private final RunActivity runActivity = RunActivity.this;
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage)
		{
			// Only ERROR messages raise the toast, but every message is appended to cMess and
			// counted.
			if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR)) 
			{
				Data.showMessage(runActivity, runActivity.getString(R.string.toast_console_errors));
			}    
			// Each entry shows the message in red, the line number in bold blue and the source in
			// grey, with line breaks between them.
			runActivity.cMess = runActivity.cMess + "<br><font color=\"#C62828\">" + consoleMessage.message()
			+ "</font><br>" + "<font color=\"#1976D2\"><strong>" + consoleMessage.lineNumber()
			+ "</strong></font><br>" + "<font color=\"#9E9E9E\">" + consoleMessage.sourceId() + "</font><br>";
			runActivity.sizeError++;
			return super.onConsoleMessage(consoleMessage);
		}
		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			// Kept for the menu sheet and also shown as the activity title.
			runActivity.title = title;
			runActivity.setTitle(title);
		}
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
		{
			return super.onJsAlert(view, url, message, result); 
		}
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
		{
			return super.onJsConfirm(view, url, message, result); 
		}
		@Override
		public void onReceivedIcon(WebView view, Bitmap icon)
		{
			// Stays null until a page supplies an icon, in which case the sheet shows no image.
			runActivity.favicon = icon;
			super.onReceivedIcon(view, icon);
		}
	}
	
	class OpenMenuClickListener implements View.OnClickListener
	{

		private final RunActivity runActivity = RunActivity.this;

		@Override
		public void onClick(View view)
		{
			runActivity.setOpenBsd();
		}
	}
}
