/*
 * Holds the app-wide state and helpers of this video client as static members of its Application
 * subclass. These cover shared channel objects, login and upload state, screen sizes, and builders
 * for the server addresses the screens request. onCreate stores the application context in
 * mContext. Most helpers that read strings, preferences or display density go through mContext, so
 * they work only after onCreate has run. Channel getters either cache a Channel in a static field
 * on first use or build a new one on every call, and getNowChannel maps a screen state or string
 * resource id to the matching getter. Uploads run one at a time through uploadHandler and the
 * uploadThreads queue, and showTips carries text from any thread to the handler made in the
 * constructor.
 */
package com.selbemex.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.phone.R;
import com.selbemex.task.HttpMultipartPost;
import com.selbemex.task.UploadResponseTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 操品自身的专用参数.
 */
public class Selbemex extends Application {

	/** 超时时间 */
	public static final int TIMEOUT = 20000;
	/**
	 * These message codes take the values 250 to 255, the same numbers the Activity_ID constants
	 * below use. A switch that mixed the two groups would have duplicate case labels, so each
	 * group belongs to its own message or id space.
	 */
	public static final int MESSAGE_STATE_ADD_IMAGE = 255;
	public static final int MESSAGE_STATE_ADD_ITEM = 254;
	public static final int MESSAGE_STATE_ADD_ITEM_PARSE_ERROR = 253;
	public static final int MESSAGE_STATE_ADD_ITEM_NET_ERROR = 252;
	public static final int MESSAGE_STATE_CLOSE = 250;
	public static final String AUTH = "ZThiMGNhM2M3ZDVmNTAxM2Y5ZDQxNzMyZDQzZTkxMDI=";

	public static final int descMaxLen = 120;

	/**
	 * Private and reached only through getVerifyCodeCookies and setVerifyCodeCookies. It stays
	 * null until a setter call stores a value.
	 */
	private static String verifyCodeCookies = null;
	public static String APN_NAME = "";
	public static String CONN_IP = "conn_ip";
	public static String CONN_PC_NAME = "conn_pc_name";
	public static String IS_SPREAD_SHOW = "isSpreadShow";
	public static String IS_TIPS_SHOW = "isTipsShow";
	public static boolean isOnPause = false;
	public static boolean isTryNow = false;
	public static int MAX_PIXELS = 0;
	public static String UID;
	public static String[] helpText;

	public static String netError;
	public static String dataLoading;

	/** 视频总排行 */
	public static final int ActivityState_Top = 30;
	/** 今日最热 */
	public static final int ActivityState_TopPlay_Day = 31;
	/** 本周最热 */
	public static final int ActivityState_TopPlay_Week = 32;
	/** 本月最热 */
	public static final int ActivityState_TopPlay_Month = 33;
	/** 今日最多评论 */
	public static final int ActivityState_TopComment_Day = 34;
	/** 本周最多评论 */
	public static final int ActivityState_TopComment_Week = 35;
	/** 本月最多评论 */
	public static final int ActivityState_TopComment_Month = 36;

	/** 今日收藏排行 */
	public static final int ActivityState_TopFav_Day = 37;
	/** 本周收藏排行 */
	public static final int ActivityState_TopFav_Week = 38;
	/** 本月收藏排行 */
	public static final int ActivityState_TopFav_Month = 39;

	/** 首页-今日最热 */
	public static final int ActivityState_Channel = 0;
	/** 首页-我的操品 */
	public static final int ActivityState_MySelbemex = 1;
	
	public static final int ActivityState_Favorite = 2;

	/** 首页-播放历史 */
	public static final int ActivityState_History = 3;
	
	/**反馈意见*/
	public static final int ActivityState_Feedback = 4;
	/**关于操品*/
	public static final int ActivityState_About = 5;
	
	/** 首页-本周推荐 */
	public static final int ActivityState_Commend = 6;
	/** 搜索结果 */
	public static final int ActivityState_Search_Result = 10;
	/** 搜索 关键字 */
	public static final int ActivityState_Search_List = 11;
	/** 搜索历史*/
	public static final int MaxLengthSearchHistory = 20;
	/** 首页 分类 汽车频道 **/
	public static final int ActivityState_Car = 15;
	/** 首页 分类 旅游频道 **/
	public static final int ActivityState_Travel = 16;
	/** 首页 分类 动漫频道 **/
	public static final int ActivityState_Anime = 20;
	
	/** 首页 分类 体育频道 **/
	public static final int ActivityState_Sport = 21;
	/** 首页 分类 搞笑频道 **/
	public static final int ActivityState_Anecdote=52;
	/** 首页 分类 两性频道 **/
	public static final int ActivityState_Sex=53;
	/** 首页 分类 共享频道 **/
	public static final int ActivityState_Life=54;
	
	/** 首页 分类 舞蹈频道 **/
	public static final int ActivityState_Dance=55;
	/** 首页 分类 头条 **/
	public static final int ActivityState_Original=56;
	/** 首页 分类 游戏频道 **/
	public static final int ActivityState_Game=57;
	/** 首页 分类 生计频道 **/
	public static final int ActivityState_Livelihood = 50;
	/** 首页 分类 主题频道 **/
	public static final int ActivityState_Community = 58;
	/** 首页 分类 娱乐频道 **/
	public static final int ActivityState_Entertainment = 51;
	/** 视频列表-推荐 */
	public static Channel commendChannel;
	/** 视频列表-搜索 */
	public static Channel searchChannel;
	/** 视频列表- 动漫娱乐 */
	public static Channel animationChannel;

	/** 视频列表- 体育 */
	public static Channel sportChannel;
	/** 视频列表- 汽车 */
	public static Channel carChannel;
	/** 视频列表- 旅游 */
	public  static Channel tourChannel;
	/** 视频列表-游戏 */
	public static Channel gameChannel;
	/** 视频列表-生技 */
    public static Channel lifeChannel;
	/** 视频列表-头条 */
	public static Channel originalChannel;
	/** 首页-我的操品直接调用 */
	public static ArrayList<DataPackage> item_myboosj;
	/** 首页- 今日最热直接调用 */
	public static ArrayList<DataPackage> item_top;
	/** 首页- 分类  */
	public static ArrayList<DataPackage> item_channels;
	/** 首页- 视频总排行 */
	public static Channel topPlayTodayChannel;
	/**我的上传 已审核发布**/
	public static Channel publicVideo;
	/**我的上传 未通过**/
	public static Channel notPublicVideo;
	/** 这里用来存储TOP的Tab页*/
	public static Channel topPlayWeekChannel;
	public static Channel topPlayMonthChannel;
	public static Channel topCommentTodayChannel;
	public static Channel topCommentWeekChannel;
	public static Channel topCommentMonthChannel;
	/**今日收藏排行**/
	public static Channel topFavTodayChannel;
	/**本周收藏排行**/
	public static Channel topFavWeekChannel;
	/**本月收藏排行**/
	public static Channel topFavMonthChannel;
	public static final String TODAY = "today";
	public static final String WEEK = "week";
	public static final String MONTH = "month";
	public static final String PZ = "20";
	public static final String RT = "2";
	public static final String TOP_PLAY = "1";
	public static final String TOP_COMMENT = "3";
	public static final String TOP_FAV = "4";
	/**
	 * Holds whichever Activity_ID value a caller last stored. The code here only initialises it to
	 * 0, which none of the Activity_ID constants use.
	 */
	public static int Now_Activity_ID = 0;
	public final static int Activity_ID_First = 252;
	public final static int Activity_ID_Help = 250;
	public final static int Activity_ID_Agreement = 253;
	public final static int Activity_ID_TextList = 247;
	public final static int Activity_ID_Text = 248;
	public final static int Activity_ID_Search = 249;
	public final static int Activity_ID_native_ItemList = 251;
	public final static int Activity_ID_online_ListVideo = 255;
	public final static int Activity_ID_AboutVideo = 254;
	public static boolean PlayVideo_SCREEN_ORIENTATION_LANDSCAPE = false;
	public static int Run_Number_For_Activity_ID_online_ListVideo = 0;
	/**
	 * Created in the constructor, not at class load. Calling showTips before the Application
	 * instance exists would therefore dereference null.
	 */
	private static Handler tipMsgHandler = null;
	/**
	 * Stays null until onCreate runs. Channel getters that load titles, dip2px, px2dip and the
	 * preference helpers all dereference it.
	 */
	public static Context mContext = null;
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	public static int IMAGE_WIDTH = 0;
	public static int IMAGE_HEIGHT = 0;
	public static boolean background_running_Activity_ID_online_ListVideo = false;
	/**
	 * These are shared mutable lists with no synchronisation here. Any code that adds to them from
	 * a background thread has to coordinate with readers itself.
	 */
	public static ArrayList<String> hotSearch = new ArrayList<String>();
	public static ArrayList<Poster> poster = new ArrayList<Poster>();
	public static int starts = 0;
	// 用来标识是否登录
	public static Boolean isLogined = false;
	public static String loginAccount;
	public static String loginPassword;
	public static String cookieSid;
	public static String cookieV;
	public static String userName;
	// 上传相关参数
	/**记录上传的视频信息*/
	public static VideoInfo uploadFileInfo = null;
	/**上传页面的各种状态*/
	public static int currentUploadLayout = 0;
	//上传管理类
	public static Handler uploadHandler = new Handler(){

		// This handler is a static field, so the no-argument Handler constructor binds it to the
		// looper of the thread that first initialises the class. Posts from upload tasks on other
		// threads are then handled on that looper. The queue depends on element 0 always being the
		// upload currently running.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// When an upload succeeds, an UploadResponseTask is started with the VideoInfo carried
			// in msg.obj. Control then falls into the FAIL branch, so success and failure both
			// advance the queue.
			case HttpMultipartPost.SUCCESS:
				(new UploadResponseTask((VideoInfo)msg.obj)).execute(this);
				// 没有 break：接着移出队首并启动下一个上传
			case HttpMultipartPost.FAIL:
				// Drops the finished head entry. This assumes a result only arrives for an entry
				// that was started, so the list is not empty here; on an empty list, remove(0)
				// would throw.
				uploadThreads.remove(0);
				if(uploadThreads.size()>0){	
					// The next entry becomes the head and its HttpMultipartPost starts now.
					// Because of this, at most one upload is in flight at a time.
					HttpMultipartPost post = (HttpMultipartPost)uploadThreads.get(0).getmTask();
					post.execute();

				}
				break;
			// Code 102 queues a new UploadEntry, whose task getmTask returns as an
			// HttpMultipartPost.
			case 102:
				uploadThreads.add((UploadEntry)msg.obj);
				// 队列中只有这一个时立即开始上传
				if(uploadThreads.size()==1){
					// If the list held other entries, an upload is already running and this entry
					// waits. The SUCCESS or FAIL handling of the earlier entry will start it
					// later.
					HttpMultipartPost post2 = (HttpMultipartPost)uploadThreads.get(0).getmTask();
					post2.execute();
				}
				break;
			}
		}
	};
	//用来记录 即将上传的视频，即队列
	public static List<UploadEntry> uploadThreads = new ArrayList<UploadEntry>();
	//对应的Adapter，用来刷新部分页面
	public static BaseAdapter uploadingAdapter = null;

	/**
	 * The Android framework constructs the Application on the main thread, so the tips handler is
	 * bound to the main looper. That lets showTips build its Toast on the UI thread even when
	 * called from a worker.
	 */
	public Selbemex() {
		tipMsgHandler = new TipsMsgHandler();
	}

	/**
	 * Dp to pix.
	 * 
	 * @param dp
	 *            the dp
	 * @return the int
	 */
	public static int dip2px(float dp) {
		// Converts density-independent units to pixels, and adding 0.5 rounds to the nearest
		// pixel. For example, 40 dp at density 1.5 gives 60.5, which truncates to 60.
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Exit.
	 */
	public static void exit() {
		// Ends the process at once. No further activity or Application callbacks run, and unsaved
		// in-memory state such as the upload queue is lost.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 返回 本周推荐频道.
	 * 
	 * @return Channel
	 */
	public static Channel getCommendChannel() {
		// Built on the first call and reused after that. Unlike the titled channels, this one
		// needs no mContext because its title is a fixed string.
		if (commendChannel == null) {
			commendChannel = new Channel("Commend");
			commendChannel.url = getUrlCommend();
		}
		return commendChannel;
	}
	/**
	 * 返回 游戏 频道.
	 * 
	 * @return Channel
	 */
	public static Channel getGameChannel() {
		if (gameChannel == null) {
			// The title comes from a string resource, so this getter throws if it is called before
			// onCreate has set mContext. The same holds for the other channels that take their
			// titles from resources.
			String title = mContext.getString(R.string.channel_game);
			gameChannel = new Channel(title);
			gameChannel.url = getUrlGameChannel();
		}
		return gameChannel;
	}
	/**
	 * 返回生技 频道
	 * 
	 * @return Channel
	 */
	public static Channel getLifeChannel() {
		
		if (lifeChannel == null) {
			String title = mContext.getString(R.string.channel_life);
			lifeChannel = new Channel(title);
			lifeChannel.url = getUrlLifeChannel();
		}
		return lifeChannel;
	}
	/**
	 * 返回 汽车 频道.
	 * 
	 * @return Channel
	 */
	public static Channel getCarChannel() {
		if (carChannel == null) {
			String title = mContext.getString(R.string.channel_car);
			carChannel = new Channel(title);
			carChannel.url = getUrlCarList();
		}
		return carChannel;
	}

	/**
	 * 返回动漫娱乐 频道
	 * 
	 * @return Channel
	 */
	public static Channel getAnimationChannel() {
		if (animationChannel == null) {
			String title = mContext.getString(R.string.channel_anime);
			animationChannel = new Channel(title);
			animationChannel.url = getUrlAnimationChannel();
		}
		return animationChannel;
	}

	/**
	 * 从选中的频道Id返回一个Channel对象
	 * 
	 * @param ChannelId
	 *            频道ID
	 * @return 返回一个Channel对象
	 */
	public static Channel getNowChannel(int ChannelId) {
		// Values that match no case leave nowChannel as null, and the caller receives that null.
		// This includes ActivityState_TopFav_Day through Month. The labels mix ActivityState
		// constants with R.string ids, so those resource ids act as channel keys here.
		Channel nowChannel = null;
		switch (ChannelId) {

		case ActivityState_TopComment_Day:
			nowChannel = Selbemex.getTopCommentTodayChannel();
			break;

		case ActivityState_TopComment_Week:
			nowChannel = Selbemex.getTopCommentWeekChannel();
			break;
		case ActivityState_TopComment_Month:
			nowChannel = Selbemex.getTopCommentMonthChannel();
			break;
		case ActivityState_TopPlay_Day:
			nowChannel = Selbemex.getTopPlayTodayChannel();
			break;

		case ActivityState_TopPlay_Week:
			nowChannel = Selbemex.getTopPlayWeekChannel();
			break;
		case ActivityState_TopPlay_Month:
			nowChannel = Selbemex.getTopPlayMonthChannel();
			break;
		case ActivityState_Commend:
			nowChannel = Selbemex.getCommendChannel();
			break;
		// Each sub-channel resource id maps to a position in its group's getter. For example,
		// item1 maps to index 0 and item4 maps to index 3.
		case R.string.sub_channel_livelihood_item1:
			nowChannel = Selbemex.getLivelihoodChannel(0);
			break;
		case R.string.sub_channel_livelihood_item2:
			nowChannel = Selbemex.getLivelihoodChannel(1);
			break;
		case R.string.sub_channel_livelihood_item3:
			nowChannel = Selbemex.getLivelihoodChannel(2);
			break;
		case R.string.sub_channel_livelihood_item4:
			nowChannel = Selbemex.getLivelihoodChannel(3);
			break;
		case R.string.sub_channel_entertainment_item1:
			nowChannel = Selbemex.getEntertainmentChannel(0);
			break;
		case R.string.sub_channel_entertainment_item2:
			nowChannel = Selbemex.getEntertainmentChannel(1);
			break;
		case R.string.sub_channel_entertainment_item3:
			nowChannel = Selbemex.getEntertainmentChannel(2);
			break;
		case R.string.sub_channel_entertainment_item4:
			nowChannel = Selbemex.getEntertainmentChannel(3);
			break;
		case R.string.sub_channel_entertainment_item5:
			nowChannel = Selbemex.getEntertainmentChannel(4);
			break;
		case R.string.sub_channel_anecdote_item1:
			nowChannel = Selbemex.getAnecdoteChannel(0);
			break;
		case R.string.sub_channel_anecdote_item2:
			nowChannel = Selbemex.getAnecdoteChannel(1);
			break;
		case R.string.sub_channel_anecdote_item3:
			nowChannel = Selbemex.getAnecdoteChannel(2);
			break;
		case R.string.sub_channel_anecdote_item4:
			nowChannel = Selbemex.getAnecdoteChannel(3);
			break;
		case R.string.sub_channel_sex_item1:
			nowChannel = Selbemex.getSexChannel(0);
			break;
		case R.string.sub_channel_sex_item2:
			nowChannel = Selbemex.getSexChannel(1);
			break;
		case R.string.sub_channel_sex_item3:
			nowChannel = Selbemex.getSexChannel(2);
			break;
		case R.string.sub_channel_sex_item4:
			nowChannel = Selbemex.getSexChannel(3);
			break;
		case R.string.sub_channel_sex_item5:
			nowChannel = Selbemex.getSexChannel(4);
			break;
		case R.string.sub_channel_sex_item6:
			nowChannel = Selbemex.getSexChannel(5);
			break;
		case R.string.sub_channel_life_item1:
			nowChannel = Selbemex.getLifeChannel(0);
			break;
		case R.string.sub_channel_life_item2:
			nowChannel = Selbemex.getLifeChannel(1);
			break;
		case R.string.sub_channel_life_item3:
			nowChannel = Selbemex.getLifeChannel(2);
			break;
		case R.string.sub_channel_life_item4:
			nowChannel = Selbemex.getLifeChannel(3);
			break;
		case R.string.sub_channel_dance_item1:
			nowChannel = Selbemex.getDanceChannel(0);
			break;
		case R.string.sub_channel_dance_item2:
			nowChannel = Selbemex.getDanceChannel(1);
			break;
		case R.string.sub_channel_dance_item3:
			nowChannel = Selbemex.getDanceChannel(2);
			break;
		case R.string.sub_channel_dance_item4:
			nowChannel = Selbemex.getDanceChannel(3);
			break;
		case R.string.sub_channel_dance_item5:
			nowChannel = Selbemex.getDanceChannel(4);
			break;
		case R.string.sub_channel_dance_item6:
			nowChannel = Selbemex.getDanceChannel(5);
			break;
		case R.string.sub_channel_original_item1:
			nowChannel = Selbemex.getOriginalChannel(0);
			break;
		case R.string.sub_channel_original_item2:
			nowChannel = Selbemex.getOriginalChannel(1);
			break;
		case R.string.sub_channel_original_item3:
			nowChannel = Selbemex.getOriginalChannel(2);
			break;
		case R.string.sub_channel_original_item4:
			nowChannel = Selbemex.getOriginalChannel(3);
			break;
		case R.string.sub_channel_original_item5:
			nowChannel = Selbemex.getOriginalChannel(4);
			break;
		case R.string.sub_channel_game_item1:
			nowChannel = Selbemex.getGameChannels(0);
			break;
		case R.string.sub_channel_game_item2:
			nowChannel = Selbemex.getGameChannels(1);
			break;
		case R.string.sub_channel_game_item3:
			nowChannel = Selbemex.getGameChannels(2);
			break;
		case R.string.sub_channel_game_item4:
			nowChannel = Selbemex.getGameChannels(3);
			break;
		case R.string.sub_channel_game_item5:
			nowChannel = Selbemex.getGameChannels(4);
			break;
		case R.string.sub_channel_game_item6:
			nowChannel = Selbemex.getGameChannels(5);
			break;
		case R.string.sub_channel_game_item7:
			nowChannel = Selbemex.getGameChannels(6);
			break;
		case R.string.sub_channel_community_item1:
			nowChannel = Selbemex.getCommunityChannels(0);
			break;
		case R.string.sub_channel_community_item2:
			nowChannel = Selbemex.getCommunityChannels(1);
			break;
		case R.string.sub_channel_community_item3:
			nowChannel = Selbemex.getCommunityChannels(2);
			break;
		case R.string.sub_channel_community_item4:
			nowChannel = Selbemex.getCommunityChannels(3);
			break;
		// These two keys return a new Channel on every call instead of a cached one, so the list
		// is fetched from a fresh object each time.
		case R.string.my_upload_pass_file:
			nowChannel = Selbemex.getPublicVideo();
			break;
		case R.string.my_upload_unpass_file:
			nowChannel = Selbemex.getNotPublicVideo();
			break;
		}
		return nowChannel;
	}

	/**
	 * 返回 娱乐 频道.
	 * 
	 * @return Channel
	 */
	public static Channel getFunChannel() {
		// The getter caches into entertainmentChannel, which is declared just below this method.
		// Java allows a static field to be used before its textual declaration inside a method
		// body.
		if (entertainmentChannel == null) {
			String title = mContext.getString(R.string.channel_entertainment);
			entertainmentChannel = new Channel(title);
			entertainmentChannel.url = getUrlFunList();
		}
		return entertainmentChannel;
	}

	/** 视频列表-娱乐 */
	public static Channel entertainmentChannel;

	/**
	 * 返回搜索频道.
	 * 
	 * @param key
	 *            搜索关键字
	 * @return Channel
	 */
	public static Channel getSearchChannel(String key) {
		// Replaces searchChannel on every call, so the field always holds the most recent query.
		// An earlier Channel obtained by a caller is not updated.
		searchChannel = new Channel("Search");
		searchChannel.url = getUrlSearch(key);
		return searchChannel;
	}

	/**
	 * 返回 体育 频道.
	 * 
	 * @return Channel
	 */
	public static Channel getSportChannel() {
		if (sportChannel == null) {
			String title = mContext.getString(R.string.channel_sports);
			sportChannel = new Channel(title);
			sportChannel.url = getUrlSportChannel();
		}
		return sportChannel;
	}

	/**
	 * 返回 旅游 频道.
	 * 
	 * @return Channel
	 */
	public static Channel getTourChannel() {
		if (tourChannel == null) {
			String title = mContext.getString(R.string.channel_travel);
			tourChannel = new Channel(title);
			tourChannel.url = getUrlTourList();
		}
		return tourChannel;
	}

	/**
	 * Gets the top comment month channel.
	 * 
	 * @return the top comment month channel
	 */
	public static Channel getTopCommentMonthChannel() {
		// The comment-ranking channels pass the sort flag "view" and the periods 30, 1 and 7. They
		// leave channelClass at its default, while the play-ranking channels below set it to 1.
		if (topCommentMonthChannel == null) {
			topCommentMonthChannel = new Channel("TopCommentMonth");
			topCommentMonthChannel.url = getUrlTopVideo(30,"view");
		}
		return topCommentMonthChannel;
	}

	/**
	 * Gets the top comment today channel.
	 * 
	 * @return the top comment today channel
	 */
	public static Channel getTopCommentTodayChannel() {
		if (topCommentTodayChannel == null) {
			topCommentTodayChannel = new Channel("TopCommentToday");
			topCommentTodayChannel.url = getUrlTopVideo(1,"view");
		}
		return topCommentTodayChannel;
	}

	/**
	 * Gets the top comment week channel.
	 * 
	 * @return the top comment week channel
	 */
	public static Channel getTopCommentWeekChannel() {
		if (topCommentWeekChannel == null) {
			topCommentWeekChannel = new Channel("TopCommentWeek");
			topCommentWeekChannel.url = getUrlTopVideo(7,"view");
		}
		return topCommentWeekChannel;
	}
	/**
	 * 返回通过审核的视频	
	 * 
	 * @return Channel
	 */
	public static Channel getPublicVideo() {
			// This local variable shadows the static publicVideo field, so the field is never
			// assigned. Each call builds and returns a new Channel.
			Channel publicVideo=new Channel("PublicVideo");
			publicVideo.url=getUrlPublicVideo();
		return publicVideo;
	}
	/**
	 * 未通过的视频
	 * 
	 * @return Channel
	 */
	public static Channel getNotPublicVideo() {
			// This local variable likewise shadows the static notPublicVideo field, and a new
			// Channel is returned on every call.
			Channel notPublicVideo=new Channel("NotPublicVideo");
			notPublicVideo.url=getUrlNotPublicVideo();
		return notPublicVideo;
	}
	/**
	 * Gets the top play month channel.
	 * 
	 * @return the top play month channel
	 */
	public static Channel getTopPlayMonthChannel() {
		// Play rankings use the sort flag "pop" with the same periods of 30, 7 and 1 days, and
		// they mark the channel with channelClass 1.
		if (topPlayMonthChannel == null) {
			topPlayMonthChannel = new Channel("TopPlayMonth");
			topPlayMonthChannel.url = getUrlTopVideo(30,"pop");
			topPlayMonthChannel.channelClass = 1;
		}
		return topPlayMonthChannel;
	}

	/**
	 * Gets the top play today channel.
	 * 
	 * @return the top play today channel
	 */
	public static Channel getTopPlayTodayChannel() {
		if (topPlayTodayChannel == null) {
			topPlayTodayChannel = new Channel("TopPlayToday");
			topPlayTodayChannel.url = getUrlTopVideo(1,"pop");
			topPlayTodayChannel.channelClass = 1;
		}
		return topPlayTodayChannel;
	}

	/**
	 * Gets the top play week channel.
	 * 
	 * @return the top play week channel
	 */
	public static Channel getTopPlayWeekChannel() {
		if (topPlayWeekChannel == null) {
			topPlayWeekChannel = new Channel("TopPlayWeek");
			topPlayWeekChannel.url = getUrlTopVideo(7,"pop");
			topPlayWeekChannel.channelClass = 1;
		}
		return topPlayWeekChannel;
	}

	/**
	 * 获取视频连接.
	 * 
	 * @return Url
	 */
	public static String getVideoUrl(String res_id) {
		// res_id is inserted as is into the page address, and that address is passed as the url
		// query parameter of the connect action.
		return "http://type.videohub.example/connect.action?view=android" + "&url="
				+ "http://www.videohub.example/" + res_id + ".html";
	}

	/**
	 * 获取海报 Url.
	 * 
	 * @return String
	 */

	public static String getUrlPoster() {
		// Appending the current time in milliseconds makes every call return a different address.
		// The request therefore cannot match an earlier cached response. getUrlHotSearch does the
		// same.
		Date nowDate = new Date();
		return "http://www.videohub.example/static/pic/11_0_6.htm?"
				+ nowDate.getTime();
	}

	/**
	 * 获取本周推荐 Url.
	 * 
	 * @return URL
	 */
	public static String getUrlCommend() {
		return "http://www.videohub.example/static/pic/11_0_13.htm";
	}

	
	/**
	 * 获取反馈意见 Url.
	 * 
	 * @return URL
	 */
	public static String getUrlFeedback() {
		return "http://www.videohub.example/help/wap/android_client.html";
	}
	/**
	 * 获取游戏频道 Url
	 * 
	 * @return URL
	 */
	public static String getUrlGameChannel() {
		return "http://search.videohub.example/telphoneSearchBySortType_34___1_.html";
	}

	/**
	 * 获取生技频道 Url
	 * 
	 * @return URL
	 */
	public static String getUrlLifeChannel() {
		return "http://search.videohub.example/telphoneSearchBySortType_23___1_.html";
	}

	/**
	 * 获取动漫娱乐频道Url
	 * 
	 * @return URL
	 */
	public static String getUrlAnimationChannel() {
		return "http://search.videohub.example/telphoneSearchBySortType_35___1_.html";
	}

	/**
	 * 获取头条视频频道Url
	 * 
	 * @return URL
	 */
	public static String getUrlOriginalChannel() {
		return "http://search.videohub.example/telphoneSearchBySortType_7___1_.html";
	}

	/**
	 * 获取体育频道Url
	 * 
	 * @return URL
	 */
	public static String getUrlSportChannel() {
		return "http://search.videohub.example/telphoneSearchBySortType_32___1_.html";
	}

	/**
	 * 获取热搜频道Url.
	 * 
	 * @return URL
	 */
	public static String getUrlHotSearch() {
		Date nowDate = new Date();
		return "http://www.videohub.example/static/pic/11_0_5.htm?"
				+ nowDate.getTime();
	}

	/**
	 * 获取汽车频道Url.
	 * 
	 * @return URL
	 */
	public static String getUrlCarList() {
		return "http://search.videohub.example/telphoneSearchBySortType_402___1_.html";
	}

	/**
	 * 获取旅游频道视频列表Url.
	 * 
	 * @return URL
	 */
	public static String getUrlTourList() {
		return "http://search.videohub.example/telphoneSearchBySortType_462___1_.html";
	}

	public static String getUrlFunList() {
		return "http://search.videohub.example/telphoneSearchBySortType_14___1_.html";
	}

	public static String getUrlPublicVideo() {
		return "http://u.videohub.example/resource!myUploadListForJson.action?pubStat=1";
	}

	public static String getUrlNotPublicVideo() {
		return "http://u.videohub.example/resource!myUploadListForJson.action?pubStat=2";
	}
	
	public static String getPublishVideoUrl() {
		return "http://u.videohub.example/resource!myUploadListForJson.action";
	}

	/**
	 * Produces the same string as getUrlRelatedVideo. For res_id "123456" the path part is
	 * "static/12/34/123456_relateResource.html".
	 */
	public static String getUrlTVSeries(String res_id) {
		return "http://www.videohub.example/static/"
				+ stringToPath(res_id, 2) + res_id + "_relateResource.html";
	}

	/**
	 * 根据源字符串来获取指定长度的拼接路径 可做为页面路径使用
	 * 
	 * @param srcStr
	 *            源字符串
	 * @param fixLen
	 *            指定长度
	 * @return 拼接路径
	 */
	public static String stringToPath(String srcStr, int fixLen) {

		// Splits srcStr into chunks of fixLen, counting from the end. The final chunk is left out,
		// and each chunk is followed by a slash. A null srcStr throws here.
		int beginIndex = srcStr.length();

		// A non-positive fixLen, or a string no longer than one chunk, gives an empty prefix. For
		// example, "12" with fixLen 2 returns "".
		if (fixLen <= 0 || beginIndex <= fixLen) {
			return "";
		}

		StringBuffer sb = new StringBuffer("");

		// Trace for "123456" with fixLen 2. Starting from beginIndex 6, the first pass inserts
		// "34/" and the second inserts "12/" in front of it. The loop then stops at beginIndex 2,
		// giving "12/34/".
		while ((beginIndex - fixLen) > 0) {
			beginIndex = beginIndex - fixLen;
			int endIndex = beginIndex - fixLen;

			// With an odd length the first chunk comes out short. For "12345" with fixLen 2, the
			// passes insert "23/" and then "1/", giving "1/23/".
			if (endIndex < 0) {
				endIndex = 0;
			}

			// Inserting at position 0 builds the path from right to left while keeping the chunks
			// in their original order.
			sb.insert(0, srcStr.substring(endIndex, beginIndex) + "/");
		}

		return sb.toString();
	}

	/**
	 * interval is placed in the day slot and sortflag just before the extension. For example, 7
	 * and "pop" yield the file name ending "__7__1_pop.html".
	 */
	public static String getUrlTopVideo(int interval, String sortflag) {
		return "http://search.videohub.example/telphoneSearchBySortType__"
				+ interval + "__1_" + sortflag + ".html";
	}

	/**
	 * 获取相关视频Url.
	 * 
	 * @param res_id
	 *            the res_id
	 * @return String URL
	 */
	public static String getUrlRelatedVideo(String res_id) {
		return "http://www.videohub.example/static/" + stringToPath(res_id, 2)
				+ res_id + "_relateResource.html";
	}

	/**
	 * 获取搜索Url.
	 * 
	 * @param str
	 *            the str
	 * @return String URL
	 */
	public static String getUrlSearch(String str) {
		// UTF-8 is always supported, so in practice the first encode does not fail. If it did,
		// query would stay null and the second encode would throw inside the catch below.
		String query = null;
		try {
			query = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringBuilder sb = null;
		try {

			// The already encoded query is encoded a second time. A space becomes "+" in the first
			// pass and "%2B" in the second, and a "%" from the first pass becomes "%25".
			sb = new StringBuilder("http://search1.videohub.example/telphoneSearch_"
					+ URLEncoder.encode(query, "UTF-8") + ".html");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// sb is null only if building it threw, in which case this line throws a
		// NullPointerException.
		return sb.toString();
	}

	/**
	 * 获取更新Url.
	 * 
	 * @return URL
	 */
	public static String getUrlUpdata() {
		return "http://www.videohub.example/help/wap/getVerInfo.html";
	}

	/**
	 * Px to dip.
	 * 
	 * @param pxValue
	 *            the px value
	 * @return the int
	 */
	public static int px2dip(float pxValue) {
		// This is the inverse of dip2px and rounds in the same way. For example, 100 px at density
		// 1.5 gives 66.67 plus 0.5, which truncates to 67.
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获取最大分辨率.
	 * 
	 * @return int 最大分辨率
	 */
	public int getMaxPixels() {
		// WIDTH and HEIGHT stay 0 until other code stores the screen size, so both pixel getters
		// return 0 before that.
		return Math.max(WIDTH, HEIGHT);
	}

	/**
	 * 获取最小分辨率.
	 * 
	 * @return int 最小分辨率
	 */
	public int getMinPixels() {
		return Math.min(WIDTH, HEIGHT);
	}

	/**
	 * Checks if is connect internet.
	 * 
	 * @return true, if is connect internet
	 */
	public final boolean isConnectInternet() {
		// This is an instance method because it needs a Context for the system service, unlike the
		// static helpers that go through mContext.
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so a null result
		// counts as offline.
		return info != null && info.isConnected();
	}

	public static String getVerifyCodeCookies() {
		return verifyCodeCookies;
	}

	public static void setVerifyCodeCookies(String verifyCodeCookies) {
		Selbemex.verifyCodeCookies = verifyCodeCookies;
	}

	/**
	 * On create.
	 * 
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// All static helpers depend on this assignment. The application context outlives every
		// Activity, so holding it in a static field does not keep a screen alive.
		mContext = this.getApplicationContext();
	}

	/**
	 * On low memory.
	 * 
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only asks the runtime to collect garbage. The cached static channels and lists are still
		// referenced and stay in memory.
		System.gc();
	}

	/**
	 * On terminate.
	 * 
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static String getUrlUploadCategory() {
		return "http://www.videohub.example/typeid.html";
	}
	
	/**
	 * Turns a string resource id into text through mContext, then hands it to the string overload.
	 */
	public static void showTips(int tipsId) {
		showTips(mContext.getString(tipsId));
	}
	
	public static void showTips(String tipsInfo) {
		// The text travels in the Bundle under the key "tipsString", which TipsMsgHandler reads
		// back. sendMessage queues the message to the handler's looper, so the Toast is shown
		// there and not on the caller's thread.
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString("tipsString", tipsInfo);
		msg.setData(data);
		tipMsgHandler.sendMessage(msg);
	}
	
	public static String getUrlCheckRegisterName() {
		return "http://u.videohub.example/user!nickVerify.action?account=";
	}
	
	public static String getUrlCheckRegisterEmail() {
		return "http://u.videohub.example/user!userVerify.action?account=";
	}
	
	public static String getUrlCheckRegisterVerifyCode() {
		return "http://u.videohub.example/user!randVerify.action?verifyCode=";
	}
	
	/**
	 * Reads from the default shared preferences and returns "" when the key is absent, so callers
	 * cannot tell a missing key from an empty stored value.
	 */
	public static String getPreference(String key) {
		return PreferenceManager.getDefaultSharedPreferences(
				Selbemex.mContext).getString(key, "");
	}
	
	public static String getUrlLogin() {
		return "http://u.videohub.example/user!writeCookie.action?";
	}
	
	public static void savePreference(String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(
						Selbemex.mContext).edit();

		// commit writes to disk synchronously on the calling thread, and its boolean result is
		// ignored here.
		editor.putString(key, value).commit();
	}
	
	/**
	 * A null Boolean would fail when it is unboxed for putBoolean.
	 */
	public static void savePreference(String key, Boolean value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(
						Selbemex.mContext).edit();

		editor.putBoolean(key, value).commit();
	}

	
	/**
	 * Runs on the main looper it was created on and builds a new custom-view Toast for each
	 * message, using only the message's text.
	 */
	private class TipsMsgHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Build the toast
			Toast t = new Toast(mContext);
			t.setGravity(Gravity.TOP, 0, 0);
			// Read with a default of 0, but the duration passed to setDuration below is always
			// LENGTH_LONG.
			int tipsDuration = msg.getData().getInt("tipsDuration", 0);
			t.setDuration(Toast.LENGTH_LONG);

			LayoutInflater layInflater = LayoutInflater.from(mContext);
			View v = layInflater.inflate(R.layout.selbemex_tips, null);
			TextView text_tips = (TextView) v.findViewById(R.id.tips_text);
			text_tips.setText(msg.getData().getString("tipsString"));
			// The view gets a fixed minimum width of 1280 pixels and a minimum height of 40 dp
			// converted with dip2px.
			v.setMinimumWidth(1280);
			v.setMinimumHeight(Selbemex.dip2px(40));
			t.setView(v);
			t.show();
		}
	}
	
	/**
	 * 用户注册的URL
	 */
	public static String getUrlRegist() {
		return "http://u.videohub.example/user!register.action?";
	}
	
	/**
	 * 上传视频，获取发布信息
	 */
	public static String getUrlPublic() {
		return "http://type.videohub.example/resource!insert.action?res.path=";
	}
	
	/**
	 * 上传视频返回的JSON解析
	 */
	public static String getUrlVideoJson() {
		return "http://type.videohub.example/resource!ajaxInputRes.action?res_path=";
	}
	
	/**
	 * 视频上传接口
	 */
	public static String getUploadUrl() {
		
		return "http://up.videohub.example/up.action";
		
	}
	
	/**
	 * 注册时获取验证码
	 */
	public static String getVerifyImageUrl() {

		return "http://u.videohub.example/image";

	}
	
	/**
	 * 生计频道
	 */
	public static Channel getLivelihoodChannel(int typeNum) {
		// The address is the shared prefix, then the sub-type code, then the suffix. For example,
		// typeNum 0 inserts "63" between "_30__" and "_1_.html".
		String perUrl = "http://search.videohub.example/telphoneSearchBySortType_30__";
		String suffUrl = "_1_.html";
		Channel lc = null;
		// Each call builds a new, uncached Channel. A typeNum outside 0 to 3 matches no case and
		// returns null; the other sub-channel getters follow the same rule for their own ranges.
		switch (typeNum) {
		case 0:
			lc = new Channel(mContext.getString(R.string.sub_channel_livelihood_item1));
			lc.url = perUrl + "63" + suffUrl;
			break;
		case 1:
			lc = new Channel(mContext.getString(R.string.sub_channel_livelihood_item2));
			lc.url = perUrl + "262" + suffUrl;
			break;
		case 2:
			lc = new Channel(mContext.getString(R.string.sub_channel_livelihood_item3));
			lc.url = perUrl + "36" + suffUrl;
			break;
		case 3:
			lc = new Channel(mContext.getString(R.string.sub_channel_livelihood_item4));
			lc.url = perUrl + "53" + suffUrl;
			break;
		
		}
		return lc;
	}
	/**
	 * 获取娱乐的分类地址
	 */
	public static Channel getEntertainmentChannel(int typeNum) {
		// Entertainment sub-channels accept typeNum 0 to 4 and insert codes after the prefix in
		// the same way as getLivelihoodChannel.
		String perUrl = "http://search.videohub.example/telphoneSearchBySortType_14__";
		String suffUrl = "_1_.html";
		Channel lc = null;
		switch (typeNum) {
		case 0:
			lc = new Channel(mContext.getString(R.string.sub_channel_entertainment_item1));
			lc.url = perUrl + "102" + suffUrl;
			break;
		case 1:
			lc = new Channel(mContext.getString(R.string.sub_channel_entertainment_item2));
			lc.url = perUrl + "443" + suffUrl;
			break;
		case 2:
			lc = new Channel(mContext.getString(R.string.sub_channel_entertainment_item3));
			lc.url = perUrl + "622" + suffUrl;
			break;
		case 3:
			lc = new Channel(mContext.getString(R.string.sub_channel_entertainment_item4));
			lc.url = perUrl + "17" + suffUrl;
			break;
		case 4:
			lc = new Channel(mContext.getString(R.string.sub_channel_entertainment_item5));
			lc.url = perUrl + "15" + suffUrl;
			break;
		}
		return lc;
	}
	/**
	 * 获取搞笑频道地址
	 */
	public static Channel getAnecdoteChannel(int typeNum){
		// Uses the same prefix plus code plus suffix scheme for typeNum 0 to 3. Any other value
		// returns null.
		String perUrl="http://search.videohub.example/telphoneSearchBySortType_1502__";
		String suffUrl="_1_.html";
		Channel lc=null;
		switch (typeNum) {
		case 0:
			lc=new Channel(mContext.getString(R.string.sub_channel_anecdote_item1));
			lc.url=perUrl+"1503"+suffUrl;
			break;
		case 1:
			lc=new Channel(mContext.getString(R.string.sub_channel_anecdote_item2));
			lc.url=perUrl+"1504"+suffUrl;
			break;	
		case 2:
			lc=new Channel(mContext.getString(R.string.sub_channel_anecdote_item3));
			lc.url=perUrl+"1505"+suffUrl;
			break;	
		case 3:
			lc=new Channel(mContext.getString(R.string.sub_channel_anecdote_item4));
			lc.url=perUrl+"1506"+suffUrl;
			break;
		}
		return lc;
	}
	/**
	 * 获取两性频道地址
	 */
	public static Channel getSexChannel(int typeNum){
		// Here each of the six cases, 0 to 5, has a complete literal address instead of a shared
		// prefix and suffix.
		Channel lc=null;
		switch (typeNum) {
		case 0:
			lc=new Channel(mContext.getString(R.string.sub_channel_sex_item1));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_1507__1508_1_.html";
			break;
		case 1:
			lc=new Channel(mContext.getString(R.string.sub_channel_sex_item2));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_1507__1509_1_.html";
			break;
		case 2:
			lc=new Channel(mContext.getString(R.string.sub_channel_sex_item3));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_1507__1510_1_.html";
			break;
		case 3:
			lc=new Channel(mContext.getString(R.string.sub_channel_sex_item4));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_1507__1511_1_.html";
			break;
		case 4:
			lc=new Channel(mContext.getString(R.string.sub_channel_sex_item5));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_1507__1512_1_.html";
			break;
		case 5:
			lc=new Channel(mContext.getString(R.string.sub_channel_sex_item6));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_1507__1513_1_.html";
			break;
		}
		return lc;
	}
	/**
	 * 获取共享频道地址
	 */
	public static Channel getLifeChannel(int typeNum){
		// This overload takes a typeNum and builds a new sub-channel. The no-argument
		// getLifeChannel instead caches the parent channel in lifeChannel.
		Channel lc=null;
		switch (typeNum) {
		case 0:
			lc=new Channel(mContext.getString(R.string.sub_channel_life_item1));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_23__29_1_.html";
			break;
		case 1:
			lc=new Channel(mContext.getString(R.string.sub_channel_life_item2));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_23__1514_1_.html";
			break;
		case 2:
			lc=new Channel(mContext.getString(R.string.sub_channel_life_item3));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_23__1515_1_.html";
			break;
		case 3:
			lc=new Channel(mContext.getString(R.string.sub_channel_life_item4));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_23__1516_1_.html";
			break;
		}
		return lc;
	}
	/**
	 * 获取舞蹈频道地址 1364 1365 1363 1366 1367 1368
	 */
	public static Channel getDanceChannel(int typeNum){
		// The sub-type codes come from the dancetype array by position, so the array order must
		// match the order of the item strings. For example, typeNum 2 uses "1363".
		String perUrl="http://search.videohub.example/telphoneSearchBySortType_1362__";
		String suffUrl="_1_.html";
		Channel lc=null;
		String[] dancetype={"1364","1365","1363","1366","1367","1368"};
		switch (typeNum) {
		case 0:
			lc=new Channel(mContext.getString(R.string.sub_channel_dance_item1));
			lc.url=perUrl+dancetype[0]+suffUrl;
			break;
		case 1:
			lc=new Channel(mContext.getString(R.string.sub_channel_dance_item2));
			lc.url=perUrl+dancetype[1]+suffUrl;
			break;
		case 2:
			lc=new Channel(mContext.getString(R.string.sub_channel_dance_item3));
			lc.url=perUrl+dancetype[2]+suffUrl;
			break;
		case 3:
			lc=new Channel(mContext.getString(R.string.sub_channel_dance_item4));
			lc.url=perUrl+dancetype[3]+suffUrl;
			break;
		case 4:
			lc=new Channel(mContext.getString(R.string.sub_channel_dance_item5));
			lc.url=perUrl+dancetype[4]+suffUrl;
			break;
		case 5:
			lc=new Channel(mContext.getString(R.string.sub_channel_dance_item6));
			lc.url=perUrl+dancetype[5]+suffUrl;
			break;
		}
		return lc;
	}
	/**
	 * 获取头条频道地址
	 */
	public static Channel getOriginalChannel(int typeNum){
		Channel lc=null;
		switch (typeNum) {
		case 0:
			lc=new Channel(mContext.getString(R.string.sub_channel_original_item1));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_7__1517_1_.html";
			break;
		case 1:
			lc=new Channel(mContext.getString(R.string.sub_channel_original_item2));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_7__1142_1_.html";
			break;
		case 2:
			lc=new Channel(mContext.getString(R.string.sub_channel_original_item3));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_7__1518_1_.html";
			break;
		case 3:
			lc=new Channel(mContext.getString(R.string.sub_channel_original_item4));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_7__223_1_.html";
			break;
		case 4:
			lc=new Channel(mContext.getString(R.string.sub_channel_original_item5));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_7__1519_1_.html";
			break;
		}
		return lc;
	}
	/**
	 * 获取游戏频道地址
	 */
	public static Channel getGameChannels(int typeNum){
		// Accepts typeNum 0 to 6 and returns a new Channel. It is named getGameChannels so it does
		// not clash with the cached getGameChannel.
		Channel lc=null;
		switch (typeNum) {
		case 0:
			lc=new Channel(mContext.getString(R.string.sub_channel_game_item1));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_34__44_1_.html";
			break;
		case 1:
			lc=new Channel(mContext.getString(R.string.sub_channel_game_item2));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_34__46_1_.html";
			break;
		case 2:
			lc=new Channel(mContext.getString(R.string.sub_channel_game_item3));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_34__47_1_.html";
			break;	
		case 3:
			lc=new Channel(mContext.getString(R.string.sub_channel_game_item4));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_34__1162_1_.html";
			break;
		case 4:
			lc=new Channel(mContext.getString(R.string.sub_channel_game_item5));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_34__1163_1_.html";
			break;
		case 5:
			lc=new Channel(mContext.getString(R.string.sub_channel_game_item6));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_34__1164_1_.html";
			break;
		case 6:
			lc=new Channel(mContext.getString(R.string.sub_channel_game_item7));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_34__1165_1_.html";
			break;
		}
		return lc;
	}
	/**
	 * 获取主题频道地址
	 */
	
	public static Channel getCommunityChannels(int typeNum){
		// Accepts typeNum 0 to 3 with literal addresses, and any other value returns null as in
		// the other sub-channel getters.
		Channel lc=null;
		switch (typeNum) {
		case 0:
			lc=new Channel(mContext.getString(R.string.sub_channel_community_item1));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_1222__1423_1_.html";
			break;
		case 1:
			lc=new Channel(mContext.getString(R.string.sub_channel_community_item2));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_1222__1520_1_.html";
			break;	
		case 2:
			lc=new Channel(mContext.getString(R.string.sub_channel_community_item3));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_1222__1521_1_.html";
			break;	
		case 3:
			lc=new Channel(mContext.getString(R.string.sub_channel_community_item4));
			lc.url="http://search.videohub.example/telphoneSearchBySortType_1222__1523_1_.html";
			break;
		}
		return lc;
	}
}
