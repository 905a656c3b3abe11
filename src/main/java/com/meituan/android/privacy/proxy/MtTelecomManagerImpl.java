/*
 * Wraps the platform TelecomManager so that each phone-account and call-state query goes through
 * MtSystemCallManager.getSystemCallResult. The constructor looks the service up once. Each method
 * returns null, false or nothing when it is missing, and otherwise passes a fixed key string, the
 * stored bizKey, a one-element String array and an anonymous SystemCall whose call() makes the
 * real TelecomManager query. Boolean methods turn a null result into false. Unlike the
 * subscription wrapper, list methods return null rather than an empty list when the service is
 * absent.
 */
package com.meituan.android.privacy.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.android.privacy.interfaces.MtTelecomManager;

import java.util.List;

public class MtTelecomManagerImpl implements MtTelecomManager {
  private MtSystemCallManager systemCallManager;
  private TelecomManager telecomManager;
  /**
   * Passed unchanged as the second argument of every getSystemCallResult call.
   */
  private String bizKey;

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public MtTelecomManagerImpl(@NonNull Context context, @NonNull String bizKey) {
    this.bizKey = bizKey;
    systemCallManager = new MtSystemCallManager();
    // A null context throws NullPointerException inside this try and is caught like any lookup
    // failure, so telecomManager stays null and each method returns its default instead of
    // construction failing.
    try {
      telecomManager = (TelecomManager) context.getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
    } catch (Exception e) {

    }
  }

  @SuppressLint("MissingPermission")
  @Override
  @RequiresApi(api = Build.VERSION_CODES.M)
  public List<PhoneAccountHandle> getCallCapablePhoneAccounts() {
    // Returns null, not an empty list, when the service is missing, so callers must null-check.
    if (telecomManager == null) return null;
    return systemCallManager.<List<PhoneAccountHandle>>getSystemCallResult("telecom.gCCPAccounts",
        bizKey, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<List<PhoneAccountHandle>>() {
          @Override
          public List<PhoneAccountHandle> call() {
            return telecomManager.getCallCapablePhoneAccounts();
          }
        });
  }

  @SuppressLint("MissingPermission")
  @Override
  @RequiresApi(api = Build.VERSION_CODES.M)
  public PhoneAccountHandle getDefaultOutgoingPhoneAccount(String uriScheme) {
    if (telecomManager == null) return null;
    return systemCallManager.<PhoneAccountHandle>getSystemCallResult("telecom.gDOPAccount",
        bizKey, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<PhoneAccountHandle>() {
          @Override
          public PhoneAccountHandle call() {
            // uriScheme is captured and passed unchanged into the platform call.
            return telecomManager.getDefaultOutgoingPhoneAccount(uriScheme);
          }
        });
  }

  @SuppressLint("MissingPermission")
  @Override
  @RequiresApi(api = Build.VERSION_CODES.M)
  public String getLine1Number(PhoneAccountHandle accountHandle) {
    if (telecomManager == null) return null;
    // Each method uses its own key string, while bizKey and the String array are the same in all
    // of them.
    return systemCallManager.<String>getSystemCallResult("telecom.gL1Number",
        bizKey, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<String>() {
          @Override
          public String call() {
            return telecomManager.getLine1Number(accountHandle);
          }
        });
  }

  @SuppressLint("MissingPermission")
  @Override
  @RequiresApi(api = Build.VERSION_CODES.O)
  public List<PhoneAccountHandle> getSelfManagedPhoneAccounts() {
    if (telecomManager == null) return null;
    // Same null fallback as getCallCapablePhoneAccounts, but this query needs API O.
    return systemCallManager.<List<PhoneAccountHandle>>getSystemCallResult("telecom.gSMPAccounts",
        bizKey, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<List<PhoneAccountHandle>>() {
          @Override
          public List<PhoneAccountHandle> call() {
            return telecomManager.getSelfManagedPhoneAccounts();
          }
        });
  }

  @SuppressLint("MissingPermission")
  @Override
  @Nullable
  @RequiresApi(api = Build.VERSION_CODES.Q)
  public PhoneAccountHandle getUserSelectedOutgoingPhoneAccount() {
    if (telecomManager == null) return null;
    return systemCallManager.<PhoneAccountHandle>getSystemCallResult("telecom.gUSOPAccount",
        bizKey, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<PhoneAccountHandle>() {
          @Override
          public PhoneAccountHandle call() {
            return telecomManager.getUserSelectedOutgoingPhoneAccount();
          }
        });
  }

  @SuppressLint("MissingPermission")
  @Override
  @RequiresApi(api = Build.VERSION_CODES.M)
  public String getVoiceMailNumber(PhoneAccountHandle accountHandle) {
    if (telecomManager == null) return null;
    return systemCallManager.<String>getSystemCallResult("telecom.gVMNumber",
        bizKey, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<String>() {
          @Override
          public String call() {
            return telecomManager.getVoiceMailNumber(accountHandle);
          }
        });
  }

  @SuppressLint("MissingPermission")
  @Override
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public boolean isInCall() {
    // Starts false, so a missing service or a null from getSystemCallResult yields false without
    // unboxing a null Boolean.
    boolean result = false;
    if (telecomManager == null) return false;
    Boolean cached = systemCallManager.<Boolean>getSystemCallResult("telecom.iICall",
        bizKey, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<Boolean>() {
          @Override
          public Boolean call() {
            return telecomManager.isInCall();
          }
        });
    if (cached != null) result = cached;
    return result;
  }

  @SuppressLint("MissingPermission")
  @Override
  @RequiresApi(api = Build.VERSION_CODES.O)
  public boolean isInManagedCall() {
    boolean result = false;
    if (telecomManager == null) return false;
    Boolean cached = systemCallManager.<Boolean>getSystemCallResult("telecom.iIMCall",
        bizKey, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<Boolean>() {
          @Override
          public Boolean call() {
            return telecomManager.isInManagedCall();
          }
        });
    if (cached != null) result = cached;
    return result;
  }

  @SuppressLint("MissingPermission")
  @Override
  @RequiresApi(api = Build.VERSION_CODES.P)
  public boolean isTtySupported() {
    boolean result = false;
    if (telecomManager == null) return false;
    // Same false default as isInCall, so an unsupported device and a null result look alike to
    // callers.
    Boolean cached = systemCallManager.<Boolean>getSystemCallResult("telecom.iTSupported",
        bizKey, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<Boolean>() {
          @Override
          public Boolean call() {
            return telecomManager.isTtySupported();
          }
        });
    if (cached != null) result = cached;
    return result;
  }

  @SuppressLint("MissingPermission")
  @Override
  @RequiresApi(api = Build.VERSION_CODES.M)
  public boolean isVoiceMailNumber(PhoneAccountHandle accountHandle, String number) {
    boolean result = false;
    if (telecomManager == null) return false;
    // Unlike every other call in this class, this one passes a trailing false to a
    // getSystemCallResult overload; what that flag changes is decided in MtSystemCallManager.
    Boolean cached = systemCallManager.<Boolean>getSystemCallResult("telecom.iVMNumber",
        bizKey, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<Boolean>() {
          @Override
          public Boolean call() {
            // Both accountHandle and number are captured and used only when call() runs.
            return telecomManager.isVoiceMailNumber(accountHandle, number);
          }
        }, false);
    if (cached != null) result = cached;
    return result;
  }

  @SuppressLint("MissingPermission")
  @Override
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public void showInCallScreen(boolean showDialpad) {
    if (telecomManager == null) return;
    // The Void result is discarded, and the screen is shown only if getSystemCallResult actually
    // invokes call().
    systemCallManager.<Void>getSystemCallResult("telecom.sICScreen",
        bizKey, new String[]{"Phone.bans"},
        new MtSystemCallManager.SystemCall<Void>() {
          @Override
          public Void call() {
            telecomManager.showInCallScreen(showDialpad);
            // SystemCall<Void> still needs a return value, and null is the only Void value.
            return null;
          }
        });
  }
}
