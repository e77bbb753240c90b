/*
 * Shows a single image and, when it is tapped, opens the detail screen for its linked content.
 * newInstance stores the image URL, the type code and the ids as arguments, and onCreate reads
 * them back into fields. onActivityCreated loads the image into the view and registers the tap
 * handler, and onClick picks the target activity from the type code.
 */
package cn.welrefen.jstv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.welrefen.jstv.JstvApplcation;
import cn.welrefen.jstv.R;
import cn.welrefen.jstv.activity.AlbumDetailsActivity;
import cn.welrefen.jstv.activity.ImagePagerActivity;
import cn.welrefen.jstv.activity.NewsDetailsActivity;
import cn.welrefen.jstv.activity.PlayerActivity;
import cn.welrefen.jstv.activity.SpecialActivity;
import cn.welrefen.jstv.utils.CommonUtil;
import cn.welrefen.jstv.utils.SharePrefsUtil;

import org.xutils.x;

public class LaunchSpecialFragment extends BaseFragment implements View.OnClickListener{

	private String mImageUrl;
	private ImageView mImageView;
	private String type;
	private int link_id;
	private int id;
	private ViewGroup mView;

	/**
	 * Creates a fragment showing the given image that opens the linked content of the given type.
	 */
	public static LaunchSpecialFragment newInstance(String imageUrl,String type,int link_id,int id) {
		LaunchSpecialFragment f = new LaunchSpecialFragment();

		Bundle args = new Bundle();
		args.putString("pic", imageUrl);
		args.putString("type", type);
		args.putInt("link_id", link_id);
		args.putInt("id", id);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mImageUrl = getArguments().getString("pic");
			type=getArguments().getString("type");
			// Missing arguments leave type null and the ids at 0, so a tap then opens nothing.
			id=getArguments().getInt("id");
			link_id=getArguments().getInt("link_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (SharePrefsUtil.getIsNight(getActivity())) {
			getActivity().setTheme(R.style.Theme_setting_night);
		} else {
			getActivity().setTheme(R.style.Theme_setting_day);
		}
		if (mView != null
				)
			mView.removeAllViewsInLayout();
		
		mView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_image_special, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mImageView=(ImageView) mView.findViewById(R.id.image);
		
		// xUtils loads the URL into the ImageView asynchronously, using the application's shared
		// image options.
		x.image().bind(mImageView, mImageUrl, JstvApplcation.mOptionsX);
		mImageView.setOnClickListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Hides the item-count display each time this page's visibility changes.
		CommonUtil.hideItemCount(getActivity());
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image:
			Intent it=new Intent();
			// Type codes map to screens as follows: "1" news, "2" image pager, "3" player, "4"
			// special, "0" album. Any other value, or none, opens nothing.
			if(type==null){
				break;
			}
			if(type.equals("1")){
				it.setClass(getActivity(), NewsDetailsActivity.class);
			}else if(type.equals("2")){
				it.setClass(getActivity(), ImagePagerActivity.class);
			}else if(type.equals("3")){
				it.setClass(getActivity(), PlayerActivity.class);
			}else if(type.equals("4")){
				it.setClass(getActivity(), SpecialActivity.class);
			}else if(type.equals("0")){
				it.setClass(getActivity(), AlbumDetailsActivity.class);
			}else{
				break;
			}
			// The target screen receives link_id as a string extra named "id". The custom
			// transition is applied right after the activity starts.
			it.putExtra("id", String.valueOf(link_id));
			getActivity().startActivity(it);
			getActivity().overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
			break;
		}
		
	}

}
