/*
 * Builds every server endpoint as a public static String, concatenating CommonData.getUrl's base
 * with a fixed path during class initialization. With ISRELEASE true and no property override,
 * LoginUrl becomes RELEASE_URL_OLD + "/app/user/applogin". getUrl returns the same base for true
 * and false, so fields built with either argument share one prefix. None of the fields uses the
 * decoration or picture bases. The strings hold only base plus path, and any query parameters are
 * added elsewhere. HotDynamic and MyRelease resolve to the same string.
 */
package com.elrotor.dongyuan.common;

/**
 * Fields are non-final, so any code may reassign one, and later readers then see the new value for
 * the rest of the process. First access to this class initializes CommonData, which also runs the
 * external-storage lookup for its SD paths. Because each path begins with "/", a base ending in
 * "/" would produce "//" in every endpoint.
 */
public class UrlManager {
    // -------------------|个人相关接口|------------------------------------------------------
	// 登录
	public static String LoginUrl = CommonData.getUrl(false) + "/app/user/applogin";
	// 获取验证码
	public static String SendCodeUrl = CommonData.getUrl(false) + "/app/user/getValidateCode";
	// 校验验证码
	public static String CompareCode = CommonData.getUrl(false) + "/app/user/checkValidateCode";
	// 上报房屋信息错误
	public static String PostHouseEroor = CommonData.getUrl(false) + "/app/common/reporterror";
	// 获取注册的时候的房屋信息
	public static String GetHouse = CommonData.getUrl(false) + "/app/login/gethouseinfo";
	// 注册
	public static String register = CommonData.getUrl(false) + "/app/user/reg";
	// 找回密码
	public static String findPassword = CommonData.getUrl(false) + "/app/user/findPwd";
	// 我发表的租售列表
	public static String getmySalesList = CommonData.getUrl(false) + "/app/member/querymyapplyhireinfo";
	// 设置我的房屋为默认状态
	public static String setPosition = CommonData.getUrl(false) + "/app/member/setdefaulthouse";
	// 修改密码
	public static String updatePassword = CommonData.getUrl(false) + "/app/user/updatePwd";
	// 修改个人信息
	public static String changeMyinfor = CommonData.getUrl(false) + "/app/user/updateUser";
	// 上传头像
	public static String uploadPic = CommonData.getUrl(false) + "/app/imgUpload";
	// 获取商城的数据
	public static String getShopData = CommonData.getUrl(false) + "/app/shop/query-index";
	// 获取商城的主题
	public static String getShopThemeData = CommonData.getUrl(false) + "/app/shop/article";
	// 获取商品列表
	public static String getGoodsListData = CommonData.getUrl(false) + "/app/shop/goodslist";
	// 获取商品详情
	public static String getGoodsDetailData = CommonData.getUrl(false) + "/app/shop/goods";
	// 获取城市列表
	public static String getcitylistData = CommonData.getUrl(false) + "/app/cityList";
	// 获取小区列表
	public static String getcommutitylistData = CommonData.getUrl(false) + "/app/commList";
	// 获取楼号列表
	public static String getfloorlistData = CommonData.getUrl(false) + "/app/buildingList";
	// 获取单元列表
	public static String getunitlistData = CommonData.getUrl(false) + "/app/unitList";
	// 获取房号列表
	public static String getroomlistData = CommonData.getUrl(false) + "/app/roomList";
	// 添加地址
	public static String addaddress = CommonData.getUrl(false) + "/app/member/savedeliveraddress";
	// 删除地址
	public static String deleteaddress = CommonData.getUrl(false) + "/app/member/deldeliveraddress";
	// 获取收货地址
	public static String myaddress = CommonData.getUrl(false) + "/app/address/query-index";
	// 登出
	public static String loginout = CommonData.getUrl(false) + "/app/member/logout";
	// 点赞
	public static String postzan = CommonData.getUrl(false) + "/community/praiseCom";
	// 上报建议
	public static String postadvice = CommonData.getUrl(false) + "/suggest/newSuggest";
	// 获取特色服务界面
	public static String specailservice = CommonData.getUrl(false) + "/app/service/info";
	// 获取特色服务界面列表
	public static String specailservicelist = CommonData.getUrl(false) + "/app/service/query-serverlist";
	// 获取特色服务界面详情
	public static String specailservicelistdetail = CommonData.getUrl(false) + "/app/service/serverdetail";
	// 生成订单
	public static String creatorder = CommonData.getUrl(false) + "/app/user/createorder";
	// 订单列表
	public static String myshoplist = CommonData.getUrl(false) + "/app/user/query-orderlist";
	// 订单详情
	public static String myshoplistdetail = CommonData.getUrl(false) + "/app/user/orderdetail";
	// 订单支付详情
	public static String myshoplistdetailpay = CommonData.getUrl(false) + "/app/user/orderrepay";
	// 租售房屋列表
	public static String HOUSE_RENT_SALE = CommonData.getUrl(false) + "/app/hire/gethirelist";
	// 房屋租售详情
	public static String RENT_SALE_DETAIL = CommonData.getUrl(false) + "/app/hire/gethouseinfodetail";
	// 城市列表
	public static String GET_CITY_LIST = CommonData.getUrl(false) + "/app/common/gettianwencitylist";
	// 小区列表
	public static String GET_DISTRICT_LIST = CommonData.getUrl(false) + "/app/common/getdyprojectlist";
	// 户型列表
	public static String GET_STATE_LIST = CommonData.getUrl(false) + "/app/common/getdyhousetypelist";
	// APP首页
	public static String GET_HOME_DATA = CommonData.getUrl(false) + "/app/index";
	// 提交出租房屋信息
	public static String PUBLISH_HOUSE = CommonData.getUrl(false) + "/app/member/applyhireinfo";
	// 系统消息列表
	public static String GET_MY_SYSNEWS = CommonData.getUrl(false) + "/suggest/suggestReplayList";
	// 消息列表
	public static String GET_UNREAD_SYSNEWS = CommonData.getUrl(false) + "/app/login/unreadpushmessagelist";
	// 阅读消息后删除
	public static String GET_DELETE_SYSNEWS = CommonData.getUrl(false) + "/app/member/messagedelete";
	// 社区新闻列表
	public static String GET_NEWS_LIST = CommonData.getUrl(false) + "/community/comList";
	// 物业费缴纳清单
	public static String GET_PROPERTY_HOME = CommonData.getUrl(false) + "/payfee/feeList";
	// 物业费预存
	public static String GET_PROPERTY_PRESSTORE = CommonData.getUrl(false) + "/payfee/createOrder";
	// 业务合同
	public static String GET_LETTER_LIST = CommonData.getUrl(false) + "/app/user/progressList";
	// 社区新闻详情
	public static String GET_NEWS_DETAIL = CommonData.getUrl(false) + "/community/comView";
	// 特约商户列表
	public static String GET_SALER_LIST = CommonData.getUrl(false) + "/merchant/merchantList";
	// 特约商户列表详情
	public static String GET_SALER_DETAIL = CommonData.getUrl(false) + "/merchant/merchantDetail";
	// 维修列表
	public static String GET_SERVICE_REPAIRE = CommonData.getUrl(false) + "/incident/incidentList";
	// 报修提交
	public static String GET_SERVICE_REPAIRE_PUBLISH = CommonData.getUrl(false) + "/incident/newIncident";
	// 评价
	public static String GET_SERVICE_REPAIRE_APPR = CommonData.getUrl(false) + "/incident/incidentAppraise";
	// 返利
	public static String GET_SERVICE_BOUNS_QUERY = CommonData.getUrl(false) + "/app/member/querybusinessbonus";
	// 合同
	public static String GET_SERVICE_CONTRACT = CommonData.getUrl(false) + "/app/user/queryProgress";
	// App版本更新
	public static String GET_APP_UPDATE = CommonData.getUrl(false) + "/app/appVersion";
	// 注册消息推送
	public static String REGISTER_DEVICE = CommonData.getUrl(false) + "/app/push/appregister";

	// 绑定用户查询出的房产信息
	public static String BIND_HOUSE = CommonData.getUrl(false) + "/app/member/housebind";

	// 房产绑定验证用户信息的接口
	public static String GET_HOUSE_USER_ID = CommonData.getUrl(false) + "/app/user/getUserRoom4UserId";

	// 根据房产id获取房产的用户
	public static String GET_MEMBER_BY_ROOMID = CommonData.getUrl(false) + "/app/user/getUserRoom4RoomId";

	// 用户房屋查询接口
	public static String GET_HOUSE_BY_OWNER = CommonData.getUrl(false) + "/app/member/getMemberRoom4IDCardAndName";

	// 灵灵通行用户密码
	public static String LLING_SDK_OPEN_PASSWORD = CommonData.getUrl(false) + "/app/lling/openDoor";
	// 灵灵通行用户密码
	public static String LLING_SDK_OPEN_PASSWORD_NEW = CommonData.getUrl(false) + "/lingling/makeSdkKeyByCommid";

	// 灵灵通行访客密码
	public static String LLING_SDK_VISITORS_PASSWORD = CommonData.getUrl(false) + "/app/lling/addQRcode";
	// 灵灵通行开通记录
	public static String LLING_SDK_OPEN_RECORD = CommonData.getUrl(false) + "/lingling/openDoorRecord";
	// 灵灵以及晨光伟聚获取设别类型接口。
	public static String LLING_SDK_GUARD_TYPE = CommonData.getUrl(false) + "/lingling/getGuardTypeByCommId";
	// 支付宝,网银在线支付成功后向服务器上传消息。
	public static String PAY_RESULT_UPLOAD = CommonData.getUrl(false) + "/app/estatefee/payFeeStatus";
	// 向服务端请求支付记录
	public static String PAY_RECORD_SEARCH = CommonData.getUrl(false) + "/payfee/payfeeRecord";
	// 房产绑定
	public static String HOUSE_BIND = CommonData.getUrl(false) + "/app/user/roomBind";

	// 最新动态
	public static String GET_HOME_NEWS = CommonData.getUrl(true) + "/publish/afList";
	// BANNER列表[精彩活动]
	public static String HOME_BANNER_LIST = CommonData.getUrl(true) + "/publish/bannerList";
	// BANNER置顶页和活动页[精彩活动]
	public static String HOME_BANNER_DETAIL = CommonData.getUrl(true) + "/publish/view";
	// 赞[精彩活动]
	public static String HOME_BANNER_PRAISE = CommonData.getUrl(true) + "/publish/praise";
	// 广告列表[精彩活动]
	public static String HOME_ADVERT_LIST = CommonData.getUrl(true) + "/publish/adList";

	// 晨光伟聚通行客户端上传记录
	public static String UPLOAD_GUARD_OPEN_RECORD = CommonData.getUrl(false) + "/lingling/addRecord";

	// 好评点赞的网络数据获取
	public static String PRAISE_LIST_GET = CommonData.getUrl(false) + "/app/commend/getSaveCommend";

	// 好评提交上传
	public static String PRAISE_PUBLISH_UPLOAD = CommonData.getUrl(false) + "/app/commend/saveCommend";

	// 求租求购列表
	public static String SALE_HIRE_HOUSE = CommonData.getUrl(false) + "/sale/saleList";

	// 发布求租求购信息
	public static String SUBMIT_HOUSE_SALE_INFO = CommonData.getUrl(false) + "/sale/newSaleDetail";

	// 求租求购详情
	public static String SALE_HOUSE_DETAIL = CommonData.getUrl(false) + "/sale/saleDetail";


	// 上传用户附加信息
	public static String UPLOAD_VERSION_CODE = CommonData.getUrl(false) + "/app/member/recordMemberExtra";

	// 操作房屋列表，删除操作
	public static String HOUSE_MEMBER_DELETE = CommonData.getUrl(false) + "/app/user/delUserRoomById";


	// 新闻类的接口
	// 新闻模块  --头BANNER
	public static String NEWS_BANNER = CommonData.getUrl(true) + "/phone/index/community/comBannerList";

	// 新闻模块--活动新闻模块和社区动态模块
	// status:1-社区动态 ；status:3-活动新闻
	public static String ActivityData = CommonData.getUrl(true) + "/phone/index/comList";

	// 活动细腻北模块--社区动态模块
	// addtype   的值：1-社区动态 ；addtype:3-活动新闻
	public static String EventDetailsDynamic = CommonData.getUrl(true) + "/phone/index/comView";

	// 活动细腻北模块--头签
	public static String EventDetailsBanner = CommonData.getUrl(true) + "/phone/index/community/comView";

	// 动态条目模块
	public static String HotDynamic = CommonData.getUrl(true) + "/phone/index/condition/conList";

	// 发表
	public static String SendDynamic = CommonData.getUrl(true) + "/phone/index/condition/add";

	// 点赞
	public static String Praise = CommonData.getUrl(false) + "/app/content/contentConUp";

	// 动态详情
	public static String DynamicDetails = CommonData.getUrl(true) + "/phone/index/comDetail";

	// 发表评论
	public static String Comment = CommonData.getUrl(true) + "/app/index/comment/add";

	// 评论模块
	public static String NewsComment = CommonData.getUrl(true) + "/app/index/comment/userConList";

	// 我的私信
	public static String PrivateLetter = CommonData.getUrl(true) + "/memberFeedBack/audit/userFeedList";

	//我的发布
	public static String MyRelease = CommonData.getUrl(true) + "/phone/index/condition/conList";
	// 我的收藏
	public static String Commend = CommonData.getUrl(true) + "/phone/index/Favorite/aboutMeFavorite";

	// 预存费历史记录
	public static String PrestoreFee = CommonData.getUrl(true) + "/payfee/offsetRecord";


	//----------------------|车主在线相关的接口|--------------------
	// 验证码验证
	public static String CAR_ONLINE_SMS_CHECK = CommonData.getUrl(true) + "/car/checkValidateCode";
	// 车位绑定
	public static String CAR_ONLINE_CARPORT_BIND = CommonData.getUrl(true) + "/car/parkBind";
	// 车辆列表
	public static String CAR_ONLINE_CAR_LIST = CommonData.getUrl(true) + "/car/carList";
	// 车位列表
	public static String CAR_ONLINE_CARPORT_LIST = CommonData.getUrl(true) + "/car/userRoomPark";
	// 车位删除
	public static String CAR_ONLINE_CARPORT_DEL = CommonData.getUrl(true) + "/car/delPark";
	// 车辆锁车
	public static String CAR_ONLINE_CAR_LOCK = CommonData.getUrl(true) + "/car/lockcar";
	// 车辆解锁
	public static String CAR_ONLINE_CAR_UNLOCK = CommonData.getUrl(true) + "/car/unlockcar";
	// 车辆收费记录
	public static String CAR_ONLINE_CAR_PARKING_RECORD = CommonData.getUrl(true) + "/car/recordList";
	// 车辆待缴费查询
	public static String CAR_ONLINE_CAR_FEEINFO = CommonData.getUrl(true) + "/car/feeinfo";

}
