/*
 * Wraps a WebView in a RelativeLayout and turns a tap into a click on the wrapper. On each touch
 * the down position is saved; a move past the threshold on either axis marks a drag, and a release
 * with no drag calls performClick. The base interception result is still returned, so the WebView
 * keeps receiving touches as usual.
 */
package ro.cyrodex.food24.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TXWebView extends RelativeLayout {
	private WebView webview = null;

	/**
	 * Twenty density-independent pixels in pixels, e.g. density 2 gives 40; it is computed when
	 * the field is initialised, right after the super constructor.
	 */
	private final float MOVE_THRESHOLD_DP = 20 * getResources().getDisplayMetrics().density;

	private float mDownPosX;
	private float mDownPosY;
	private boolean mMoveOccured;
	
    public TXWebView(Context context) {
    	super(context);
		this.webview = new WebView(this.getContext());
		LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		hlp.weight = 1;
		this.addView(this.webview, hlp);    	
    }
    
    public TXWebView(Context context, AttributeSet attrs) {
    	super(context, attrs);
		// The same XML attributes are also passed to the inner WebView.
		this.webview = new WebView(this.getContext(), attrs);
		LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		hlp.weight = 1;
		this.addView(this.webview, hlp);
    }
    
    public void loadData(String data, String mimeType, String encoding) {
    	// No base URL and no history URL are given.
    	webview.loadDataWithBaseURL(null, data, mimeType, encoding, null);
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts with no drag recorded.
			this.mMoveOccured = false;
			this.mDownPosX = ev.getX();
			this.mDownPosY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - this.mDownPosX) > MOVE_THRESHOLD_DP
					|| Math.abs(ev.getY() - this.mDownPosY) > MOVE_THRESHOLD_DP) {
				this.mMoveOccured = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release with no move beyond the threshold since the down counts as a click.
			if (!this.mMoveOccured) {
				this.performClick();
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
