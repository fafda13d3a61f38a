/*
 * Registers the native placement plugin. The constructor creates an ExperienceUri handler, d()
 * registers it under "experience/uri-v1", and e() registers NativeAdapter with NativeAdAdapter,
 * with NativeAdLoader::isValid as the check.
 */
package nativead;

import android.content.Context;

import ads.nativead.NativeAdLoader;

import com.yahoo.ads.b0_2;
import com.yahoo.ads.f0_2;

import adapters.NativeAdAdapter;
import experience.ExperienceUri;

/**
 * Plugin for the native placement.
 */
public class NativePlacement extends f0_2 {
    private final static b0_2 log = b0_2.f(NativePlacement.class);

    private final ExperienceUri uriHandler;

    public NativePlacement(Context context) {
        super(context, "com.yahoo.ads.nativeplacement", "Native Placement");
        uriHandler = new ExperienceUri(context);
    }

    @Override
    protected void d() {
        h("experience/uri-v1", uriHandler);
    }

    @Override
    protected boolean e() {
        // register the native adapter
        f(NativeAdapter.class, NativeAdAdapter.class, NativeAdLoader::isValid);
        return true;
    }

}
