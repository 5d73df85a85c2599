/*
 * Central table of shared constants: a server base address, key strings, fragment tags, integer
 * page and request codes, and API paths. The paths are relative and begin with index.php, so they
 * complete SERVER_URL. JUBAO_URL, OTHER_APPROVE_INFO_URL and OTHER_INFO_DETAIL_URL instead carry
 * their own scheme and host and are already whole addresses. Paths ending in = or & leave a
 * parameter value, or further name=value pairs, to be appended. Some entries point at the same
 * action, such as GET_VER_KEY_URL with FIND_PASSWD_URL and GET_COLUMN_OPTION with GET_MARRIER_URL,
 * so editing one leaves the other as it was.
 */
package com.dorsator.cxy.utils;

/**
 * The integer codes run from 0 through 65 and use each value once. PAGE_CONSULT_ITEM_PAGE (13) and
 * MODIFY_MY_INFO (63) sit out of numeric order, so scan the whole block, not only the last entry,
 * before choosing a value; a new code at 66 keeps all of them distinct. The PHOTO_ codes (24 to
 * 29) and HEAD_ codes (30 to 35) form parallel sets of six.
 */
public class ConstantUtils {
	
	/**
	 * It ends with a slash and the relative paths start with index.php, so placing it directly
	 * before a path puts exactly one slash between host and path; adding another slash on either
	 * side would double it.
	 */
	public static final String SERVER_URL = "http://www.matchapp.example/";
	
	/**
	 * Key strings match only by exact text, and case varies: this value is lower-case while
	 * IS_VIP's is upper-case, so callers should pass the constant rather than retype its text.
	 */
	public static final String IS_LOGIN = "is_login";
	public static final String IS_VIP = "IS_VIP";
	
	/**
	 * The four MY_ keys are distinct strings, and only MY_USER_NAME keeps its value in upper case,
	 * so retyping any of them by hand risks a mismatch.
	 */
	public static final String MY_USER_ID = "my_user_id";
	public static final String MY_USER_NAME = "MY_USER_NAME";
	public static final String MY_USER_PHOTO = "my_user_photo";
	public static final String MY_PHONE_NUMBER  = "my_phone_number";
	
	
	/**
	 * Renaming a Java constant here leaves its value untouched, but editing a value changes the
	 * text that every user of the constant passes along.
	 */
	public static final String TOKEN = "TOKEN";
	public static final String HONGNIANG_IDS = "hongniang_ids";
	public static final String IS_HONGNIANG = "is_hongniang";
	public static final String LAST_POST_TIME = "last_post_time";
	public static final String FIRST_LOVELY_CIRCLE_DATA = "FIRST_LOVELY_CIRCLE_DATA";
	
	
	
	/*******  fragment的tag ******/
	//菜单页
	public static final String FRAGMENT_CONTENT = "FRAGMENT_CONTENT";
	//菜单详情页FRAGMENT_MENU_DETAIL
	public static final String FRAGMENT_MENU_DETAIL = "FRAGMENT_MENU_DETAIL";
	//三级菜单
	public static final String FRAGMENT_THREE_LEVEL = "FRAGMENT_THREE_LEVEL";
	//滑动消息
	public static final String FRAGMENT_MESSAGE_LIST = "FRAGMENT_MESSAGE_LIST";
	
	
	/*******  各页面的命令值 ******/
	//情缘圈页面
	public static final int PAGE_LOVELY_CIRCLE = 0;
	//话题中心页面
	public static final int PAGE_TOPIC_CENTER = 1;
	//资料详情item页面
	public static final int PAGE_CONSULT_ITEM_PAGE = 13;
	// 多媒体页面
	public static final int PAGE_MEDIA = 2;
	// 扫码页面
	public static final int PAGE_SCAN_CODE = 3;
	// 资讯页面
	public static final int PAGE_CONSULT_DYNAMIC = 4;
	// 跳转到约会活动页面
	public static final int PAGE_DATING_ACTIVITIES = 5;
	// 跳转到成功案例页面
	public static final int PAGE_SUCCESS_STORY = 6;
	// 跳转到牵线平台页面
	public static final int PAGE_MATCH_MAKER = 7;
	// 跳转到招商页面
	public static final int PAGE_JOIN_INVESTMENT = 8;
	// 跳转到别人信息详情页面
	public static final int PAGE_OTHER_DETAIL = 9;
	// 跳转到写Emotion页面
	public static final int PAGE_WRITE_LOVELY_CIRCLE = 10;
	// 跳转到写topic页面
	public static final int PAGE_WRITE_TOPIC = 11;
	// 跳转到贴图地址列表
	public static final int PAGE_VIDEO_LIST = 12;
	//跳转到活动详情页面
	public static final int PAGE_ACTIVE_DETAIL = 14;
	//跳转到我的认证页面
	public static final int PAGE_MY_APPROVE = 15;
	//跳转到签到页面
	public static final int PAGE_SIGN_IN = 16;
	//VIP权限页面
	public static final int PAGE_VIP_PERMISSION = 17;
	//我的积分页面
	public static final int PAGE_MY_SCORE = 18;
	//我的礼物页面
	public static final int PAGE_MY_GIFT = 19;
	//我的订单页面
	public static final int PAGE_MY_ORDER = 20;
	//帮助中心页面
	public static final int PAGE_HELP_CENTER = 21;
	//了解平台页面
	public static final int PAGE_ENVIRONMENT_INTRODUCE = 22;
	//查看 or 修改我的资料
	public static final int PAGE_LOOK_OR_MODIFY_MY_INFO = 23;
	//多张拍照
	public static final int PHOTO_REQUEST_TAKEPHOTO = 24;
	//拍照后修改大小
	public static final int PHOTO_REQUEST_TAKEPHOTO_CAR = 25;
	//多张图片选择
	public static final int PHOTO_REQUEST_GALLERY = 26;
	//图片选择后裁剪
	public static final int PHOTO_REQUEST_GALLERY_CAR = 27;
	//裁剪后结果
	public static final int PHOTO_REQUEST_CUT = 28;
	//裁剪后修改大小
	public static final int PHOTO_REQUEST_CUT_CAR = 29;
	// 头像拍照请求码
	public static final int HEAD_REQUEST_TAKEPHOTO = 30;
	// 头像拍照修改大小请求码
	public static final int HEAD_REQUEST_TAKEPHOTO_CAR = 31;
	// 头像图片选择请求码
	public static final int HEAD_REQUEST_GALLERY = 32;
	// 头像图片选择后裁剪的请求码
	public static final int HEAD_REQUEST_GALLERY_CAR = 33;
	// 头像裁剪结果页面的命令的值
	public static final int HEAD_REQUEST_CUT = 34;
	//上传头像
	public static final int HEAD_REQUEST_CUT_CAR = 35;
	// 这里上传头像，
	public static final int UPLOAD_HEAD = 36;
	// 这里上传照片
	public static final int UPLOAD_PHOTO = 37;
	// 添加标签
	public static final int PAGE_ADD_BIAOQIAN = 38;
	// 获取标签
	public static final int GET_BIAOQIAN_DATA = 39;
	//话题详情
	public static final int PAGE_TOPIC_DETAIL = 40;
	//话题评论详情
	public static final int PAGE_DAZAHUI_DETAIL_PAGE = 41;
	//成功故事详情页面
	public static final int PAGE_SUCCESE_DETAIL = 42;
	//搜索
	public static final int SEARCH = 43;
	//选择活动展示图片
	public static final int SELECTE_IMG = 44;
	//选择头像Image
	public static final int SELECTE_HEAD_IMG = 45;
	//筛选服务器返回的数据
	public static final int FILTRATE = 46;
	//扫描二维码返回的数据
	public static final int SCAN_REQUEST_CODE = 47;
	//去添加活动标签
	public static final int PAGE_ADD_ACTIVITY_BIAOQIAN = 48;
	// 获取活动标签
	public static final int GET_ACTIVITY_BIAOQIAN_DATA = 49;
	// 去添加美食标签
	public static final int PAGE_ADD_FOOD_BIAOQIAN = 50;
	// 获取美食标签
	public static final int GET_FOOD_BIAOQIAN_DATA = 51;
	// 去添加运动标签
	public static final int PAGE_ADD_SPORT_BIAOQIAN = 52;
	// 获取运动标签
	public static final int GET_SPORT_BIAOQIAN_DATA = 53;
	// 去添加美景标签
	public static final int PAGE_ADD_PLACE_BIAOQIAN = 54;
	// 获取美景标签
	public static final int GET_PLACE_BIAOQIAN_DATA = 55;
	// 去添加音乐标签
	public static final int PAGE_ADD_MUSIC_BIAOQIAN = 56;
	// 获取音乐标签
	public static final int GET_MUSIC_BIAOQIAN_DATA = 57;
	// 去添加宠物标签
	public static final int PAGE_ADD_PET_BIAOQIAN = 58;
	// 获取宠物标签
	public static final int GET_PET_BIAOQIAN_DATA = 59;
	// 去添加电影标签
	public static final int PAGE_ADD_MOVIE_BIAOQIAN = 60;
	// 获取电影标签
	public static final int GET_MOVIE_BIAOQIAN_DATA = 61;
	// 修改个人信息
	public static final int MODIFY_MY_INFO = 63;
	// 修改头像
	public static final int UPDATE_HEAD = 62;
	// 去情感咨询
	public static final int PAGE_EMOTIONAL_COUNSELING = 64;
	// 去保密设置
	public static final int PAGE_SECRET = 65;
	
	
	/*******  网络请求地址 ******/
	//获取token
	public static final String GET_TOKEN_URL = "index.php?m=Api&c=Public&a=ltToken&token=123";
	//情缘圈——》用户列表
	public static final String LOVELY_LIST_URL = "index.php?m=Api&c=Public&a=getRecommendUser&token=123&user_id=";
	//情缘圈——》讨论组页面
	public static final String GET_JINHUA_TOPIC_URL = "index.php?m=Api&c=Thread&a=getList&token=123";
	//话题详情页面——》获取评论列表
	public static final String GET_TOPIC_COMMENT_DETAIL_URL = "index.php?m=Api&c=Thread&a=getPostByThreadId&token=123";
	//获取用户基本信息列表
	public static final String USER_LIST_URL = "index.php?m=Api&c=Member&a=getList&token=123";
	//登录
	public static final String LOGIN_URL = "index.php?m=Api&c=Member&a=login&token=123";
	//注册功能
	public static final String REGISTER_URL = "index.php?m=Api&c=Member&a=register&token=123";
	//获取气泡详情的分类
	public static final String GET_TOPIC_CATEGORY_URL = "index.php?m=Api&c=Thread&a=getCategoryByCatid&token=123";
	//加入牵线平台
	public static final String HONGNIANG_YUYUE_URL = "index.php?m=Api&c=Matchmarker&a=form&token=123";
	//注册的三个接口之一
	public static final String SET_INFO1_URL = "index.php?m=Api&c=Member&a=regChangeGender&token=123";
	//注册的三个接口之二
	public static final String SET_INFO2_URL = "index.php?m=Api&c=Member&a=regChangeUserInfo&token=123";
	//注册的三个接口之三
	public static final String SET_INFO3_URL = "index.php?m=Api&c=Member&a=regChangeChoose&token=123";
	//发布新会话
	public static final String PUBLISH_TOPIC = "index.php?m=Api&c=Thread&a=add&token=123";
	//发布新情愫
	public static final String PUBLISH_LOVELY_CIRCLE = "index.php?m=Api&c=Dynamic&a=add&token=123";
	//情缘圈页面详情数据
	public static final String GET_LOVELY_CIRCLE_DATA_URL = "index.php?m=Api&c=Dynamic&a=getList&token=123";
	//获取筛选内容
	public static final String FILTRATE_URL = "index.php?m=Api&c=Public&a=searchOptionList&token=123";
	//平台介绍
	public static final String PINTAI_INTRODUCE_URL = "index.php?m=Api&c=Public&a=intro";
	//隐私条款
	public static final String SECRET_URL = "index.php?m=Api&c=public&a=yinsitiaokuan_new";
	//帮助中心
	public static final String HELP_CENTER_URL = "index.php?m=Api&c=Public&a=help";
	//上传地理信息
	public static final String UPDATA_LOCATION_URL = "index.php?m=Api&c=Public&a=updateLocation&token=123";
	//获取我的个人信息
	public static final String GET_MY_INFO_URL = "index.php?m=Api&c=Member&a=mineInfo&token=123";
	//这里上传照片
	public static final String UPLOAD_PHOTOS = "index.php?m=Api&c=Public&a=uploadImage&token=123";
	//这里删除照片
	public static final String DELETE_PHOTO_URL = "index.php?m=Api&c=Public&a=deletePhoto&token=123";
	
	//获取验证码
	public static final String GET_VER_KEY_URL = "index.php?m=Api&c=Public&a=sendMobileSmsCode&token=123&mobile=";
	//忘记密码时手机号码的验证
	public static final String CHECK_MOBILE_URL = "index.php?m=Api&c=Member&a=forgetPwdCheckMobile&token=123";
	//手机号码验证码的验证
	public static final String CHECK_VER_KEY_URL = "index.php?m=Api&c=Member&a=forgetPwdCheckVerifyCode&token=123";
	//手机端改密码
	public static final String MOBILE_MODIFY_PASSWD = "index.php?m=Api&c=Member&a=changePwd&token=123";
	//找回密码
	public static final String FIND_PASSWD_URL = "index.php?m=Api&c=Public&a=sendMobileSmsCode&token=123";
	//获取地区信息
	public static final String GET_AREA_URL = "index.php?m=Api&c=Public&a=getRegionList&token=123";
	//获取媒婆列表
	public static final String COUNSELING_URL = "index.php?m=Api&c=Matchmarker&a=getList&token=123";
	//提交约会报名
	public static final String DATING_SUBSCRIBE_URL = "index.php?m=Api&c=Activity&a=form&token=123";
	//举报
	public static final String  JUBAO_URL= "http://www.matchapp.example/index.php?m=Api&c=Public&a=sendReport&token=123";
	//拉黑
	public static final String  LAHEI_URL = "index.php?m=Api&c=Public&a=lahei&token=123";
	//获取我的消息列表
	public static final String GET_MESSAGE_LIST = "index.php?m=Api&c=Public&a=getMsgList&token=123";
	//设置消息已读
	public static final String SET_UNREAD_MSG = "index.php?m=Api&c=Member&a=readMessage&token=123";
	//发送我的消息
	public static final String UPLOAD_MESSAGE_URL = "index.php?m=Api&c=Public&a=uploadMsg&token=123";
	//获取用户的外貌和内在条件
	public static final String GET_COLUMNS_URL = "index.php?m=Api&c=Member&a=lookOtherUserParams&token=123";
	//获取外貌和内在条件子栏目的标准
	public static final String GET_COLUMN_OPTION = "index.php?m=Api&c=Public&a=getColumnOption&token=123";
	//获取别人的基本信息
	public static final String OTHER_BASIC_INFO_URL = "index.php?m=Api&c=Member&a=lookOtherUser&token=123&";
	//获取别人的认证信息
	public static final String OTHER_APPROVE_INFO_URL = "http://api.studio.example/index.php?m=Api&c=Member&a=getUserVerifyData&token=123&";
	//获取别人的资质详情
	public static final String OTHER_INFO_DETAIL_URL = "http://api.studio.example/index.php?m=Api&c=Member&a=lookOtherUserParams&token=123&";
	//签到
	public static final String SIGN_IN_URL = "index.php?m=Api&c=Public&a=sign&token=123";
	//获取未读消息和动态
	public static final String GET_UNREAD_MSG_AND_DYNAMIC = "index.php?m=Api&c=Public&a=notice&token=123";
	//获取情感咨询列表	
	public static final String GET_MARRIER_URL = "index.php?m=Api&c=Public&a=getColumnOption&token=123";
	//加盟
	public static final String JOIN_INS_CONDITIONS = "index.php?m=Api&c=league&a=condition&token=123";
	/**
	 * Shares the league controller with JOIN_INS_CONDITIONS above; the two differ only in the a
	 * parameter.
	 */
	public static final String JOIN_INS_URL = "index.php?m=Api&c=league&a=league_join&token=123";
	
	/**
	 * Relative like its neighbours, so it only becomes a full address once SERVER_URL is placed in
	 * front.
	 */
	public static final String START_IMG_URL = "index.php?m=Api&c=Public&a=qidongtu_android&token=123";
	
	// 礼物接口
	public static final String GIFT_LIST_URL = "index.php?m=Api&c=Gift&a=getGiftList&token=123";
	/**
	 * Pairs with GIFT_LIST_URL: the same Gift controller and token, but a different action.
	 */
	public static final String GIFT_CATOGORY_URL = "index.php?m=Api&c=Gift&a=getGiftCate&token=123";
	
	//获取私信
	public static final String GET_PRIVATE_LIST = "index.php?m=Api&c=Member&a=getMessageList&token=123";
	//获取未读邮件
	public static final String GET_EMAIL_LIST = "index.php?m=Api&c=Member&a=getMailList&token=123";
	//商家扫码自动登录
	public static final String SUBMIT_CODE_URL = "index.php?m=Api&c=Public&a=setInShopQcode&token=123&";
	
	
}
