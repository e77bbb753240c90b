/*
 * Fetches a JSON response off the main thread and hands it to a DataLoader on the main thread.
 * onPreExecute shows a loading dialog unless HideProgressBar has cleared it. doInBackground builds
 * the URL, has DataDao fetch and parse it under the cache, update, preference and header flags,
 * and maps the fields into one BaseResponseData. onPostExecute dismisses the dialog and routes the
 * result to noNetwork, noUpdate or updateView. The flag setters and setDataLoader must be called
 * before execute, because both later steps read them.
 */
package cn.welrefen.jstv.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.bean.BaseResponseData;
import cn.welrefen.jstv.json.DataDao;
import cn.welrefen.jstv.loginsdk.GTVSDK;
import cn.welrefen.jstv.utils.BuildConfig;
import cn.welrefen.jstv.widget.ProgressBarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetMessageForWebAsyncTask extends AsyncTask<String, Void, BaseResponseData> {

    private Context mContext;
    private DataLoader<BaseResponseData> mDataLoader;
    private DataDao mDataDao;
    private BaseResponseData mBaseData;
    /**
     * Passed straight to DataDao together with isUpdate, isUseSP and isHeader; what they mean is
     * decided there.
     */
    private boolean isUseCache;
    private boolean isUseSP;
    private boolean isUpdate;
    private boolean isHeader;
    private boolean isDynamicRequest;
    private ProgressBarWidget mProgressBarWidget;

    /**
     * Preferences file named alltag, opened in private mode and handed to DataDao on each fetch.
     */
    private SharedPreferences sharedPreferences;

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setUseSP(boolean useSP) {
        isUseSP = useSP;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    /**
     * Clearing the widget skips both show and dismiss. This must happen before execute, because
     * onPreExecute reads the field when the task starts.
     */
    public void HideProgressBar() {
        mProgressBarWidget = null;
    }

    public void setDataLoader(DataLoader<BaseResponseData> dataLoader) {
        this.mDataLoader = dataLoader;
    }

    public GetMessageForWebAsyncTask(Context mContext, boolean isUseCache, boolean isDynamicRequest) {
        super();
        this.mContext = mContext;
        this.isDynamicRequest = isDynamicRequest;
        this.isUseCache = isUseCache;
        this.mDataDao = DataDao.getInstance(mContext);
        mBaseData = new BaseResponseData();
        mProgressBarWidget = new ProgressBarWidget(mContext, mContext.getResources().getString(R.string.loading));
        sharedPreferences = mContext.getSharedPreferences("alltag", Context.MODE_PRIVATE);
    }

    @Override
    protected BaseResponseData doInBackground(String... params) {
        Map<String, Object> json_map = new HashMap<String, Object>();
        try {
            // The dynamic flag picks which URL builder turns the parameters into the request URL.
            if (isDynamicRequest) {
                json_map = mDataDao.getmapperJsons(
                        BuildConfig.getDynimicRequestUrls(params), isUseCache, isUpdate,
                        isUseSP, isHeader, sharedPreferences);
            } else {
                json_map = mDataDao.getmapperJsons(
                        BuildConfig.getRequestUrls(params), isUseCache, isUpdate,
                        isUseSP, isHeader, sharedPreferences);
            }
            // A null map means the fetch produced nothing; it becomes a null result, which
            // onPostExecute reports as no network.
            if (json_map != null) {
                // A missing result or msg key throws a NullPointerException here, which is caught
                // below and turned into a null result.
                if (json_map.get("result").toString()
                        .equals("F")) {
                    mBaseData.setResult(json_map.get("result")
                            .toString());
                    mBaseData.setMsg(json_map.get("msg")
                            .toString());
                    // A missing code becomes the string 0, so that onPostExecute can still parse
                    // it.
                    mBaseData.setCode(json_map.get("code") != null ? json_map.get("code").toString() : "0");
                    return mBaseData;
                } else {
                    mBaseData.setResult(json_map.get("result").toString());
                    mBaseData.setMsg(json_map.get("msg").toString());
                    if (json_map.get("lougout_time") != null) {
                        mBaseData.setLougout_time(json_map.get("lougout_time").toString());
                    }

                    // data_rotate and data fill the same list slot. When both are arrays, the
                    // later data value wins.
                    if (json_map.get("data_rotate") instanceof ArrayList) {
                        Log.i("GetMessageForWebAsyncTask", "datatype - data_rotate");
                        mBaseData.setDataList((ArrayList<HashMap<String, Object>>) json_map.get("data_rotate"));
                    }
                    if (json_map.get("data_headlines") instanceof ArrayList) {
                        Log.i("GetMessageForWebAsyncTask", "datatype - data_headlines");
                        mBaseData.setDataHeadLines((ArrayList<HashMap<String, Object>>) json_map.get("data_headlines"));
                    }
                    if (json_map.get("index_banner") instanceof ArrayList) {
                        Log.i("GetMessageForWebAsyncTask", "datatype - index_banner");
                        mBaseData.setDataIndexBanner((ArrayList<HashMap<String, Object>>) json_map.get("index_banner"));
                    }
                    if (json_map.get("data") instanceof ArrayList) {
                        Log.i("GetMessageForWebAsyncTask", "datatype-list");
                        mBaseData.setDataList((ArrayList<HashMap<String, Object>>) json_map.get("data"));
                    } else if (json_map.get("data") instanceof Map) {
                        Log.i("GetMessageForWebAsyncTask", "datatype-Map");
                        mBaseData.setDataMap((Map<String, Object>) json_map.get("data"));
                    } else {
                        Log.i("GetMessageForWebAsyncTask", "datatype-data");
                        mBaseData.setData(json_map.get("data").toString());

                    }
                }
            } else {
                return null;
            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mBaseData;
    }

    /**
     * Integer.parseInt accepts only values within int range, so a longer numeric code counts as
     * non-numeric.
     */
    private boolean isNumber(String value) {
        boolean isNum = false;
        try {
            Integer.parseInt(value);
            isNum = true;
        } catch (NumberFormatException e) {
        }
        return isNum;
    }


    @Override
    protected void onPostExecute(BaseResponseData result) {
        super.onPostExecute(result);
        if (mProgressBarWidget != null) mProgressBarWidget.dismiss();
        if (result == null) {
            // The toast is shown even when no loader is set.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            if (mDataLoader != null) {
                mDataLoader.noNetwork();
            }
        } else {
            if (result.getResult().equals("F")) {
                if (isNumber(result.getCode())) {
                    // Only codes 60030031 through 60030039 clear the stored login token. For
                    // example, 60030035 clears it, while 60030030 and 60030040 do not. In every
                    // case the loader still gets noUpdate.
                    if (Long.valueOf(result.getCode()) > 60030030 && Long.valueOf(result.getCode()) < 60030040) {
                        GTVSDK gtvsdk = GTVSDK.initGTVSDK(mContext);
                        gtvsdk.removeToken();
                    }
                }
                if (mDataLoader != null) {
                    mDataLoader.noUpdate(result);
                }

            } else {
                if (mDataLoader != null) mDataLoader.updateView(result);
            }

        }
    }

    @Override
    protected void onPreExecute() {
        if (mProgressBarWidget != null) {
            mProgressBarWidget.show();
        }
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);

    }


}
