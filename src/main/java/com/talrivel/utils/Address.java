/*
 * Central list of server endpoint URLs, each built by prefixing HOST, so changing HOST re-points
 * every request. IMAGE_NET is HOST plus a slash, used as the prefix for relative resource paths,
 * as DownloadService does with a record's url. COURSE_CONTENT ends with a slash so an appended
 * course id forms the path: id 12 gives HOST + "/app/course/info/12". The others take their
 * parameters as a query, as PlayHistoryFragment does with PLAY_HISTORY.
 */
package com.talrivel.utils;

/**
 * 接口地址
 */
public class Address {
	/**
	 * Every constant here is a compile-time constant and is copied into the classes that use it,
	 * so changing HOST requires rebuilding them. It has no trailing slash because each path
	 * already starts with one.
	 */
	public static final String HOST = "http://localhost";
	/** 图片地址前缀 */
	public static final String IMAGE_NET = HOST + "/";

	/** 首页轮播图 */
	public static final String BANNER = HOST + "/app/banner";
	/** 首页公告 */
	public static final String ANNOUNCEMENT = HOST + "/app/announcement";
	/** 首页推荐课程(免费课程与专业) */
	public static final String RECOMMEND_COURSE = HOST + "/app/course/recommend";
	/** 首页广告位包套 */
	public static final String INDEX_PACKAGE = HOST + "/app/package";
	/** 导航栏免费课程专业 */
	public static final String App_Title_Free = HOST + "/app/title/free";
	/** 导航栏高级课程专业 */
	public static final String App_Title_Pay = HOST + "/app/title/pay";
	/** 课程列表 */
	public static final String COURSE_LIST = HOST + "/app/course/list";
	/** 课程详情,后接课程id */
	public static final String COURSE_CONTENT = HOST + "/app/course/info/";
	/** 讲师列表 */
	public static final String COURSE_TEACHER_LIST = HOST + "/app/teacher/list";
	/** 专业列表 */
	public static final String MAJOR_LIST = HOST + "/app/subject/list";
	/** 音频列表 */
	public static final String AUDIO_AUDIOLIST = HOST + "/app/audio/list";
	/** 音频专业 */
	public static final String AUDIO_SUBJECTLIST = HOST + "/app/audio/subjects";
	/** 播放记录 */
	public static final String PLAY_HISTORY = HOST + "/app/user/playHistory";
	/** 个人信息 */
	public static final String MY_MESSAGE = HOST + "/app/user/info";
	/** 系统消息与余额 */
	public static final String SYS_MESSAGE_ACCOUNT = HOST + "/app/user/account";
	/** 优惠券/代金券 */
	public static final String GET_USER_COUPON = HOST + "/app/user/coupon";
	/** 课程定制 */
	public static final String MY_MADE = HOST + "/app/course/custom";
	/** 积分记录 */
	public static final String SCORERECORD = HOST + "/app/score/record";
	/** 结算记录 */
	public static final String WINDUPRECORD = HOST + "/app/score/windup";
	/** 分销订单统计 */
	public static final String USER_DISTRIBUTIONORDER = HOST + "/app/distribution/order";
	/** 获取短信签名 */
	public static final String GET_SGIN = HOST + "/app/user/sign";
	/** 获取验证码 */
	public static final String GET_PHONE_CODE = HOST + "/app/user/mobileCode";
	/** 绑定手机登录 */
	public static final String OPEN_BINDINFO = HOST + "/app/user/bind";
	/** 登录记录 */
	public static final String ADD_LOGIN_RECORD = HOST + "/app/record/login";
	/** 启动/退出记录 */
	public static final String ADD_APPLY_RECORD = HOST + "/app/record/apply";
}
