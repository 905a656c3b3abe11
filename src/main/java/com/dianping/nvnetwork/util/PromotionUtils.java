/*
 * Queries over promotion labels, each holding a list of detail children. The code sums discount
 * amounts, counts rewards and discount or reward kinds, filters labels that have children, and
 * classifies details. A detail is valid when its switch flag value is 1 or 2, and it is a discount
 * or reward by its item type unless its label type is "total". Sums start from 0.00 and accumulate
 * through add2. It also maps a Uri to a DioFile and inserts ".dio" into paths under "mrn_dio".
 */
package com.dianping.nvnetwork.util;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.pay.common.promotion.bean.PromotionDetail;
import com.meituan.android.pay.common.promotion.bean.PromotionLabel;
import com.meituan.android.paybase.utils.CashAmountArithUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.dio.easy.DioFile;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PromotionUtils {

    /**
     * Read only by isVersionAtLeast3; it is public and mutable so callers can set it.
     */
    public static int limit = Integer.MAX_VALUE;
    public PromotionUtils() {
        super();
    }

    public static BigDecimal sumDiscount(List<PromotionLabel> labels) {
        // Adds the display discount of each valid discount detail across all labels; a null or
        // empty list gives 0.00.
        BigDecimal result = CashAmountArithUtils.toBigDecimal("0.00");

        if(!CollectionUtils.isCollectionEmpty(labels)) {
            for(Object label : labels) {
                List<PromotionDetail> detailList = ((PromotionLabel)label).getChildren();
                if(!CollectionUtils.isCollectionEmpty(detailList)) {
                    for(Object detail : detailList) {
                        if(PromotionUtils.isValid(((PromotionDetail)detail)) && isDiscount(((PromotionDetail)detail))) {
                            result = CashAmountArithUtils.add2(((PromotionDetail)detail).getDisplayDiscount(), result);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Works like sumDiscount, except that sumReal selects the real discount instead of the display
     * one.
     */
    public static BigDecimal sumAmount(List<PromotionLabel> promotionLabels, boolean sumReal) {
        BigDecimal result = CashAmountArithUtils.toBigDecimal("0.00");

        if(!CollectionUtils.isCollectionEmpty(promotionLabels)) {
            for(Object label : promotionLabels) {
                List<PromotionDetail> detailList = ((PromotionLabel)label).getChildren();
                if(!CollectionUtils.isCollectionEmpty(detailList)) {
                    for(Object detail : detailList) {
                        if(PromotionUtils.isValid(((PromotionDetail)detail)) && isDiscount(((PromotionDetail)detail))) {
                            result = CashAmountArithUtils.add2(sumReal ? ((PromotionDetail)detail).getRealDiscount() :
                                    ((PromotionDetail)detail).getDisplayDiscount(), result);
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * Keeps labels that have at least one child, in input order. Null or empty input gives null,
     * while input in which no label has children gives an empty list.
     */
    public static ArrayList<PromotionLabel> filterWithItems(List<PromotionLabel> promotionLabels) {
        ArrayList<PromotionLabel> labels = new ArrayList<>();
        if(CollectionUtils.isCollectionEmpty(promotionLabels)) {
            return null;
        }

        for(Object t : promotionLabels) {
            List<PromotionDetail> detailList = ((PromotionLabel)t).getChildren();
            if(!CollectionUtils.isCollectionEmpty(detailList)) {
                labels.add(((PromotionLabel)t));
            }

        }

        return labels;
    }

    /**
     * Encodes which kinds appear as bits: 1 for any discount and 2 for any reward, so both
     * together give 3. Unlike the sums, details here are not filtered by isValid.
     */
    public static int countTypes(List<PromotionLabel> labels) {
        if(CollectionUtils.isCollectionEmpty(labels)) {
            return 0;
        }

        boolean isDiscount = false;
        boolean isReward = false;
        for(PromotionLabel labels1 : labels) {
            List<PromotionDetail> children = labels1.getChildren();
            if(CollectionUtils.isCollectionEmpty(children)) {
                continue;
            }

            for(PromotionDetail details : children) {
                if(PromotionUtils.isReward(details)) {
                    isReward = true;
                }
                if(PromotionUtils.isDiscount(details)) {
                    isDiscount = true;
                }
            }
        }
        return boolToInt(isDiscount) + boolToInt(isReward) * 2;
    }


    /**
     * Counts valid reward details over all labels and skips labels without children.
     */
    public static int countRewards(List<PromotionLabel> promotionLabels) {
        int count;
        boolean isEmpty = CollectionUtils.isCollectionEmpty(promotionLabels);
        if(isEmpty) {
            count = 0;
        }
        else {
            count = 0;
            Iterator<PromotionLabel> iterator = promotionLabels.iterator();
            while(iterator.hasNext()) {
                List<PromotionDetail> detailList = iterator.next().getChildren();
                if(CollectionUtils.isCollectionEmpty(detailList)) {
                    continue;
                }

                for(Object detail : detailList) {
                    if(PromotionUtils.isValid(((PromotionDetail)detail))) {
                        if(PromotionUtils.isReward(((PromotionDetail)detail))) {
                            ++count;
                        }
                    }
                }
            }
        }

        return count;
    }

    /**
     * Returns null for a null Uri or an empty path. Under "mrn_dio", ".dio" is appended to the
     * segment that starts at "/rn_", so "/x/mrn_dio/rn_app/index.js" becomes
     * "/x/mrn_dio/rn_app.dio/index.js". Without a later '/', the path is left as is.
     */
    public static DioFile toDioFile(Uri uri) {
        DioFile file = null;
        if(uri != null) {
            String path = uri.getPath();
            if(!TextUtils.isEmpty(path)) {
                if(path != null && path.contains("mrn_dio")) {
                    int offset = path.indexOf("/rn_");
                    if(offset >= 0) {
                        offset = path.indexOf('/', offset + 1);
                        if(offset >= 0) {
                            path = path.substring(0, offset) + ".dio" + path.substring(offset);
                        }
                    }
                }

                file = new DioFile(path);
            }
        }

        return file;
    }

    /**
     * Sums the real discount of valid discount details in a flat list. details must not be null,
     * since it is iterated without an empty check.
     */
    public static BigDecimal sumTotal(List<PromotionDetail> details) {
        BigDecimal result = CashAmountArithUtils.toBigDecimal("0.00");
        for(Object detail : details) {
            if(PromotionUtils.isValid(((PromotionDetail)detail)) && isDiscount(((PromotionDetail)detail))) {
                result = CashAmountArithUtils.add2(((PromotionDetail)detail).getRealDiscount(), result);
            }
        }

        return result;
    }

    /**
     * Returns 0 when the detail has no switch flag.
     */
    public static int getTypeCode(PromotionDetail detail) {
        int code = 0;
        if(detail.getSwitchFlag() != null) {
            code = detail.getSwitchFlag().getValue();
        }
        return code;
    }


    public static boolean hasItems(List<PromotionLabel> labels) {
        if(!CollectionUtils.isCollectionEmpty(labels)) {
            for(Object label : labels) {
                // Null labels are skipped; returns true as soon as one label has children.
                if(label != null && !CollectionUtils.isCollectionEmpty(((PromotionLabel)label).getChildren())) {
                    return true;
                }
            }
        }

        return false;
    }


    public static boolean isPromotionTypeValid(PromotionLabel promotionLabel) {
        // Unlike isValid, the label and its switch flag must both be non-null.
        return 1 == promotionLabel.getSwitchFlag().getValue() || 2 == promotionLabel.getSwitchFlag().getValue();
    }


    public static boolean isValid(PromotionDetail promotionDetail) {
        return promotionDetail != null && promotionDetail.getSwitchFlag() != null && (1 == promotionDetail
                .getSwitchFlag().getValue() || 2 == promotionDetail.getSwitchFlag().getValue());
    }

    /**
     * Only file Uris can count as missing: the result is true when nothing exists at the path and
     * the path contains "mrn_dio". The path is checked as given, without the ".dio" rewrite.
     */
    public static boolean isMissingDioFile(Uri uri) {
        boolean missing = false;
        if(uri == null) {
            return false;
        }
        if("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            if(!TextUtils.isEmpty(path)) {
                missing = !new File(path).exists() && path.contains("mrn_dio");
            }
        }

        return missing;
    }

    public static boolean isNotSpecialType(int detailType) {
        // False only for 2 and 3.
        return detailType != 2 && detailType != 3;
    }


    public static int boolToInt(boolean b) {
        return b ? 1 : 0;
    }

    public static boolean isCoupon(PromotionDetail detail) {
        return detail != null && TextUtils.equals(detail.getLabelType(), "coupon");
    }

    public static boolean isDiscountValid(PromotionDetail detail) {
        // Gives the same result as isDiscount, which already rejects null.
        return detail != null && isDiscount(detail);
    }


    public static boolean isDiscount(PromotionDetail detail) {
        return detail != null && !isTotal(detail) && TextUtils.equals(detail.getItemType(), "discount");
    }


    public static boolean isVersionAtLeast3() {
        // True only once limit has been set to 3 or lower; with its default value it is false.
        return 3 >= limit;
    }


    public static boolean isReward(PromotionDetail detail) {
        return detail != null && !isTotal(detail) && TextUtils.equals(detail.getItemType(), "reward");
    }


    public static boolean isTotal(PromotionDetail detail) {
        return detail != null && TextUtils.equals(detail.getLabelType(), "total");
    }
}
