package com.meituan.android.neohybrid.container;

/**
 * The other name hosts use for {@link NeoFragmentRegistry}; both share one table.
 */
public final class FragmentRegistry {

    private FragmentRegistry() {
    }

    public static void register(String name, Class<?> fragmentClass) {
        NeoFragmentRegistry.register(name, fragmentClass);
    }
}
