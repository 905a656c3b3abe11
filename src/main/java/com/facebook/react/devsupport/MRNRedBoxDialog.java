/*
 * A red box dialog with an extra button that sends the shown JavaScript stack to a symbolication
 * service and replaces the displayed frames with the mapped ones. setExceptionDetails must run
 * first so that the title and stack are kept for the button. The request body is built on the UI
 * thread and sent asynchronously on a shared client. A progress dialog is shown when the request
 * starts, and each outcome ends in toast, which also dismisses that progress dialog.
 */
package com.facebook.react.devsupport;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.devsupport.interfaces.StackFrame;
import com.meituan.android.common.ServerSetting;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.debug.R;
import com.meituan.android.mrn.engine.MRNBundleEnvironment;
import com.meituan.metrics.traffic.reflection.OkHttp3Reflection;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MRNRedBoxDialog extends RedBoxDialog {

    /**
     * Field initializers run after the super constructor, so getContext already returns the
     * dialog's context here.
     */
    private ProgressDialog mProgressDialog = new ProgressDialog(getContext());
    private static final int HTTP_CONNECT_TIMEOUT_MS = 60 * 1000;
    private static final int HTTP_READ_TIMEOUT_MS = 20 * 1000;
    /**
     * Static and built lazily on first use, so all dialogs share one client and its timeouts: 60 s
     * connect, 20 s read, and a write timeout of 0, which OkHttp treats as no limit.
     */
    private static OkHttpClient mClient;
    private String mTitle;
    private StackFrame[] mStack;

    /**
     * Creates a new MRNRedBoxDialog.
     *
     * @param context       The Context the dialog is attached to.
     * @param devSupportManager Used to execute callbacks in response to button presses.
     */
    protected MRNRedBoxDialog(Context context, DevSupportManager devSupportManager, @Nullable RedBoxHandler redBoxHandler) {
        super(context, devSupportManager, redBoxHandler);
        mProgressDialog.setMessage("反解中...");

        addSolutionButton(context);
    }

    private void addSolutionButton(Context context) {
        // The solution button layout is inflated into the LinearLayout that holds the base
        // dialog's dismiss button.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rn_redbox_dismiss_button).getParent();
        getLayoutInflater().inflate(R.layout.mrn_dev_redbox_solution_button, linearLayout);


        findViewById(R.id.rn_redbox_solution_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                solutionStack();
            }
        });
    }


    private synchronized void solutionStack() {
        // A null stack means setExceptionDetails has not been called yet. The user gets a toast
        // and no request is sent.
        if (mStack == null) {
            toast("参数不全，无法反解");
            return;
        }
        mProgressDialog.show();

        if (mClient == null) {
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
            OkHttp3Reflection.install(okHttpClientBuilder);
            mClient = okHttpClientBuilder.connectTimeout(HTTP_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(HTTP_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(0, TimeUnit.MILLISECONDS)
                    .build();
        }
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

        JSONObject requestParams = new JSONObject();
        try {
            String env = MRNBundleEnvironment.getCurrentMrnEnvironment(getContext());
            // The environment name "product" is sent as "production". Other names pass through
            // unchanged.
            requestParams.put("env", "product".equals(env) ? "production" : env);
            requestParams.put("app", AppProvider.instance().getAppName());
            requestParams.put("platform", "Android");


            JSONArray jsonArray = new JSONArray();
            for (StackFrame stackFrame : mStack) {
                JSONObject jsonObject = new JSONObject();

                String fileNameFilter = stackFrame.getFile();
                // Keeps the last two path segments. For "a/b/c/index.bundle", the inner
                // lastIndexOf finds the slash before index.bundle and the outer one finds the
                // slash before c, so "c/index.bundle" is sent. With one slash or none, the outer
                // lastIndexOf yields -1 and the whole name is kept.
                fileNameFilter = fileNameFilter.substring(fileNameFilter.lastIndexOf("/", fileNameFilter.lastIndexOf("/") - 1) + 1);

                jsonObject.put("file", fileNameFilter);
                jsonObject.put("lineNumber", stackFrame.getLine());
                jsonObject.put("column", stackFrame.getColumn());
                jsonObject.put("method", stackFrame.getMethod());

                jsonArray.put(jsonObject);
            }
            requestParams.put("stack", jsonArray);

        } catch (Throwable throwable) {
            toast("反解失败\n" + throwable.getMessage());
            throwable.printStackTrace();
            return;
        }

        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, requestParams.toString());
        Request request = new Request.Builder()
                .post(body)
                .url(ServerSetting.url("https://faas.example/api/fworks-runtime/MRN/sourcemap/symbolicate"))
                .build();


        mClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseString = response.body().string();
                        try {
                            JSONObject responseJson = new JSONObject(responseString);
                            // The code checked is a JSON field in the response body, not the HTTP
                            // status. Any value other than 200 is reported in the toast.
                            if (responseJson.getInt("code") != 200) {
                                toast("反解失败\n" + responseJson.getInt("code"));
                                return;
                            }

                            JSONArray originJsonArray = responseJson.getJSONArray("data");
                            JSONArray jsonArray = new JSONArray();
                            // Renames line, name and source to lineNumber, methodName and file
                            // before conversion. A frame missing any of the four fields throws,
                            // which ends in the failure toast.
                            for (int i = 0; i < originJsonArray.length(); i++) {
                                JSONObject originJsonObject = originJsonArray.getJSONObject(i);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("column", originJsonObject.getInt("column"));
                                jsonObject.put("lineNumber", originJsonObject.getInt("line"));
                                jsonObject.put("methodName", originJsonObject.getString("name"));
                                jsonObject.put("file", originJsonObject.getString("source"));
                                jsonArray.put(jsonObject);
                            }

                            final StackFrame[] stackFrames = StackTraceHelper.convertJsStackTrace(jsonArray);

                                // The adapter swap has to run on the UI thread. The original title
                                // is kept and only the frames are replaced.
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toast("反解成功~~");
                                        mStackView.setAdapter(new StackAdapter(mTitle, stackFrames));
                                    }
                                });
                        } catch (Throwable throwable) {
                            toast("反解失败\n" + throwable.getMessage());
                            throwable.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        toast("反解失败\n" + e.getMessage());
                    }
                });
    }

    /**
     * Can be called from any thread. Off the UI thread it posts its work, so the dismissal and the
     * toast always happen on the UI thread.
     */
    private void toast(final String message) {
        if (UiThreadUtil.isOnUiThread()) {
            mProgressDialog.dismiss();
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void setExceptionDetails(String mTitle, StackFrame[] stack) {
        // The title and frames are saved before delegating, so the solution button can build its
        // request from the ones being shown.
        this.mTitle = mTitle;
        this.mStack = stack;

        super.setExceptionDetails(mTitle, stack);
    }
}
