package com.pritevo.smartretail.LtTestDemo.lttestprotocol;

/**
 * Description 数据回调接口
 */

public interface LT_IProtocolResponse {

    /**
     * Codes 1 to 4 are local status codes and are separate from the hex command types below.
     */
    int TLV_T_LOGIN_SUCCESS = 1; // 登陆成功
    int TLV_T_LOGIN_ERR_INFO = 2; // 登陆错误
    int TLV_T_CONNECT_FAILED = 3; // 连接失败
    int TLV_T_TIME_OUT = 4; // 请求超时

    // 智能锁通信
    int TLV_T_RENEW_GLOCKPWD_REQ = 0x01B8;  // 修改密码
    int TLV_T_RENEW_UNGLKPWD_RSP = 0x01B9;  // 修改密码回应

    int TLV_T_LOCK_REQ = 0x01A9; // 开关锁请求
    int TLV_T_LOCK_RSP = 0x01AA; // 开关锁回应

    int TLV_T_TIMESYNREQ = 0x03EF; // 时间同步请求
    int TLV_T_TIMESYNRSP = 0x03F0; // 时间同步回应

    // 返回错误
    int TLV_T_SEND_SUCCESS = 0;// 数据发送成功
    int TLV_T_LOGIN_FAILED = -10;// 连接断开

    // 网关通信
    int RESULT_SUCCESSED = 100;// 请求完成

    /**
     * For IOCtrl replies, returnCode is the received message type and data is the raw byte array.
     */
    void onSuccessed(int returnCode, Object data);

    void onFailed(int returnCode);

}
