/*
 * Hosts one fragment under a fixed title, using the day or night theme saved in preferences.
 */
package cn.welrefen.jstv.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.fragment.LaunchSectionColumnsFragmentFromTv;
import cn.welrefen.jstv.utils.SharePrefsUtil;

public class AddFragmentActivity extends BaseActivity {
	@Override
	protected void OnExtraFlingForward() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		//准备主题
		if(SharePrefsUtil.getIsNight(this)){
			setTheme(R.style.Theme_setting_night);
		}
		else{
			setTheme(R.style.Theme_setting_day);
		}
		setContentView(R.layout.activity_add_fragment);
		((TextView) findViewById(R.id.title_center)).setText("CCTV7-军事");
		// On recreation the fragment manager restores the existing fragment, so it is added only
		// when there is no saved state, which avoids a second copy.
		if (savedInstanceState == null)
		getSupportFragmentManager().beginTransaction()
		.add(R.id.fragment_container,new LaunchSectionColumnsFragmentFromTv() )
		.commit();
	}
}
