/*
 * Wraps one bus method call (name, args, reply callback) so PaymentService can run it on the
 * container kernel now or queue it until the container is ready. For cashier launches, it opens
 * the cashier instead and relays the cashier's result as JSON.
 */
package com.meituan.android.cashier.preorder;

import androidx.annotation.NonNull;

import com.meituan.android.cashier.launcher.CashierResultCallback;
import com.meituan.android.cashier.launcher.CashierResultDispatcher;
import com.meituan.android.cashier.launcher.CashierResultMessage;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.sakbus.service.ReplyCallback;

/**
 * Java 服务调用命令封装: 执行服务调用动作将结果回调给业务方.
 */
public final class PaymentCommand implements CashierResultCallback {

  private final PaymentService service;
  private String name;
  private Object[] args;
  private ReplyCallback callback;

  protected PaymentCommand(final PaymentService service) {
    this.service = service;
  }

  public static PaymentCommand create(final PaymentService service,
      final String name,
      final Object[] args,
      final ReplyCallback callback) {
    PaymentCommand command = new PaymentCommand(service);
    command.name = name;
    command.args = args;
    command.callback = callback;
    return command;
  }

  public PaymentCommand launchCashier() {
    // Only args[0] is used, converted with String.valueOf. With null args no cashier opens, but
    // the command is still returned.
    if (args != null) {
      CashierResultDispatcher
          .launchCashier(service.getActivity(), String.valueOf(args[0]), this);
    }
    return this;
  }

  @Override
  public boolean handleResult(final CashierResultMessage data) {
    // The whole result message is serialized with the fixed-number Gson and always reported as
    // success; returning true marks the result as handled.
    callback.onSuccess(GsonUtils.getFixedNumberGson().toJson(data));
    return true;
  }

  /**
   * 执行服务调用
   */
  public PaymentCommand dispatch() {
    service.invokeService(name, args, callback);
    return this;
  }

  @NonNull
  @Override
  public String toString() {
    return super.toString() + ":<" + this.name + ">";
  }
}
