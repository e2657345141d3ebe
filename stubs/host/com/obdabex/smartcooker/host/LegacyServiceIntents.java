/*
 * The host's part: Android's rule for service intents. Android refuses implicit intents in
 * startService/stopService only for apps that target API 21 or later; this app targets 20 (see the
 * manifest) and starts its timer service by action. Robolectric's ContextImpl refuses them for
 * every app, so this shadow applies the rule by the app's target, as the phone does.
 */
package com.obdabex.smartcooker.host;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class LegacyServiceIntents extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent intent) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
			super.validateServiceIntent(intent);
		}
	}
}
