package com.meituan.android.mrn.component.list.event;

/**
 * Where a touched view sits in a list (ITouchIndex.findTouchIndexByTag): the event id its touches
 * go to, and its section and item indices. The default token (all -1) means "not a list item".
 */
public class ViewToken {

    private static final ViewToken DEFAULT = new ViewToken(-1, -1, -1);

    private final int mEventId;
    private final int mSectionIndex;
    private final int mItemIndex;

    public ViewToken(int eventId, int sectionIndex, int itemIndex) {
        mEventId = eventId;
        mSectionIndex = sectionIndex;
        mItemIndex = itemIndex;
    }

    public static ViewToken getDefault() {
        return DEFAULT;
    }

    public int getEventId() {
        return mEventId;
    }

    public int getSectionIndex() {
        return mSectionIndex;
    }

    public int getItemIndex() {
        return mItemIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ViewToken)) {
            return false;
        }
        ViewToken other = (ViewToken) o;
        return mEventId == other.mEventId && mSectionIndex == other.mSectionIndex && mItemIndex == other.mItemIndex;
    }

    @Override
    public int hashCode() {
        return (mEventId * 31 + mSectionIndex) * 31 + mItemIndex;
    }
}
