package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.event;

/**
 * An event that RecommendView sends to the page through its MSI dispatcher.
 */
public abstract class BaseRecommendEvent {

    public abstract String getEventName();

    public abstract Object getEventData();
}
