/*
 * Runs device requests one at a time. Each ProtocolSendData call wraps its arguments in a task,
 * appends it to a shared queue and starts a pool worker if none is running. The worker opens the
 * next task's channel and polls until that task reports complete. Channel callbacks arrive through
 * a per-task listener that posts messages to one Handler, which sends the payload after login,
 * hands replies or failures to the current task's callback and stops that task. A separate sleeper
 * per request posts a timeout after 60 s if the task is still queued or running.
 */
package com.pritevo.smartretail.LtTestDemo.lttestprotocol;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pritevo.smartretail.LtTestDemo.lttestmodel.LT_DeviceModel;
import com.pritevo.smartretail.LtTestDemo.lttestutils.LT_MyThreadPool;

import glnk.client.DataSourceListener2;

import java.util.LinkedList;

/**
 * Description 网关请求处理
 */

public class LT_NetRequest {

    /**
     * Values for Message.what, private to the handler; callbacks get other codes, e.g. a
     * CONNECTED_FAILED (-10) message is reported as TLV_T_CONNECT_FAILED (3).
     */
    private static final int RETURN_DATA = 1; // 正常返回数据信息
    private static final int RETURN_MANU_DATA = 2; // 手动下发返回数据
    private static final int TIME_OUT = 3; // 请求超时
    private static final int CONNECTED_FAILED = -10; // 链接网关失败
    private static final int AUTHORIZED_SUCCEED = 0; // 登陆网关成功
    private static final int AUTHORIZED_FAILED = -1; // 登陆网关失败
    private static final String TAG = "ProtocolRequest";

    // 手动下发
    public static final int TYPE_BARE_DATA = -987;

    /**
     * Pending tasks in FIFO order; created in getInstanse, so it is null until that has run. Adds
     * and removes lock on the list itself.
     */
    private static LinkedList<LT_ProtocolTask> mTasks;
    private LT_ProtocolTask currentTask;// 当前正在执行的任务，可能为空
    /**
     * Serves as the no-worker-running flag: executeTask starts a worker only while it is true and
     * clears it at once.
     */
    private boolean taskCompleted = true; // 初始情况下任务创建通过，否则收不到GLINK的回调
    private boolean PWD_ENCRY_DOOR = false; // 默认密码不加密
    private long lastTaskId = 0;


    /**
     * Counted from enqueue, so time spent waiting in the queue counts toward it.
     */
    private static final int time_out_value = 60000; // 超时时间60s

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the
     * singleton; getInstanse must first be called on a thread that has one.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case except AUTHORIZED_SUCCEED ends the current task (TIME_OUT only when the
            // current task is the one that timed out). That makes complete() true, so the worker
            // loop can move on.
            switch (msg.what) {
                case RETURN_DATA:
                    byte[] data = (byte[]) msg.obj;
                    currentTask.callBack
                            .onSuccessed(msg.arg1, data);
                    stopCurrentTask();
                    break;
                case RETURN_MANU_DATA:
                    byte[] manuData = (byte[]) msg.obj;
                    currentTask.callBack.onSuccessed(msg.arg1, manuData);
                    stopCurrentTask();
                    break;
                // The timed-out task may still be queued rather than running; its callback is told
                // either way, but only a running task is stopped here.
                case TIME_OUT:
                    Log.w(TAG, "time out");
                    LT_ProtocolTask timedOutTask = (LT_ProtocolTask) msg.obj;
                    timedOutTask.callBack.onFailed(LT_IProtocolResponse.TLV_T_TIME_OUT);
                    if (currentTask == timedOutTask) {
                        stopCurrentTask();
                    }
                    break;
                case CONNECTED_FAILED:
                    Log.w(TAG, "connected fail");
                    currentTask.callBack
                            .onFailed(LT_IProtocolResponse.TLV_T_CONNECT_FAILED);
                    stopCurrentTask();
                    break;
                case AUTHORIZED_FAILED:
                    Log.w(TAG, "login fail");
                    currentTask.callBack.onFailed(msg.arg1);
                    stopCurrentTask();
                    break;
                // Sends the payload but keeps the task current; it ends when a reply, a disconnect
                // or the timeout arrives.
                case AUTHORIZED_SUCCEED:
                    Log.v(TAG, "authorized succeed");
                    currentTask.sendData();
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * volatile lets the double-checked locking in getInstanse publish a fully built object to
     * other threads.
     */
    private volatile static LT_NetRequest singleton;

    public static LT_NetRequest getInstanse() {
        if (singleton == null) {
            synchronized (LT_NetRequest.class) {
                if (singleton == null) {
                    singleton = new LT_NetRequest();
                }
                if (mTasks == null) {
                    mTasks = new LinkedList<>();
                }
            }
        }

        return singleton;
    }

    /**
     * executeType is the command passed to the channel, or TYPE_BARE_DATA to send data through
     * sendManuData; synchronized on this instance, as is executeTask, so ids and queue order
     * follow call order.
     */
    public synchronized void ProtocolSendData(int executeType, final LT_DeviceModel device,
                                              byte[] data, final LT_IProtocolResponse callBack) {
        final LT_ProtocolTask task = new LT_ProtocolTask();
        // Enqueue time in milliseconds, raised past the previous id so every task's id is unique.
        // hasTask and the timeout match on it.
        task.taskId = Math.max(System.currentTimeMillis(), lastTaskId + 1);
        lastTaskId = task.taskId;
        task.taskType = executeType;
        task.taskDevice = device;
        task.dataArr = data;
        task.callBack = callBack;
        // Each task gets its own listener, but all of them post to the same handler, which acts on
        // whatever task is current.
        task.dataSoureListener = new DataSourcListener();
        task.setEncryDoor(PWD_ENCRY_DOOR);
        synchronized (mTasks) {
            mTasks.addLast(task);
        }
        executeTask();

        // Each request keeps a pool thread asleep for the full timeout, even if it finishes early.
        LT_MyThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(LT_NetRequest.time_out_value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Still queued: report the timeout and take it off the queue so the worker never
                // starts it.
                if (hasTask(task.taskId)) {
                    Log.v(TAG, "\ufffd\ufffd\u03b4\u05b4\ufffd\ufffd");
                    Message msg = new Message();
                    msg.what = TIME_OUT;
                    msg.obj = task;
                    myHandler.sendMessage(msg);
                    synchronized (mTasks) {
                        mTasks.remove(task);
                    }
                }

                // Already running: post TIME_OUT; the handler stops it only if it is still current
                // when the message is handled.
                if (currentTask != null && currentTask.taskId == task.taskId) {
                    Message msg = new Message();
                    msg.what = TIME_OUT;
                    msg.obj = task;
                    myHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Searches only the queue; the running task was taken off it by removeFirst, so it never
     * counts here.
     */
    private boolean hasTask(long taskId) {
        boolean waiting = false;
        synchronized (mTasks) {
            for (LT_ProtocolTask ttask : mTasks) {
                if (ttask.taskId == taskId) {
                    waiting = true;
                    break;
                }
            }
        }
        return waiting;
    }

    /**
     * 防止短时间内多次连续对同一个对象进行连接
     **/
    private synchronized void executeTask() {
        if (mTasks.size() <= 0) {
            taskCompleted = true;
        } else {
            // Only one worker loop runs at a time; calls made while it runs rely on it draining
            // the queue.
            if (taskCompleted) {
                taskCompleted = false;
                LT_MyThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        while (mTasks.size() > 0) {
                            // complete() turns true once the task's disconnectDev runs, whether
                            // from the handler, a failed send or a failed start; checked every 50
                            // ms.
                            while (currentTask != null && !currentTask.complete()) {
                                try {
                                    Thread.sleep(50);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            synchronized (mTasks) {
                                if (mTasks.size() > 0) {
                                    // Releases a finished task that nothing has cleared yet, such
                                    // as one whose send failed; the second disconnect only logs,
                                    // since its channel is already null.
                                    stopCurrentTask();
                                    currentTask = mTasks.removeFirst();
                                    // If the channel fails to start, the task reports and
                                    // disconnects at once, so the next pass moves straight on.
                                    currentTask.connectToDev();
                                    taskCompleted = false;
                                }
                            }
                        }
                        // A task added after the loop saw an empty queue, but before the flag was
                        // reset, found taskCompleted false and started nothing; this check picks
                        // it up.
                        synchronized (LT_NetRequest.this) {
                            taskCompleted = true;
                            if (mTasks.size() > 0) {
                                executeTask();
                            }
                        }
                    }
                });
            }
        }
    }

    private void stopCurrentTask() {
        if (currentTask != null) {
            currentTask.disconnectDev();
            currentTask = null;
        }
    }

    class DataSourcListener extends DataSourceListener2 {

        /**
         * 正常情况返回
         */
        @Override
        public void onIOCtrl(int type, byte[] data) {
            super.onIOCtrl(type, data);
            Message msg = new Message();
            msg.what = RETURN_DATA;
            msg.arg1 = type;
            msg.obj = data;
            myHandler.sendMessage(msg);
        }

        @Override
        public void onAuthorized(int error) {
            super.onAuthorized(error);
            // Only error 1 counts as success; any other value reaches the callback as the failure
            // code through arg1.
            if (error == 1) {
                Message msg = new Message();
                msg.what = AUTHORIZED_SUCCEED;
                myHandler.sendMessage(msg);
            } else {
                //登陆失败
                Message msg = new Message();
                msg.what = AUTHORIZED_FAILED;
                msg.arg1 = error;
                myHandler.sendMessage(msg);
            }
        }

        @Override
        public void onPermision(int permision) {

        }

        /**
         * 断开连接,返回断开的错误码
         */
        @Override
        public void onDisconnected(int errcode) {
            // The errcode rides in arg1, but the handler reports the fixed TLV_T_CONNECT_FAILED
            // code.
            super.onDisconnected(errcode);
            //链接网关失败
            Message msg = new Message();
            msg.what = CONNECTED_FAILED;
            msg.arg1 = errcode;
            myHandler.sendMessage(msg);
        }

        @Override
        public void onConnected(int relay, String ip, int port) {
            Log.v(TAG, "connect device succeed");
            super.onConnected(relay, ip, port);
        }

        @Override
        public void onIOCtrlByManu(byte[] data) {
            // No arg1 is set, so the handler calls onSuccessed(0, data).
            Message msg = new Message();
            msg.what = RETURN_MANU_DATA;
            msg.obj = data;
            myHandler.sendMessage(msg);
            super.onIOCtrlByManu(data);
        }
    }

}
