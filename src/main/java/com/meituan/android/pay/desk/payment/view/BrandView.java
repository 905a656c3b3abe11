/*
 * Inflates the brand layout into this RelativeLayout and keeps its icon, name, marketing image and
 * divider views. It also holds a BrandData with a title, a subtitle and two flags. Storing that
 * data through setMtBrandViewData does not change any child view.
 */
package com.meituan.android.pay.desk.payment.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.pay.desk.R;

public final class BrandView extends RelativeLayout {
    private BrandData brandData;
    private ImageView brandIcon;
    private ImageView brandMarketing;
    private TextView brandName;
    private View paymentDivider;

    public BrandView(Context context) {
        super(context);
        // Passing this as the root attaches the layout's children here, so the findViewById calls
        // that follow can find them.
        View.inflate(getContext(), R.layout.mpay__brand_view, this);
        this.brandIcon = (ImageView) findViewById(R.id.mpay_brand_icon);
        this.brandName = (TextView) findViewById(R.id.mpay_brand_name);
        this.brandMarketing = (ImageView) findViewById(R.id.mpay_brand_marketing);
        this.paymentDivider = findViewById(R.id.mpay__payment_divider);
    }

    public void setMtBrandViewData(BrandData brandData) {
        this.brandData = brandData;
    }

    /**
     * Mutable holder whose setters each overwrite one field, with no checks on the values.
     */
    public static final class BrandData {
        private String title;
        private String subtitle;
        private boolean marketing;
        private boolean highlighted;

        public final void setSubtitle(String title) {
            this.subtitle = title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setMarketing(boolean marketing) {
            this.marketing = marketing;
        }

        public final void setHighlighted(boolean needed) {
            this.highlighted = needed;
        }
    }
}
