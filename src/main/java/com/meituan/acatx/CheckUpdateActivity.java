/*
 * Runs an update check through the UpgradeManager singleton, shows the result in a dialog-style
 * card, and drives the APK download and install progress. Five state panels share one card, and
 * switchState keeps exactly one of them visible; a check result, a click or a download event picks
 * which one. Upgrade and download callbacks post their UI work to mainHandler, so it runs on the
 * main thread. cachedVersionInfo is filled by onCreate in prompt mode or by a successful check,
 * and the update and dismiss actions read it. isForceUpdate, set when a new version is shown,
 * stops outside taps and background download from closing the card.
 */
package com.meituan.acatx;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.android.upgrade.CheckUpgradeCallback;
import com.meituan.android.upgrade.UpgradeDownloadListener;
import com.meituan.android.upgrade.UpgradeException;
import com.meituan.android.upgrade.UpgradeManager;
import com.meituan.android.uptodate.model.VersionInfo;

public class CheckUpdateActivity extends Activity implements UpgradeDownloadListener {
    private static final String TAG = "CheckUpdateActivity";

    /**
     * Read in onCreate with a default of true when the intent lacks it, then passed to both
     * checkUpgrade and canShowDialog.
     */
    public static final String EXTRA_IS_MANUAL = "extra_is_manual";
    /**
     * When true, no check is run: the screen only shows the upgrade info UpgradeManager already
     * holds, or closes at once if that info cannot be shown.
     */
    public static final String EXTRA_PROMPT_IF_UPDATED = "extra_prompt_if_updated";

    /**
     * Download and check callbacks post to this handler, and it also schedules the delayed close
     * after a finished download.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The state panels. Only switchState toggles them, and it leaves exactly one visible.
     */
    private LinearLayout stateChecking;
    private LinearLayout stateLatest;
    private LinearLayout stateError;
    private LinearLayout stateNewVersion;
    private LinearLayout stateDownloading;

    private TextView tvTitle;
    private TextView tvCurrentVersion;
    private TextView tvLatestHint;
    private TextView tvErrorMsg;
    private TextView tvChangelog;
    private TextView tvDownloadStatus;
    private TextView tvProgressPercent;
    private ProgressBar progressBar;
    private ImageView btnClose;
    private ImageView iconNew;
    private ImageView sparkle;
    private Button btnRetry;
    private Button btnLater;
    private Button btnUpdate;
    private Button btnBackground;

    private boolean isManual;
    private boolean promptIfUpdated;
    /**
     * Set only in showNewVersionState from forceupdate == 1, and read by the content tap, the
     * downloading state, onUpdateClicked and the install step.
     */
    private boolean isForceUpdate;
    /**
     * Stays null until prompt mode loads it or a check succeeds. While it is null, onUpdateClicked
     * returns at once and dismissLikeLater records no cancel.
     */
    private VersionInfo cachedVersionInfo;

    @Override
    public void finish() {
        // Every exit path ends here, and passing 0, 0 right after super.finish turns off the
        // closing animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isManual = getIntent().getBooleanExtra(EXTRA_IS_MANUAL, true);
        promptIfUpdated = getIntent().getBooleanExtra(EXTRA_PROMPT_IF_UPDATED, false);

        // In prompt mode the screen closes before setContentView if the info is null, not updated,
        // or refused by canShowDialog, so no views are ever looked up.
        if (promptIfUpdated) {
            VersionInfo info = UpgradeManager.getInstance().getUpgradeInfo();
            if (info == null || !info.isUpdated
                    || !UpgradeManager.getInstance().canShowDialog(info, isManual)) {
                finish();
                return;
            }
        }

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check_update);

        // Must run before showCurrentVersion and any state method, because those dereference the
        // view fields it fills.
        initViews();
        showCurrentVersion();

        if (promptIfUpdated) {
            // Fetches the info again; the check above saw a non-null, updated value.
            VersionInfo info = UpgradeManager.getInstance().getUpgradeInfo();
            cachedVersionInfo = info;
            showNewVersionState(info);
        } else {
            startCheckUpgrade();
        }
    }

    private void initViews() {
        stateChecking = findViewById(R.id.check_update_state_checking);
        stateLatest = findViewById(R.id.check_update_state_latest);
        stateError = findViewById(R.id.check_update_state_error);
        stateNewVersion = findViewById(R.id.check_update_state_new_version);
        stateDownloading = findViewById(R.id.check_update_state_downloading);

        tvTitle = findViewById(R.id.check_update_tv_title);
        tvCurrentVersion = findViewById(R.id.check_update_tv_current_version);
        tvLatestHint = findViewById(R.id.check_update_tv_latest_hint);
        tvErrorMsg = findViewById(R.id.check_update_tv_error_msg);
        tvChangelog = findViewById(R.id.check_update_tv_changelog);
        tvDownloadStatus = findViewById(R.id.check_update_tv_download_status);
        tvProgressPercent = findViewById(R.id.check_update_tv_progress_percent);
        progressBar = findViewById(R.id.check_update_progress_bar);
        btnClose = findViewById(R.id.check_update_btn_close);
        iconNew = findViewById(R.id.check_update_icon_new);
        sparkle = findViewById(R.id.check_update_sparkle);
        btnRetry = findViewById(R.id.check_update_btn_retry);
        btnLater = findViewById(R.id.check_update_btn_later);
        btnUpdate = findViewById(R.id.check_update_btn_update);
        btnBackground = findViewById(R.id.check_update_btn_background);

        // The close button counts as "later", so it records a cancel just as btnLater does.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLikeLater();
            }
        });

        // A tap outside the card lands on the root content view and closes the screen unless the
        // update is forced. Unlike the close button, it records no cancel.
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isForceUpdate) {
                    finish();
                }
            }
        });

        // The empty listener makes the card clickable, so taps inside it are consumed there and
        // never reach the root listener that would close the screen.
        findViewById(R.id.check_update_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consume click
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCheckUpgrade();
            }
        });

        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLikeLater();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateClicked();
            }
        });

        // This only closes the screen; nothing here cancels the download that onUpdateClicked
        // started.
        btnBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The version text is the fixed literal shown, the same one showLatestState uses.
     */
    private void showCurrentVersion() {
        String ver = "1.0.4";
        tvCurrentVersion.setText("当前版本：" + ver);
    }

    private void startCheckUpgrade() {
        // The checking panel is shown first, so retry clicks also reset the screen before the
        // result arrives.
        switchState(stateChecking);
        tvTitle.setText("检查更新");
        try {
            // A synchronous exception from checkUpgrade is caught below and shown directly, since
            // this code is already on the main thread.
            UpgradeManager.getInstance().checkUpgrade(isManual, false, new CheckUpgradeCallback() {
                // Only the two-argument onSuccess below changes the screen; this overload does
                // nothing.
                @Override
                public void onSuccess(VersionInfo info) {
                }

                @Override
                public void onSuccess(VersionInfo info, boolean oldVersion) {
                    // The field is assigned on the callback's own thread, before the UI update is
                    // posted.
                    cachedVersionInfo = info;
                    final VersionInfo finalInfo = info;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleCheckResult(finalInfo);
                        }
                    });
                }

                @Override
                public void onFail(final UpgradeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty message falls back to the default text inside
                            // showError.
                            showError(e.getMessage());
                        }
                    });
                }
            });
        } catch (Exception e) {
            showError(e.getMessage());
        }
    }

    private void handleCheckResult(VersionInfo info) {
        // Either a null result or one that is not isUpdated counts as already up to date.
        if (info == null || !info.isUpdated) {
            showLatestState();
        } else {
            showNewVersionState(info);
        }
    }

    private void showLatestState() {
        switchState(stateLatest);
        tvTitle.setText("检查更新");
        iconNew.setVisibility(View.GONE);
        sparkle.setVisibility(View.GONE);
        String ver = "1.0.4";
        tvLatestHint.setText("版本 " + ver);
    }

    private void showNewVersionState(VersionInfo info) {
        switchState(stateNewVersion);
        iconNew.setVisibility(View.VISIBLE);
        sparkle.setVisibility(View.VISIBLE);

        String versionName = info.versionname;
        if (!TextUtils.isEmpty(versionName)) {
            tvTitle.setText("发现新版本 " + versionName);
        } else {
            tvTitle.setText("发现新版本");
        }

        String log = info.changeLog;
        if (!TextUtils.isEmpty(log)) {
            // 将换行符替换为 HTML 换行标签，支持手动换行
            log = log.replace("\n", "<br/>");
            tvChangelog.setText(Html.fromHtml(log));
        } else {
            tvChangelog.setText("优化使用体验，修复若干问题。");
        }

        // Only the value 1 forces the update; any other value, such as 0 or 2, leaves "later"
        // available.
        isForceUpdate = info.forceupdate == 1;

        // 无论是否强更，都提供关闭按钮
        btnClose.setVisibility(View.VISIBLE);

        if (isForceUpdate) {
            btnLater.setVisibility(View.GONE);
            // The cast requires btnUpdate to sit inside a LinearLayout. Weight 1 with zero margins
            // lets it fill the row that btnLater vacated.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnUpdate.getLayoutParams();
            lp.weight = 1;
            lp.setMarginStart(0);
            lp.setMarginEnd(0);
            btnUpdate.setLayoutParams(lp);
        } else {
            btnLater.setVisibility(View.VISIBLE);
        }
    }

    private void showError(String message) {
        switchState(stateError);
        tvTitle.setText("检查更新");
        iconNew.setVisibility(View.GONE);
        sparkle.setVisibility(View.GONE);
        // Shared by check and download failures; a null or empty message shows the fixed retry
        // hint instead.
        tvErrorMsg.setText(TextUtils.isEmpty(message) ? "检查更新失败，请稍后重试" : message);
    }

    private void showDownloadingState() {
        switchState(stateDownloading);
        tvTitle.setText("下载中");
        // Progress resets to 0 each time this state is entered, so a retried download never starts
        // from an old percentage.
        progressBar.setProgress(0);
        tvProgressPercent.setText("0%");
        tvDownloadStatus.setText("正在下载...");
        // 下载时显示关闭按钮，强更时隐藏后台下载按钮
        btnClose.setVisibility(View.VISIBLE);
        // In force mode the background button is hidden, so the download cannot be sent behind the
        // screen.
        if (isForceUpdate) {
            btnBackground.setVisibility(View.GONE);
        }
    }

    private void switchState(View target) {
        // Everything is hidden before the target is shown, which keeps at most one panel visible
        // at a time.
        stateChecking.setVisibility(View.GONE);
        stateLatest.setVisibility(View.GONE);
        stateError.setVisibility(View.GONE);
        stateNewVersion.setVisibility(View.GONE);
        stateDownloading.setVisibility(View.GONE);
        target.setVisibility(View.VISIBLE);
    }

    private void onUpdateClicked() {
        // Without info there is nothing to download, so the tap is ignored.
        if (cachedVersionInfo == null) {
            return;
        }
        // 记录灰度间隔标记
        UpgradeManager.getInstance().setUserGrayIntervalTag(cachedVersionInfo);

        boolean hasMarket = false;
        try {
            // A market jump, when one is available, replaces the direct download. Any exception
            // from the check or the jump is swallowed, and control falls through to downloading.
            hasMarket = UpgradeManager.getInstance().hasInstallTargetMarket(this, cachedVersionInfo);
            if (hasMarket) {
                UpgradeManager.getInstance().goToTargetMarket(this, cachedVersionInfo);
                return;
            }
        } catch (Exception ignored) {
        }

        // The config must be non-null and must enable the flag; otherwise downloadBackground is
        // false.
        boolean downloadBackground = UpgradeManager.getInstance().getUpgradeConfig() != null
                && UpgradeManager.getInstance().getUpgradeConfig().downloadBackgroundWhenUpgradeClicked();

        // Example: with no forced update and the flag on, the download starts and the screen
        // closes. With a forced update, the screen always stays open and shows progress.
        boolean shouldMinimize = !isForceUpdate && downloadBackground;

        // 后台下载并关闭窗口
        if (shouldMinimize) {
            UpgradeManager.getInstance().downloadApk(cachedVersionInfo, false, this);
            finish();
            return;
        }

        // 切换 UI 状态为下载中
        showDownloadingState();

        // 发起下载
        UpgradeManager.getInstance().downloadApk(cachedVersionInfo, false, this);
    }

    private void dismissLikeLater() {
        // 记录用户取消提醒的次数
        if (cachedVersionInfo != null && cachedVersionInfo.isUpdated) {
            UpgradeManager.getInstance().setNotifyCancelTimesTag(cachedVersionInfo);
        }
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is attached only while the activity is started, so download events that
        // arrive between onStop and the next onStart never reach this screen.
        UpgradeManager.getInstance().registerDownloadListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UpgradeManager.getInstance().unregisterDownloadListener(this);
    }

    // ==================== UpgradeDownloadListener ====================

    @Override
    public void onStart(long downloadId) {
        // This is the download listener's onStart; its long parameter sets it apart from the
        // lifecycle onStart above.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setDownloadStatusText();
            }
        });
    }

    @Override
    public void onProgress(long progress, long max) {
        // A max of zero or less would divide by zero or give a meaningless percentage, so that
        // event is dropped.
        if (max <= 0) {
            return;
        }
        final long safeMax = max;
        // Example: progress 512 with max 2048 gives 25; progress 3000 is clamped to 2048 and gives
        // 100; progress -1 is clamped to 0.
        final long safeProgress = Math.max(0, Math.min(progress, safeMax));
        // Multiplying before dividing, in long arithmetic, keeps integer division from truncating
        // small ratios to 0.
        final int percent = (int) (safeProgress * 100 / safeMax);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Updates are dropped while another panel is showing, for example after a failure
                // has switched to the error panel.
                if (stateDownloading.getVisibility() != View.VISIBLE) {
                    return;
                }
                progressBar.setProgress(percent);
                tvProgressPercent.setText(percent + "%");
                tvDownloadStatus.setText("正在下载...");
            }
        });
    }

    @Override
    public void onComplete(String savePath, long id) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showInstallingState();
            }
        });
    }

    @Override
    public void onFail(final DownloadException exception) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showDownloadFailure(exception);
            }
        });
    }

    /**
     * No switchState call is made here, so the fill to 100 shows only if the downloading panel is
     * visible.
     */
    private void showInstallingState() {
        progressBar.setProgress(100);
        tvProgressPercent.setText("100%");
        tvDownloadStatus.setText("下载完成，正在安装...");
        // In force mode the screen stays open after the download finishes; otherwise it closes
        // 1500 ms later.
        if (!isForceUpdate) {
            // 非强更时稍后关闭窗口
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }
    }

    private void setDownloadStatusText() {
        tvDownloadStatus.setText("正在下载...");
    }

    private void showDownloadFailure(DownloadException e) {
        // A null exception produces the fixed unknown-error text in place of a message.
        showError("下载失败：" + (e != null ? e.getMessage() : "未知错误"));
    }

    /**
     * Back counts as "later" even when isForceUpdate is set, unlike an outside tap.
     */
    @Override
    public void onBackPressed() {
        // 返回键按“稍后再说”处理
        dismissLikeLater();
    }

    // ==================== 供点击/回调适配器调用的静态转发 ====================

    public static void onDismissClick(CheckUpdateActivity activity, View view) {
        // The static forwarders take the activity explicitly and call the same private methods as
        // the view listeners. Dismiss and close both map to dismissLikeLater.
        activity.dismissLikeLater();
    }

    public static void onCloseClick(CheckUpdateActivity activity, View view) {
        activity.dismissLikeLater();
    }

    public static void onUpdateClick(CheckUpdateActivity activity, View view) {
        activity.onUpdateClicked();
    }

    public static void onContentClick(CheckUpdateActivity activity, View view) {
        // This forwarder repeats the force-update guard of the root content listener.
        if (!activity.isForceUpdate) {
            activity.finish();
        }
    }

    public static void onDownloadComplete(CheckUpdateActivity activity) {
        // Nothing is posted here, so the caller must already be on the main thread.
        activity.showInstallingState();
    }

    public static void onDownloadFailed(CheckUpdateActivity activity, DownloadException exception) {
        // A null exception is accepted; showDownloadFailure then shows its fallback text.
        activity.showDownloadFailure(exception);
    }
}
