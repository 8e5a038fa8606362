/*
 * Shows a leaderboard built from intent extras: the first five ranking entries and the scoring
 * rules, drawn as dark headings with grey text. For a subject it also shows the user's score and a
 * row of awards. getContentView inflates the layout and runs initView, then initData, which reads
 * the extras and builds the rules and the top-five list. When the subject id is nonzero, initData
 * requests the award record. netAwardRecordCallback collects the records, builds one row per video
 * and flags the claimed rows. The exchange adapter posts UPDTE_NET_AWARD with a 1-based row in
 * arg1 to mark that row claimed.
 */
package com.example.netschool.page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.customView.MyListView;
import com.example.model.netschoolVo.AwardRecordVo;
import com.example.model.netschoolVo.ExchangeAwardVo;
import com.example.model.netschoolVo.TopRecordVo;
import com.example.netschool.adapter.ExchangeAdapter;
import com.example.netschool.adapter.RankingTotalAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFont;
import com.example.utils.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行页面 包括排名前5的排行 包括拥有的分数 包括美图领取
 * 
 */

public class RankingActivity extends BaseTitleBarActivity implements
		View.OnClickListener {

	/**
	 * The full ranking from the intent; topLimit holds at most its first five.
	 */
	private ArrayList<TopRecordVo> topList = new ArrayList<TopRecordVo>();
	private ArrayList<TopRecordVo> topLimit = new ArrayList<TopRecordVo>();
	/**
	 * Award records in server order; record i flags exchange row i.
	 */
	private ArrayList<AwardRecordVo> recordList = new ArrayList<AwardRecordVo>();

	/**
	 * 跳转页面传递过来的值 包括用户当前总分 科目id
	 */
	private int totalScore;
	/**
	 * 0 when the extra is missing, which skips the score and award section.
	 */
	private int subjectId;
	private String uid;
	/**
	 * 课程数
	 */
	private int videoCount;
	/**
	 * 排行页面的提示
	 */
	private String contet_01 = "排行榜计算方式：";
	/**
	 * Each odd-numbered string is a heading drawn dark, and the even one after it is that
	 * heading's body, drawn grey in initRankingData.
	 */
	private String contet_02 = "科目所有课程作业成绩的总和，分数越高排名越靠前；";
	private String contet_03 = "兑换美钻方式：";
	private String contet_04 = "10分成绩可兑换1个美钻，即：100分可兑换10美钻，满整数方可兑换美钻；";
	private String contet_05 = "排行奖励：";
	private String contet_06 = "月度前5名，额外奖励美钻1000美钻、800美钻、600美钻、400美钻、200美钻，自动到账，发送系统消息提示用户，一个科目额外奖励同一个用户只能领取一次。";
	private MyListView lv_ranking;
	/**
	 * 总积分
	 */
	private CustomFont txt_my_score;
	private CustomFont txt_ranking;
	private MyListView lv_exchange;
	private ExchangeAdapter exchangeAdapter;
	private ArrayList<ExchangeAwardVo> exchangeList = new ArrayList<ExchangeAwardVo>();
	private RankingTotalAdapter rankingTotalAdapter;
	/**
	 * 美图领取 通知修改界面
	 */
	public static final int UPDTE_NET_AWARD = 1;
	/**
	 * 页面之间传值
	 */
	public static final String OBJECTRANKINGVO = "TopRecordVo";

	@Override
	public View getContentView() {
		// initView runs before the view is returned, so the extras are read and the award request
		// is sent while the content is built.
		view = LayoutInflater.from(this).inflate(R.layout.activity_ranking,
				null);
		initView();
		return view;
	}

	private void initView() {
		lv_exchange = (MyListView) view.findViewById(R.id.lv_excharge);
		lv_ranking = (MyListView) view.findViewById(R.id.lv_ranking);
		txt_my_score = (CustomFont) view.findViewById(R.id.txt_my_score);
		txt_ranking = (CustomFont) view.findViewById(R.id.txt_ranking);
		initListener();
		initData();

	}

	@Override
	public void onClickRightButton() {
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	private void initData() {
		setTitle("总榜");
		setRightButtonVisibility(View.GONE);
		// The extra must be present and hold an ArrayList of TopRecordVo, since addAll would throw
		// on null.
		topList.addAll((ArrayList<TopRecordVo>) (getIntent()
				.getSerializableExtra(OBJECTRANKINGVO)));
		// Missing int extras default to 0.
		totalScore = getIntent().getIntExtra("myScore",
				0);
		subjectId = getIntent().getIntExtra(
				"SubjectId", 0);
		uid = getIntent().getStringExtra("uid");
		videoCount = getIntent().getIntExtra("videoCount", 0);
		initRankingData();
		setData();
		// A subject's ranking (the lesson screen's) has the award ladder; a class's has none.
		if (subjectId != 0) {
			initMyTotalScore();
			getNetAwardRecord();
		}
	}

	private void initListener() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 初始化用户当前总积分
	 */
	private void initMyTotalScore() {
		txt_my_score.setText("你当前：" + totalScore + "分");
	}

	/**
	 * 初始化排行中的描述说明
	 */
	private void initRankingData() {
		SpannableString spannable_01 = new SpannableString(contet_01);
		spannable_01.setSpan(new ForegroundColorSpan(Color.parseColor("#1e2a34")),
				0, spannable_01.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString spannable_02 = new SpannableString(contet_02);
		spannable_02.setSpan(new ForegroundColorSpan(Color.parseColor("#787878")),
				0, spannable_02.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableString spannable_03 = new SpannableString(contet_03);
		spannable_03.setSpan(new ForegroundColorSpan(Color.parseColor("#1e2a34")),
				0, spannable_03.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString spannable_04 = new SpannableString(contet_04);
		spannable_04.setSpan(new ForegroundColorSpan(Color.parseColor("#787878")),
				0, spannable_04.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableString spannable_05 = new SpannableString(contet_05);
		spannable_05.setSpan(new ForegroundColorSpan(Color.parseColor("#1e2a34")),
				0, spannable_05.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString spannable_06 = new SpannableString(contet_06);
		spannable_06.setSpan(new ForegroundColorSpan(Color.parseColor("#787878")),
				0, spannable_06.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		txt_ranking.append(spannable_01);
		txt_ranking.append(spannable_02);
		
		// This separator puts a blank gap between the three paragraphs.
		txt_ranking.append("\n\r\n\r");
		txt_ranking.append(spannable_03);
		txt_ranking.append(spannable_04);
		
		txt_ranking.append("\n\r\n\r");
		txt_ranking.append(spannable_05);
		txt_ranking.append(spannable_06);
		
	}

	/**
	 * 拿到排行数据
	 */
	private void setData() {
		// Example: 8 entries put indices 0 to 4 into topLimit; 3 entries put in all 3.
		int topCount = topList.size();
		for (int i = 0; i < topCount; i++) {
			// 前5名
			if (i < 5) {
				TopRecordVo vo = topList.get(i);
				topLimit.add(vo);
			}
		}
		setRankingData();
	}

	/**
	 * 显示适配器
	 */
	private void setRankingData() {
		rankingTotalAdapter = new RankingTotalAdapter(this, topLimit);
		lv_ranking.setAdapter(rankingTotalAdapter);
	}

	/**
	 * 美图领取数据
	 */
	private void setExchangeAwardData() {
		// One blank row per video; a videoCount of 4 gives 4 rows, and 0 gives an empty list.
		for (int i = 0; i < videoCount; i++) {
			ExchangeAwardVo vo = new ExchangeAwardVo();
			exchangeList.add(vo);
		}
		exchangeAdapter = new ExchangeAdapter(this, exchangeList);
		// 设置科目的美图领取
		setAwardReocrd();
		// These fields are set directly before the adapter is bound to the list.
		exchangeAdapter.uid = uid;
		exchangeAdapter.subjectId = subjectId;
		exchangeAdapter.totalScore = totalScore;
		exchangeAdapter.handler = handler;
		lv_exchange.setAdapter(exchangeAdapter);
	}

	/**
	 * 请求数据 根据科目id获取该科目下的美图领取信息
	 */
	private void getNetAwardRecord() {
		// The query decodes to Uid:<uid>,Subjectid:<subjectId>, with ':' and ',' percent-encoded.
		ConnectionManager.getInstance().send("v1",
				"classes/subject",
				"award?query=Uid%3A" + uid + "%2CSubjectid%3A" + subjectId,
				new JSONObject(), "GET", "netAwardRecordCallback", this);
	}

	/**
	 * Reads the reply's "body" string as JSON. A literal "null" Record means nothing has been
	 * claimed yet. Otherwise each array element is mapped to AwardRecordVo through Gson. After a
	 * JSONException the stack is printed and the rows are still built from whatever parsed, so
	 * each reply builds the rows once.
	 */
	public void netAwardRecordCallback(Object data) {
		try {
			String jsonStr = ((JSONObject) data).getString("body");
			JSONObject ob = new JSONObject(jsonStr);
			if (ob.getString("Record").equals("null")) {
				setExchangeAwardData();
				return;
			}
			recordList.clear();
			JSONArray array = new JSONArray(ob.getString("Record"));
			int length = array.length();
			for (int i = 0; i < length; i++) {
				AwardRecordVo vo = GsonUtil.json2Bean(array.get(i).toString(),
						AwardRecordVo.class);
				recordList.add(vo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		setExchangeAwardData();
	}

	/**
	 * 根据美图领取记录 标记已领取的奖品
	 */
	private void setAwardReocrd() {
		if (recordList.size() == 0) {
			return;
		}
		int recordCount = recordList.size();
		for (int i = 0; i < recordCount; i++) {
			AwardRecordVo vo = recordList.get(i);
			// 记录不为0 表示已经领取奖品
			if (vo.Level > 0) {
				exchangeList.get(i).award = true;
			}
		}
	}

	// 美图弹出
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDTE_NET_AWARD:
				// arg1 is 1-based: arg1 3 marks exchangeList index 2.
				ExchangeAwardVo vo = exchangeList.get(msg.arg1 - 1);
				if (vo != null) {
					vo.award = true;
				}
				// Setting the adapter again redraws the list with the updated flag.
				exchangeAdapter.setData(exchangeList);
				lv_exchange.setAdapter(exchangeAdapter);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		topList.clear();
		topLimit.clear();
	}

}
