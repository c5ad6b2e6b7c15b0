/*
 * Integer status codes in connection (GLNK_CONN_*, CONN_*) and authentication (GLNK_AUTH_*)
 * groups, plus two static lookups that turn a code into a Chinese message. getAuthErrStrByErrcode
 * covers the login codes and getConnErrStrByErrcode the connection codes; any code without a case
 * gives null. Some constants share values: -10, -2 and -20 each appear under two names, and the
 * two lookups can return different text for the same number.
 */
package com.pritevo.smartretail.LtTestDemo.lttestui;

public class LT_ErrorCodeToStr {

	/**
	 * Connection results use both signs: 0 and small negatives here, 5001 and 5002 positive.
	 */
	public static final int GLNK_CONN_OK = 0;
	public static final int GLNK_CONN_GID_NOAUTH = -1;	// 非法GID
	public static final int GLNK_CONN_DEV_OFFLINE = -2; 	// 设备离线  
	public static final int GLNK_CONN_COMPANLYID_INVALID = -3;		// gid验证失败(公司专用sdk) 
	public static final int GLNK_CONN_LOGIN_FAILED = -10;    	// 无登录信息返回,登录失败  
	public static final int GLNK_CONN_AUTH_FAILED = -20;    	// 登录设备验证失败  
	public static final int GLNK_CONN_ERR = 5002;    			// 连接时出错 
	public static final int GLNK_CONN_OPEN_ERR = 5001;   		// 打开连接出错 

	/**
	 * Negative codes in the -5000 to -5400 range, covering name lookup and forwarding servers.
	 */
	public static final int GLNK_CONN_TO_DOMAIN = -5304; // 域名解析超时  
	public static final int GLNK_CONN_LBS_NXDOMAIN = -5300;// lbs服务器域名错误   
	public static final int GLNK_CONN_LBS_ERR = -5299;     // GID部署出错
	public static final int GLNK_CONN_NO_UDPFWDSVR = -5001;    // 无转发服务器
	public static final int GLNK_CONN_GOO_NXDOMAIN = -5303;	// goo服务器域名错误
	public static final int GLNK_CONN_NO_NETWORK = -5400; 	// wifi配置失败
	public static final int GLNK_CONN_NO_FWDSVR = -5000; // 无转发服务器
	
	/**
	 * Codes from -4000 to -4113.
	 */
	public static final int GLNK_CONN_HOST_UNREACH = -4113; // 客户端在纯内网  
	public static final int GLNK_CONN_REFUSED = -4111;// IP地址或端口错误 
	public static final int GLNK_CONN_TIMEDOUT = -4110;// 连接超时  
	public static final int GLNK_CONN_NET_UNREACH = -4101;// 客户端网络未启用 
	public static final int GLNK_CONN_SYS_ERRNO = -4000;    	// 系统连接错误
	
	/**
	 * Login results are small positive numbers, 1 to 25, apart from GLNK_AUTH_LOGIN_FAILED below.
	 */
	public static final int GLNK_AUTH_SUCC = 1;// 登录成功 
	public static final int GLNK_AUTH_USER_PWD_ERROR = 2;  	// 用户名或密码错 
	public static final int GLNK_AUTH_PDA_VERSION_ERROR = 4;  	// 版本不一致 
	public static final int GLNK_AUTH_MAX_USER_ERROR = 5;  	// 超过最大用户数 
	public static final int GLNK_AUTH_DEVICE_OFFLINE = 6;  	// 设备已经离线 
	public static final int GLNK_AUTH_DEVICE_HAS_EXIST = 7; 	// 设备已经存在
	public static final int GLNK_AUTH_DEVICE_OVERLOAD = 8;   	// 设备性能超载(设备忙)  
	public static final int GLNK_AUTH_INVALID_CHANNLE = 9;   	// 设备不支持的通道  
	public static final int GLNK_AUTH_PROTOCOL_ERROR = 10;     // 协议解析出错   
	/**
	 * No case uses 11, so getAuthErrStrByErrcode(11) returns null.
	 */
	public static final int GLNK_AUTH_NOT_START_ENCODE = 11;
	public static final int GLNK_AUTH_TASK_DISPOSE_ERROR = 12;// 任务处理过程出错 
	public static final int GLNK_AUTH_CONFIG_ERROR = 13;// 配置失败 
	/**
	 * Same value as GLNK_CONN_LOGIN_FAILED, so -10 gives the same text from either lookup.
	 */
	public static final int GLNK_AUTH_LOGIN_FAILED = -10;    	// 无登录信息返回,登录失败 
	public static final int GLNK_AUTH_TIME_ERROR = 15;// 搜索时间跨天 
	public static final int GLNK_AUTH_OVER_INDEX_ERROR = 16;// 索引超出范围 
	public static final int GLNK_AUTH_MEMORY_ERROR = 17;		// 内存分配失败
	public static final int GLNK_AUTH_QUERY_ERROR = 18;    	// 搜索失败 
	public static final int GLNK_AUTH_NO_USER_ERROR = 19;    	// 没有此用户 
	public static final int GLNK_AUTH_NOW_EXITING = 20;// 用户正在退出 
	public static final int GLNK_AUTH_GET_DATA_FAIL = 21;    	// 获取数据出错 
	public static final int GLNK_AUTH_RIGHT_ERROR = 22;    // 验证权限失败 
	public static final int GLNK_AUTH_OPEN_LOCK_PWD_ERROR = 23;// 开锁验证失败 
	public static final int GLNK_AUTH_NO_VIDEO = 24;// 当前通道无视频 
	public static final int GLNK_AUTH_WIFI_CONFIG_FAILED = 25;// wifi配置失败  
	public static final int GLNK_AUTH_NOT_SUPPORT_TALK = 14;		// 不支持双向语音

	/**
	 * Same values as GLNK_CONN_DEV_OFFLINE and GLNK_CONN_AUTH_FAILED; they give the auth lookup
	 * its cases for -2 and -20.
	 */
	public static final int CONN_DEV_OFFLINE = -2; 	// 设备离线  
	public static final int CONN_AUTH_FAILED = -20;    	// 认证失败  
	/**
	 * Only getConnErrStrByErrcode has a case for 7111.
	 */
	public static final int CONN_SEE_NO_AUTH = 7111;// web未授权观看
	
	/**
	 * Timeout codes ending in 110, one for each connection path.
	 */
	public static final int GLNK_CONN_LAN_TIMEOUT = 5110; // 内网连接超时
	public static final int GLNK_CONN_FWD_TIMEOUT = 6110; // 转发连接超时
	public static final int GLNK_CONN_DS_TIMEOUT = 7110; // 分发连接超时
	
	public static final int GLNK_CONN_DISCONNECTED = 5550; // 连接被断开 
	public static final int GLNK_CONN_CLOSE_TOOFAST = 5530; // 客户端登录成功后，连接马上被断开 
	public static final int GLNK_CONN_READ_TIMEOUT = 5540;//读取超时
	
	/**
	 * Switch lookup for login results. For example, 2 gives the user-name-or-password text, while
	 * 0, 3 and 11 have no case and return null, so callers must allow for null.
	 */
	public static String getAuthErrStrByErrcode(int nErrcode) {
		String sErrStr = null;
		// Case labels in one switch must be distinct constants, so adding GLNK_CONN_LOGIN_FAILED
		// here would clash with GLNK_AUTH_LOGIN_FAILED (-10) and fail to compile.
		switch (nErrcode) {
		case GLNK_AUTH_SUCC:
			sErrStr = "登录设备成功";
			break;
		case GLNK_AUTH_USER_PWD_ERROR:
			sErrStr = "用户名或密码错";
			break;
		case GLNK_AUTH_MAX_USER_ERROR:
			sErrStr = "超过最大用户数";
			break;
		case GLNK_AUTH_DEVICE_OFFLINE:
			sErrStr = "设备已经离线";
			break;
		case GLNK_AUTH_PDA_VERSION_ERROR:
			sErrStr = "版本不一致";
			break;
		case GLNK_AUTH_DEVICE_OVERLOAD:
			sErrStr = "设备性能超载(设备忙)";
			break;
		case GLNK_AUTH_DEVICE_HAS_EXIST:
			sErrStr = "设备已经存在";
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
		case GLNK_AUTH_LOGIN_FAILED:
			sErrStr = "无登录信息返回,登录失败";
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
		case GLNK_AUTH_RIGHT_ERROR:
			sErrStr = "验证权限失败";
			break;
		case GLNK_AUTH_OPEN_LOCK_PWD_ERROR:
			sErrStr = "开锁验证失败";
			break;
		case GLNK_AUTH_NO_VIDEO:
			sErrStr = "当前通道无视频";
			break;
		case GLNK_AUTH_WIFI_CONFIG_FAILED: 
			sErrStr = "wifi配置失败"; 
			break; 
		case CONN_DEV_OFFLINE:
			sErrStr = "设备离线";
			break;
		// -20 here gives a shorter authentication-failed text than getConnErrStrByErrcode gives
		// for the same number.
		case CONN_AUTH_FAILED:
			sErrStr = "认证失败";
			break;
		}

		return sErrStr;
	}

	/**
	 * Switch lookup for connection results. For example, -5300 gives the lbs domain text, and a
	 * code with no case, such as 2, returns null.
	 */
	public static String getConnErrStrByErrcode(int nErrcode) {
		String sErrStr = null;
		switch (nErrcode) {
		case GLNK_CONN_NO_NETWORK:
			// -5400 shares its wifi text with auth code 25.
			sErrStr = "wifi配置失败";
			break;
		case GLNK_CONN_COMPANLYID_INVALID:
			sErrStr = "gid验证失败(公司专用sdk)";
			break;
		case GLNK_CONN_TO_DOMAIN:
			sErrStr = "域名解析超时";
			break;
		case GLNK_CONN_LBS_NXDOMAIN:
			sErrStr = "lbs服务器域名错误";
			break;
		case GLNK_CONN_LBS_ERR:
			sErrStr = "GID部署出错";
			break;
		// -5001 and -5000 both give the no-forwarding-server text.
		case GLNK_CONN_NO_UDPFWDSVR:
			sErrStr = "无转发服务器";
			break;
		case GLNK_CONN_GOO_NXDOMAIN:
			sErrStr = "goo服务器域名错误";
			break;
		case GLNK_CONN_NO_FWDSVR:
			sErrStr = "无转发服务器";
			break;
		case GLNK_CONN_HOST_UNREACH:
			sErrStr = "客户端在纯内网";
			break;
		case GLNK_CONN_REFUSED:
			sErrStr = "IP地址或端口错误";
			break;
		case GLNK_CONN_TIMEDOUT:
			sErrStr = "连接超时";
			break;
		case GLNK_CONN_NET_UNREACH:
			sErrStr = "客户端网络未启用";
			break;
		case GLNK_CONN_SYS_ERRNO:
			sErrStr = "系统连接错误";
			break;
		case GLNK_CONN_DEV_OFFLINE:
			sErrStr = "设备离线";
			break;
		// Code 0 gives the disconnected text here, while the auth lookup returns null for 0.
		case GLNK_CONN_OK:
			sErrStr = "连接已断开";
			break;
		case GLNK_CONN_GID_NOAUTH:
			sErrStr = "非法gid";
			break;
		case GLNK_CONN_LOGIN_FAILED:
			sErrStr = "无登录信息返回,登录失败";
			break;
		case GLNK_CONN_AUTH_FAILED:
			sErrStr = "登录设备验证失败";
			break;
		case GLNK_CONN_ERR:
			sErrStr = "连接时出错";
			break;
		case GLNK_CONN_OPEN_ERR:
			sErrStr = "打开连接出错";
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
		case GLNK_CONN_CLOSE_TOOFAST:
			sErrStr = "客户端登录成功后，连接马上被断开";
			break;
		case GLNK_CONN_READ_TIMEOUT:
			sErrStr = "读取超时";
			break;
		case GLNK_CONN_DISCONNECTED:
			sErrStr = "连接被断开";
			break;
		// As the last case it needs no break; a case added after it would need one here, or 7111
		// would fall through and take that case's text.
		case CONN_SEE_NO_AUTH:
			sErrStr = "web未授权观看";
		}
		return sErrStr;
	}

}
