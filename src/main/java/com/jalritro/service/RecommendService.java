/*
 * Runs one upload of a recommended shop, then stops itself. Creating the service stores the
 * application context in the static mContext and starts StartUpload. That task's background step
 * reads the user id, shop name, phone and files from static fields of SplashActivity and
 * StartRecommendaActivity, which must already be set. The result is posted as a notification on
 * the main thread, after which the service stops.
 */
package com.jalritro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.jalritro.DAL.NearShopInforDao;
import com.jalritro.DAL.impl.NearShopInforDaoImpl;
import com.jalritro.R;
import com.jalritro.activity.MyCityceeaActivity;
import com.jalritro.activity.SplashActivity;
import com.jalritro.activity.StartRecommendaActivity;

public class RecommendService extends Service {
    /**
     * Service绑定的LocalBinder
     */
    private IBinder binder = new LocalBinder();
    /**
     * Static because StartUpload is a static nested class with no reference to the service
     * instance; it needs this field for notifications and stopService.
     */
    public static Context mContext;
    
    /* (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /* (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        mContext = getApplicationContext();
        // The upload starts only here, so a start request while the service is already running
        // does not begin a second upload.
        new StartUpload().execute();
        super.onCreate();
    }

    /* (non-Javadoc)
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
    }

    /* (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /* (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
       
        super.onDestroy();
    }

    /**
     * 自定义的LocalBinder
     */
    public class LocalBinder extends Binder {
        /**
         * @return 获取此服务的对象
         */
        RecommendService getService() {
            // Lets a bound caller reach the service instance directly; only code in this package
            // can call it.
            return RecommendService.this;
        }
    }
    
    /**
     * 上传操作
     */
    private static class StartUpload extends AsyncTask<Void, Void , Boolean>{

        @Override
        protected Boolean doInBackground(Void... params) {
            NearShopInforDao nd = new NearShopInforDaoImpl();
            boolean flag = false;
            try {
                // Any exception, including one from a static field that is still null, is caught
                // and reported as false, which leads to the failure notification.
                flag = nd.addShopinfor(SplashActivity.userInfo.getId(),StartRecommendaActivity.etShopName.getText().toString(), 
                        StartRecommendaActivity.etShopTel.getText().toString(), StartRecommendaActivity.files);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(aBoolean){
                NotificationManager mNotificationManager = (NotificationManager)mContext.getSystemService(NOTIFICATION_SERVICE);  
                Notification notification = new Notification(R.drawable.ic_launcher, "上传成功",System.currentTimeMillis());  
                notification.setLatestEventInfo(mContext, "推荐照片上传成功", "推荐照片上传成功", null);  
                // Both branches use notification id 1, so a later result replaces the earlier one.
                // Tapping the failure notice opens MyCityceeaActivity, while the success notice
                // has no content intent.
                mNotificationManager.notify(1, notification);
            }else{
                NotificationManager mNotificationManager = (NotificationManager)mContext.getSystemService(NOTIFICATION_SERVICE);  
                Notification notification = new Notification(R.drawable.ic_launcher, "上传失败",System.currentTimeMillis());  
                Intent notificationIntent = new Intent(mContext, MyCityceeaActivity.class);
                PendingIntent contentIntent= PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
                notification.setLatestEventInfo(mContext, "推荐照片上传失败", "推荐照片上传失败", contentIntent);  
                mNotificationManager.notify(1, notification);
            }
            // The upload has ended: the service that kept it alive stops now.
            mContext.stopService(new Intent(mContext, RecommendService.class));
            super.onPostExecute(aBoolean);
        }
    }
}
