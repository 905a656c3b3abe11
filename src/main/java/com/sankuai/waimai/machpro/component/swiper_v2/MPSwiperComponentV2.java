/*
 * Hosts a swiper in a FrameLayout that holds a SwiperViewPager whose cells are driven by JS
 * events. The adapter asks JS for itemCount and cellType, sends createCell and updateCell, and
 * takes each new cell's view from SwiperCellComponent's pending slot. Attributes pushed from JS
 * set orientation, alignment, autoplay, infinite looping and page transformers; they assume
 * createView has already built pager and pageTransformer. In infinite mode the item count is 400
 * times the data count and the pager starts at 30 times it, with positions folded back by modulo.
 * didScrollToItem is sent after page selection and after each posted repositioning, and a repeat
 * of the same position is dropped.
 */
package com.sankuai.waimai.machpro.component.swiper_v2;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.sankuai.waimai.machpro.base.JSMethod;
import com.sankuai.waimai.machpro.base.MachArray;
import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.component.MPComponent;
import com.sankuai.waimai.machpro.component.swiper.SwiperCellComponent;
import com.sankuai.waimai.machpro.instance.MPContext;
import com.sankuai.waimai.machpro.util.MPUtils;
import com.sankuai.waimai.machpro.util.MachProLogUtils;

/**
 * 轮播组件。cell 的数量、类型、创建与更新均通过向 JS 端派发事件完成，
 * cell 视图由 {@link SwiperCellComponent} 提供。
 */
public class MPSwiperComponentV2 extends MPComponent {
    private CellAdapter adapter;
    SwiperViewPager pager;
    /**
     * Shared chain that itemSpace and unselectedScale append to; it is installed on the pager
     * once, in createView.
     */
    private CompositePageTransformer pageTransformer;
    private boolean infinite;
    private boolean listenWillScrollTo;
    private boolean listenDidScrollTo;
    // 记录上一次切换结束触发 didScrollToItem 的 position
    private int lastReportedItem = -1;
    public MPSwiperComponentV2(MPContext machContext) {
        super(machContext);
    }

    @Override
    protected final View createView() {
        FrameLayout frameLayout = new FrameLayout(mMachContext.getContext());

        // 初始化 cell adapter
        adapter = new CellAdapter();

        pager = new SwiperViewPager(mMachContext.getContext());

        // 轮播切换结束事件
        pager.registerOnPageChangeCallback(new PageSelectedCallback(this));

        pager.getRecyclerView().setOnTouchListener(new SwiperTouchListener(this));
        pager.setAdapter(adapter);
        // 默认居中对齐且水平滚动
        pager.setAlignmentType(1);
        pager.setOrientation(0);

        // 利用 transformer 实现缩放与 ItemSpace
        pageTransformer = new CompositePageTransformer();
        pager.setPageTransformer(pageTransformer);

        pager.getRecyclerView().setSwiperComponentV2(this);

        frameLayout.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    static void dispatchDidScroll(MPSwiperComponentV2 component) {
        // Reads the pager's current item rather than any callback argument, so each call reports
        // wherever the pager is now.
        int currentItem = component.pager.getCurrentItem();
        // Skips when listening is off, when the pager reports -1, or when the item equals the last
        // one reported; with 5 data items, a move to 152 sends 2, and a second call still at 152
        // sends nothing.
        if (component.listenDidScrollTo && currentItem != -1 && component.lastReportedItem != currentItem && component.adapter != null) {
            component.lastReportedItem = currentItem;
            MachArray macharray = new MachArray();
            macharray.add(component.adapter.toRealPosition(currentItem));
            component.dispatchEvent("didScrollToItem", macharray);
        }
    }

    public final void dispatchWillScroll(int currentItem) {
        // Unlike didScrollToItem there is no repeat check; each call while listening sends the
        // folded index of the given position.
        if (listenWillScrollTo && adapter != null) {
            MachArray macharray = new MachArray();
            macharray.add(adapter.toRealPosition(currentItem));
            dispatchEvent("willScrollToItem", macharray);
        }
    }

    @Override
    protected final void onAttachToParent() {
        super.onAttachToParent();
        // Posted rather than run now, so the jump and the first didScrollToItem happen in a later
        // main-thread message.
        postInitialPosition();
    }

    /**
     * 重新加载数据，并刷新初始位置。
     */
    @JSMethod(methodName = "reloadData")
    @Keep
    public void reloadData() {
        try {
            if (adapter != null) {
                // Makes the RecyclerView call getItemCount again, which re-queries itemCount from
                // JS and refreshes dataCount.
                adapter.notifyDataSetChanged();
                postInitialPosition();
            }
        } catch (Exception e) {
            MachProLogUtils.logSdkError("MPSwiperComponentV2 Exception : | " + e.getMessage());
        }
    }

    @Override
    protected final void updateAttribute(String name, Object value) {
        if (TextUtils.isEmpty(name)) return;
        switch (name) {
            /**
             * js- 滚动方向(vertical | horizontal)
             */
            case "direction":
                String direction = MPUtils.parseString(value);
                // Values other than vertical and horizontal leave the orientation unchanged.
                if (direction.equals("vertical")) {
                    pager.setOrientation(1);
                } else if (direction.equals("horizontal")) {
                    pager.setOrientation(0);
                }
                break;
            /**
             * js- 是否监听 willScrollToItem 事件。
             */
            case "listenWillScrollTo":
                listenWillScrollTo = MPUtils.parseBoolean(value);
                break;
            /**
             * js- 是否允许滑动。(true | false)
             */
            case "scrollable":
                pager.setUserInputEnabled(MPUtils.parseBoolean(value));
                break;



            case "infinite":
                boolean newInfinite = MPUtils.parseBoolean(value);
                // Only a change of value acts, so repeating the same setting does not move the
                // pager.
                if (newInfinite != infinite) {
                    infinite = newInfinite;
                    pager.setInfinite(newInfinite);

                    // Together with reloadData this posts two repositioning tasks; if dataCount is
                    // unchanged they jump to the same item, and the second didScrollToItem is
                    // dropped as a repeat.
                    postInitialPosition();

                    // 切换无限滚动时重新加载数据
                    // The item count changes between 400 times the data count and the plain count,
                    // so the adapter must be notified.
                    reloadData();
                }
                break;



            /**
             * js- 自动轮播时间间隔。
             */
            case "interval":
                // Passed straight to the recycler view without a range check.
                pager.getRecyclerView().setInterval(MPUtils.parseInt(value));
                break;



            /**
             * js- 是否监听 didScrollToItem 事件
             */
            case "listenDidScrollTo":
                listenDidScrollTo = MPUtils.parseBoolean(value);
                break;



            /**
             * js- 是否自动轮播。(false | true)
             */
            case "autoPlay":
                pager.getRecyclerView().setAutoPlay(MPUtils.parseBoolean(value));
                break;



            case "alignment":
                // start selects AlignmentSnapHelper's leading-edge snap and center hands snapping
                // back to PagerSnapHelper; any other value keeps the current type.
                if ("start".equals(MPUtils.parseString(value))) {
                    pager.setAlignmentType(0);
                } else if ("center".equals(MPUtils.parseString(value))) {
                    pager.setAlignmentType(1);
                }
                break;
            /**
             * js- 未选中项的缩放比例。
             */
            case "unselectedScale":
                // 注意，每次更新都会再追加一个 transformer
                pageTransformer.addTransformer(new ScalePageTransformer(MPUtils.parseFloat(value)));
                break;
            /**
             * js- Item 间距
             */
            case "itemSpace":
                // 注意，每次更新都会再追加一个 transformer
                pageTransformer.addTransformer(new OffsetPageTransformer((int)MPUtils.parseDimension(value)));
                break;
            default:
                super.updateAttribute(name, value);
        }
    }

    /**
     * 1) 无限滚动且数据多于一项时，直接定位到 数据量 x 30 的位置；
     * 2) 刚初始加载时页面不一定执行 onScroll，这个时候需要主动触发 dispatchDidScroll。
     */
    private void postInitialPosition() {
        MPUtils.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                // Matches the guard in getItemCount: with 0 or 1 item there is no 400x range, so
                // there is no jump; 5 items give 150 out of 2000, leaving 150 pages before and
                // 1850 after.
                if (infinite && adapter != null && pager != null && adapter.getDataCount() > 1) {
                    int initial = adapter.getDataCount() * 30;
                    pager.setCurrentItem(initial, false);
                }
                dispatchDidScroll(MPSwiperComponentV2.this);
            }
        });
    }

    public final boolean isInfinite() {
        return infinite;
    }

    /**
     * 通过向 JS 端派发事件获取数据量、cell 类型，并创建和更新 cell。
     */
    public final class CellAdapter extends RecyclerView.Adapter {
        // 生成 cell unique id 的计数器
        private int cellIdCounter;
        // 用来存储不同类型的全局 cell type
        private ArrayMap<String, Integer> typeIndexes;
        // 全局 cell type 计数器
        private int typeCount;
        // 当前的资源数量
        private int dataCount;

        public CellAdapter() {
            typeIndexes = new ArrayMap<>();
        }

        /**
         * Folds an adapter position into a data index using the dataCount cached by the last
         * getItemCount, re-querying JS once if it is 0; 152 with 5 items gives 2.
         */
        private int toRealPosition(int i) {
            if (dataCount == 0) getItemCount();
            // 数据为空时返回 0
            if (dataCount == 0) return 0;
            return i % dataCount;
        }

        @Override
        public final int getItemCount() {
            // Each call dispatches itemCount to JS and overwrites dataCount, which toRealPosition
            // and postInitialPosition later read.
            dataCount = MPUtils.parseInt(dispatchEvent("itemCount", null));
            // 5 items in infinite mode give 2000 positions; a single item stays 1, so it never
            // loops.
            return infinite && dataCount > 1 ? 400 * dataCount : dataCount;
        }

        @Override
        public final int getItemViewType(int i) {
            MachArray macharray = new MachArray();
            macharray.add(toRealPosition(i));
            String type = MPUtils.parseString(dispatchEvent("cellType", macharray));
            // Empty types share view type 0; every other type name gets the next index from 1 when
            // first seen and keeps it for the adapter's life.
            if (TextUtils.isEmpty(type)) {
                return 0;
            }
            Integer index = typeIndexes.get(type);
            if (index == null) {
                index = ++typeCount;
                typeIndexes.put(type, index);
            }
            return index;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            CellViewHolder viewHolder = (CellViewHolder) holder;
            MachMap map = new MachMap();
            // uniqueID ties this bind to the JS cell created for the holder, and index is the
            // folded data position the cell should show.
            map.put("uniqueID", viewHolder.cellId);
            map.put("index", toRealPosition(i));
            MachArray array = new MachArray();
            array.add(map);
            dispatchEvent("updateCell", array);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Ids start at 1 and grow with each holder, so each created cell gets a distinct id.
            cellIdCounter++;
            MachMap map = new MachMap();
            String key = "";
            // Reverse lookup of the type name from its index; view type 0 matches no entry because
            // indexes start at 1, so key keeps its initial value.
            for (String s : typeIndexes.keySet()) {
                if (viewType == typeIndexes.get(s)) {
                    key = s;
                    break;
                }
            }
            map.put("type", key);
            map.put("uniqueID", cellIdCounter);
            MachArray array = new MachArray();
            array.add(map);
            dispatchEvent("createCell", array);
            // Relies on the createCell dispatch having constructed a SwiperCellComponent, which
            // leaves it in the pending slot; setPager lets the cell size its child from the pager.
            SwiperCellComponent cell = SwiperCellComponent.takePending();
            cell.setPager(pager);
            View newView = cell.getView();
            CellViewHolder holder = new CellViewHolder(newView);
            holder.cellId = cellIdCounter;
            return holder;
        }

        public final int getDataCount() {
            return dataCount;
        }
    }

    public static final class CellViewHolder extends RecyclerView.ViewHolder {
        public int cellId;

        public CellViewHolder(View itemView) {
            super(itemView);
            // Stays -1 until onCreateViewHolder assigns the id it sent with createCell.
            cellId = -1;
        }
    }
}
