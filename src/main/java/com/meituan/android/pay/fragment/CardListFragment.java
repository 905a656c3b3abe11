package com.meituan.android.pay.fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meituan.android.pay.common.promotion.bean.CardInfo;

import java.util.ArrayList;

/**
 * The card list step of the pay screen: the user's cards, to pay with one (selectCard), to take
 * one off the list (deleteCard) or to add a new card (addCard). A choice goes to the fragment that
 * opened the list (its target), as a result with its request code, and the list closes. Nothing in
 * the app opens this step yet.
 */
public class CardListFragment extends BasePayFragment {

    /** The chosen card (a CardInfo). */
    public static final String EXTRA_CARD = "card";
    /** true: the user asks for a new card. */
    public static final String EXTRA_ADD_CARD = "add_card";

    final ArrayList<CardInfo> cards = new ArrayList<>();

    static void selectCard(CardListFragment fragment, int index) {
        answer(fragment, new Intent().putExtra(EXTRA_CARD, fragment.cards.get(index)));
    }

    static void addCard(CardListFragment fragment) {
        answer(fragment, new Intent().putExtra(EXTRA_ADD_CARD, true));
    }

    static void deleteCard(CardListFragment fragment, int index) {
        fragment.cards.remove(index);
    }

    private static void answer(CardListFragment fragment, Intent data) {
        Fragment target = fragment.getTargetFragment();
        if (target != null) {
            target.onActivityResult(fragment.getTargetRequestCode(), Activity.RESULT_OK, data);
        }
        if (fragment.isAdded()) {
            fragment.requireFragmentManager().popBackStack();
        }
    }
}
