/*
 * Cloud-class variant of PolyvCommonVideoHelper, typed to the local video item, the video view and
 * the media controller. Most methods forward to the base class. addVideoPlayer moves the base
 * player parent into a caller's container and sizes the controller to it. destory also clears an
 * RxJava CompositeDisposable.
 */
package cn.welrefen.jstv.polyvlive;

import android.view.ViewGroup;

import com.easefun.polyv.cloudclass.chat.PolyvChatManager;
import com.easefun.polyv.cloudclass.video.PolyvCloudClassVideoView;
import com.easefun.polyv.commonui.PolyvCommonVideoHelper;
import com.easefun.polyv.commonui.player.ppt.PolyvPPTItem;

import io.reactivex.disposables.CompositeDisposable;

public class PolyvCloudClassVideoHelper extends PolyvCommonVideoHelper<PolyvCloudClassVideoItem, PolyvCloudClassVideoView, PolyvCloudClassMediaController> {
    // <editor-fold defaultstate="collapsed" desc="变量">
    // 回收Rxjava相关资源
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Package-visible, set once by the constructor.
     */
    String channelId;
    // </editor-fold>

    public PolyvCloudClassVideoHelper(PolyvCloudClassVideoItem vPlayerLayout, PolyvPPTItem polyvPPTItem, PolyvChatManager polyvChatManager, String channelId) {
        super(vPlayerLayout, polyvPPTItem);
        this.channelId = channelId;
    }

    /**
     * Call this after addVideoPlayer. The controller comes from the base class and needs this
     * helper to route its actions.
     */
    @Override
    public void initConfig(boolean isSetPlaySpeed) {
        // 给控制器绑定当前帮助类
        controller.addHelper(this);

    }

    @Override
    public void restartPlay() {
        super.restartPlay();
    }

    @Override
    public boolean changePPTViewToVideoView(boolean isMute) {
        // Always reports false and leaves the views unchanged.
        return false;
    }

    //base start
    public void resume() {
        super.resume();
    }

    public void pause() {
        super.pause();
    }

    public void destory() {
        super.destory();
        // clear disposes the tracked subscriptions but keeps the container usable; dispose would
        // reject later additions.
        clearStatus();
    }

    private void clearStatus() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
    //base end

    @Override
    protected void addCloudClassWebProcessor() {

    }

    @Override
    public void addVideoPlayer(ViewGroup vplayerLayout) {
        // The target container is emptied first, so the player ends up as its only child.
        vplayerLayout.removeAllViews();
        // 将播放器父容器 添加到外部容器中，之后父容器内的视图默认都PolyvCommonVideoHelper处理
        if (playerParent.getParent() != null) {
            ((ViewGroup) (playerParent.getParent())).removeView(playerParent);
        }
        // Android throws if a view already has a parent, which is why playerParent is detached
        // above first.
        vplayerLayout.addView(playerParent);

        // 设置控制器和外部容器宽高一致
        controller.initialConfig(vplayerLayout);
    }

    /**
     * No-op; the flag is ignored.
     */
    @Override
    public void resetView(boolean resetScallType) {
    }
}
