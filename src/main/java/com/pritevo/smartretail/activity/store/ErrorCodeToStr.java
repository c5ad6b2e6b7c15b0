/*
 * Translates numeric result codes into Chinese messages for display through two independent static
 * lookups, one for device login/authentication results and one for connection results. Each method
 * switches over the constants declared below and returns the matching message. It returns null
 * when the code has no case, so callers need a null check before showing the text. The two code
 * sets overlap in value (for example -2, -10 and -20 appear in both), which works because each
 * method switches over only one of the sets.
 */
package com.pritevo.smartretail.activity.store;

public class ErrorCodeToStr {

	/**
	 * Authentication result codes matched by getAuthErrStrByErrcode; only 1 means success, and the
	 * values are not contiguous, so any new code must be matched by its exact value rather than by
	 * a range.
	 */
	public final static int GLNK_AUTH_SUCC = 1;
	public final static int GLNK_AUTH_USER_PWD_ERROR = 2;
	public final static int GLNK_AUTH_PDA_VERSION_ERROR = 4;
	public final static int GLNK_AUTH_MAX_USER_ERROR = 5;
	public final static int GLNK_AUTH_DEVICE_OFFLINE = 6;
	public final static int GLNK_AUTH_DEVICE_HAS_EXIST = 7;
	public final static int GLNK_AUTH_DEVICE_OVERLOAD = 8;
	public final static int GLNK_AUTH_INVALID_CHANNLE = 9;
	public final static int GLNK_AUTH_PROTOCOL_ERROR = 10;
	public final static int GLNK_AUTH_NOT_START_ENCODE = 11;
	public final static int GLNK_AUTH_TASK_DISPOSE_ERROR = 12;
	public final static int GLNK_AUTH_CONFIG_ERROR = 13;
	public final static int GLNK_AUTH_NOT_SUPPORT_TALK = 14;
	public final static int GLNK_AUTH_TIME_ERROR = 15;
	public final static int GLNK_AUTH_OVER_INDEX_ERROR = 16;
	public final static int GLNK_AUTH_MEMORY_ERROR = 17;
	public final static int GLNK_AUTH_QUERY_ERROR = 18;
	public final static int GLNK_AUTH_NO_USER_ERROR = 19;
	public final static int GLNK_AUTH_NOW_EXITING = 20;
	public final static int GLNK_AUTH_LOGIN_FAILED = -10;
	public final static int GLNK_AUTH_GET_DATA_FAIL = 21;
	public final static int GLNK_AUTH_RIGHT_ERROR = 22;
	public final static int GLNK_AUTH_OPEN_LOCK_PWD_ERROR = 23;
	public final static int GLNK_AUTH_NO_VIDEO = 24;
	public final static int GLNK_AUTH_WIFI_CONFIG_FAILED = 25;
	/**
	 * These two share values with GLNK_CONN_DEV_OFFLINE and GLNK_CONN_AUTH_FAILED, so the auth
	 * lookup can also render those connection outcomes; a new constant must not reuse a value
	 * already cased in the same switch, or that switch will not compile.
	 */
	public final static int CONN_DEV_OFFLINE = -2;
	public final static int CONN_AUTH_FAILED = -20;

	/**
	 * Connection result codes matched by getConnErrStrByErrcode: zero, small negatives, positive
	 * values in the thousands and negative values in the thousands, each matched exactly.
	 */
	public final static int GLNK_CONN_OK = 0;
	public final static int GLNK_CONN_GID_NOAUTH = -1;
	public final static int GLNK_CONN_DEV_OFFLINE = -2;
	public final static int GLNK_CONN_COMPANLYID_INVALID = -3;

	public final static int GLNK_CONN_OPEN_ERR = 5001;

	public final static int GLNK_CONN_ERR = 5002;

	public final static int GLNK_CONN_LAN_TIMEOUT = 5110;

	public final static int GLNK_CONN_FWD_TIMEOUT = 6110;

	public final static int GLNK_CONN_DS_TIMEOUT = 7110;

	public final static int GLNK_CONN_CLOSE_TOOFAST = 5530;

	public final static int GLNK_CONN_READ_TIMEOUT = 5540;

	public final static int GLNK_CONN_DISCONNECTED = 5550;

	public final static int GLNK_CONN_LOGIN_FAILED = -10;

	public final static int GLNK_CONN_AUTH_FAILED = -20;

	public final static int GLNK_CONN_NO_NETWORK = -5400;

	public final static int GLNK_CONN_SYS_ERRNO = -4000;

	public final static int GLNK_CONN_NET_UNREACH = -4101;

	public final static int GLNK_CONN_REFUSED = -4111;

	public final static int GLNK_CONN_TIMEDOUT = -4110;

	public final static int GLNK_CONN_HOST_UNREACH = -4113;

	public final static int GLNK_CONN_LBS_NXDOMAIN = -5300;

	public final static int GLNK_CONN_LBS_ERR = -5299;

	public final static int GLNK_CONN_TO_DOMAIN = -5304;

	public final static int GLNK_CONN_GOO_NXDOMAIN = -5303;

	public final static int GLNK_CONN_NO_FWDSVR = -5000;

	public final static int GLNK_CONN_NO_UDPFWDSVR = -5001;

	/**
	 * Handled by the connection lookup even though it lacks the GLNK_CONN_ prefix.
	 */
	public final static int CONN_SEE_NO_AUTH = 7111;

	/**
	 * Returns the message for an authentication code; for example, passing -2 hits the
	 * CONN_DEV_OFFLINE case and returns its offline text, while a value with no case, such as 3,
	 * leaves sErrStr null.
	 */
	public static String getAuthErrStrByErrcode(int nErrcode){
		// Starts as null so that the default branch yields null for unknown codes.
		String sErrStr = null;
		switch (nErrcode) {
		case GLNK_AUTH_SUCC:
			sErrStr = "登录设备成功";
			break;
		case GLNK_AUTH_USER_PWD_ERROR:
			sErrStr = "用户名或密码错";
			break;
		case GLNK_AUTH_PDA_VERSION_ERROR:
			sErrStr = "版本不一致";
			break;
		case GLNK_AUTH_MAX_USER_ERROR:
			sErrStr = "超过最大用户数";
			break;
		case GLNK_AUTH_DEVICE_OFFLINE:
			sErrStr = "设备已经离线";
			break;
		case GLNK_AUTH_DEVICE_HAS_EXIST:
			sErrStr = "设备已经存在";
			break;
		case GLNK_AUTH_DEVICE_OVERLOAD:
			sErrStr = "设备性能超载(设备忙)";
			break;
		case GLNK_AUTH_INVALID_CHANNLE:
			sErrStr = "设备不支持的通道";
			break;
		case GLNK_AUTH_PROTOCOL_ERROR:
			sErrStr = "协议解析出错";
			break;
		case GLNK_AUTH_TASK_DISPOSE_ERROR:
			sErrStr = "任务处理过程出错";
			break;
		case GLNK_AUTH_CONFIG_ERROR:
			sErrStr = "配置失败";
			break;
		case GLNK_AUTH_NOT_SUPPORT_TALK:
			sErrStr = "不支持双向语音";
			break;
		case GLNK_AUTH_TIME_ERROR:
			sErrStr = "搜索时间跨天";
			break;
		case GLNK_AUTH_OVER_INDEX_ERROR:
			sErrStr = "索引超出范围";
			break;
		case GLNK_AUTH_MEMORY_ERROR:
			sErrStr = "内存分配失败";
			break;
		case GLNK_AUTH_QUERY_ERROR:
			sErrStr = "搜索失败";
			break;
		case GLNK_AUTH_NO_USER_ERROR:
			sErrStr = "没有此用户";
			break;
		case GLNK_AUTH_NOW_EXITING:
			sErrStr = "用户正在退出";
			break;
		// -10 is also GLNK_CONN_LOGIN_FAILED, and both lookups return the same text for it.
		case GLNK_AUTH_LOGIN_FAILED:
			sErrStr = "无登录信息返回,登录失败";
			break;
		case GLNK_AUTH_RIGHT_ERROR:
			sErrStr = "验证权限失败";
			break;
		case GLNK_AUTH_OPEN_LOCK_PWD_ERROR:
			sErrStr = "开锁验证失败";
			break;
		case GLNK_AUTH_NO_VIDEO:
			sErrStr = "当前通道无视频";
			break;
		case CONN_DEV_OFFLINE:
			sErrStr = "设备离线";
			break;
		case CONN_AUTH_FAILED:
			sErrStr = "认证失败";
			break;
		case GLNK_AUTH_WIFI_CONFIG_FAILED:
			sErrStr = "wifi配置失败";
			break;

		default:
			break;
		}
		return sErrStr;
	}
	
	/**
	 * Returns the message for a connection code; unmatched values return null, as in the auth
	 * lookup.
	 */
	public static String getConnErrStrByErrcode(int nErrcode){

		String sErrStr = null;
		switch (nErrcode) {
		case GLNK_CONN_OK:
			sErrStr = "连接已断开";
			break;
		case GLNK_CONN_GID_NOAUTH:
			sErrStr = "非法gid";
			break;
		case GLNK_CONN_DEV_OFFLINE:
			sErrStr = "设备离线";
			break;
		case GLNK_CONN_COMPANLYID_INVALID:
			sErrStr = "gid验证失败(公司专用sdk)";
			break;
		case GLNK_CONN_OPEN_ERR:
			sErrStr = "打开连接出错";
			break;
		case GLNK_CONN_ERR:
			sErrStr = "连接时出错";
			break;
		case GLNK_CONN_LAN_TIMEOUT:
			sErrStr = "内网连接超时";
			break;
		case GLNK_CONN_FWD_TIMEOUT:
			sErrStr = "转发连接超时";
			break;
		case GLNK_CONN_DS_TIMEOUT:
			sErrStr = "分发连接超时";
			break;
		case CONN_SEE_NO_AUTH:
			sErrStr = "web未授权观看";
			break;
		case GLNK_CONN_CLOSE_TOOFAST:
			sErrStr = "客户端登录成功后，连接马上被断开";
			break;
		case GLNK_CONN_READ_TIMEOUT:
			sErrStr = "读取超时";
			break;
		case GLNK_CONN_DISCONNECTED:
			sErrStr = "连接被断开";
			break;
		case GLNK_CONN_LOGIN_FAILED:
			sErrStr = "无登录信息返回,登录失败";
			break;
		case GLNK_CONN_AUTH_FAILED:
			sErrStr = "登录设备验证失败";
			break;
		case GLNK_CONN_NO_NETWORK:
			sErrStr = "wifi配置失败";
			break;
		case GLNK_CONN_SYS_ERRNO:
			sErrStr = "系统连接错误";
			break;
		case GLNK_CONN_NET_UNREACH:
			sErrStr = "客户端网络未启用";
			break;
		case GLNK_CONN_REFUSED:
			sErrStr = "IP地址或端口错误";
			break;
		case GLNK_CONN_TIMEDOUT:
			sErrStr = "连接超时";
			break;
		case GLNK_CONN_HOST_UNREACH:
			sErrStr = "客户端在纯内网";
			break;
		case GLNK_CONN_LBS_NXDOMAIN:
			sErrStr = "lbs服务器域名错误";
			break;
		case GLNK_CONN_LBS_ERR:
			sErrStr = "GID部署出错";
			break;
		case GLNK_CONN_TO_DOMAIN:
			sErrStr = "域名解析超时";
			break;
		case GLNK_CONN_GOO_NXDOMAIN:
			sErrStr = "goo服务器域名错误";
			break;
		// Falls through: both -5000 and -5001 reach the single assignment below and get the same
		// message.
		case GLNK_CONN_NO_FWDSVR:
		case GLNK_CONN_NO_UDPFWDSVR:
			sErrStr = "无转发服务器";
			break;

		default:
			break;
		}
		return sErrStr;
	
	}
}
