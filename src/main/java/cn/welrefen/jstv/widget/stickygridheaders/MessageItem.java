package cn.welrefen.jstv.widget.stickygridheaders;

/**
 * One row of a slidable list: the SlideView it is bound to now.
 */
public class MessageItem {
	public SlideView slideView;
}
