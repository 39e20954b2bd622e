/*
 * Routes a WebView's navigation: mailto, tel, market and intent URLs are handed to other
 * activities as Intents, and every other URL is reloaded by this client, with the extra headers
 * when they are set. HTTP auth requests are answered from credentials the WebView has stored, and
 * font requests get one bundled font resource. onPageStarted records the URL, which the intent
 * handling later reuses, and can switch off 2D sprite drawing. onPageFinished sets a flag that
 * callers poll with isPageLoadFinish and reset with clearPageLoad, and it drops the history when
 * the previous entry is about:blank.
 */
package com.veldevo.deathland.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldevo.deathland.DeathLand;
import com.veldevo.mmoframework.gl3d.sprite.SpriteBatch;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.resource.RFileManager;

import java.io.InputStream;
import java.util.HashMap;

public class DLWebViewClient extends WebViewClient {

	private final String CLASS_TAG = DLWebViewClient.class.getSimpleName();
	private Context context;
	private HashMap<String, String> extraHeaders;
	/**
	 * Set on each page start; checkAndRunOtherApplication builds its Intents from this URL, so
	 * onPageStarted must run before an intent URL arrives.
	 */
	private String pageStartedURL = null;
	/**
	 * Becomes true in onPageFinished and goes back to false only through clearPageLoad, so a
	 * caller resets it before a load and then polls it.
	 */
	private boolean pageLoadFinish = false;
	private boolean getResponseHeader;
	/**
	 * When true, each page start turns off 2D drawing in the shared SpriteBatch.
	 */
	private boolean disableDraw2D;
	
	public DLWebViewClient(Context context, HashMap<String, String> extraHeaders,
			boolean disableDraw2D, boolean getResponseHeader){
	    this.context = context;
	    this.extraHeaders = extraHeaders;
	    this.disableDraw2D = disableDraw2D;
	    this.getResponseHeader = getResponseHeader;
	    this.pageLoadFinish = false;
	}
		
	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,String host, String realm) {
	    if(LogUtil.isEnable())LogUtil.logi(CLASS_TAG, "call onReceivedHttpAuthRequest");
	    if(LogUtil.isEnable())LogUtil.logi(CLASS_TAG, "host="+host);
	    if(LogUtil.isEnable())LogUtil.logi(CLASS_TAG, "realm="+realm);
	    // The stored credentials are looked up by host without a port, so "example.com:8080"
	    // becomes "example.com".
	    int idx = host.indexOf(":");
	    if(idx != -1) {
		host = host.substring(0,idx);
		if(LogUtil.isEnable())LogUtil.logw(CLASS_TAG, "delete port host="+host);
	    }
	    String[] up = view.getHttpAuthUsernamePassword(host, realm);
	    // Anything other than a two-element result counts as no credentials, and the request is
	    // cancelled.
	    if(up != null && up.length == 2) {
		handler.proceed(up[0], up[1]);
	    }else{
		if(LogUtil.isEnable())LogUtil.loge(CLASS_TAG, "Could not find username/password for domain: "+host+"with realm = "+realm);
		handler.cancel();
	    }
	}
		
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = true;
                
		if(LogUtil.isEnable())LogUtil.logi(CLASS_TAG, "call shouldOverrideUrlLoading!!");
		if(LogUtil.isEnable())LogUtil.logi(CLASS_TAG, "url="+url);
		// The checks run in this order, and the first one whose prefix matches handles the URL,
		// even if starting its activity fails.
		if (checkAndRunDefaultMailer(url)) {
		} else if (checkAndRunDefaultDial(url)) {
		} else if (checkAndRunDefaultBrowser(url)) {
		} else if (checkAndRunOtherApplication(view, url)) {
		} else {
		        // extraHeaders may be null, and then the plain load is used.
		        if(extraHeaders != null){
		            if(LogUtil.isEnable())LogUtil.logi(CLASS_TAG, "extraHeaders="+extraHeaders.toString());
                            view.loadUrl(url, extraHeaders);
                        }else{
                            view.loadUrl(url);
		        }
			result = true;
		}

		// Every URL is handled here, so the WebView never loads a URL on its own; plain URLs come
		// back through loadUrl above.
		return result;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    pageStartedURL = url;
            if (LogUtil.isEnable()) LogUtil.logi(CLASS_TAG, "call onPageStarted/url="+url);
	    if (disableDraw2D) {
		SpriteBatch.get().setEnableDraw2D(false);
	    }
	}

	@Override
	public void onPageFinished(WebView view, String url) {
            if(LogUtil.isEnable())LogUtil.logi(CLASS_TAG, "call onPageFinished/url="+url);
            pageLoadFinish = true;
            // getCurrentIndex of this copy is the position of the page that just finished.
            WebBackForwardList history  = view.copyBackForwardList();
            boolean ret = checkHistoryClear(history);
            if (ret) {
                view.clearHistory();
            }
	}

	public void clearPageLoad() {
	    pageLoadFinish = false;
	}
	
	public boolean isPageLoadFinish() {
	    return pageLoadFinish;
	}
	
	// True when the entry just before the current one is about:blank
	private boolean checkHistoryClear(WebBackForwardList history) {
	    boolean ret = false;
	    
	    int idx = history.getCurrentIndex();
	    // At index 0 there is no earlier entry to compare with. With [about:blank, page] and the
	    // current index at 1, the history is cleared.
	    if(idx >= 1){
	        if(history.getItemAtIndex(idx - 1).getUrl().equals("about:blank"))
	            ret = true;
	    }
	    
            return ret;
	}

	private boolean checkAndRunDefaultMailer(String url) {
		// Returns true even when parsing or startActivity throws, so a mailto URL is never loaded
		// in the WebView.
		if (url.startsWith("mailto:")) {
			try {
				MailTo mailto = MailTo.parse(url);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailto.getTo() });
				intent.putExtra(Intent.EXTRA_SUBJECT, mailto.getSubject());
				intent.putExtra(Intent.EXTRA_TEXT, mailto.getBody());
				intent.setType("plain/text");
				context.startActivity(intent);
				return true;
			} catch (Exception e) {

				e.printStackTrace();
				return true;
			}
		}
		return false;
	}

	private boolean checkAndRunDefaultDial(String url) {
		// Opens the dialer with the number filled in but does not place the call; a failure is
		// still reported as handled.
		if (url.startsWith("tel:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				context.startActivity(intent);
				return true;
			} catch (Exception e) {

				e.printStackTrace();
				return true;
			}
		}
		return false;
	}

	private boolean checkAndRunDefaultBrowser(String url) {
		// Market URLs go to whatever activity handles ACTION_VIEW for them; a failure is still
		// reported as handled.
		if (url.startsWith("market:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		return false;
	}
	
	private boolean checkAndRunOtherApplication(WebView view, String url) {
		if (url.startsWith("intent:")) {
			
			if (!pageStartedURL.isEmpty()) {
				String intentText = null;
				
				boolean isLineIntent = false;
				
				// Only the fragment from "#Intent;" onward is parsed; without it, the URL falls
				// through to the generic branch below.
				int idx = url.indexOf("#Intent;");
				if (idx != -1) {
					intentText = url.substring(idx);
					
					if (LogUtil.isEnable())	LogUtil.logi("DLWebViewClient", "intentText=" + intentText);
					
					idx = intentText.indexOf("scheme=line;");
					if (idx != -1) {
						isLineIntent = true;
						
						String actionName = null;
						String categoryName = null;
						String packageName = null;
						
						// Example: "#Intent;scheme=line;action=A;package=P;end" gives actionName
						// "A" and packageName "P", and categoryName stays null.
						String[] intentTexts = intentText.split(";");
						for (String del : intentTexts) {
							if (del.startsWith("action=")) {
								actionName = del.substring(new String("action=").length(), del.length());
							} else if (del.startsWith("category=")) {
								categoryName = del.substring(new String("category=").length(), del.length());
							} else if (del.startsWith("package=")) {
								packageName = del.substring(new String("package=").length(), del.length());
							}
						}
						
						// The Intent's data is the URL of the page that started loading, not the
						// intent URL itself.
						Intent intent = new Intent(actionName, Uri.parse(pageStartedURL));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						if (categoryName != null) {
							intent.addCategory(categoryName);
						}
						if(packageName != null){
							intent.setPackage(packageName);
						}

						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// App not installed: open its store page instead
							try {
								Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
								Intent intentGooglePlay = new Intent(Intent.ACTION_VIEW, uri);
								context.startActivity(intentGooglePlay);
							} catch (Exception e2){
								e2.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// After the hand-off, whatever its result, the WebView loads this fixed
						// page, and the URL counts as handled.
						view.loadUrl("http://line.me/");
						return true;
					}
				}
				
				// Intent URLs without the scheme marker open the started page's URL with
				// ACTION_VIEW, and they are reported as handled even if that fails.
				if (isLineIntent == false) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageStartedURL));
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			}
		}
	
		// Reached for non-intent URLs and when the started URL is empty; shouldOverrideUrlLoading
		// then loads the URL itself.
		return false;
	}

	// Serves the bundled font for any requested .ttf/.ttc file
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		
	    WebResourceResponse response = null;
	    Resources res = DeathLand.getContext().getResources();
	    
	    
	    // Every .ttf or .ttc request gets the same bundled resource, whatever file name it asks
	    // for.
	    if (url.endsWith(".ttf") || url.endsWith(".ttc")) {
	    	InputStream rawFont = res.openRawResource(RFileManager.get().getID("R.raw.df_toufuureisho_w5001"));
	        if (rawFont == null) {
	            // A null stream gives an empty text response, so the WebView does not fetch the
	            // font from the network.
	            response = new WebResourceResponse("text/plain", "UTF-8", null);
	        } else {
	            response = new WebResourceResponse( "application/x-font-ttf", null, rawFont);
	        }

	    } else {
	        // All other requests go through the default handling.
	        response = super.shouldInterceptRequest(view, url);
	    }

	    return response;
	}
}
