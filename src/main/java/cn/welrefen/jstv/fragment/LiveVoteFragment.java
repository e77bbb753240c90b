/*
 * Shows a vote for the item whose "id" comes from the host activity's intent, and lets the user
 * pick options and submit them. initData requests the vote data, and updateView reads the vote
 * limit, scale and title from the reply and binds the option rows. onItemClick keeps the checked
 * rows in the adapter's shared check map, the checkNum counter and the list of chosen ids, and all
 * three must stay in step. onClick accepts exactly vote_num choices and passes them to submit,
 * whose callback locks the voting controls and reloads the data.
 */
package cn.welrefen.jstv.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.SwipeBackSherlockActivity;
import cn.welrefen.jstv.adapter.LiveVoteAdapter;
import cn.welrefen.jstv.adapter.ViewHolder;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.callback.DataLoader;
import cn.welrefen.jstv.callback.GetMessageForWebAsyncTask;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.utils.Constant;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveVoteFragment extends BaseFragment implements
        DataLoader<BaseResponseData>, AdapterView.OnItemClickListener, View.OnClickListener {
    private ViewGroup mView;
    private ListView mListView;
    private LiveVoteAdapter mLiveVoteAdapter;
    private Button btn_vote;
    protected TextView tv_vote_title;
    /**
     * Number of options the user must pick; the reply's "vote_num" replaces it, and 1 applies
     * until then.
     */
    private int vote_num = 1;
    /**
     * Scale value passed to LiveVoteAdapter; the reply's "max_num" replaces it.
     */
    private int max_num = 100;
    /**
     * How many rows are checked now; it rises and falls with the entries in list.
     */
    private int checkNum = 0;
    private Activity activity;
    private ArrayList<HashMap<String, Object>> itemList;
    private GetMessageForWebAsyncTask mTask;
    protected TextView searchNull;
    private GetMessageForWebAsyncTask getVideoItemTask;
    private String id;
    /**
     * Ids of the checked options in the order they were picked, joined into the submit request.
     */
    private ArrayList list = new ArrayList();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The theme is set before inflating so the layout picks up the night or day style
        // attributes.
        if (SharePrefsUtil.getIsNight(getActivity())) {
            getActivity().setTheme(R.style.Theme_setting_night);
        } else {
            getActivity().setTheme(R.style.Theme_setting_day);
        }
        // Clears the children of a view kept from an earlier onCreateView before a fresh one is
        // inflated.
        if (mView != null) {
            mView.removeAllViewsInLayout();
        }
        mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_vote,
                container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The vote id must be read before initData, because both the request and its signature
        // include it.
        this.id = getActivity().getIntent().getStringExtra("id");
        initView();
        initData(false);

    }

    private void initView() {
        btn_vote = (Button) mView.findViewById(R.id.btn_vote);
        tv_vote_title = (TextView) mView.findViewById(R.id.tv_vote_title);
        mListView = (ListView) mView.findViewById(R.id.pull_refresh_listview);
        // Built here but only attached to the list as its empty view when loading fails.
        searchNull = new TextView(activity);
        searchNull.setText(activity
        		.getResources().getString(R.string.data_fail_to_refresh));
        searchNull.setTextSize(20f);
        searchNull.setTextColor(activity.getResources().getColor(R.color.common_grey));
        searchNull.setGravity(Gravity.CENTER);

        mListView.setOnItemClickListener(this);
        btn_vote.setOnClickListener(this);

    }

    private void initData(Boolean isCache) {
    	SwipeBackSherlockActivity.type = "1";
        // One timestamp serves both the signature and the request, so the signed "time=" and the
        // sent "time" value match.
        String time = String.valueOf(new Constant().TIME);
        // The signature covers the same values as the request as "key=value" strings, plus a fixed
        // "version=20".
        String newSign = BuildConfig.getSign("version=20",
                "api=" + "vote_info", "aid=" + Constant.User.AID, 
                "sid=" + Constant.User.SID,"facility_id=" + Constant.User.FACILITY_ID, "facility_type=" + Constant.User.FACILITY_TYPE, "ip=" + Constant.User.IP, "time=" + time, "id_special=" + id);
        getVideoItemTask = new GetMessageForWebAsyncTask(getActivity(), isCache, true);
        getVideoItemTask.setDataLoader(this);
        getVideoItemTask.HideProgressBar();
        // The array holds the api name first, then alternating parameter names and values.
        getVideoItemTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
        		new String[] { "vote_info","id_special",id,"aid", Constant.User.AID,"sid", Constant.User.SID,"facility_id", Constant.User.FACILITY_ID,
        				"facility_type", Constant.User.FACILITY_TYPE,"ip", Constant.User.IP, "sign",newSign, "time", time });
    }

    protected void setAdapter(int total) {
        // Rebuilt on every load, so data from a reload after voting replaces the old rows and
        // totals.
        mLiveVoteAdapter = new LiveVoteAdapter(activity, itemList, max_num, total);
        mListView.setAdapter(mLiveVoteAdapter);
        searchNull.setVisibility(View.GONE);
    }

    protected void setFails() {
    	// Skipped once the fragment is detached, because activity is null then.
    	if(activity != null) {
		searchNull.setVisibility(View.VISIBLE);
        mListView.setEmptyView(searchNull);
    	}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long rowId) {
        // The checkbox is reached through the row's ViewHolder tag, which LiveVoteAdapter sets.
        ViewHolder holder = (ViewHolder) view.getTag();
        // Below the limit any row may be toggled. At the limit, checked rows can only be cleared:
        // with vote_num 2 and two rows checked, tapping a third row only shows the limit toast.
        if (vote_num > checkNum) {
            holder.item_cb.toggle();
            // The adapter's shared check map is updated by position so rows keep their state when
            // recycled.
            LiveVoteAdapter.getMap().put(pos, holder.item_cb.isChecked());
            if (holder.item_cb.isChecked()) {
                checkNum++;
                list.add(itemList.get(pos).get("id"));
            } else {
                checkNum--;
                list.remove(itemList.get(pos).get("id"));
            }
        } else {
            if (holder.item_cb.isChecked()) {
                holder.item_cb.toggle();
                LiveVoteAdapter.getMap().put(pos, holder.item_cb.isChecked());
                checkNum--;
                list.remove(itemList.get(pos).get("id"));
            } else {
                Toast.makeText(getActivity(), "最多选择" + vote_num + "项", Toast.LENGTH_SHORT).show();
            }
        }

    }

	@Override
    public void updateView(BaseResponseData data) {
    	// Both limits stay at their current values when the reply leaves them out.
    	if(data.getDataMap().get("vote_num") != null) {
    		vote_num = Integer.valueOf(data.getDataMap().get("vote_num").toString());
    	}
    	if(data.getDataMap().get("max_num") != null) {
    		max_num = Integer.valueOf(data.getDataMap().get("max_num").toString());
    	}
        tv_vote_title.setText(data.getDataMap().get("vote_title") != null? 
        		data.getDataMap().get("vote_title").toString() : "");
        itemList = (ArrayList<HashMap<String, Object>>) data.getDataMap().get("data");
        int total = 0;
        // Sums each option's "num" as the total passed to the adapter; counts 3, 5 and 2 give 10.
        // A null "data" leaves the total at 0.
        for (int i = 0; itemList != null && i < itemList.size(); i++) {
            total += Integer.valueOf(itemList.get(i).get("num").toString());
        }
        // An empty or missing option list shows the failure view instead of an adapter.
        if (itemList != null && itemList.size() > 0) {
            setAdapter(total);
        } else {
            setFails();
        }
    }

    @Override
    public void noUpdate(BaseResponseData data) {
        setFails();
    }

    @Override
    public void onFail(BaseResponseData data) {
        setFails();
    }

    @Override
    public void noNetwork() {
        setFails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_vote:
                // Only an exact count is submitted; with vote_num 3, picking 2 shows the "need 3"
                // toast.
                if (list != null && list.size() != 0 && (list.size() == vote_num)) {
                    StringBuffer idsVote = new StringBuffer();
                    for (int i = 0; i < list.size(); i++) {
                        // Each id gets a trailing comma, and the last one is cut off below, so ids
                        // 7 and 9 become "7,9".
                        idsVote.append(list.get(i) + ",");
                    }
                    submit(idsVote.substring(0, idsVote.length() - 1));
                } else {
                    Toast.makeText(getActivity(), "您需选择" + vote_num + "项才能投票", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    
    
    private void submit(String ids_vote) {
    	 // Signed like initData, with the chosen ids added under "ids_vote".
    	 String time = String.valueOf(new Constant().TIME);
         String newSign = BuildConfig.getSign("version=20",
                 "api=" + "submit_vote", "aid=" + Constant.User.AID, 
                 "sid=" + Constant.User.SID,"facility_id=" + Constant.User.FACILITY_ID, "facility_type=" + Constant.User.FACILITY_TYPE, "ip=" + Constant.User.IP, "time=" + time, "ids_vote=" + ids_vote, "id_special=" + id);
         mTask = new GetMessageForWebAsyncTask(getActivity(), false, true);
         mTask.setDataLoader(new DataLoader<BaseResponseData>(){

			@Override
			public void updateView(BaseResponseData data) {
                // After a successful vote the button and the list's click handling are disabled,
                // then initData reloads the data so the rows show updated counts.
                btn_vote.setText("投过了");
                btn_vote.setClickable(false);
                mListView.setOnItemClickListener(null);
                btn_vote.setBackgroundColor(Color.GRAY);
                
                initData(false);
				
			}

			@Override
			public void onFail(BaseResponseData data) {
				// This fixed server message marks a vote already made today and gets the same
				// lockout as a success. Any failure message is shown as a toast.
				if (data.getMsg().equals("您今天已经参与过此活动")) {
					btn_vote.setText("投过了");
                    btn_vote.setClickable(false);
                    mListView.setOnItemClickListener(null);
                    btn_vote.setBackgroundColor(Color.GRAY);
				}
				Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void noUpdate(BaseResponseData data) {
				if (data.getMsg().equals("您今天已经参与过此活动")) {
					btn_vote.setText("投过了");
                    btn_vote.setClickable(false);
                    mListView.setOnItemClickListener(null);
                    btn_vote.setBackgroundColor(Color.GRAY);
				}
				Toast.makeText(getActivity(), data.getMsg(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void noNetwork() {
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
				
			}
		});
		mTask.executeOnExecutor(Constant.LIMITED_TASK_EXECUTOR,
				new String[] { "submit_vote", "id_special", id,"aid", Constant.User.AID,"sid", Constant.User.SID,"facility_id", Constant.User.FACILITY_ID,
								"facility_type", Constant.User.FACILITY_TYPE, "ids_vote",ids_vote,
								"sign",newSign,"ip", Constant.User.IP, "time", time });
    	
    }

}
