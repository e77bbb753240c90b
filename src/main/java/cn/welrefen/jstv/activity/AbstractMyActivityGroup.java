package cn.welrefen.jstv.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tab host: the bottom radio buttons switch the container between child activities that run in
 * this group's LocalActivityManager. Subclasses set the content view before calling onCreate.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractMyActivityGroup extends ActivityGroup implements
		CompoundButton.OnCheckedChangeListener {

	private ArrayList<HashMap<String, String>> taglist;
	private ArrayList<HashMap<String, Object>> videoTagList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRadioBtns();
	}

	/** The view that shows the current child activity. */
	protected abstract ViewGroup getContainer();

	/** Registers every tab button through initRadioBtn. */
	protected abstract void initRadioBtns();

	protected void initRadioBtn(int id) {
		CompoundButton btn = (CompoundButton) findViewById(id);
		if (btn != null) {
			btn.setOnCheckedChangeListener(this);
		}
	}

	/** Home tabs, handed to the next child as the "taglist" extra. */
	protected void setTaglist(ArrayList<HashMap<String, String>> taglist) {
		this.taglist = taglist;
	}

	/** Video tabs, handed to the next child as the "videoTagList" extra. */
	protected void setVideoTagList(ArrayList<HashMap<String, Object>> videoTagList) {
		this.videoTagList = videoTagList;
	}

	/**
	 * Starts (or brings back) the child activity with this id and shows its window in the
	 * container.
	 */
	protected void setContainerView(String id, Class<? extends Activity> activity) {
		Intent intent = new Intent(this, activity);
		intent.putExtra("taglist", taglist);
		intent.putExtra("videoTagList", videoTagList);
		ViewGroup container = getContainer();
		container.removeAllViews();
		Window window = getLocalActivityManager().startActivity(id, intent);
		View view = window.getDecorView();
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
