/*
 * Receives broadcasts and hands their handling to b. onReceive logs a trace line and then calls
 * the public method. That method wraps this receiver, the context and the intent in a p50$a and
 * passes it to b.execute.
 */
package com.yandex.metrica.impl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.safedk.android.utils.Logger;

public class p50
        extends BroadcastReceiver {
    @NonNull
     final w60<Context, Intent> a;
    @NonNull
    private final z70 b;

    public p50(@NonNull w60<Context, Intent> handler, @NonNull z70 executor) {
        this.a = handler;
        this.b = executor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("AppMetrica|SafeDK: Execution> Lcom/yandex/metrica/impl/ob/p50;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        safedk_p50_onReceive_e57427317ce883681088262cc42efa86(context, intent);
    }

    public void safedk_p50_onReceive_e57427317ce883681088262cc42efa86(Context context, Intent intent) {
        // onReceive returns as soon as execute returns and does no further work itself.
        this.b.execute(new p50$a(this, context, intent));
    }
}
