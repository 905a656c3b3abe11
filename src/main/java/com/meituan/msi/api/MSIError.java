/*
 * Holds errno constants grouped by range and an error value pairing an errno with a level from 1
 * to 4. Static factories build one error per level, and the getApiThrowableError methods turn a
 * caught throwable into an MSIError, keeping the throwable's own level and errno when it
 * implements IError. Otherwise they fall back to a default, which is a level 2 error with
 * ERRNO_INVOKE_API_EXCEPTION unless a default is given.
 */
package com.meituan.msi.api;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * msi错误码。
 * 错误级别：1 忽略，2 通用，3 严重，4 致命
 */
public class MSIError implements IError {
    /*
    PARAM: ParamChekUtil
     */
    public static final int ERROR_INVOKE_PARSE_EXCEPTION = 57895;  // 参数解析异常
    /**
     * The parse and check codes for ParamChekUtil do not share one range: 57895 sits beside the
     * 578xx codes and 29999 stands on its own.
     */
    public static final int ERRNO_INVOKE_PARAM_INVALID = 29999;    //参数校验错误

    /*
    100xx Code通用错误
     */
    public static final int ERRNO_CODE_CANCEL = 10001;  //取消

    /*
    100xx File相关错误码
    */
    public static final int ERRNO_FILE_NOT_EXIST = 10003; //文件不存在

    public static final int ERRNO_FILE_LOCAL_IS_NULL = 10099; // 本地文件为null

    /*
    569xx Component相关错误
     */
    public static final int ERRNO_COMPONENT_GET_WITH_ID_EXCEPTION = 56995;  //根据id获取component的时候失败了
    public static final int ERRNO_COMPONENT_UPDATE_FAIL = 56996;   //更新 component 失败
    public static final int ERRNO_COMPONENT_INSERT_FAIL = 56997;   // 插入component失败
    public static final int ERRNO_COMPONENT_REMOVE_FAIL = 56998;    // 删除component失败
    public static final int ERRNO_COMPONENT_CMD_EXCEPTION = 56999; //处理cmd出错了

    /*
    579xx invoke调用流程错误码
    */
    public static final int ERRNO_INVOKE_THREAD_RUNNABLE_EXCEPTION = 57990;
    public static final int ERRNO_INVOKE_PARSE_JSON_EXCEPTION = 57991;
    public static final int ERRNO_INVOKE_ASYNC_INTERCEPTOR_EXCEPTION = 57992;
    public static final int ERRNO_INVOKE_SUCCESS_CALLBACK_EXCEPTION = 57993;
    public static final int ERRNO_INVOKE_CREATE_APICALL_EXCEPTION = 57994;
    public static final int ERRNO_INVOKE_RESULT_NOT_MATCH = 57995;
    public static final int ERRNO_INVOKE_API_NOT_FOUND = 57996; //找不到对应的API
    public static final int ERRNO_INVOKE_API_EXCEPTION = 57998;

    /*
    578xx 调用流程错误码
     */
    public static final int ERRNO_INVOKE_FUNCTION_NOT_SUPPORT_EXCEPTION = 57896;
    public static final int ERRNO_INVOKE_FOREGROUND_API_IN_BACKGROUND = 57897;
    public static final int ERRNO_INVOKE_BASE_API_EXTEND_IMPL_EXCEPTION = 57898;
    public static final int ERRNO_INVOKE_BASE_API_NOT_IMPL_IN_HOST = 57899;

    /*
    589xx UI 相关错误码
    */
    public static final int ERRNO_UI_ROUTER_FAIL = 58996;  //路由失败
    public static final int ERRNO_UI_PAGE_NULL = 58997;    //获取不到当前page
    public static final int ERRNO_UI_ACTIVITY_INVALID = 58999; // 当前context 没有activity

    /**
     * 权限相关
     */
    public static final int ERRNO_PERMISSION_DENY = 59995;  //没有对应的API权限
    public static final int ERRNO_PERMISSION_TOKEN_NO_SERVICE = 59996; //在PermissionService没有对应的token值
    public static final int ERRNO_PERMISSION_ASYNC_CALL_DENY = 59997; //异步调用的权限校验不通过
    /**
     * token 无效
     */
    @Deprecated
    public static final int ERRNO_PERMISSION_TOKEN_INVALID = 59998;
    public static final int ERRNO_PERMISSION_SYNC_CALL_DENY = 59999; //同步调用的权限校验不通过

    /**
     * These view codes, from 58987 to 58994, sit in the same 589xx range as the UI codes above
     * without overlapping them.
     */
    public static final int ERROR_UI_VIEW_UPDATE_VIEW_FAIL = 58988;// 更新原生view失败
    public static final int ERROR_UI_VIEW_NOT_FOUND_VIEW = 58989;//找不到当前的view
    public static final int ERROR_UI_VIEW_ATTACH_FAILED = 58990;//添加view失败
    public static final int ERROR_UI_VIEW_CONFLICT_ID = 58991;//cmd 的id出现了重复
    public static final int ERROR_UI_VIEW_OPERATION_NOT_SUPPORT = 58992; //不支持的操作
    public static final int ERROR_UI_VIEW_VERIFY_ID_FAIL = 58993;//id校验失败
    public static final int ERROR_UI_VIEW_UI_ARGS_NULL = 58994;// 缺失ui参数
    public static final int ERROR_UI_VIEW_NOT_FOUND = 58995;// 找不到Id对应的view
    public static final int ERROR_UI_VIEW_COVER_FIND_FAIL = 58987;// 查询不到被自定义组件覆盖的的view

    private int errno;
    private int errorLevel;


    /**
     * Stores both values as given, with no check that the level lies between 1 and 4.
     */
    public MSIError(int errorLevel, @IntRange(from = -999999999, to = 999999999) int errno) {
        this.errno = errno;
        this.errorLevel = errorLevel;
    }

    /**
     * Level 1 (ignore); the next three factories give levels 2, 3 and 4 for the same errno.
     */
    public static MSIError getIgnoreError(int errno) {
        return new MSIError(1, errno);
    }

    public static MSIError getGeneralError(int errno) {
        return new MSIError(2, errno);
    }

    public static MSIError getSeriousError(int errno) {
        return new MSIError(3, errno);
    }

    public static MSIError getFatalError(int errno) {
        return new MSIError(4, errno);
    }


    @Override
    public int getErrno() {
        return errno;
    }

    @Override
    public int getErrorLevel() {
        return errorLevel;
    }

    /**
     * Narrower entry point that accepts only Exception; the result is the same as the one-argument
     * Throwable overload.
     */
    public static MSIError getApiExceptionError(Exception exception) {
        return getApiThrowableError(exception, getGeneralError(ERRNO_INVOKE_API_EXCEPTION));
    }

    /**
     * 获取API的异常作为错误信息
     *
     * @param e          错误
     * @param defaultErr 默认错误
     * @return 异常自带的错误信息，否则为默认错误
     */
    public static MSIError getApiThrowableError(Throwable e, @NonNull MSIError defaultErr) {
        // Copies the level and errno into a new MSIError, so an IgnoreApiException with errno 500
        // becomes level 1, errno 500.
        if (e instanceof IError) {
            IError error = ((IError) e);
            return new MSIError(error.getErrorLevel(), error.getErrno());
        }
        // A throwable that does not implement IError, or a null throwable, gets the default.
        return defaultErr;
    }

    /**
     * The default here is level 2 with errno 57998.
     */
    public static MSIError getApiThrowableError(Throwable e) {
        return getApiThrowableError(e, getGeneralError(ERRNO_INVOKE_API_EXCEPTION));
    }

}
