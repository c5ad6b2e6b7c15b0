/*
 * Carries one queued request (target device, command, payload, callback and listener) and owns the
 * channel used for it. The queue worker calls connectToDev, the handler calls sendData after login
 * and stops the task through disconnectDev; complete() is true whenever no connection is live. The
 * channel methods are synchronized on the task because these calls come from different threads.
 */
package com.pritevo.smartretail.LtTestDemo.lttestprotocol;

import android.util.Log;

import com.pritevo.smartretail.LtTestDemo.lttestmodel.LT_DeviceModel;
import com.pritevo.smartretail.LtTestDemo.lttestutils.LT_Encrypt;

import glnk.client.GlnkChannel;

/**
 * Description 协议请求实体
 */

public class LT_ProtocolTask {
    private static final String TAG = "LT_ProtocolTask";

    /**
     * Created on first connect, then released and nulled on disconnect, so a later connect builds
     * a fresh one.
     */
    private GlnkChannel channel = null;
    public long taskId;
    public LT_DeviceModel taskDevice;// 任务针对的设备信息
    public int taskType;// 任务指令
    public byte[] dataArr;// 任务数据信息
    public LT_IProtocolResponse callBack;// 任务结果回调
    public LT_NetRequest.DataSourcListener dataSoureListener;
    private boolean PWD_ENCRY_DOOR = false;

    private boolean taskExecuted = false;// 任务是否正在执行

    public synchronized void connectToDev() {
        if (channel == null) {
            channel = new GlnkChannel(dataSoureListener);
        }
        // With the flag set, the password goes through LT_Encrypt; otherwise its raw bytes are
        // sent. getBytes uses the platform default charset.
        if (PWD_ENCRY_DOOR) {
            byte encryptedPwd[] = LT_Encrypt.getEncryPwdByte(taskDevice.getDevpwd());
            channel.setMetaData(taskDevice.getDevno().getBytes(), taskDevice.getDevuser().getBytes(),
                    encryptedPwd, 0, 3, 0);
        } else {
            channel.setMetaData(taskDevice.getDevno().getBytes(), taskDevice.getDevuser().getBytes(),
                    taskDevice.getDevpwd().getBytes(), 0, 3, 0);
        }
        Log.v(TAG, "start to connect device");
        channel.setModeChangeable(false);
        int starRet = channel.start();
        // Zero is treated as a started connection; anything else reports TLV_T_CONNECT_FAILED and
        // releases the channel, leaving complete() true.
        if (starRet == 0) {
            taskExecuted = true;
        } else {
            callBack.onFailed(LT_IProtocolResponse.TLV_T_CONNECT_FAILED);
            disconnectDev();
        }
    }

    public synchronized void disconnectDev() {
        Log.v(TAG, "close connected");
        // Cleared first, so complete() becomes true even when there is no channel to release.
        taskExecuted = false;
        if (channel != null) {
            channel.stop();
            channel.release();
            channel = null;
        }
    }

    public synchronized void sendData() {
        if (channel != null) {
            int sendRet;
            // TYPE_BARE_DATA sends dataArr as is through sendManuData; any other taskType is
            // passed as the command with the data.
            if (LT_NetRequest.TYPE_BARE_DATA == taskType) {
                sendRet = channel.sendManuData(dataArr);
            } else {
                sendRet = channel.sendData(taskType, dataArr);
            }
            Log.v(TAG, "start send data");
            if (sendRet != 0) {
                Log.w(TAG, "send data fail");
                callBack.onFailed(sendRet);
                disconnectDev();
            } else {
                Log.v(TAG, "send data successed");
            }
        } else {
            // Nothing is sent and no callback fires here.
            Log.w(TAG, "channel is null");
        }
    }

    public void setEncryDoor(boolean used) {
        this.PWD_ENCRY_DOOR = used;
    }

    public boolean complete() {
        return !taskExecuted;
    }

}
