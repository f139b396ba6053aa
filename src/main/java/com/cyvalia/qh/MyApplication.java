/*
 * Runs once per process as the Android Application, setting up third-party SDKs and local storage
 * before the app's activities start. onCreate first records the instance for getInstance. It then
 * initialises, in this order, the Baidu map SDK, the WeChat API handle, JPush, the local database
 * with its push message table, and the ImageLoader configuration. The ImageLoader configuration is
 * only built here and is left in a public static field for other code to read.
 */
package com.cyvalia.qh;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.cyvalia.qh.bean.PushMessageBean;
import com.cyvalia.qh.database.QHDBUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyApplication extends Application {
    /**
     * Null until onCreate reaches initImageLoader; because it is static, it outlives any Activity.
     */
    public static ImageLoaderConfiguration m_configuration = null; // ImageLoader的配置
    
    private IWXAPI m_wxAPI = null;
    /**
     * Set in onCreate, so getInstance returns null until the framework has created the
     * Application.
     */
    private static MyApplication m_instance = null;
    
    public static MyApplication getInstance() {
        return m_instance;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        m_instance = this;
        
        // These calls run after m_instance is set, so each init step can already reach
        // getInstance.
        initBaiduMap();
        initWXAPI();
        initJPush();
        initDB();
        initImageLoader();
    }
    
    /**
     * 初始化ImageLoader
     */
    private void initImageLoader() {
        // 2 * 1024 * 1024 is 2,097,152 bytes, a 2 MB memory cache. The pool thread priority is
        // Thread.NORM_PRIORITY - 2, that is 5 - 2 = 3. LIFO makes the most recently queued image
        // load first.
        m_configuration = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCacheExtraOptions(480, 800) // 即保存的每个缓存文件的最大长宽
            .threadPoolSize(3) // 线程池内加载的数量
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
            .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache
                                                                           // implementation/你可以通过自己的内存缓存实现
            .memoryCacheSize(2 * 1024 * 1024)
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // default
            .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000)) // connectTimeout
                                                                                                    // (5s),
                                                                                                    // readTimeout
                                                                                                    // (30s)超时时间
            .writeDebugLogs()
            .build();
    }
    
    /**
     * 初始化数据库
     */
    private void initDB() {
        // 创建数据库
        QHDBUtils.createDB(getApplicationContext(), "db_qh", 1);
        // Runs after createDB, which alone is given the context and database name; createTable
        // receives only the bean class.
        QHDBUtils.createTable(PushMessageBean.class);
        
    }
    
    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }
    
    /**
     * 初始化微信支付extra_config
     */
    private void initWXAPI() {
        // The same app id goes to both createWXAPI and registerApp. The false argument turns off
        // the SDK's signature check.
        m_wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        m_wxAPI.registerApp("YOUR_WX_APP_ID");
    }
    
    /**
     * 百度地图初始化
     */
    private void initBaiduMap() {
        // 在使用SDK服务之前，需要调用SDKInitializer.initialize(Context
        // context)进行初始化操作。推荐您在Application维护的声明周期方法中初始化SDK。
        SDKInitializer.initialize(getApplicationContext());
        
    }
    
}
