/*
 * Runnable that, when run, hands its captured adapter to NativeStandardCashierAdapter.onDelayed,
 * so that adapter work can be posted to a handler as a delayed task.
 */
package com.meituan.android.cashier;

final class AdapterDelayTask implements Runnable
{
    private final NativeStandardCashierAdapter adapter;

    private AdapterDelayTask(NativeStandardCashierAdapter adapter)
    {
        this.adapter = adapter;
    }

    public static Runnable create(NativeStandardCashierAdapter adapter)
    {
        return new AdapterDelayTask(adapter);
    }

    @Override
    public final void run()
    {
        NativeStandardCashierAdapter.onDelayed(this.adapter);
    }
}
