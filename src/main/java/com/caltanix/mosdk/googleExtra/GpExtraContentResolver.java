/*
 * A ContentResolver that never supplies a provider: both acquire methods throw
 * AbstractMethodError, both release methods report false, and a dying unstable provider is
 * ignored.
 */
package com.caltanix.mosdk.googleExtra;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;

public class GpExtraContentResolver extends ContentResolver {

	public GpExtraContentResolver(Context context) {
		super(context);
	}

	@Override
	protected IContentProvider acquireProvider(Context c, String name) {
		// Any provider lookup through this resolver ends in this Error rather than returning a
		// provider.
		throw new AbstractMethodError();
		
	}

	@Override
	protected IContentProvider acquireUnstableProvider(Context c, String name) {
		throw new AbstractMethodError();
	}

	@Override
	public boolean releaseProvider(IContentProvider provider) {
		return false;
	}

	@Override
	public boolean releaseUnstableProvider(IContentProvider provider) {
		return false;
	}

	@Override
	public void unstableProviderDied(IContentProvider provider) {
	}

}
