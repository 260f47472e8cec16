/*
 * A single shared instance registers the device for push messages when it has no registration id
 * yet, then sends the id to the server in a background task.
 */
package ro.cyrodex.food24.common;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import ro.cyrodex.food24.tasks.DeviceGCMTask;

/**
 * Registers the device for push messages and reports the registration id to the server.
 */
public class DeviceUtil {
	private static DeviceUtil _instance = new DeviceUtil();

	public static DeviceUtil instance() {
		return _instance;
	}

	/**
	 * Throws UnsupportedOperationException when the device has no push service.
	 */
	public void doGcmRegistration(Context ctx) {
		GCMRegistrar.checkDevice(ctx);
		String registrationId = GCMRegistrar.getRegistrationId(ctx);
		// An empty id means the device has not registered yet; register asks for one with the
		// app's sender id.
		if (registrationId.length() == 0) {
			GCMRegistrar.register(ctx, Const.GCM_SENDER_ID);
			registrationId = GCMRegistrar.getRegistrationId(ctx);
		}
		new DeviceGCMTask().execute("register", registrationId);
	}
}
