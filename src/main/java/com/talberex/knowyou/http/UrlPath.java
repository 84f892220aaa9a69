/*
 * Holds every server address the app calls as public string constants, so request code reads a
 * field instead of spelling out an address. Most endpoints are built by appending a controller and
 * action path such as member/getProfile to the url base under index.php. The page addresses are
 * built on the urlhtml base or written out in full. A few constants end in ?token= and only become
 * usable once the caller appends a token value. Several names resolve to the same address:
 * costmoney, gold_consumption and buygiftUrl all end in goldcoin/costCoin, so editing one leaves
 * the others unchanged.
 */
package com.talberex.knowyou.http;

/**
 * Has no methods or instance state and is used only through its static fields. Each field is
 * initialized with a constant expression, so Java inlines its value into any class that reads it,
 * and a changed address reaches those classes only after they are rebuilt. The url and urlhtml
 * bases must stay declared above every field that concatenates them, because a simple-name forward
 * reference in a static initializer does not compile.
 */
public class UrlPath {
	//我的动态
		public static final String myDynamic="https://www.appserver.example/knowme/html/myDynamic.html?token=";
        //其他人的动态
		public static final String otherDynamic="https://www.appserver.example/knowme/html/otherDynamic.html?token=";

	//外部分享
	public static final String share="https://www.appserver.example/knowme/index.php/share/share";
	//答题提示页面
	public static final String test="https://www.appserver.example/knowme/html/datiTisi.html";
	//基准地址
	public static final String url="https://www.appserver.example/knowme/index.php/";
	//基准地址html
	public static final String urlhtml="https://www.appserver.example/knowme/html/";
	//注册协议地址
	public static final String rgAgreementUrl="https://www.appserver.example/knowme/html/userAgreement.html";	
	//注册手机验证码地址
	public static final String smsUrl=url+"public/sendSMS";
	//注册个人信息
	public static final String registerfillinfoUrl=url+"public/regUser";
	//登录
	public static final String loginUrl=url+"public/login";
	//获取我的页面信息
	public static final String mineUrl=url+"member/getProfile";
	//更新我的头像
	public static final String  minesetphotoUrl=url+"member/setHeadimg";
	//更新我的信息
	public static final String  mineupdatinfoUrl=url+"member/updateProfile";
	//推荐婚恋对象
	public static final String  recommarriageUrl=url+"recommend/recomMarriageToAndroid";
	//获取信息
	public static final String  getloveUrl=url+"info/getInfo";
	//意见反馈
	public static final String  problembackUrl=url+"feedback/suggest";
	//忘记密码
	public static final String  forgetpasswdUrl=url+"public/resetPwd";
	//查看个人详情
	public static final String seepersoninfoUrl=url+"member/checkDetail";
	//完善资料
	public static final String vipallinfo=url+"vip/improveProfile";
	//查看一般爱好
	public static final String getallhobbyvipinfo=url+"member/getMyHobby";
	//修改爱好
	public static final String savelove=url+"member/modifyHobby";
	//查看更多爱好
	public static final String seepersoninfoloveUrl=url+"member/checkMoreHobby";
	//查看特殊爱好
	public static final String seepersonspeciallyloveUrl=url+"member/checkSpecialHobby";	
	//获取账户金币
	public static final String getgoldUrl=url+"member/getAccount";
   //金币商品信息
	public static final String getgoldinfoUrl=url+"goldcoin/goCoinPage";
	//获取闲置礼物的信息
	public static final String gethavegift = url+"gift/getMyGifts";
	/*---------------注册流程--------*/
		//注册手机号码
	public static final String registerUrl=url+"public/preReg";
	//注册后填写完个人信息
	public static final String registerfillloveUrl=url+"public/regUser2IOS";	
	//获取城市地址
	public static final String cityurl=url+"info/getCity";
	/*---------------注册流程--------*/
	
	
	//获取礼物信息
	public static final String getgiftinfoUrl=url+"goldcoin/goGiftPage";
    //兑换金币
	public static final String getexchangegoldUrl=url+"goldcoin/giftToCoin";
	//获取提现信息
	public static final String getwithdrawmoneyUrl=url+"withdraw/getAccount";
	//提现
	public static final String getwithdrawUrl=url+"withdraw/withdraw";
	//消费
	public static final String costmoney=url+"goldcoin/costCoin";
	//金币消费
	public static final String gold_consumption=url+"goldcoin/costCoin";
	//购买
	public static final String buymoney=url+"pay/getCredential";
	
	/**智能推友**/
	//智能推友
	public static final String dating = url+"recommend/recomfriendToAndroid";
	//取消推荐
	public static final String setfriendignore = url+"recommend/setfriendignore";
	
	
	//获取相册列表
	public static final String getphotourl=url+"album/getAlbumList";
	//删除单张照片
	public static final String deletealonephoto = url+"album/deleteAlbum";
	//头条好友
	public static final String getheadvipphoto = url+"recommend/getHeadLineFriend";
	//上传照片
	public static final String uploadphoto = url+"album/uploadPhoto";
	
	//赠送花
	public static final String sendflowerUrl=url+"gift/sendGift";
	//会员价格
	public static final String vippriceUrl=url+"goldcoin/getVipKind";
	//获取搭讪信息
	public static final String accostUrl=url+"member/getAccost";
	//获取职业
	public static final String getprofessionUrl=url+"info/getProfession";
	//设置隐私
	public static final String setprivacyUrl=url+"member/setOpen";
	//购买礼物
	public static final String  buygiftUrl=url+"goldcoin/costCoin";
	/**
	 * Resolves to the member/clearTotal action under the index.php base, built the same way as the
	 * neighbouring member endpoints, and carries no query string of its own.
	 */
	public static final String  deletetotal=url+"member/clearTotal";
	//获得标签封面
	public static final String getlabel=url+"public/getLabel";
	//获取套餐
	public static final String getinterestingbarUrl=url+"goldcoin/getPackages";
	//聊天发送
	public static final String send_flawers=url+"gift/sendGiftWhenChat";
	//赠送礼物
	public static final String send_gift=url+"gift/sendGift";
	//根据手机号获取用户
	public static final String getnick=url+"member/getUserByphone";
	//婚恋吧
	public static final String getweddingbar=url+"goldcoin/getMatchRatio";
	//兴趣点页面
	public static final String Dating=urlhtml+"interestPoint.html";
	

		//测试结果
	    public static final String getresult = urlhtml+"showAnswer.html";
		//输入手机号页面
	    public static final String shareto =urlhtml+"shuruPhone.html";
	    /**
	     * Built on the urlhtml page base rather than the index.php base, and it ends in ?token=
	     * like myDynamic and otherDynamic, so the caller appends the token directly. With a token
	     * abc, the page opened is mypinjin.html?token=abc under the html folder. Appending is
	     * plain concatenation, so characters such as & or # in a token would change the address
	     * unless they are encoded first.
	     */
	    public static final String amountofmoney=urlhtml+"mypinjin.html?token=";
		//动态
	    public static final String dynamic=url+"dynamic/getDynamic";
		//上传deviceToken
	    public static final String senddevicetokenUrl=url+"push/uploadDeviceToken";
		//删除一条微动态
	    public static final String onemytrendsdelete=url+"dynamic/deleteDynamic";
		//取消搭讪
		public static final String  cancelaccostpersonUrl=url+"member/cancelHello";
		//发微动态
		public static final String ReleaseDynamic= url + "dynamic/publish";
		
		//分享到第三方成功
		public static final String sharesuccess=url+"share/sharePlat";
		//赞
		public static final String praise=url+"dynamic/praise";
		//取消赞
		public static final String cancelpraise=url+"dynamic/cancelpraise";
		
		//我的收益
		public static final String myaccountUrl=url+"member/checkMyAccount";
		//身份认证
		public static final String idcheckUrl=url+"member/verifyid";
		//房屋认证
		public static final String propertycheckUrl=url+"member/authenProperty";
		//搭讪
		public static final String accostpersonUrl=url+"member/sayHello";

}
