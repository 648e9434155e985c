/*
 * Shows web content in a WebView, loaded from the first non-empty intent extra of three: a URL, a
 * raw HTML string, or a content ID. A content ID is fetched from the API and rendered as HTML. A
 * nested WebViewClient sends mailto:, tel: and action links out of the page and drives a progress
 * overlay. When a page finishes, the client may inject a per-domain script from settings, which
 * calls back through the HTMLOUT interface to hide the overlay after a delay.
 */
package com.oblaria.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.android.activity.MCActivity;
import com.oblaria.android.checkout.api.McApiRequest;
import com.oblaria.android.checkout.api.model.Content;
import com.cyrolor.framework.nnbase.actionmanager.NNActionManager;
import com.cyrolor.framework.nnbase.utilities.NNUtils;
import com.cyrolor.framework.nnsettings.settings.SettingsManager;
import com.cyrolor.morelyticssdk.Morelytics;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BasicWebViewActivity extends MCActivity 
{	
	WebView webview;
	/**
	 * Loading overlay shared by the client callbacks, the JavaScript bridge and
	 * endLoadingRunnable; it is shown when a page starts and hidden on finish or after script
	 * injection.
	 */
	View progress; 	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);      
		setContentView(R.layout.basic_web_view);
		webview = (WebView) findViewById(R.id.webview);
		progress = findViewById(R.id.frameLayoutProgress);
		
		// JavaScript must be on for the injected per-domain scripts and the HTMLOUT bridge to run
		// at all.
		webview.getSettings().setJavaScriptEnabled(true);
 		webview.getSettings().setBuiltInZoomControls(true);
 		
 		
 		//Open AND Close 'Loading' javascript interface
 		webview.addJavascriptInterface(new NNJavaScriptInterface(), "HTMLOUT");
 		
		Bundle b = getIntent().getExtras();
		
		String url = null;
		String html = null;
		String apiKey = null;
		
		// With no extras nothing is loaded and no WebViewClient is set, so link routing and the
		// progress overlay stay inactive.
		if(b != null)
		{
			//HTML & URL (by ContentID) Sent in as extras
			if(!TextUtils.isEmpty(b.getString("URL", "")))
			{
				url = b.getString("URL", "");
				// A value not starting with "http" is passed to SettingsManager.getUrl with itself
				// as both arguments, and the result is loaded instead.
				if(!url.startsWith("http"))
				{
					url = SettingsManager.getInstance().getUrl(url, url);
				}

				
				// When offline, the configured offline message is shown and the activity closes;
				// the entry below is still tracked.
				if(NNUtils.hasNetworkConnection())
				{
					webview.loadUrl(url);
				}
				else
				{
					Toast.makeText(this, SettingsManager.getInstance().getString("OfflineMessage"), Toast.LENGTH_SHORT).show();
					finish();
				}
				
				Morelytics.trackEntry(this.getClass().getSimpleName(), "basicWebViewUrl", url);
			}
			else if(!TextUtils.isEmpty(b.getString("HTML", "")))
			{
				html = b.getString("HTML");

				// The configured BasePath is the base URL, so relative links and resources in the
				// HTML resolve against it.
				webview.loadDataWithBaseURL(SettingsManager.getInstance().getUrl("BasePath"), html, "text/html", StandardCharsets.UTF_8.displayName(), null);
				
				Morelytics.trackEntry(this.getClass().getSimpleName(), "basicWebViewHtml", "");
			}
			else if(!TextUtils.isEmpty(b.getString("com.mothecare.android.EXTRA_CONTENT_ID")))

			{
				apiKey = b.getString("com.mothecare.android.EXTRA_CONTENT_ID");


				// The extra is a settings key, looked up with itself as the second argument to
				// give the content ID.
				String contentId = SettingsManager.getInstance().getString(apiKey, apiKey);
				HashMap<String,String> lReplacements = new HashMap<>();
				// The map pairs the {CONTENT_ID} placeholder with that ID, for McApiRequest to
				// apply along with the ChApiGetContent API key.
				lReplacements.put("{CONTENT_ID}", contentId);
				
				McApiRequest.init(Content.class)
		    				.replacements(lReplacements)
		    				.listener(new Response.Listener<Content>() 
		        			{
		        				@Override
		        				public void onResponse(Content content)
		        				{       					
		        					String body = content.getBody();
		        					
		        					// When the server gives a stylesheet URL, the CssImport
		        					// template gets {CSS_URL} replaced by it and is prepended to
		        					// the body.
		        					if(!TextUtils.isEmpty(content.getCssUrl()))
		        					{
		        						String cssImport = SettingsManager.getInstance().getString("CssImport");
		        						
		        						//Add the style URL from the Server
		        						cssImport = cssImport.replace("{CSS_URL}", content.getCssUrl());
		        						
		        						//Append to body
		        						body = cssImport.concat(body);
		        					}
		        					
		        					webview.loadDataWithBaseURL(SettingsManager.getInstance().getUrl("BasePath"), body, "text/html", StandardCharsets.UTF_8.displayName(), null);
		        				}	
		        			})
		    				.errorListener(new Response.ErrorListener()
		        			{
		        				@Override
		        				public void onErrorResponse(VolleyError error)
		        				{
		        					// On a request error, a generic message is shown and the
		        					// activity closes instead of showing an empty page.
		        					Toast.makeText(MCApplication.getContext(), R.string.generic_error_message, Toast.LENGTH_SHORT).show();
		                    		finish();
		        				}	
		        			})
		    				.apiKey("ChApiGetContent")
		    				.go();    				
			}
			
            // Enable links
            webview.setWebViewClient(new MCWebClient());
		}
	}
	
	class MCWebClient extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// True tells the WebView this URL was handled here and must not be loaded; only the
			// final else lets the WebView navigate itself.
			boolean handled = true;
			
			if (url.startsWith("mailto:")) 
			{
				Intent i = new Intent( android.content.Intent.ACTION_SENDTO, Uri.parse( url ));
				startActivity(Intent.createChooser(i, "Send email..."));
			}
			else if (url.startsWith("tel:"))
			{
				Intent i = new Intent( android.content.Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(i);
			}
			else if (MCActionManager.isAction(url))
			{
				NNActionManager manager = NNActionManager.INSTANCE;
				manager.processAction(url, BasicWebViewActivity.this);
			}
			else
			{
				handled = false;
			}
	
			return handled;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			progress.setVisibility(View.VISIBLE);
			
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) 
		{
			String authority = Uri.parse(url).getAuthority();
			
			if(authority != null)
			{
				if(authority.startsWith("www."))
				{
					authority = authority.substring(4);	
				}
				
				String script = SettingsManager.getInstance().getString("WebViewJS_{DOMAIN}".replace("{DOMAIN}", authority));
				
				if(!TextUtils.isEmpty(script))
				{
					// The script runs in the page and ends by calling HTMLOUT.finishInjection(),
					// so the overlay stays up until the bridge is reached.
					view.loadUrl("javascript:" + script + "HTMLOUT.finishInjection();");
				}
				else
				{
					progress.setVisibility(View.GONE);
				}
			}
			else
			{
				// URLs with no authority, such as about:blank, hide the overlay at once.
				progress.setVisibility(View.GONE);
			}
			
			super.onPageFinished(view, url);
		}
	}
	
	/**
	 * Posted from the bridge through the WebView's queue, so the visibility change runs on the UI
	 * thread rather than on the bridge's thread.
	 */
	Runnable endLoadingRunnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			progress.setVisibility(View.GONE);
		}
	};
	
	class NNJavaScriptInterface
	{
		@JavascriptInterface
		public void finishInjection()
		{
			// Hides the overlay 300 ms after the injected script reports completion.
			webview.postDelayed(endLoadingRunnable, 300);
		}
	}
}
