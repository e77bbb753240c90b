/*
 * Plain holder of a checkbox, two text views and a progress bar; only the checkbox is public.
 */
package cn.welrefen.jstv.adapter;

import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder {

    public CheckBox item_cb;
    TextView tvTitle,tv_num;

    ProgressBar pbBar;


}
