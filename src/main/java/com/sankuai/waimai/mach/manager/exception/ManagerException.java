/*
 * An unchecked exception base that carries an integer error code; subclasses turn that code into
 * text through buildMessage, which describe calls with the stored code.
 */
package com.sankuai.waimai.mach.manager.exception;

abstract public class ManagerException extends RuntimeException {

    final public int getCode() {
        return code;
    }

    /**
     * Set only by the constructor; there is no setter.
     */
    private int code;

    public ManagerException(int code) {
        this.code = code;
    }

    /**
     * @param code 错误码
     * @return 错误简介
     */
    abstract public String buildMessage(int code);

    /**
     * 输出错误信息方法
     *
     * @return 错误码对应有意义的文字信息
     */
    final public String describe() {
        return buildMessage(this.code);
    }

}
