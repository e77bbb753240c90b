/*
 * Declares the callbacks GTVSDK implements for its login and register activities. Two of them hand
 * over the activity context and progress dialog to start a request, and others report failure,
 * cancellation or other-account events.
 */
package cn.welrefen.jstv.loginsdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.io.Serializable;

public interface GTVAuthorizeViewInterface extends Serializable{
public	void authorizeViewdidRecieveAuthorizationID(Context context,ProgressDialog mpProgressDialog);
public  void authorizeViewdidRecieveRegisterID(Context context,ProgressDialog mpProgressDialog);
public  void authorizeViewdidLoginFail();   
public	void authorizeViewdidFailWithErrorInfo(String errorInfo);
public  void authorizeViewDidCancel();
public void authorizeViewdidRecieveBindOtherID(Context context);
void authorizeViewdidRecieveOtherID(Context context,Handler handler,ProgressDialog mpProgressDialog);
}
