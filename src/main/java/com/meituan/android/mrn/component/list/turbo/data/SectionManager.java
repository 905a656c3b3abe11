/*
 * Maps a flat adapter position space onto three regions laid out in order: native header views,
 * then the rows of each data section in list order, then native footer views. Each lookup
 * subtracts the header count, then walks the sections subtracting each section's item count until
 * the position falls inside one. Whatever is left after the last section indexes the footers.
 * Bridge data enters through insertDataFromBridge, which either merges items into an existing
 * section with the same title or inserts new sections, and reports the adapter range it affected.
 * getViewType also records each native header or footer view under its registered view type, and
 * the view-type lookups below read only that record.
 */
package com.meituan.android.mrn.component.list.turbo.data;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.list.common.DataUtil;
import com.meituan.android.mrn.component.list.event.MListTouchEventJSDispatcher;
import com.meituan.android.mrn.component.list.item.MListViewFooter;
import com.meituan.android.mrn.component.list.item.MListViewHeader;
import com.meituan.android.mrn.component.list.turbo.BindingContext;
import com.meituan.android.mrn.component.list.turbo.SubTreeRecycler;
import com.meituan.android.mrn.component.list.turbo.TurboNode;
import com.meituan.android.mrn.component.list.turbo.UIOperator;
import com.meituan.android.mrn.component.list.turbo.ValueAccessorManager;
import com.meituan.android.mrn.component.list.turbo.ViewTypeRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * data section manager
 */
public class SectionManager {

    /**
     * Sections in display order. The code here treats a section's item count as including its own
     * header row when it has one, which is why header-aware lookups shift local positions by one
     * for such sections.
     */
    private final ArrayList<DataSection> dataSections;

    /** native sections */
    private final NativeSection<MListViewHeader> headerNativeSection;
    /**
     * Native headers take the first adapter positions and native footers the last; neither is
     * stored in dataSections, so data-only sums such as getDataItemCount leave them out.
     */
    private final NativeSection<MListViewFooter> footerNativeSection;
    // 保存header、footer对应的viewType
    private final SparseArray<View> headerFooterViewTypes;

    public SectionManager() {
        headerNativeSection = new NativeSection<>();
        footerNativeSection = new NativeSection<>();
        dataSections = new ArrayList<>();
        headerFooterViewTypes = new SparseArray<>();
    }

    /**
     * Returns null when index is at or past the end, so callers can safely probe one past the last
     * section; a negative index is not checked and makes the list access throw.
     */
    @Nullable
    private DataSection getDataSection(int index)
    {
        DataSection dataSection = null;
        if (index < dataSections.size()) {
            dataSection = dataSections.get(index);
        }
        return dataSection;
    }

    /**
     * 单个section，调用方法情况：1、section数据对应改变；2、section对应item数据改变
     * @param sectionIndex
     * @param itemIndexInSection item index > 0
     * @return adapter position
     */
    public int getAdapterPosition(int sectionIndex, int itemIndexInSection)
    {
        int adapterPosition = 0;
        // Sections before sectionIndex add their full item counts, and the bound is clamped so a
        // sectionIndex past the end counts every section instead of failing. Example: 1 native
        // header, sections of 4 and 6 items, sectionIndex 2, itemIndexInSection 3 gives 4 + 6 + 1
        // + 3 = 14.
        int numberOfSections = Math.min(sectionIndex, dataSections.size());
        for (int i = 0; i < numberOfSections; i++)
        {
            DataSection dataSection = getDataSection(i);
            adapterPosition += dataSection.getItemCount();
        }

        adapterPosition += headerNativeSection.getItemCount();
        adapterPosition += itemIndexInSection;
        return adapterPosition;
    }

    /**
     * Same sum as getAdapterPosition, plus one when the target section has a header row, so
     * itemIndexInSection counts data items only. When sectionIndex is past the end the target
     * lookup gives null and no header offset is added.
     */
    public int getAdapterPositionWithSectionHeader(int sectionIndex, int itemIndexInSection)
    {
        int adapterPosition = 0;
        int numberOfSections = Math.min(sectionIndex, dataSections.size());
        for (int i = 0; i < numberOfSections; i++)
        {
            DataSection dataSection = getDataSection(i);
            adapterPosition += dataSection.getItemCount();
        }

        DataSection dataSection = getDataSection(numberOfSections);
        if (dataSection != null && dataSection.hasHeader())
        {
            adapterPosition += 1;
        }

        adapterPosition += headerNativeSection.getItemCount();
        adapterPosition += itemIndexInSection;
        return adapterPosition;
    }

    /**
     * Sums data sections only; getItemCount adds the native header and footer counts on top of
     * this.
     */
    public int getDataItemCount()
    {
        int totalItemCount = 0;
        for (ISection section: dataSections)
        {
            totalItemCount += section.getItemCount();
        }
        return totalItemCount;
    }

    /**
     * Returns null for native header positions and for positions past the data sections, which
     * covers every native footer position. Example: 2 headers, sections of 3 and 5 items, adapter
     * position 6 becomes 4, passes the first section to leave 1, and reads index 1 of the second
     * section.
     */
    @Nullable
    public DataSection.DataItemInfo getDataItemInfo(int adapterPosition)
    {
        int position = adapterPosition;
        int headerCount = headerNativeSection.getItemCount();
        if (position < headerCount)
        {
            return null;
        } else
        {
            position -= headerCount;
        }

        DataSection.DataItemInfo result = null;
        for (int i = 0; i < dataSections.size(); i++)
        {
            DataSection dataSection = dataSections.get(i);
            int dataSectionItemCount = dataSection.getItemCount();
            if (dataSectionItemCount > position)
            {
                result = dataSection.getItemByIndex(position);
                break;
            } else
            {
                position -= dataSectionItemCount;
            }
        }
        return result;
    }

    /**
     * Totals the item counts of up to count sections starting at startIndex, stopping at the list
     * end; an out-of-range startIndex gives 0, and so does a count of zero or less.
     */
    public int getItemCountOfSections(int startIndex, int count)
    {
        int sectionCount = 0;
        if (startIndex < 0 || startIndex >= dataSections.size())
        {
            return sectionCount;
        } else
        {
            for (int i = startIndex; i < startIndex + count && i < dataSections.size(); i++)
            {
                DataSection section = getDataSection(i);
                sectionCount += section.getItemCount();
            }
        }
        return sectionCount;
    }

    /** 获取position所在的section对象 */
    public DataSection getSectionByPosition(int index)
    {
        DataSection sectionHeader = null;
        int position = index;
        final int headerCount = headerNativeSection.getItemCount();
        if (position < headerCount)
        {
            // Native header positions get a newly built placeholder section titled header, not a
            // stored one, so it is absent from dataSections and changes to it are not kept.
            // Positions past the data sections, including native footers, return null.
            sectionHeader = new DataSection("header", null, true, "tplcell", Arguments.createArray());
        } else
        {
            sectionHeader = null;
            position -= headerCount;
            for (int i = 0; i < dataSections.size(); i++)
            {
                DataSection dataSection = dataSections.get(i);
                int dataSectionItemCount = dataSection.getItemCount();
                if (dataSectionItemCount > position)
                {
                    sectionHeader = dataSection;
                    break;
                } else
                {
                    position -= dataSectionItemCount;
                }
            }
        }
        return sectionHeader;
    }

    /**
     * Returns {sectionIndex, itemIndex} for a data position, or null for native header and footer
     * positions. In a section with a header row the header takes local position 0, so data items
     * shift down by one and the header row itself maps to -1. Example: no native headers, a headed
     * section of 4 rows, position 2 gives {0, 1}.
     */
    public int[] getSectionItemIndex(int index)
    {
        int position = index;
        int[] result = new int[2];
        final int headerCount = headerNativeSection.getItemCount();
        if (position < headerCount)
        {
            result = null;
        } else
        {
            position -= headerCount;
            for (int i = 0; i < dataSections.size(); i++)
            {
                DataSection dataSection = dataSections.get(i);
                int dataSectionItemCount = dataSection.getItemCount();
                if (dataSectionItemCount > position)
                {
                    result[0] = i;
                    result[1] = dataSection.hasHeader() ? (position - 1) : position;
                    return result;
                } else
                {
                    position -= dataSectionItemCount;
                }
            }
            // position is beyond the data sections
            result = null;
        }
        return result;
    }

    /** 获取position对应的viewType，有native header/footer，bizHeader/Footer，cell类型 */
    public int getViewType(int adapterPosition, ValueAccessorManager vam, UIOperator uiOperator, ThemedReactContext themedReactContext, Map<String, TurboNode> turboMap, SubTreeRecycler subTreeRecycler, ViewTypeRegistry viewTypeRegistry, MListTouchEventJSDispatcher mListTouchEventJSDispatcher)
    {
        int viewType = 0;
        int position = adapterPosition;
        final int headerCount = headerNativeSection.getItemCount();
        // Native header view types are keyed by the view's identity hash, so each header view gets
        // its own type. The view is stored under that type so the adapter can later turn the type
        // back into the same view.
        if (position < headerCount)
        {
            View nativeView = headerNativeSection.getItemByIndex(position);
            viewType = viewTypeRegistry.getRegisteredViewType("template_for_header", String.valueOf(nativeView.hashCode()));
            headerFooterViewTypes.put(viewType, nativeView);
            return viewType;
        } else
        {
            position -= headerCount;
        }

        DataSection.DataItemInfo info = null;
        for (int i = 0; i < dataSections.size(); i++)
        {
            DataSection dataSection = dataSections.get(i);
            int dataSectionItemCount = dataSection.getItemCount();
            if (dataSectionItemCount > position)
            {
                info = dataSection.getItemByIndex(position);
                break;
            } else
            {
                position -= dataSectionItemCount;
            }
        }

        if (info != null)
        {
            // Copies the item's map into a plain key-to-Dynamic map to build a top-level binding
            // context, then asks the registry for the type of the item's template bound to this
            // data. An unknown templateId passes a null template node to the registry.
            HashMap<String, Dynamic> data = new HashMap<>();
            ReadableMap readableMap = info.data.asMap();
            ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                Dynamic dynamic = readableMap.getDynamic(key);
                data.put(key, dynamic);
            }
            BindingContext context = BindingContext.newTopContext(data, vam, uiOperator, themedReactContext, turboMap, subTreeRecycler, mListTouchEventJSDispatcher, viewTypeRegistry);

            TurboNode templateNode = turboMap.get(info.templateId);

            viewType = viewTypeRegistry.getViewType(context, templateNode);
        } else {
            // 底部native处理
            if (position < footerNativeSection.getItemCount())
            {
                // After the loop, position has had every section's count subtracted, so here it
                // indexes the native footers. A position past the footers falls through and
                // returns 0.
                View nativeView = footerNativeSection.getItemByIndex(position);
                viewType = viewTypeRegistry.getRegisteredViewType("template_for_footer", String.valueOf(nativeView.hashCode()));
                headerFooterViewTypes.put(viewType, nativeView);
                return viewType;
            }
        }

        return viewType;
    }

    /**
     * @return AffectRange,本次逻辑有可能是分组中的数据插入，也可以是分组插入
     */
    public AffectRange insertDataFromBridge(ReadableArray data, int sectionIndex, int itemIndex)
    {
        // Each non-null entry is one group (title, tplId, data) placed at sectionIndex plus the
        // number of non-null groups before it. Only the first group uses itemIndex; later ones
        // start at 0. Null entries are skipped.
        int insertPositionIndex = itemIndex;
        int insertSectionIndex = sectionIndex;
        boolean first = true;
        int groupIndex = 0;

        AffectRange result = new AffectRange();
        int count = data.size();
        DataSection pointSection = null;
        for (int i = 0; i < count; i++)
        {
            Dynamic dynamic = data.getDynamic(i);
            if (dynamic.getType() == ReadableType.Null)
            {
                continue;
            }
            ReadableMap group = dynamic.asMap();
            String title = DataUtil.getStringFromMap(group, "title", "");

            // 支持插入多个section
            String templateId = DataUtil.getStringFromMap(group, "tplId", null);
            ReadableArray dataItems = DataUtil.getArrayFromMap(group, "data", new JavaOnlyArray());

            WritableMap sectionData;
            // A writable group is edited in place, so the title write below changes the caller's
            // map; a read-only group is deep-cloned first and the caller's copy is untouched.
            if (group instanceof WritableMap)
            {
                sectionData = (WritableMap) group;
            } else
            {
                sectionData = JavaOnlyMap.deepClone(group);
            }
            // A section gets a header row only when a template id is given. In that case an
            // existing title entry is rewritten with the string read above.
            boolean hasTemplate = !TextUtils.isEmpty(templateId);
            if (hasTemplate && sectionData.hasKey("title"))
            {
                sectionData.putString("title", title);
            }

            // sameSection is true only when this first call merged into an existing section with
            // the same title. Later calls pass now as false, so they always insert a new section.
            boolean sameSection = insertSectionDataInner(title, insertSectionIndex + groupIndex, first ? insertPositionIndex : 0, new DynamicFromObject(sectionData), hasTemplate, templateId, dataItems, first);
            if (pointSection == null)
            {
                // The start is computed once, from the first non-null group. It is the native
                // header count plus the items of the sections before sectionIndex, plus, when
                // merged, itemIndex and one for a template header row. Example: 1 header, a
                // preceding section of 5 items, itemIndex 2 with template gives 1 + 5 + 3 = 9.
                pointSection = dataSections.get(sectionIndex);

                int tmpSectionIndex = 0;
                result.beginPosInAdapter += headerNativeSection.getItemCount();
                while (tmpSectionIndex < sectionIndex)
                {
                    DataSection tmpDataSection = dataSections.get(tmpSectionIndex);
                    result.beginPosInAdapter += tmpDataSection.getItemCount();
                    tmpSectionIndex++;
                }
                if (first && sameSection)
                {
                    result.beginPosInAdapter += hasTemplate ? (itemIndex + 1) : itemIndex;
                }
            }

            // A merged group, or one without a template, adds only its items; a new templated
            // section also adds its header row. Example: three new groups, two templated with 2
            // items each and one plain with 4, give 3 + 3 + 4 = 10.
            result.count += sameSection || !hasTemplate ? dataItems.size() : (dataItems.size() + 1);
            first = false;
            groupIndex++;
        }

        return result;
    }

    /**
     * 端上表格数据：与已有section同名时向其追加数据，否则插入新section
     */
    public boolean insertSectionDataInner(String title, int sectionIndex, int itemIndex, Dynamic groupHeaderData, boolean hasHeader, String cellDefaultId, ReadableArray dataItems, boolean now)
    {
        // The existing section at sectionIndex is compared by title only when now is true. A match
        // appends dataItems at itemIndex; otherwise a new section is inserted at sectionIndex,
        // shifting later sections back. The list insert throws when sectionIndex exceeds the
        // section count.
        DataSection dataSection = null;
        boolean sameSection = false;
        if (now)
        {
            dataSection = getDataSection(sectionIndex);
            if (dataSection != null)
            {
                String sectionName = dataSection.getSectionName();
                sameSection = TextUtils.equals(sectionName, title);
            }
            dataSection = sameSection ? dataSection : null;
        }

        if (dataSection == null)
        {
            dataSection = new DataSection(title, groupHeaderData, hasHeader, cellDefaultId, dataItems);
            dataSections.add(sectionIndex, dataSection);
        } else
        {
            dataSection.addItemData(itemIndex, dataItems);
        }
        return sameSection;
    }

    /**
     * True only inside the native footer range, after the headers and every data row; positions
     * past the last footer give false.
     */
    public boolean isFooterSection(int position)
    {
        boolean result = false;
        final int headerCount = headerNativeSection.getItemCount();
        if (position < headerCount)
        {
            return result;
        }

        final int dataCount = getDataItemCount();
        if (position < (headerCount + dataCount))
        {
            return result;
        }

        final int footerCount = footerNativeSection.getItemCount();
        if (position < headerCount + dataCount + footerCount)
        {
            result = true;
        }

        return result;
    }

    public boolean isHeaderSection(int position)
    {
        return position < headerNativeSection.getItemCount();
    }

    /**
     * True for native header and footer positions; data positions and positions past the last
     * footer give false.
     */
    public boolean isNativeHeaderOrFooter(int position)
    {
        boolean result = true;

        int headerCount = headerNativeSection.getItemCount();
        if (position < headerCount)
        {
            return result;
        }

        final int dataCount = getDataItemCount();
        if (position < (headerCount + dataCount))
        {
            result = false;
            return result;
        }

        final int footerCount = footerNativeSection.getItemCount();
        if (position < headerCount + dataCount + footerCount)
        {
            result = true;
            return result;
        } else
        {
            result = false;
        }

        return result;
    }

    /**
     * Only view types already handed out by getViewType are recorded, so a type is recognised here
     * only after its position has had its type computed. clearDataSection does not remove these
     * entries.
     */
    public boolean viewTypeIsHeaderOrFooter(int viewType)
    {
        return headerFooterViewTypes.indexOfKey(viewType) >= 0;
    }

    public View getHeaderOrFooterViewByViewType(int viewType)
    {
        return headerFooterViewTypes.get(viewType, null);
    }

    /**
     * Indices are not range-checked here: an unknown sectionIndex makes the list access throw, and
     * item bounds are left to the section.
     */
    public void removeItems(int sectionIndex, int itemIndex, int count)
    {
        dataSections.get(sectionIndex).removeItems(itemIndex, count);
    }

    /**
     * Removes sections in [sectionIndex, sectionIndex + count) through a subList view trimmed to
     * the list end; a non-positive count or an index at or past the end does nothing. Example: 5
     * sections, index 3, count 4 removes sections 3 and 4.
     */
    public void removeSections(int sectionIndex, int count)
    {
        if (count > 0 && sectionIndex < dataSections.size())
        {
            int toIndex = Math.min(count + sectionIndex, dataSections.size());
            List<DataSection> tmpSections = dataSections.subList(sectionIndex, toIndex);
            tmpSections.clear();
        }
    }

    public void updateSection(int sectionIndex, int itemIndex, ReadableMap dataItem)
    {
        dataSections.get(sectionIndex).updateItemData(dataItem, itemIndex);
    }

    public void addNativeHeader(MListViewHeader view)
    {
        headerNativeSection.addView(view);
    }

    public void addNativeFooter(MListViewFooter footer)
    {
        footerNativeSection.addView(footer);
    }

    public int getItemCount()
    {
        // native header + sectionData + native footer
        return headerNativeSection.getItemCount() + getDataItemCount() + footerNativeSection.getItemCount();
    }

    /**
     * Always returns 0, whatever the position.
     */
    public int getItemId(int position)
    {
        return 0;
    }

    /**
     * Drops only data sections; native headers, footers and the recorded header and footer view
     * types stay.
     */
    public void clearDataSection()
    {
        this.dataSections.clear();
    }

    /**
     * Returns the live map, not a copy, so callers see later registrations and can change it.
     */
    public SparseArray<View> getHeaderFooterViews()
    {
        return headerFooterViewTypes;
    }
}
