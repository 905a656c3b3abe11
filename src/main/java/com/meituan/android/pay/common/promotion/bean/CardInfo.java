/*
 * Binds a pay method's card JSON into four read-only strings.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * The card of a card pay method: bank name, card type and the last digits shown.
 */
@JsonBean
public final class CardInfo implements Serializable {
    private static final long serialVersionUID = 1397206392043016573L;

    @SerializedName("bank_name")
    private String bankName;
    @SerializedName("card_type")
    private String cardType;
    /**
     * Null when the JSON has no card_tail.
     */
    @SerializedName("card_tail")
    private String cardTail;
    /**
     * card_id is read along with the shown fields; any missing key leaves its field null.
     */
    @SerializedName("card_id")
    private String cardId;

    public String getBankName() {
        return bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardTail() {
        return cardTail;
    }

    public String getCardId() {
        return cardId;
    }
}
