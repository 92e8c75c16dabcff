/*
 * Wraps Volley for the app's JSON API and holds shared URL fragments and status codes. init must
 * run first: it keeps the Application and builds the single request queue that every request
 * method feeds. request and requestList attach a MyVolleyListener, which unwraps the status, info
 * and data fields of the response and maps data to the given class with Gson; requestString passes
 * the raw body instead. MyStringRequest resolves relative URLs against DEFAULT_HOST, picks the
 * method and retry policy, and adds the auth headers. Each outcome ends in a Listener, whose
 * default onError shows a toast.
 */
package com.garsavik.tools;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garsavik.managers.localStorage.MyLocalStorage;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对象化网络访问接口
 */
public final class HttpAPI {
    //地图
    public final static String map_URL = "http://restapi.amap.com/v3/staticmap?scale=2&location=";
    
    /**
     * Base for relative URLs and share links; the warm.host system property overrides it, and the
     * Qiniu configuration then targets the same host.
     */
    static final String DEFAULT_HOST = System.getProperty("warm.host", "https://www.api-host.example");

    //七牛上传配置: 设置了warm.host时上传到同一主机
    public static final Configuration qiniu_config = System.getProperty("warm.host") == null ? new Configuration.Builder().build()
            : new Configuration.Builder().zone(new Zone(new ServiceAddress(DEFAULT_HOST), new ServiceAddress(DEFAULT_HOST))).build();

    //生成的分享链接地址
    public final static String Share_Url = DEFAULT_HOST + "/api/mood/mood_wall_detail?type=share&mood_id=";
	 
    
	public final static String map_set_big = "&zoom=15&size=320*80";
	public final static String map_set="&zoom=15&size=350*320";
	
	public final static String  Image_Url="http://images.cdn-host.example/";

	 //剪切比例
	public final static String  Image_Url_cut="?imageView2/0/w/800/interlace/1";
	/*视频截图*/
	public final static String  Image_Url_video_cut="?vframe/png/offset/0.1/w/300/rotate/auto";
	/*视频截图高清*/
	public final static String  Image_Url_video_cut_max ="?vframe/png/offset/0.1/w/600/rotate/auto";
	public final static String  Image_Url_cut_high="?imageView2/0/w/1000/interlace/1";
	public final static String  Image_Url_cut_small="?imageView2/0/w/300/interlace/1";
	public final static String  Image_Url_cut_ad="?imageMogr2/thumbnail/800x420";
	public final static String  Image_Url_cut_square="?imageMogr2/thumbnail/400x400";


	//刷新状态
	public final static int REFRESH_STATUS_FINISH = 0;
	public final static int REFRESH_STATUS_DOING = 1;

	//动态发布状态
	public final static int Publish_Fail = -1;
	public final static int Publish_Start = 99;
	public final static int Publish_Success = 100;

    static final String TAG = "HttpAPI";
    /**
     * Set by init; Listener.onError needs it as the Toast context.
     */
    static Application application;
    /**
     * Null until init runs; every request method adds to it.
     */
    private static RequestQueue requestQueue;

    /** Socket的默认超时时间,单位ms. */
    public static final int SOCKET_TIMEOUT = 30000;


    /**
     * Shared Gson that maps each data element to the requested class.
     */
    public static Gson gson = new Gson();

    /**
     * Passed as the third argument of every Log.i call in this class.
     */
    public static boolean LOG_STATUS = false ;


    /**
     * Top-level fields of the response envelope read by MyVolleyListener: status as an int, info
     * as a string, data as an object or array.
     */
    static final String RESPONSE_STATUS_FIELD = "status";
    static final String RESPONSE_INFO_FIELD = "info";
    static final String RESPONSE_DATA_FIELD = "data";

    //网络错误代码
    public final static int STATUS_CODE_NETWORK_ERROR = -999;
    //JSON格式有误
    public final static int STATUS_CODE_INVALID_JSON = -998;
    //JSON内顶级节点有错误
    public final static int STATUS_CODE_JSON_CONTENT_ERROR = -997;
    //成功代码
    public final static int STATUS_CODE_SUCCESS = 1;
    

    /**
     * 初始化网络接口
     * @param context
     */
    public static void init(Application context) {
        application = context;
        // One queue for the whole app; calling init again replaces it.
        requestQueue = Volley.newRequestQueue(application);
    }

    /**
     * 对请求地址进行规范, 若是相对地址则加上DEFAULT_HOST作为绝对地址
     * @param url
     * @return
     */
    static String formatUrl(String url){
        // Only a leading slash marks a relative path: "/api/x" becomes DEFAULT_HOST + "/api/x".
        // null stays null, and any other URL is kept as is and logged.
        if (url == null)
        {
            url = null;
        }
        else if (url.startsWith("/"))
        {
            url = DEFAULT_HOST + url;
        } else {
            Log.i(TAG, String.format("requestString  : %s", url), LOG_STATUS);
        }
        return url;
    }

    /**
     * 通过不定长度的字符串来简化生成HashMap<String,String>
     * @param args
     * @return
     */
    public static HashMap<String,String> map(String... args) {
        // Arguments alternate key and value; a null or odd-length list throws Error, which a catch
        // of Exception does not stop. map("a","1","b","2") gives {a=1, b=2}, and a repeated key
        // keeps its last value.
        if (args == null || args.length % 2 != 0) {
            throw new Error("参数不对");
        }
        HashMap<String, String> result = new HashMap<String, String>();
        for (int i = 0; i < args.length; i = i + 2) {
            result.put(args[i], args[i + 1]);
        }
        return result;
    }
    
    /**
     * 直接返回传入的HashMap<String,String>
     * 
     */
    public static HashMap<String,String> map2(HashMap<String,String> params) {
        return params;
    }

    
    /**
     * 通过不定长度的字符串生成GET方式的请求地址
     * @param mdata 接口路径
     * @param args	键值对参数
     * @return
     */
    public static String Urlapi_Get(String mdata , String... args)
    {
    	// The host is always prefixed and "?" is always appended, so a call with no arguments
    	// gives DEFAULT_HOST + mdata + "?".
    	String result = DEFAULT_HOST + mdata;
    		
    	result = result +"?";
    	
        if (args != null && args.length>0) {
        	int  size = args.length;

            if (size>0) {
            	// Pairs are counted by halving, so an odd trailing key is dropped.
            	size = size/2;     	
			}
        	  
            for (int i = 0; i < size; i++) {
           	    // Only values are URL-encoded, with the platform default charset: ("/p", "q", "a
           	    // b") gives "/p?q=a+b" after the host.
           	    String  argvalue = URLEncoder.encode(args[i*2+1]);
            	if (i==0) {
            		result = result+args[i*2]+"="+argvalue;
				}
            	else {
            		result = result+"&"+args[i*2]+"="+argvalue;
				}
			}
                       
            return result;
		}
        else {
            return result;
        }
    }

    /**
     * 基于VolleyRequest封装接口
     * @param url
     * @param params 参数
     * @param clazz 解析JSON后为java对象的类
     * @param listener 请求返回监听器
     * @param <T> 解析后java对象的实例
     */
    public static <T> void request(String url,Map<String,String> params,Class<T> clazz,Listener<T> listener){
        // Non-list variant: data must be a JSON object, which is mapped to one instance of clazz.
        MyVolleyListener<T> myVolleyListener = new MyVolleyListener<T>();
        myVolleyListener.listener = listener;
        myVolleyListener.clazz = clazz;
        myVolleyListener.url = url;
        myVolleyListener.isList = false;
        StringRequest stringRequest = new MyStringRequest(url,params,myVolleyListener,myVolleyListener);
        requestQueue.add(stringRequest);
    }

    /**
     * what goes straight to Volley as the method code; params are sent only for methods whose body
     * Volley fills from getParams, such as POST.
     */
    public static <T> void request(String url,int what,Map<String,String> params,Class<T> clazz,Listener<T> listener){
        MyVolleyListener<T> myVolleyListener = new MyVolleyListener<T>();
        myVolleyListener.listener = listener;
        myVolleyListener.clazz = clazz;
        myVolleyListener.url = url;
        myVolleyListener.isList = false;
        StringRequest stringRequest = new MyStringRequest(url,what,params,myVolleyListener,myVolleyListener);
        requestQueue.add(stringRequest);
    }

    /**
     * 基于VolleyRequest封装接口
     * @param url
     * @param params 参数
     * @param clazz 解析JSON后为java对象的类
     * @param listener 请求返回监听器
     * @param <T> 解析后java对象的实例
     */
    public static <T> void requestList(String url,Map<String,String> params,Class<T> clazz,Listener<List<T>> listener){
        // clazz is the element type: data must be a JSON array, and each element becomes one T in
        // the list passed to onSuccess.
        MyVolleyListener<List<T>> myVolleyListener = new MyVolleyListener<List<T>>();
        myVolleyListener.listener = listener;
        myVolleyListener.clazz = clazz;
        myVolleyListener.url = url;
        myVolleyListener.isList = true;
        StringRequest stringRequest = new MyStringRequest(url,params,myVolleyListener,myVolleyListener);
        requestQueue.add(stringRequest);
    }

    /**
     * 基于VolleyRequest封装接口
     * @param url
     * @param params 参数
     * @param listener 请求返回监听器
     */
    public static void requestString(final String url,Map<String,String> params,final Listener<String> listener){
        Log.i(TAG,String.format("requestString  : %s",url),LOG_STATUS);
        // The raw body goes to onSuccess with a null message, and no status check is made here.
        StringRequest stringRequest = new MyStringRequest(url,params,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG,String.format("request success: %s %s %s", url, "", response),LOG_STATUS);
                listener.onSuccess(response,null);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, String.format("request fail: %s (%d, %s)", url, STATUS_CODE_NETWORK_ERROR, ""),LOG_STATUS);
                // Every Volley failure, including an HTTP error status, maps to
                // STATUS_CODE_NETWORK_ERROR with an empty message, so the default onError shows
                // its generic text.
                listener.onError(STATUS_CODE_NETWORK_ERROR,"");
            }
        });
        requestQueue.add(stringRequest);
    }
    /**
     * Both shared policies use a 30 s timeout and backoff 1. GET retries once, and
     * DefaultRetryPolicy doubles the timeout for that retry to 60 s; POST is sent once.
     */
    static class MyStringRequest extends StringRequest {
    	//get请求重试1次
    	static DefaultRetryPolicy getPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1f);
    	//post请求不重试
    	static DefaultRetryPolicy postPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1f);

        Map<String,String> params;
        public MyStringRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            // A null map means GET, and any map, even an empty one, means POST; the URL goes
            // through formatUrl.
            super(params == null ? Method.GET : Method.POST,HttpAPI.formatUrl(url), listener, errorListener);
            if (params == null) {
            	setRetryPolicy(getPolicy);
			}else {
				setRetryPolicy(postPolicy);
			}
            Log.i(TAG,String.format("request begin: %s", url),LOG_STATUS);
            this.params = params;
        }
        public MyStringRequest(String url,int what, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(what,HttpAPI.formatUrl(url), listener, errorListener);
            // 0 and 1 match Volley's GET and POST codes; any other code keeps Volley's default
            // retry policy.
            if (what == 0) /*Method.GET*/{
            	setRetryPolicy(getPolicy);
			}else if (what == 1) {//Method.POST
				setRetryPolicy(postPolicy);
			}
            Log.i(TAG,String.format("request begin: %s", url),LOG_STATUS);
            this.params = params;
        }
        /**
         * replaceAll writes into the caller's own map, so the nulls stay replaced after the call.
         */
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley can't encode a null value (getDeviceId gives null on a device without a phone): it goes as ""
            if (params != null) params.replaceAll((key, value) -> value == null ? "" : value);
            // A null map leaves the request body empty.
            return params;
        }
        /** 重写getHeaders()方法，设置请求头 */  
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> headers = new HashMap<String, String>();
            // Read on each call, and Volley calls getHeaders when the request goes out, so a token
            // stored after queuing is still sent.
            headers.put("Warmauthorization", MyLocalStorage.getInstance().getToken());
            headers.put("Warmplatformtype", "android");
            headers.put("Warmusertype", "beat2.5.0");
			return headers;
        }

    }




    /**
     * Serves as both the success and the error listener of one request. request and requestList
     * fill its public fields before queuing, and isList selects object or array handling of data.
     */
    static class MyVolleyListener<T> implements Response.Listener<String>, Response.ErrorListener {
        public HttpAPI.Listener<T> listener;
        public String url;
        public Class<?> clazz;
        String info = "";
        public boolean isList;

        @SuppressWarnings("unchecked")
		@Override
        public void onResponse(String response) {
            Object result = null;
            // A response without a status field counts as success: {"info":"ok","data":{...}}
            // reaches onSuccess, and status 1 with no data gives onSuccess(null, info).
            int status = STATUS_CODE_SUCCESS;
            try {
                JsonElement je = new JsonParser().parse(response);
                // getAsJsonObject throws for a top-level array or primitive, which the catch turns
                // into STATUS_CODE_INVALID_JSON (-998).
                JsonObject jo = je.getAsJsonObject();
                Log.i(TAG,"success="+jo.toString(),LOG_STATUS);
                if (jo.has(RESPONSE_STATUS_FIELD)) {
                    status = jo.get(RESPONSE_STATUS_FIELD).getAsInt();
                }
                if (jo.has(RESPONSE_INFO_FIELD)) {
                    info = jo.get(RESPONSE_INFO_FIELD).getAsString();
                }
                if(status == STATUS_CODE_SUCCESS && jo.has(RESPONSE_DATA_FIELD)) {
                    JsonElement jeResult = jo.get(RESPONSE_DATA_FIELD);
                    // A data field of the wrong shape, such as an object where a list is expected,
                    // yields STATUS_CODE_JSON_CONTENT_ERROR (-997).
                    if (isList) {
                        if (jeResult.isJsonArray())
                        {
                            JsonArray ja = jeResult.getAsJsonArray();
                            List resultList = new ArrayList();
                            for (int i = 0; i < ja.size(); i++) {
                                JsonElement element = ja.get(i);
                                // A raw List is used because the element class is only known at
                                // run time; the cast to T happens at delivery.
                                resultList.add(gson.fromJson(element, clazz));
                            }
                            result = resultList;
                        } else {
                            status = STATUS_CODE_JSON_CONTENT_ERROR;
                        }
                    } else {
                        if (jeResult.isJsonObject())
                        {
                            result = gson.fromJson(jeResult, clazz);
                        } else {
                            status = STATUS_CODE_JSON_CONTENT_ERROR;
                        }
                    }
                }
            } catch (Exception e) {
                // Covers Gson mapping failures too; info is replaced by a fixed parse-error
                // message.
                status = STATUS_CODE_INVALID_JSON;
                info = "MyVolleyListener 解析异常";
            } finally {
                // Callbacks run in finally, outside the catch, so an exception thrown by a
                // listener propagates rather than becoming a status.
                if (status == STATUS_CODE_SUCCESS)
                {
                    Log.i(TAG,String.format("request success: %s %s %s", url, info, response),LOG_STATUS);
                    listener.onSuccess((T) result,info);
                    // Dropping the reference after the single delivery releases whatever the
                    // listener holds.
                    listener = null;
                }
                else {
                    Log.i(TAG,String.format("request fail: %s (%d, %s)", url, status, info),LOG_STATUS);
                    // Server status 100 is handled as lost authentication: the message is
                    // replaced, the nine stored fields are cleared, and the EMChat session is
                    // logged out if one is active, all before onError runs.
                    if (status == 100) {
                        info ="身份验证失败原因:异处登录!";
                        MyLocalStorage.getInstance().SetInfo("", "", "", "", "", "", "", "", "");
                        if (EMChat.getInstance().isLoggedIn()) {
                            EMChatManager.getInstance().logout();
                        }
                    }
                    listener.onError(status, info);
                    listener = null;
                }

            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // info is still empty here because no body was parsed, so onError gets
            // STATUS_CODE_NETWORK_ERROR (-999) with an empty message.
            int status = STATUS_CODE_NETWORK_ERROR;
            Log.i(TAG, String.format("request fail: %s (%d, %s)", url, status, info),LOG_STATUS);
            listener.onError(status, info);
            listener = null;
        }
    }


    /**
     * Listener 用于请求结束的监听器, 由HttpAPI.requestXXX调用
     * @param <T>
     */
    public static abstract class Listener<T> {
        /**
         * By default a null or empty message becomes a generic network-error text, shown as a long
         * Toast on the Application context; override onError to change this.
         */
        public void onError(int code, String message) {
            if (TextUtils.isEmpty(message)) {
                message = "网络连接异常,请稍后重试!";
            }
            Toast.makeText(application, message, Toast.LENGTH_LONG).show();
        }
        /**
         * Does nothing by default; subclasses override it to use the parsed data.
         */
        public void onSuccess(T data,String message) {}
    }

    /**
     * Keeps the Activity it is given; both callbacks defer to the base Listener unchanged.
     */
    static public class BlockingListener<T> extends Listener<T> {
        Activity activity;

        public BlockingListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(int code, String message) {
            super.onError(code, message);
        }

        @Override
        public void onSuccess(T data, String message) {
            super.onSuccess(data, message);
        }
    }
}
