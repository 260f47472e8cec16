/*
 * Shows one of the server's static pages in a JavaScript-enabled web view. loadData turns the
 * "buttonId" from instanceState into an action name and loads Const.SERVER_BASE_URL followed by
 * "static/?action=" and that name. It runs on creation and again on each new intent.
 */
package ro.cyrodex.food24;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import ro.cyrodex.food24.common.Const;

/**
 * Activitate pentru meniurile statice
 */
@SuppressLint("SetJavaScriptEnabled")
public class StaticWebActivity extends CyroDexActivity{

	WebView webview = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_static_web);
		
		this.webview = (WebView)this.findViewById( R.id.set_about_text);
		
		this.webview.getSettings().setJavaScriptEnabled(true);

		
		loadData();
	}

	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		loadData();
	}
	
	private void loadData(){
		String action = null;
		
		// Only the six listed button ids map to an action, and any other id leaves action null so
		// the activity closes. For example, R.id.set_faq loads the base URL plus
		// "static/?action=faq".
		switch(instanceState.getInt("buttonId")){
			case R.id.set_faq:
				action="faq";
				break;
			case R.id.set_restaurant:
				action="restaurant";
				break;
			case R.id.set_contact:
				action="contact";
				break;
			case R.id.set_bug:
				action="bug";
				break;
			case R.id.set_about:
				action="about";
				break;
			case R.id.set_terms:
				action="terms";
				break;
		}		
		
		if (action!=null) {
			
			String url = "static/?action="+action;

			this.webview.loadUrl(Const.SERVER_BASE_URL+url);
		}
		else
			this.finish();
	}
}
