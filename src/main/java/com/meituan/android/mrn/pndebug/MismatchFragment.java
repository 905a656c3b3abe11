/*
 * Builds a read-only report of the parameter mismatches held by DebugManager, once, when the
 * activity is created. It shows the page named by misSchemaUrl. Then, for each mismatch entry, it
 * adds a URL title, a table header, one row per difference and a spacer to a vertical container.
 * With no entries it shows an empty-state message instead. Each helper appends to the container,
 * so the order of calls is the order on screen.
 */
package com.meituan.android.mrn.pndebug;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.android.mrn.prefetch.debug.R;

public class MismatchFragment extends Fragment {
    private TextView textPage;
    private LinearLayout containerMismatchList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mrn_prefetch_mismatch, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both views come from the layout returned by onCreateView.
        textPage = getView().findViewById(R.id.text_page);
        containerMismatchList = getView().findViewById(R.id.container_mismatch_list);

        // 显示页面信息
        textPage.setText("页面：" + extractPageInfo(DebugManager.getInstance().misSchemaUrl));

        // 清空容器中的所有视图
        containerMismatchList.removeAllViews();

        // 为每个URL添加标题和对应的表格
        for (DebugManager.MismatchInfo mismatchInfo : DebugManager.getInstance().mismatchInfoList) {
            // URL标题
            addUrlTitle(mismatchInfo.url);

            // 表格头部
            addTableHeader();

            // 添加每个参数不匹配项
            for (DebugManager.DifferenceItem item : mismatchInfo.differences.values()) {
                // Rows follow the iteration order of the differences map's values. The columns are
                // path, then the configured value, then the actual value.
                addTableRow(item.path, item.configValue, item.actualValue);
            }

            // 添加间距
            addSpacing();
        }

        // 如果没有不匹配信息，显示空状态
        if (DebugManager.getInstance().mismatchInfoList.isEmpty()) {
            // Checked after the loop, which adds nothing for an empty list, so the container then
            // holds only this message.
            addEmptyView();
        }
    }

    /**
     * 从URL中提取页面信息
     */
    private String extractPageInfo(String url) {
        // A null or empty URL gets a fixed label without parsing.
        if (TextUtils.isEmpty(url)) {
            return "未知页面";
        }
        try {
            Uri uri = Uri.parse(url);
            // The present values among these three are joined with "/", so
            // "?mrn_biz=a&mrn_component=c" gives "a/c". A non-hierarchical URI makes
            // getQueryParameter throw, and the catch below then returns the raw URL.
            String mrnBiz = uri.getQueryParameter("mrn_biz");
            String mrnEntry = uri.getQueryParameter("mrn_entry");
            String mrnComponent = uri.getQueryParameter("mrn_component");

            StringBuilder pageInfo = new StringBuilder();
            if (!TextUtils.isEmpty(mrnBiz)) {
                pageInfo.append(mrnBiz);
            }
            if (!TextUtils.isEmpty(mrnEntry)) {
                if (pageInfo.length() > 0) {
                    pageInfo.append("/");
                }
                pageInfo.append(mrnEntry);
            }
            if (!TextUtils.isEmpty(mrnComponent)) {
                if (pageInfo.length() > 0) {
                    pageInfo.append("/");
                }
                pageInfo.append(mrnComponent);
            }

            // With none of the three parameters present, it falls back to host plus path, for
            // example "host/page". With no host, the raw URL is returned.
            if (pageInfo.length() == 0) {
                String host = uri.getHost();
                String path = uri.getPath();
                if (!TextUtils.isEmpty(host)) {
                    pageInfo.append(host);
                    if (!TextUtils.isEmpty(path)) {
                        pageInfo.append(path);
                    }
                } else {
                    return url;
                }
            }
            return pageInfo.toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * 添加URL标题
     */
    private void addUrlTitle(String url) {
        TextView titleView = new TextView(getContext());
        titleView.setText("URL：" + url);
        titleView.setTextSize(14);
        // Opaque dark grey. The text size is in sp, while the padding is in pixels.
        titleView.setTextColor(0xFF333333);
        titleView.setPadding(0, 16, 0, 8);
        // Selectable so the URL can be copied from the screen.
        titleView.setTextIsSelectable(true);
        containerMismatchList.addView(titleView);
    }

    /**
     * 添加表格头部
     */
    private void addTableHeader() {
        // Inflated against the container without attaching, so the layout's params are resolved
        // for a LinearLayout before the view is added explicitly.
        View headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.mrn_prefetch_mismatch_table_header, containerMismatchList, false);
        containerMismatchList.addView(headerView);
    }

    /**
     * 添加表格行
     */
    private void addTableRow(String key, String configParam, String actualParam) {
        View rowView = LayoutInflater.from(getContext())
                .inflate(R.layout.mrn_prefetch_mismatch_table_row, containerMismatchList, false);

        TextView tvErrorPath = rowView.findViewById(R.id.tv_error_path);
        TextView tvConfigParam = rowView.findViewById(R.id.tv_config_param);
        TextView tvActualParam = rowView.findViewById(R.id.tv_actual_param);

        tvErrorPath.setText(key);
        tvConfigParam.setText(formatDisplayValue(configParam));
        tvActualParam.setText(formatDisplayValue(actualParam));

        containerMismatchList.addView(rowView);
    }

    /**
     * 格式化显示值，处理null值和空字符串
     */
    private String formatDisplayValue(String value) {
        // Keeps null and empty apart in the table: null shows as null, an empty string shows as
        // two quote marks, and any other value is shown unchanged.
        if (value == null) {
            return "null";
        }
        if (value.isEmpty()) {
            return "\"\"";
        }
        return value;
    }

    /**
     * 添加空状态视图
     */
    private void addEmptyView() {
        TextView emptyText = new TextView(getContext());
        emptyText.setText("暂无参数不匹配信息");
        emptyText.setTextSize(16);
        emptyText.setTextColor(0xFF999999);
        emptyText.setPadding(0, 32, 0, 32);
        emptyText.setGravity(android.view.Gravity.CENTER);
        containerMismatchList.addView(emptyText);
    }

    /**
     * 添加间距
     */
    private void addSpacing() {
        View spaceView = new View(getContext());
        // A full-width blank view 32 pixels high that separates one URL's table from the next.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                32);
        spaceView.setLayoutParams(params);
        containerMismatchList.addView(spaceView);
    }
}
