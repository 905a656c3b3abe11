/*
 * Adds a watermark to an image. It checks spanCount, resolves param.src to a local path, decodes
 * it, renders a watermark layout over a screen-wide copy of the image, saves the result as a
 * quality-100 JPEG in the container temp directory and reports its container path. addWaterMask
 * drives the flow, and makeViewToBitmap builds and draws the layout. That layout uses
 * addWatermarks to place the info items in one or two columns and addGlobalWatermark for the
 * overlay text. Each failure along the way ends in one onError call, and success ends in one
 * onSuccess call.
 */
package com.meituan.msi.api.image.watermark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.msi.api.MSIError;
import com.meituan.msi.api.image.WaterMaskParam;
import com.meituan.msi.api.image.WaterMaskResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.ApiLog;
import com.meituan.msi.need.R;
import com.meituan.msi.provider.ContainerFileProvider;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.util.DisplayUtil;
import com.meituan.msi.util.ImageUtil;
import com.meituan.msi.util.file.FileUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class AddWatermarkTask {

    /**
     * The first four public codes each have a private five-digit counterpart, and addWaterMask
     * reports errors with the five-digit ones.
     */
    public static final int ERR_SRC_TRANSFORMED_FAILED = 1;
    private static final int ERR_SRC_TRANSFORMED_FAILED_NEW = 20001;

    public static final int ERR_IMG_LOAD_FAILED = 2;
    private static final int ERR_IMG_LOAD_FAILED_NEW = 20002;

    public static final int ERR_GENERATE_WATER_MARK_IMG_FAILED = 3;
    private static final int ERR_GENERATE_WATER_MARK_IMG_FAILED_NEW = 20003;

    public static final int ERR_SAVE_WATER_MARK_IMG_FAILED = 4;
    private static final int ERR_SAVE_WATER_MARK_IMG_FAILED_NEW = 20004;

    public static final int ERR_SPAN_COUNT_INVALID = 5;
    // 给Bitmap加水印
    public void addWaterMask(MsiContext context, WaterMaskParam param){
        // addWatermarks lays items out in one or two columns only, so any other value fails before
        // any file work.
        if(param.spanCount < 1 || param.spanCount > 2){
            String msg = "spanCount只能是1或者2";
            context.onError(msg, MSIError.getGeneralError(29999));
            return;
        }
        ContainerFileProvider fileProvider = context.getFileProvider();
        // getRealPath maps the caller's container path to a file-system path; an empty result
        // means it could not be mapped.
        String path = fileProvider.getRealPath(param.src);
        if (TextUtils.isEmpty(path)) {
            String msg = String.format("路径转换错误: %s", param.src);
            context.onError(msg,MSIError.getGeneralError(ERR_SRC_TRANSFORMED_FAILED_NEW));
            return;
        }
        Bitmap originBitmap = null;
        // Decode failures, including out-of-memory errors on large images, are caught and logged.
        // The bitmap then stays null and leads to the load-failed error below.
        try {
            originBitmap = BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            ApiLog.loganLogic(e.getMessage());
        }

        if (originBitmap != null) {
            //选择合适大小，将布局生成图片
            Bitmap h5View = null;
            // Without an Activity the layout is never built, so h5View stays null and the
            // generate-failure error is reported.
            Activity activity = context.getActivity();
            if(activity != null){
                 h5View = makeViewToBitmap(activity, originBitmap, param);
            }
            //保存到临时文件夹
            if ((h5View != null)) {
                // A random UUID name keeps each result in its own temp file.
                String fileName=fileProvider.getTempFileName(UUID.randomUUID().toString()+".jpg",0);
                File file = new File(fileProvider.getTmpDir(), fileName);

                String dest=file.getAbsolutePath();

                // A missing or empty file after saving, or an empty container path below, produces
                // the save-failure error.
                FileUtil.saveBitmapToFile(h5View,file, Bitmap.CompressFormat.JPEG, 100);
                // Recycled as soon as it is written, since only the file is used from here on.
                h5View.recycle();
                // Logs the source and result file sizes; this does not affect the outcome.
                ApiLog.loganLogic("加水印原图文件大小:" + FileUtil.getFileSize(path) + ", 加水印后文件大小:" + FileUtil.getFileSize(dest));
                String tempFilePath=fileProvider.getContainerTmpFile(fileName);
                if(!TextUtils.isEmpty(tempFilePath) && file.isFile() && file.length() > 0){
                    WaterMaskResponse response=new WaterMaskResponse();
                    response.tempFilePath=tempFilePath;
                    context.onSuccess(response);
                }else{
                    context.onError("生成水印图片后，写入本地失败", MSIError.getGeneralError(ERR_SAVE_WATER_MARK_IMG_FAILED_NEW));
                }

            } else {
                //异常，生成后的h5View为空
                context.onError("生成图片水印失败", MSIError.getGeneralError(ERR_GENERATE_WATER_MARK_IMG_FAILED_NEW));
            }
        } else {
            //异常，本地文件加载失败
            String msg = String.format("加载图片失败，路径: %s图片不存在", param.src);
            context.onError(msg, MSIError.getGeneralError(ERR_IMG_LOAD_FAILED_NEW));
        }
    }

    /**
     * 将图片按屏幕宽度缩放后填充到水印布局，添加水印条目和全局水印，再把布局绘制成新的Bitmap
     *
     * @param context
     * @param bitmap
     * @param param
     * @return 加水印后的图片，失败时为null
     */
    private Bitmap makeViewToBitmap(Context context, Bitmap bitmap, WaterMaskParam param) {
        // Any throwable inside, such as an out-of-memory error or a bad crop, returns null, which
        // addWaterMask reports as a generate failure.
        try {
            String titleWaterMark = param.watermarkText;
            List<WatermarkInfo> watermarkInfoArray = param.watermarkInfoArray;
            // 获取图像的宽高
            int bitmap_w = bitmap.getWidth();
            int bitmap_h = bitmap.getHeight();
            //根据屏幕宽度缩放比例处理图片
            float ratio = DisplayUtil.getScreenWidth(context) / (float) bitmap_w;
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);

            //根据缩放计算一个新的图片大小
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap_w, bitmap_h, matrix, true);

            // The crop strip and the measure specs below use these scaled dimensions, not the
            // original ones.
            bitmap_w = bitmap.getWidth();
            bitmap_h = bitmap.getHeight();

            //填充到布局
            View h5_watermark_layout = View.inflate(context, R.layout.watermark_layout, null);
            ImageView h5_bg = h5_watermark_layout.findViewById(R.id.watermark_bg);
            h5_bg.setImageBitmap(bitmap);
            LinearLayout h5_bg_info_container = h5_watermark_layout.findViewById(R.id.watermark_container);
            View h5_watermark_global = h5_watermark_layout.findViewById(R.id.global_watermark);
            // Any style other than "dark", including null, gives the light theme.
            boolean isDarkTheme = TextUtils.equals(param.style, "dark");
            // This is the natural height of the info container, or 0 when no item has text.
            int h5_bg_info_height = addWatermarks(context, bitmap_w, h5_bg_info_container, watermarkInfoArray, isDarkTheme, param.spanCount);

            // 仅当h5_bg_info_container的height不为0的时候才设置BlurWhiteBackgroundDrawable/Background
            if (h5_bg_info_height != 0) {
                // The dark theme overlays black at 0x33 alpha (about 20% opacity), and the light
                // theme overlays white at 0xE6 alpha (about 90%).
                int color;
                if(isDarkTheme) {
                    color = ColorUtil.parseColor("#33000000");
                } else {
                    color = ColorUtil.parseColor("#E6FFFFFF");
                }
                if (param.blurMode) {
                    // The blur source is the bottom h5_bg_info_height rows of the scaled image:
                    // for a 1080x720 image and a 200 px container, rows 520 to 719. If the
                    // container is taller than the image, y is negative, createBitmap throws and
                    // the whole method returns null.
                    Bitmap srcBitmap = Bitmap.createBitmap(bitmap, 0, bitmap_h - h5_bg_info_height, bitmap_w, h5_bg_info_height);
                    // ImageUtil blurs with radius 6, and BlurWhiteBackgroundDrawable then draws
                    // the tint color over the blur.
                    Bitmap blurBitmap = ImageUtil.blurBitmap(context, srcBitmap, 6);
                    h5_bg_info_container.setBackground(new BlurWhiteBackgroundDrawable(blurBitmap, color));
                } else {
                    h5_bg_info_container.setBackground(new ColorDrawable(color));
                }
            }
            addGlobalWatermark(h5_watermark_global, titleWaterMark);
            //按缩放后的图片尺寸测量布局
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(bitmap_w, View.MeasureSpec.EXACTLY);
            // EXACTLY specs force the whole layout to the scaled image size, so the output has the
            // same pixel size as the scaled bitmap.
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(bitmap_h, View.MeasureSpec.EXACTLY);
            h5_watermark_layout.measure(widthMeasureSpec, heightMeasureSpec);
            if (h5_watermark_layout.getMeasuredHeight() > 0 && h5_watermark_layout.getMeasuredWidth() > 0) {
                h5_watermark_layout.layout(0, 0, h5_watermark_layout.getMeasuredWidth(), h5_watermark_layout.getMeasuredHeight());
                // RGB_565 has no alpha channel, which suits the JPEG the result is saved as.
                Bitmap returnedBitmap = Bitmap.createBitmap(h5_watermark_layout.getMeasuredWidth(), h5_watermark_layout.getMeasuredHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(returnedBitmap);
                h5_watermark_layout.draw(canvas);
                return returnedBitmap;
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Fills the info container with watermark rows and returns its measured height. With spanCount
     * 2, an item is paired with the next one only if both fit in half the usable width; otherwise
     * the item gets a full-width row of its own.
     */
    private int addWatermarks(Context context, int bgWidth, LinearLayout h5_bg_info_container, List<WatermarkInfo> watermarkInfoArray, boolean isDarkTheme, int spanCount) {
        if (watermarkInfoArray == null) {
            return 0;
        }
        // 先过滤掉没有文字描述的
        Iterator<WatermarkInfo> iterator = watermarkInfoArray.iterator();
        // Removes entries from the caller's list in place, so param.watermarkInfoArray no longer
        // holds empty-desc entries afterwards.
        while (iterator.hasNext()){
            WatermarkInfo info = iterator.next();
            if (TextUtils.isEmpty(info.desc)) {
                iterator.remove();
            }
        }
        if (watermarkInfoArray.isEmpty()) {
            return 0;
        }
        int h5_content_item_padding = DisplayUtil.dp2px(16.0F);
        int h5_w_item_bottom_padding = DisplayUtil.dp2px(10.0F);
        int h5_content_item_gap = DisplayUtil.dp2px(12.0F);
        // Half of the width left after 16 dp of padding on each side and one 12 dp gap. At density
        // 3 and bgWidth 1080, that is (1080 - 96 - 36) / 2 = 474 px.
        int item_width = (bgWidth - h5_content_item_padding * 2 - h5_content_item_gap) / 2;
        boolean is_two_item = spanCount == 2;
        int i = 0;
        while (i < watermarkInfoArray.size()) {
            WatermarkInfo currentInfo = watermarkInfoArray.get(i);
            View h5_watermark_item_1 = generateWatermarkItem(context, currentInfo, isDarkTheme);
            // The natural, unconstrained width is compared against item_width to decide pairing.
            int currentItemWidth = getViewWidth(h5_watermark_item_1);
            if(is_two_item && currentItemWidth <= item_width) {
                int nextIndex = i + 1;
                // An odd last item that fits still gets a row of its own.
                if (nextIndex == watermarkInfoArray.size()) {
                    addWatermarkItem(h5_bg_info_container, h5_watermark_item_1, h5_w_item_bottom_padding);
                    i = nextIndex;
                } else {
                    WatermarkInfo nextInfo = watermarkInfoArray.get(nextIndex);
                    View h5_watermark_item_2 = generateWatermarkItem(context, nextInfo, isDarkTheme);
                    int nextItemWidth = getViewWidth(h5_watermark_item_2);
                    if (nextItemWidth <= item_width) {
                        LinearLayout item = new LinearLayout(context);
                        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(item_width, ViewGroup.LayoutParams.WRAP_CONTENT);

                        item.addView(h5_watermark_item_1, itemParams);

                        // A fixed-width spacer separates the two columns of a row.
                        View gap = new View(context);
                        LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(h5_content_item_gap, 5);
                        item.addView(gap, gapParams);

                        item.addView(h5_watermark_item_2, itemParams);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.bottomMargin = h5_w_item_bottom_padding;
                        h5_bg_info_container.addView(item, layoutParams);

                        i = i + 2;
                    } else {
                        // When the next item is too wide, only the current one is placed. The next
                        // one is rebuilt on the following pass, fails the width check and gets a
                        // full row.
                        addWatermarkItem(h5_bg_info_container, h5_watermark_item_1, h5_w_item_bottom_padding);
                        i = nextIndex;
                    }
                }
            } else {
                addWatermarkItem(h5_bg_info_container, h5_watermark_item_1, h5_w_item_bottom_padding);
                i++;
            }
        }
        // Measured with no constraint, so this is the natural height of the stacked rows,
        // including their bottom margins.
        return getViewHeight(h5_bg_info_container);
    }

    /**
     * Inflates one icon-and-text item. The text, and the icon through a color filter, are white
     * for the dark theme and black otherwise.
     */
    private View generateWatermarkItem(Context context, WatermarkInfo info, boolean isDarkTheme) {
        View h5_watermark_item = View.inflate(context, R.layout.watermark_item, null);
        ImageView ivIcon = h5_watermark_item.findViewById(R.id.watermark_icon);
        TextView tvDesc = h5_watermark_item.findViewById(R.id.watermark_desc);
        int color = isDarkTheme ? Color.WHITE : Color.BLACK;
        // A null bitmap from the base64 string hides the icon, so the item shows text only.
        Bitmap iconBitmap = ImageUtil.convertByBase64Str(info.icon);
        if (iconBitmap != null) {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageBitmap(iconBitmap);
            ivIcon.setColorFilter(color);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        tvDesc.setText(info.desc);
        tvDesc.setTextColor(color);
        return h5_watermark_item;
    }

    /**
     * A null or empty text hides the overlay view. Otherwise the view gets a WatermarkDrawable
     * whose config holds defaults for every value except the text.
     */
    private void addGlobalWatermark(View view, String watermarkText) {
        if (TextUtils.isEmpty(watermarkText)) {
            view.setVisibility(View.GONE);
            return;
        }
        WaterMarkConfig config = new WaterMarkConfig.Builder().setWaterMarkText(watermarkText).create();
        WatermarkDrawable drawable = new WatermarkDrawable(config);
        view.setBackground(drawable);
    }

    /**
     * The height argument is used as the row's bottom margin, not as a height.
     */
    private void addWatermarkItem(LinearLayout h5_bg_info_container, View item, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = height;
        h5_bg_info_container.addView(item, layoutParams);
    }

    // 计算view的宽高
    private int getViewWidth(View view) {
        // UNSPECIFIED in both directions yields the view's natural size. The view is left measured
        // as a side effect.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredWidth();
    }
    private int getViewHeight(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }
}
