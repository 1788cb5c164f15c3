package com.tortemex.video.statistic;

/**
 * 行为、key等转换.
 */
public interface StatisticsConvert {

	/**
	 * 默认操作
	 */
	String operateType_none = "0";

	/**
	 * 播放视频
	 */
	String operateType_play_video = "1";

	/**
	 * 启动桌面
	 */
	interface DeskTop {

		/**
		 * 启动页
		 */
		String PAGEID = "P000";
	}

	/**
	 * Splash页面
	 */
	interface SplashActivity {
		/**
		 * PageID
		 */
		String PAGEID = "P003";
	}

	/**
	 * 更新提示
	 */
	interface UpdateTip {
		/**
		 * PageID
		 */
		String PAGEID = "P207";

		/**
		 * 立即更新
		 */
		String OPERATE_UPDATE = "P207A001";
		/**
		 * 下次再说
		 */
		String OPERATE_NEXTTIME = "P207A002";
		/**
		 * 暂不提示
		 */
		String OPERATE_IGNORE = "P207A003";

	}

	/**
	 * 首页面
	 */
	interface MainActivity {
		/**
		 * PageID
		 */
		String PAGEID = "P001";

		/**
		 * 关注点击 ：PageID + 01
		 */
		String OPERATE_FOUCS = "P001A001";
		/**
		 * 直播点击 ：PageID + 02
		 */
		String OPERATE_LIVE = "P001A002";
		/**
		 * 推荐点击 ：PageID + 03
		 */
		String OPERATE_RECOMMAND = "P001A003";
		/**
		 * 刷新点击 ：PageID + 04
		 */
		String OPERATE_REFRESH = "P001A004";
		/**
		 * 切换作品焦点图 ：PageID + 05
		 */
		String OPERATE_CHANGEFOCUS = "P001A005";

	}

	/**
	 * 专题列表页
	 */
	interface ColumnActivity {
		/**
		 * PageID
		 */
		String PAGEID = "P002";


		/**
		 * 关注
		 */
		String OPERATE_FOCUS = "P002A001";

		/**
		 * 收藏
		 */
		String OPERATE_FAVORATE = "P002A002";

		/**
		 * 栏目
		 */
		String OPERATE_COLUMN = "P002A003";


		/**
		 * 编辑
		 */
		String OPERATE_EDIT = "P002A004";
		/**
		 * 编辑完成
		 */
		String OPERATE_EDIT_OVER = "P002A005";

		/**
		 * 删除点击 ：PageID + 06
		 */
		String OPERATE_DELETE = "P002A006";
		/**
		 * 刷新点击 ：PageID + 07
		 */
		String OPERATE_REFRESH = "P002A007";
	}

	/**
	 * 播放器
	 */
	interface VideoPlayActivity {

		/***** 1、点播播放器分类 *****/

		/**
		 * 相关 大屏：PageID + 01
		 */
		String PAGEID_SHORT_FULLSCREEN_RELATIVE = "P301";
		/**
		 * 热点 大屏：PageID + 02
		 */
		String PAGEID_SHORT_FULLSCREEN_HOT = "P302";
		/**
		 * 排行 大屏：PageID + 03
		 */
		String PAGEID_SHORT_FULLSCREEN_RANKING = "P303";

		/**
		 * 相关 小屏：PageID + 04
		 */
		String PAGEID_SHORT_SMALLSCREEN_RELATIVE = "P304";
		/**
		 * 热点 小屏：PageID + 05
		 */
		String PAGEID_SHORT_SMALLSCREEN_HOT = "P305";
		/**
		 * 排行
		 */
		String PAGEID_SHORT_SMALLSCREEN_RANKING = "P306";


		/**
		 * 记录 大屏：PageID + 07
		 */
		String PAGEID_LONG_FULLSCREEN_HISTORY = "P307";
		/**
		 * 热点 大屏：PageID + 08
		 */
		String PAGEID_LONG_FULLSCREEN_HOT = "P308";
		/**
		 * 排行 大屏：PageID + 09
		 */
		String PAGEID_LONG_FULLSCREEN_RANKING = "P309";

		/**
		 * 记录 小屏：PageID + 10
		 */
		String PAGEID_LONG_SMALLSCREEN_HISTORY = "P310";
		/**
		 * 热点 小屏：PageID + 11
		 */
		String PAGEID_LONG_SMALLSCREEN_HOT = "P311";
		/**
		 * 排行 小屏：PageID + 12
		 */
		String PAGEID_LONG_SMALLSCREEN_RANKING = "P312";


		/**
		 * 直播页面小屏:推荐
		 */
		String PAGEID_LIVE_SMALLSCREEN_LIVE = "P314";

		/***** 2、直播播放器分类 *****/
		/**
		 * 全屏播放中
		 */
		String PAGEID_LIVE_FULLSCREEN = "P313";

		/**
		 * 小屏:热点
		 */
		String PAGEID_LIVE_SMALLSCREEN_HOT = "P315";

		/**
		 * 小屏:排行
		 */
		String PAGEID_LIVE_SMALLSCREEN_RANKING = "P316";




		/***** 3、各播放器内部功能 *****/

		/**
		 * 返回键
		 */
		String OPERATE_BACK = "A001";

		/**
		 * 暂停键
		 */
		String OPERATE_PAUSE = "A002";

		/**
		 * 继续播放
		 */
		String OPERATE_GOON = "A003";

		/**
		 * 调节进度
		 */
		String OPERATE_PROGRESS = "A004";

		/**
		 * 调节音量
		 */
		String OPERATE_VOICE = "A005";

		/**
		 * 切换下一部
		 */
		String OPERATE_CHANGE_NEXT = "A010";

		/**
		 * 视频结束自动播放下一部
		 */
		String OPERATE_AUTO_PLAY_NEXT = "A011";

		/**
		 * 全屏按钮
		 */
		String OPERATE_FULLSCREEN_BUTTON = "A012";

		/**
		 * 退出全屏按钮
		 */
		String OPERATE_SMALLSCREEN_BUTTON = "A013";

		/**
		 * 全屏手势
		 */
		String OPERATE_FULLSCREEN_GESTURE = "A014";

		/**
		 * 退出全屏手势
		 */
		String OPERATE_SMALL_GESTURE = "A015";

		/**
		 * 选集tab点击
		 */
		String OPERATE_TAB_BUTTON = "A016";

		/**
		 * 选集tab滑动
		 */
		String OPERATE_TAB_GESTURE = "A017";

		/**
		 * 直播页面换台
		 */
		String OPERATE_LIVE_CHANGE = "A020";
	}

}
