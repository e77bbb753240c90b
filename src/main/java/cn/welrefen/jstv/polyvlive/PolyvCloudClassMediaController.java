package cn.welrefen.jstv.polyvlive;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easefun.polyv.commonui.PolyvCommonVideoHelper;

/**
 * The controller layer of the live player; it keeps the helper it is bound to and takes the size
 * of the outer container.
 */
public class PolyvCloudClassMediaController extends FrameLayout implements PolyvCommonVideoHelper.Controller {
    private PolyvCommonVideoHelper<?, ?, ?> helper;

    public PolyvCloudClassMediaController(Context context) {
        super(context);
    }

    @Override
    public void addHelper(PolyvCommonVideoHelper<?, ?, ?> helper) {
        this.helper = helper;
    }

    @Override
    public void initialConfig(ViewGroup parent) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = parent.getLayoutParams().width;
            lp.height = parent.getLayoutParams().height;
            setLayoutParams(lp);
        }
    }
}
