/*
 * Shows a dialog for a phone number that another account has already bound, and reports the user's
 * choice through an Rx stream. handleUserPhoneBindedError puts the message into the arguments,
 * adds the fragment in a transaction and returns its PublishSubject right away. onCreateDialog
 * builds an AlertDialog whose custom view is a VerticalButtonDialog with three buttons. Two of the
 * buttons emit a code and the third completes the stream, and each one dismisses the dialog.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.view.VerticalButtonDialog;

import rx.Observable;
import rx.subjects.PublishSubject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class UserPhoneBindedErrorFragment extends androidx.fragment.app.DialogFragment {

    private static String KEY_MESSAGE = "message";

    /**
     * A PublishSubject does not replay values, so only subscribers present at the moment of a tap
     * see it. A recreated fragment gets a fresh subject, and the caller's original subscription
     * never hears from it.
     */
    private final PublishSubject<Integer> confirmSubject = PublishSubject.create();

    public static Observable<Integer> handleUserPhoneBindedError(String message, FragmentActivity activity) {

        UserPhoneBindedErrorFragment alertDialogFragment = new UserPhoneBindedErrorFragment();
        Bundle b = new Bundle();
        b.putString(KEY_MESSAGE, message);
        alertDialogFragment.setArguments(b);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        transaction.add(alertDialogFragment, "binded");
        // The commit is asynchronous, so the caller gets the subject and can subscribe before the
        // dialog appears. The state-loss variant lets this run even after the activity has saved
        // its state.
        transaction.commitAllowingStateLoss();
        return alertDialogFragment.confirmSubject;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.passport_bind_already_binded_by_others);

        VerticalButtonDialog dialog = new VerticalButtonDialog(getContext());
        // If there are no arguments, the message is an empty string instead of a null lookup.
        dialog.addMessage(getArguments() == null ? "" : getArguments().getString(KEY_MESSAGE));
        dialog.addButton(R.string.passport_bind_already_registered, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "already registered" button emits 2, and the "never registered" button below
                // emits 1.
                confirmSubject.onNext(2);
                dismissAllowingStateLoss();
            }
        }).addButton(R.string.passport_bind_never_register, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSubject.onNext(1);
                dismissAllowingStateLoss();
            }
        }).addButton(R.string.passport_bind_another_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "another phone" choice emits no code; it shows up to subscribers only as
                // completion.
                confirmSubject.onCompleted();
                dismissAllowingStateLoss();
            }
        });
        builder.setView(dialog);
        return builder.create();
    }
}
