/*
 * Holds the paging size and the full request address of each server endpoint the app calls. Each
 * address is built once, when the class is first loaded: a system property supplies the base, or a
 * default base if the property is unset, and a fixed path is appended. Changing that property
 * afterwards does not alter these strings. The address fields are public, static and not final, so
 * any code can reassign one at runtime, and every later reader then sees the new value.
 */
package com.elrotor.dongyuan.util;

public class UrlManager {

	/**
	 * This is a compile-time constant, so its value of 10 is copied into calling classes when they
	 * compile. Changing it requires those classes to be rebuilt too.
	 */
	public static final int PAGE_SIZE = 10;

	// -----------------------所有协议接口----------------------------
	public static String LoginUrl = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/login/applogin.action";// 登录接口
	public static String SendCodeUrl = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/common/getvalidatecode.action";// 发送验证码
	public static String CompareCode = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/common/checkvalidatecode.action";// 验证码校验
	public static String PostHouseEroor = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/common/reporterror.action";// 提交房屋信息错误
	/**
	 * The login, registration and password paths share the login segment, while the
	 * verification-code and error-report paths above use the common segment.
	 */
	public static String GetHouse = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/login/gethouseinfo.action";// 查询用户房屋列表
	public static String register = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/login/reg.action";// 注册接口
	public static String findPassword = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/login/findpwd.action";// 忘记密码

	/**
	 * These four account paths share the member segment, except uploadPic, which uses the common
	 * segment.
	 */
	public static String getmySalesList = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/querymyapplyhireinfo.action";// 查询我的出售/求购信息
	public static String setPosition = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/setdefaulthouse.action";// 设置默认房屋
	public static String changeMyinfor = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/updatememberinfo.action";// 修改用户信息
	public static String uploadPic = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/common/imagesUpload.action";// 上传头像


	/**
	 * The three goods-related paths and the index path below share the shop segment. getShopData
	 * reuses the query-index file name that myaddress also uses under a different segment.
	 */
	public static String getShopData = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/shop/query-index.action";// 获取商城数据
	public static String getShopThemeData = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/shop/article.action";// 获取商城专题数据
	public static String getGoodsListData = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/shop/goodslist.action";// 获取商品列表数据
	public static String getGoodsDetailData = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/shop/goods.action";// 获取商品详情数据
	/**
	 * getcitylistData holds the same path as GET_CITY_LIST, and getcommutitylistData holds the
	 * same path as GET_DISTRICT_LIST. Each pair stays equal unless one of its fields is
	 * reassigned.
	 */
	public static String getcitylistData = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/common/gettianwencitylist.action";//查询城市
	public static String getcommutitylistData = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/common/getdyprojectlist.action";//查社区的
	/**
	 * The building, unit and room lookups share the common segment with the city and project
	 * lookups above.
	 */
	public static String getfloorlistData = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/common/getdyprojectbuildinglist.action";//查询楼幢
	public static String getunitlistData = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/common/getdybuildingunitlist.action";//查询单元号
	public static String getroomlistData= System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/common/getdyunitroomlist.action";//查询房号
	/**
	 * Adding and deleting an address use the member segment, but myaddress uses a separate address
	 * segment, so the three do not share a prefix beyond the app segment.
	 */
	public static String addaddress= System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/savedeliveraddress.action";//添加地址
	public static String deleteaddress= System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/deldeliveraddress.action";//删除地址
	public static String myaddress= System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/address/query-index.action";//查询地址
	public static String loginout= System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/logout.action";//退出登录
	/**
	 * postzan is one of four paths placed directly under the app segment with no further segment.
	 * The others are GET_HOME_DATA, GET_NEWS_LIST and GET_NEWS_DETAIL.
	 */
	public static String postzan= System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/articleprize.action";//点赞
	public static String postadvice= System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/feedback.action";//意见反馈
	/**
	 * The three service paths share the service segment.
	 */
	public static String specailservice= System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/service/info.action";//专属服务
	public static String specailservicelist= System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/service/query-serverlist.action";//每个专属服务的列表信息
	public static String specailservicelistdetail= System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/service/serverdetail.action";//专属服务的详情内容
	/**
	 * The four order paths are the only fields under the user segment; the other account actions
	 * use member.
	 */
	public static String creatorder=System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/user/createorder.action";//生成订单
	public static String myshoplist=System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/user/query-orderlist.action";//我的订单列表
	public static String myshoplistdetail=System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/user/orderdetail.action";//订单详情
	public static String myshoplistdetailpay=System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/user/orderrepay.action";//订单详情支付链接

	/**
	 * Both rent and sale paths share the hire segment. The upper-case naming from here on does not
	 * change how the address is built.
	 */
	public static String HOUSE_RENT_SALE = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/hire/gethirelist.action"; // 租售信息列表

	public static String RENT_SALE_DETAIL = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/hire/gethouseinfodetail.action";// 租售详情

	public static String GET_CITY_LIST = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/common/gettianwencitylist.action";// 获取城市

	public static String GET_DISTRICT_LIST = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/common/getdyprojectlist.action";// 获取行政区域

	/**
	 * This is the only lookup in this block whose path is not also held by an earlier field.
	 */
	public static String GET_STATE_LIST = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/common/getdyhousetypelist.action";// 获取户型

	public static String GET_HOME_DATA = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/index.action"; // 获取主页数据

	public static String PUBLISH_HOUSE = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/applyhireinfo.action"; // 出售房源

	public static String GET_MY_HOUSEINFO = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/getmyhouseinfolist.action";// 获取我的信息列表

	/**
	 * Both message lists use the login segment, while deleting a message uses the member segment.
	 */
	public static String GET_MY_SYSNEWS = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/login/allpushmessagelist.action"; // 所有消息列表

	public static String GET_UNREAD_SYSNEWS = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/login/unreadpushmessagelist.action"; // 未读消息列表

	public static String GET_DELETE_SYSNEWS = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/messagedelete.action";// 删除消息

	public static String GET_NEWS_LIST = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/infolist.action";// 资讯列表

	/**
	 * Both fee paths share the estatefee segment.
	 */
	public static String GET_PROPERTY_HOME = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/estatefee/estatefeehomepage.action";// 物业缴费

	public static String GET_PROPERTY_PRESSTORE = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/estatefee/payfee.action";// 缴费

	public static String GET_LETTER_LIST = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/letterhomelist.action";// 获取邮箱列表

	public static String GET_NEWS_DETAIL = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/article.action";// 获取资讯详情

	public static String GET_SALER_LIST = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/merchant/merchantlist.action";// 商家列表url

	public static String GET_SALER_DETAIL = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/merchant/merchantdetail.action";// 商家详情

	/**
	 * The repair list, repair report and comment paths all sit under the member segment. So do the
	 * bonus and contract queries below.
	 */
	public static String GET_SERVICE_REPAIRE = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/incidentlist.action";// 维修列表

	public static String GET_SERVICE_REPAIRE_PUBLISH = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/reportincident.action";// 发布报修信息
	public static String GET_SERVICE_REPAIRE_APPR = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/ownercomment.action";// 用户点评

	public static String GET_SERVICE_BOUNS_QUERY = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/querybusinessbonus.action";// 消费查询

	public static String GET_SERVICE_CONTRACT = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/querycontractprogress.action";// 装修进度

	/**
	 * This is the only address ending in .jsp rather than .action and placed directly under the
	 * base with no app segment. UPDATE_APP further down is a separate address under the login
	 * segment.
	 */
	public static String GET_APP_UPDATE = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/version.jsp";// 更新地址

	public static String REGISTER_DEVICE = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/push/appregister.action";// 注册推送设备

	public static String BIND_HOUSE = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/housebind.action";// 绑定房屋

	/**
	 * The five door-related addresses from here through DOWN_OPEN_DOOR_LIST all share the lling
	 * segment.
	 */
	public static String LLING_SDK_OPEN_PASSWORD = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/lling/openDoor.action"; // 乐灵SDKget开门密码

	public static String LLING_SDK_VISITORS_PASSWORD = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/lling/addQRcode.action"; // 乐灵SDKget访客密码

	public static String LLING_SDK_OPEN_RECORD = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/lling/getVisitorRecord.action"; // 乐灵SDKget开锁记录

	public static String UP_OPEN_DOOR = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/lling/addOpenDoorRecord.action"; // 上传开门记录
																											
	public static String DOWN_OPEN_DOOR_LIST = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/lling/openDoorRecord.action"; // 下载开门记录

	/**
	 * This field follows the same pattern as the others despite its mixed-case name.
	 */
	public static String UP_Versions_os = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/member/recordMemberExtra.action";// 上传系统版本号

	public static String UPDATE_APP = System.getProperty("dongyuan.legacy.url", "http://app.service.example:908") + "/app/login/appVersion.action"; // 更新


}
