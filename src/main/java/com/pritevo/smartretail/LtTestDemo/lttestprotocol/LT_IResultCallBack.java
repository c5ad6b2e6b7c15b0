/*
 * Callback contract: a result object on success, an integer code on failure.
 */
package com.pritevo.smartretail.LtTestDemo.lttestprotocol;

/**
 * Description 回调结果处理
 */

public interface LT_IResultCallBack {

    void onSuccessed(Object object);

    void onFailed(int code);

}
