/*
 * Fetches JSON over HTTP with the Apache client, parses strings into org.json values, and turns an
 * update-info object into a VersionBean list. getJSON and getJSONArray go through getRequest,
 * which runs a GET and hands the response entity to retrieveInputStream to read the whole body as
 * UTF-8 text. ParseJsonString dispatches on a type constant to a parser method. The instance
 * methods are reached through a shared instance from getJsonParserInterface.
 */
package cn.welrefen.jstv.utils;

import cn.welrefen.jstv.bean.VersionBean;
import cn.welrefen.jstv.loginsdk.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {
    private static JsonParser jsonParser = null;
    public static final int SETTING = 0x0001;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static JsonParser getJsonParserInterface() {
        if (jsonParser == null) {
            jsonParser = new JsonParser();
        }
        return jsonParser;
    }

    @SuppressWarnings("null")
    public List<?> ParseJsonString(int Patamer, JSONObject jj) {
        List<?> test = null;
        // Only SETTING is handled; any other value leaves test null.
        switch (Patamer) {
            case SETTING:
                test = jsonUpdate(jj);
                break;
        }
        return test;
    }


    private List<?> jsonUpdate(JSONObject jj) {
        List<VersionBean> list = new ArrayList<VersionBean>();
        JSONObject mJson = null;
        mJson = jj;
        try {
            VersionBean bean = new VersionBean();
            // getString throws on a missing key, so a missing version, down_link or upcontent
            // makes the method return null instead of a list.
            String version = mJson.getString("version");
            String url = mJson.getString("down_link");
            String upcontent = mJson.getString("upcontent");
            bean.setVersion(version);
            bean.setUrl(url);
            bean.setUpcontent(upcontent);
            // On success the list holds exactly one VersionBean.
            list.add(bean);
        } catch (Exception e) {
            Log.e("----->", e.toString());
            list = null;
        }
        return list;
    }


    /**
     * 通过提供的URL 获得json对象。
     *
     * @param url
     * @return
     * @throws JSONException
     * @throws Exception
     */
    public static JSONObject getJSON(String url) throws JSONException,
            Exception {
        return new JSONObject(getRequest(url));
    }

    /**
     * 通过提供的URL 获得json array对象。
     *
     * @param url
     * @return
     * @throws JSONException
     * @throws Exception
     */
    public static JSONArray getJSONArray(String url) throws JSONException,
            Exception {
        return new JSONArray(getRequest(url));
    }

    protected static String getRequest(String url) throws Exception {
        // Each call of this overload builds a new DefaultHttpClient with empty parameters.
        return getRequest(url, new DefaultHttpClient(new BasicHttpParams()));
    }

    protected static String getRequest(String url, DefaultHttpClient client)
            throws Exception {
        String result = "";
        HttpGet getMethod = new HttpGet(url);
        try {

            HttpResponse httpResponse = client.execute(getMethod);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            HttpEntity entity = httpResponse.getEntity();
            result = retrieveInputStream(entity);

        } catch (Exception e) {
            // Any failure is rethrown wrapped in a plain Exception; the abort in finally releases
            // the request whether or not the body was read.
            throw new Exception(e);
        } finally {
            getMethod.abort();
        }
        return result;

    }

    protected static String retrieveInputStream(HttpEntity httpEntity) {
        long contentLength = httpEntity.getContentLength();
        int length;
        // The buffer size is the declared content length when it lies between 0 and 10000, else
        // 10000: an unknown length of -1 gives 10000, and a declared 512 gives 512. The loop still
        // reads the whole body, but a declared length of 0 makes each read ask for 0 chars, so an
        // empty string comes back.
        if (contentLength < 0 || contentLength > 10000) {
            length = 10000;
        } else {
            length = (int) contentLength;
        }
        StringBuffer stringBuffer = new StringBuffer(length);
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    httpEntity.getContent(), "UTF-8");
            char buffer[] = new char[length];
            int count;
            // Reads at most length chars per pass and stops when read returns 0 or -1.
            while ((count = inputStreamReader.read(buffer, 0, length)) > 0) {
                stringBuffer.append(buffer, 0, count);
            }
        } catch (IllegalStateException e) {
            // IllegalStateException from getContent passes through unchanged; IOException is
            // wrapped in an unchecked RuntimeException.
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return stringBuffer.toString();
    }

    /**
     * 有字符串转换成JsonObject
     *
     * @param jsonString
     * @return
     */
    public JSONObject getJsonObjectForString(String jsonString) {
        Object json = null;
        try {
            // A parse error yields null, but input that parses to something other than an object,
            // such as an array, fails the cast below with a ClassCastException that is not caught.
            json = new JSONTokener(jsonString).nextValue();
        } catch (JSONException e) {
            Log.e("----->", "有字符串转换成JsonObject时出错了");
            e.printStackTrace();
        }
        return (JSONObject) json;
    }

    /**
     * 有字符串转换成JsonArray
     *
     * @param jsonString
     * @return
     */
    public JSONArray getJsonArrayForString(String jsonString) {
        JSONArray json = null;
        try {
            // Catching Exception here also covers the ClassCastException for non-array input, so
            // any bad input yields null.
            json = (JSONArray) new JSONTokener(jsonString).nextValue();
        } catch (Exception e) {
            Log.e("----->", "有字符串转换成JsonArray时出错了");
            e.printStackTrace();
        }
        return json;
    }
}
