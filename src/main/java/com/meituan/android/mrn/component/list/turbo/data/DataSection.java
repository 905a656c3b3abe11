package com.meituan.android.mrn.component.list.turbo.data;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of a list's data (SectionManager): a titled run of rows, the group's header row first
 * when it has one (the group's own data), then its items. A row is drawn with the item's "tplId"
 * template, or with the section's default template.
 */
public class DataSection implements ISection<DataSection.DataItemInfo> {

    /** A row: its data and the template it is drawn with. */
    public static class DataItemInfo {
        public final Dynamic data;
        public final String templateId;

        public DataItemInfo(Dynamic data, String templateId) {
            this.data = data;
            this.templateId = templateId;
        }
    }

    private final String mSectionName;
    private final Dynamic mHeaderData;
    private final boolean mHasHeader;
    private final String mCellDefaultId;
    private final List<Dynamic> mItems = new ArrayList<>();

    public DataSection(String title, Dynamic groupHeaderData, boolean hasHeader, String cellDefaultId,
            ReadableArray dataItems) {
        mSectionName = title;
        mHeaderData = groupHeaderData;
        mHasHeader = hasHeader;
        mCellDefaultId = cellDefaultId;
        addItemData(0, dataItems);
    }

    public String getSectionName() {
        return mSectionName;
    }

    public boolean hasHeader() {
        return mHasHeader;
    }

    /** The rows: the header row, if any, and the items. */
    @Override
    public int getItemCount() {
        return mItems.size() + (mHasHeader ? 1 : 0);
    }

    /** Row 0 of a section with a header is the header row; the items follow. */
    @Override
    public DataItemInfo getItemByIndex(int index) {
        if (mHasHeader) {
            if (index == 0) {
                return new DataItemInfo(mHeaderData, mCellDefaultId);
            }
            index--;
        }
        Dynamic item = mItems.get(index);
        String templateId = mCellDefaultId;
        if (item.getType() == ReadableType.Map) {
            ReadableMap map = item.asMap();
            if (map.hasKey("tplId") && !map.isNull("tplId")) {
                templateId = map.getString("tplId");
            }
        }
        return new DataItemInfo(item, templateId);
    }

    /** Inserts the items before the item at itemIndex (0 is the first item, after a header row). */
    public void addItemData(int itemIndex, ReadableArray dataItems) {
        if (dataItems == null) {
            return;
        }
        for (int i = 0; i < dataItems.size(); i++) {
            mItems.add(itemIndex + i, dataItems.getDynamic(i));
        }
    }

    public void removeItems(int itemIndex, int count) {
        mItems.subList(itemIndex, Math.min(itemIndex + count, mItems.size())).clear();
    }

    public void updateItemData(ReadableMap dataItem, int itemIndex) {
        mItems.set(itemIndex, new DynamicFromObject(dataItem));
    }
}
