/*
 * Checks under Robolectric that GpExtraContentResolver, built on the runtime application, throws
 * AbstractMethodError when asked to acquire a provider by authority.
 */
package com.caltanix.mosdk.googleExtra;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpExtraContentResolverTest {

	@Test(expected = AbstractMethodError.class)
	public void providerLookupFails() {
		Application app = RuntimeEnvironment.getApplication();
		new GpExtraContentResolver(app).acquireProvider(app, "com.example.provider");
	}
}
