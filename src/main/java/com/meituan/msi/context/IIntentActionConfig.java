package com.meituan.msi.context;

/**
 * The app's own scheme, host and actions, used to build in-app links and intents.
 */
public interface IIntentActionConfig {
    String getAppScheme();

    String getAppHost();

    String getAppTitansQueryKey();

    String getAppTitansPath();

    String getUgcAction();
}
