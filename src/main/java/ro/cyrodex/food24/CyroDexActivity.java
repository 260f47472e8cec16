/*
 * Gives every activity one place for its intent extras and its database access. onNewIntent
 * replaces both the intent and instanceState, so subclasses that read instanceState see the extras
 * of the newest intent. Each db() call builds a new helper, and dbutil() wraps the session that
 * call returns.
 */
package ro.cyrodex.food24;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ro.cyrodex.food24.db.GDHelper;
import ro.cyrodex.food24.db.GDUtil;
import ro.cyrodex.food24.db.entities.DaoSession;

/**
 * Base of the app's activities: instanceState holds the extras of the intent that started the
 * activity, or of the newest intent delivered to it, and db()/dbutil() reach the local database.
 */
public class CyroDexActivity extends Activity {

	protected Bundle instanceState = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instanceState = getIntent().getExtras();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		instanceState = intent.getExtras();
	}

	public DaoSession db() {
		return new GDHelper(this).db();
	}

	public GDUtil dbutil() {
		return new GDUtil(db());
	}
}
