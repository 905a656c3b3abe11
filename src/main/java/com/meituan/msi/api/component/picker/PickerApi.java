/*
 * Exposes a "picker" component method that checks its JSON request, opens one of four bottom
 * dialogs chosen by the request's "mode", and relays the user's choice back as component events.
 * picker checks the request and the Activity. showOrUpdateDialog then checks mode, data and the
 * uiArgs operation, parses data with Gson into a mode-specific bean, dismisses any previous dialog
 * and shows the new one. The one current dialog is shared state, held weakly in dialogRef, and the
 * multiSelector update path edits it instead of opening another. After the switch, a
 * DialogCallbackImpl wraps this call's event dispatcher so that the dialog's confirm, cancel and
 * column-change actions go out as events.
 */
package com.meituan.msi.api.component.picker;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.api.component.picker.bean.DatePickerParam;
import com.meituan.msi.api.component.picker.bean.MultiPickerParam;
import com.meituan.msi.api.component.picker.bean.SinglePickerParam;
import com.meituan.msi.api.component.picker.bean.TimePickerParam;
import com.meituan.msi.api.component.picker.bean.UpdateMultiPickerParam;
import com.meituan.msi.api.component.picker.dialog.BasePickerDialog;
import com.meituan.msi.api.component.picker.dialog.DatePickerDialog;
import com.meituan.msi.api.component.picker.dialog.MultiPickerDialog;
import com.meituan.msi.api.component.picker.dialog.SinglePickerDialog;
import com.meituan.msi.api.component.picker.dialog.TimePickerDialog;
import com.meituan.msi.bean.ComponentType;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.ComponentEventWrapper;
import com.meituan.msi.dispather.IMsiDispatcher;

import java.lang.ref.WeakReference;
import java.util.Map;

@MsiComponent(name = "picker", docName = "picker", type = ComponentType.WEB_VIEW, property = JsonObject.class)
public class PickerApi implements IMsiApi {

    /**
     * Joined to each event name in the callback registrations below, giving for example
     * "picker.onPickerConfirm"; DialogCallbackImpl dispatches the bare names without it.
     */
    public static final String PICKER_PREFIX = "picker.";
    public static final String EVENT_CONFIRM = "onPickerConfirm";
    public static final String EVENT_CANCEL = "onPickerCancel";
    public static final String EVENT_MULTI_CHANGE = "onMultiPickerColumnChange";

    private static final String MODE_SELECTOR = "selector";
    private static final String MODE_MULTI_SELECTOR = "multiSelector";
    private static final String MODE_DATE = "date";
    private static final String MODE_TIME = "time";

    /**
     * Only these two uiArgs "operation" values pass validation, and only multiSelector treats them
     * differently.
     */
    private static final String OPERATION_INSERT = "insert";
    private static final String OPERATION_UPDATE = "update";

    // 错误码段定义区
    private static final int ERROR_MODE_EMPTY = 20001;
    private static final int ERROR_DATA_EMPTY = 20002;
    private static final int ERROR_PARAM_EMPTY = 20006;
    private static final int ERROR_ACTIVITY_FINISHING = 20008;
    private static final int ERROR_UI_ARGS_EMPTY = 20009;
    private static final int ERROR_OPERATION_INVALID = 20010;
    private static final int ERROR_NO_MATCH_DIALOG = 20011;
    private static final int ERROR_UNKNOWN_EXCEPTION = 20012;

    /**
     * Holds the dialog this instance showed last; because the reference is weak, a dialog that has
     * been collected makes getDialog return null.
     */
    private WeakReference<? extends BasePickerDialog> dialogRef;

    private final Gson gson = new Gson();

    /**
     * These three bodies are empty; the methods only register the prefixed event names as
     * callbacks, while the events themselves are raised by DialogCallbackImpl.
     */
    @MsiApiMethod(eventType = EventType.VIEW_EVENT, name = PICKER_PREFIX + EVENT_CONFIRM, isCallback = true)
    public void onPickerConfirm(MsiContext context) {

    }

    @MsiApiMethod(eventType = EventType.VIEW_EVENT, name = PICKER_PREFIX + EVENT_CANCEL, isCallback = true)
    public void onPickerCancel(MsiContext context) {

    }

    @MsiApiMethod(eventType = EventType.VIEW_EVENT, name = PICKER_PREFIX + EVENT_MULTI_CHANGE, isCallback = true)
    public void onMultiPickerColumnChange(MsiContext context) {

    }

    /**
     * Rejects a null or JSON-null request, a missing Activity and a finishing Activity, each with
     * its own error, before any dialog work.
     */
    @MsiApiMethod(name = "picker", request = JsonObject.class, onUiThread = true)
    public void picker(JsonObject componentParam, MsiContext context) {
        if (componentParam == null || componentParam.isJsonNull()) {
            context.onError("componentParam is empty", MSIError.getGeneralError(ERROR_PARAM_EMPTY));
            return;
        }
        Activity activity = context.getActivity();
        if (activity == null) {
            context.onError("activity is null", MSIError.getIgnoreError(58999));
            return;
        }
        if (activity.isFinishing()) {
            context.onError("activity isFinishing", MSIError.getGeneralError(ERROR_ACTIVITY_FINISHING));
            return;
        }
        showOrUpdateDialog(context, activity, componentParam);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so a request missing both mode
     * and data reports only ERROR_MODE_EMPTY. Each successful branch calls onSuccess with an empty
     * string, and any exception from parsing or showing is caught below and reported as one error.
     */
    private void showOrUpdateDialog(@NonNull MsiContext context, @NonNull Activity activity, @NonNull JsonObject componentParam) {
        JsonElement modeElement = componentParam.get("mode");
        if (modeElement == null || modeElement.isJsonNull()) {
            context.onError("mode is null", MSIError.getGeneralError(ERROR_MODE_EMPTY));
            return;
        }
        JsonElement dataElement = componentParam.get("data");
        if (dataElement == null || dataElement.isJsonNull()) {
            context.onError("data is null", MSIError.getGeneralError(ERROR_DATA_EMPTY));
            return;
        }
        JsonObject uiArgs = context.getUIArgs();
        if (uiArgs == null || uiArgs.isJsonNull()) {
            context.onError("uiArgs is null", MSIError.getGeneralError(ERROR_UI_ARGS_EMPTY));
            return;
        }
        // Example: uiArgs {"operation":"update"} passes, {"operation":"delete"} fails with
        // "operation value error:delete", and a missing key fails with "operation value
        // error:null", because TextUtils.equals treats null as equal to neither constant.
        JsonElement operationElement = uiArgs.get("operation");
        String operation = (operationElement != null) ? operationElement.getAsString() : null;
        if (!TextUtils.equals(operation, OPERATION_INSERT) && !TextUtils.equals(operation, OPERATION_UPDATE)) {
            context.onError("operation value error:" + operation, MSIError.getGeneralError(ERROR_OPERATION_INVALID));
            return;
        }
        try {
            String mode = modeElement.getAsString();
            switch (mode) {
                case MODE_SELECTOR:
                    // Here, as in the date and time branches, data is parsed before closeDialog,
                    // so a payload Gson cannot map throws into the catch while the previous dialog
                    // stays on screen.
                    SinglePickerParam sp = parseParam(dataElement, SinglePickerParam.class);
                    closeDialog();
                    SinglePickerDialog spd = new SinglePickerDialog(activity);
                    spd.showDialog(sp);
                    setDialog(spd);
                    context.onSuccess("");
                    break;
                case MODE_MULTI_SELECTOR:
                    // For multiSelector, insert replaces the current dialog with a new
                    // MultiPickerDialog, while the other accepted operation, update, edits the
                    // existing one in place.
                    if (TextUtils.equals(operation, OPERATION_INSERT)) {
                        closeDialog();
                        MultiPickerParam mp = parseParam(dataElement, MultiPickerParam.class);
                        MultiPickerDialog md = new MultiPickerDialog(activity);
                        md.showDialog(mp);
                        setDialog(md);
                        context.onSuccess("");
                    } else {
                        // Update needs dialogRef to still hold a MultiPickerDialog; if nothing is
                        // held, the dialog was collected, or it is another picker type, the
                        // request fails with ERROR_NO_MATCH_DIALOG and nothing is shown.
                        UpdateMultiPickerParam ump = parseParam(dataElement, UpdateMultiPickerParam.class);
                        BasePickerDialog basePickerDialog = getDialog();
                        if (basePickerDialog instanceof MultiPickerDialog) {
                            ((MultiPickerDialog) basePickerDialog).updateDialog(ump);
                            context.onSuccess("");
                        } else {
                            context.onError("no match dialog, current dialog=" + basePickerDialog,
                                    MSIError.getGeneralError(ERROR_NO_MATCH_DIALOG));
                        }
                    }
                    break;
                case MODE_DATE:
                    DatePickerParam dp = parseParam(dataElement, DatePickerParam.class);
                    closeDialog();
                    DatePickerDialog dd = new DatePickerDialog(activity);
                    dd.showDialog(dp);
                    setDialog(dd);
                    context.onSuccess("");
                    break;
                case MODE_TIME:
                    TimePickerParam tp = parseParam(dataElement, TimePickerParam.class);
                    closeDialog();
                    TimePickerDialog td = new TimePickerDialog(activity);
                    td.showDialog(tp);
                    setDialog(td);
                    context.onSuccess("");
                    break;
                // Unknown mode strings reuse ERROR_MODE_EMPTY, and this branch neither opens nor
                // closes a dialog.
                default:
                    context.onError("unknown mode:" + mode, MSIError.getGeneralError(ERROR_MODE_EMPTY));
                    break;
            }
            // This runs after every branch, so the callback goes to whatever dialog dialogRef
            // holds now. That is the newly shown dialog, the updated multi picker, or, after an
            // error branch, an older dialog, which from then on reports through this call's
            // dispatcher.
            BasePickerDialog currentPd = getDialog();
            if (currentPd != null) {
                ComponentEventWrapper eventWrapper = new ComponentEventWrapper(context.getEventDispatcher(), context.getUIArgs());
                currentPd.setDialogCallback(new DialogCallbackImpl(eventWrapper));
            }
        } catch (Exception e) {
            // Catches the IllegalArgumentException thrown by parseParam or a dialog's showDialog,
            // among others. For example, a failed date range check gives the message
            // "java.lang.IllegalArgumentException: range error" with code 400 and
            // ERROR_UNKNOWN_EXCEPTION.
            context.onError(400, e.toString(), MSIError.getGeneralError(ERROR_UNKNOWN_EXCEPTION));
        }
    }

    /**
     * Converts the element with the shared Gson instance and turns a null result into
     * IllegalArgumentException, so callers never get null; Gson's own parse exceptions also reach
     * the caller's catch.
     */
    @NonNull
    private <P> P parseParam(JsonElement element, Class<P> clazz) throws IllegalArgumentException {
        P p = gson.fromJson(element, clazz);
        if (p == null) {
            throw new IllegalArgumentException("parse result is null");
        }
        return p;
    }

    /**
     * Uses dismiss rather than cancel, so replacing a dialog does not fire its cancel listener and
     * sends no cancel event.
     */
    private void closeDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setDialog(BasePickerDialog currentDialog) {
        dialogRef = new WeakReference<>(currentDialog);
    }

    private BasePickerDialog getDialog() {
        return dialogRef == null ? null : dialogRef.get();
    }

    /**
     * Sends each dialog callback as an event under the bare event name. Confirm and column-change
     * carry the dialog's result map, cancel carries an empty string, and a null dispatcher makes
     * every call do nothing.
     */
    private static class DialogCallbackImpl implements BasePickerDialog.DialogCallback {

        private IMsiDispatcher msiDispatcher;

        public DialogCallbackImpl(IMsiDispatcher msiDispatcher) {
            this.msiDispatcher = msiDispatcher;
        }

        @Override
        public void onConfirm(Map<String, Object> data) {
            if (msiDispatcher != null) {
                msiDispatcher.dispatchEvent(EVENT_CONFIRM, data);
            }
        }

        @Override
        public void onCancel() {
            if (msiDispatcher != null) {
                msiDispatcher.dispatchEvent(EVENT_CANCEL, "");
            }
        }

        @Override
        public void onMultiPickerColumnChange(Map<String, Object> data) {
            if (msiDispatcher != null) {
                msiDispatcher.dispatchEvent(EVENT_MULTI_CHANGE, data);
            }
        }
    }
}
