/*
 * Runs the settings screen, where the user can toggle automatic update downloads, clear the image
 * cache, log out or log in, share the app, call support and check for a new version. onCreate
 * binds views and attaches click listeners, and reads and writes static state held on
 * SplashActivity and on other activities. Work that finishes off the UI thread comes back through
 * small Handlers: the share reward popup closes after a Timer delay, and the version check returns
 * through an AsyncTask. The overridden finish() hands the current user back to the caller as the
 * activity result, while finishS() closes the screen without setting any result.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalritro.Bll.GoldBll;
import com.jalritro.Bll.impl.GoldBllImpl;
import com.jalritro.Bll.impl.UserBllImpl;
import com.jalritro.R;
import com.jalritro.entity.UserInfor;
import com.jalritro.util.ImageFileCache;
import com.jalritro.util.MySlipSwitch;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MySetActivity extends Activity {
    private Button btnLogOut;  //推出用户
    private Button btnLogin = null;  //登录
    private Button btnReg = null;   //注册
    private LinearLayout llNoLogin;  //未登录状态
    /**
     * Local copy of the user; logout nulls it together with the static SplashActivity.userInfo,
     * but the screen's state is always decided from the static field.
     */
    private UserInfor userInfo;
    private MySlipSwitch slipswitch_MSL; //滑动开关
    private View view;             //弹出窗口内容
    /**
     * Holds the view that was clicked to share, so the later share callback can anchor the reward
     * popup under it.
     */
    private View mV = null;
    private PopupWindow popupWindow = null;

    /**
     * Holds the most recent popup-dismiss task; each successful share replaces it.
     */
    private TimerTask task;                 //定时器
    /**
     * One Timer is reused for every dismiss task and is never cancelled in this class.
     */
    private final Timer timer = new Timer();
    private Dialog alertDialog = null;      //版本更新

    private TextView tvVerson;              //版本
    private ImageView ivNew;                //红点
    private TextView tvCacheContent;        //缓存内容
    private ImageFileCache imageFileCache = null;

    /**
     * This Handler is created while the activity is constructed on the UI thread, so messages sent
     * from the Timer thread are handled there. That lets the popup be dismissed from the TimerTask
     * about three seconds after it appears; any exception, such as one from a popup that never
     * showed, is only printed.
     */
    public Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.handleMessage(msg);
        }
    };

    // 退出用户消息
    private Handler setPoint = new Handler() {

        // Hides the red-dot indicators that FirstActivity and MyCityceeaActivity expose as static
        // views, after a logout.
        @Override
        public void handleMessage(android.os.Message msg) {
            FirstActivity.ivPoint.setVisibility(View.GONE);
            MyCityceeaActivity.ivPoint.setVisibility(View.GONE);
            super.handleMessage(msg);
        }

    };
    /**
     * Closes the update dialog when the user picks "取消"; alertDialog is only set in
     * GetVersion.onPostExecute, before this can run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            alertDialog.dismiss();
            super.handleMessage(msg);
        }
    };
    // 设置清理缓存消息
    private Handler setCache = new Handler() {

        // Recomputes and shows the cache size after the cache has been cleared.
        @Override
        public void handleMessage(android.os.Message msg) {
            tvCacheContent.setText(getContent());
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myset);
        // The share SDK is started here and stopped in the overridden finish(); finishS() skips
        // that stop call.
        ShareSDK.initSDK(this);
        llNoLogin = (LinearLayout) findViewById(R.id.nologinstatus);    //未登录
        btnLogOut = (Button) findViewById(R.id.exitAccount);            //退出登录
        btnLogin = (Button) findViewById(R.id.setlogin);                //登录
        btnReg = (Button) findViewById(R.id.setreg);                    //注册

        ivNew = (ImageView) findViewById(R.id.ivNew);                   //新版本圆点
        tvVerson = (TextView) findViewById(R.id.tvVerson);              //版本更新 文本
        slipswitch_MSL = (MySlipSwitch) findViewById(R.id.main_myslipswitch); //下载更新开关
        tvCacheContent = (TextView) findViewById(R.id.tvCacheContent);


        // The switch starts out from the stored string flag: only the exact value "true" turns it
        // on, so any other value leaves it off.
        slipswitch_MSL.setImageResource(R.drawable.bkg_switch,
                R.drawable.bkg_switch, R.drawable.btn_slip);

        //设置开关默认状态
        if (SplashActivity.isDownLoad.equals("true")) {
            slipswitch_MSL.setSwitchState(true);
        } else {
            slipswitch_MSL.setSwitchState(false);
        }


        // 获取返回当前的版本号
        tvVerson.setText(getVersion());

        slipswitch_MSL.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

            @Override
            public void onSwitched(boolean isSwitchOn) {
                if (isSwitchOn) {
                    SplashActivity.isDownLoad = "true";
                } else {
                    SplashActivity.isDownLoad = "false";
                }
                // Every toggle writes the flag to the "setting" preferences under "isDownLoad";
                // commit() writes synchronously, so the value is on disk before the listener
                // returns.
                SharedPreferences sp = MySetActivity.this.getSharedPreferences(
                        "setting", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("isDownLoad", SplashActivity.isDownLoad);
                editor.commit();
            }
        });

        // The cache object must exist before getContent() runs, because getContent reads its
        // directory.
        imageFileCache = new ImageFileCache();
        // 设置缓存内容
        tvCacheContent.setText(getContent());

        // 是否有新版本
        if (SplashActivity.isUpdate) {
            ivNew.setVisibility(View.VISIBLE);
        }

        // Login state is decided only by the static SplashActivity.userInfo. Logged-out users see
        // the login and register buttons, and logged-in users see only the logout button.
        if ((SplashActivity.userInfo) == null) {
            llNoLogin.setVisibility(View.VISIBLE);
            btnLogOut.setVisibility(View.GONE);
        } else {
            llNoLogin.setVisibility(View.GONE);
            btnLogOut.setVisibility(View.VISIBLE);
        }

        // 登录点击事件
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySetActivity.this,
                        LoginActivity.class);

                Bundle bundle = new Bundle();
                // The "start_flag" of "0" is passed to LoginActivity, which decides how it is
                // used.
                bundle.putString("start_flag", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                // finishS() closes this screen without calling the overridden finish(), so no
                // result is set and ShareSDK is not stopped.
                finishS();
            }
        });

        // 注册点击事件
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySetActivity.this,
                        RegisterActivity.class);
                startActivity(intent);
                finishS();
            }
        });

        // 返回点击
        LinearLayout returnlLinearLayout = (LinearLayout) findViewById(R.id.myset_return_Linear);
        returnlLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 退出当前用户点击事件
        btnLogOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no user logged in, the click only closes the screen.
                if (SplashActivity.userInfo == null) {
                } else {
                    // The user is cleared from every static holder, and the collection cache is
                    // cleared too, so no other screen keeps showing data from the old account.
                    SplashActivity.userInfo = null;
                    userInfo = null;
                    MyCityceeaActivity.userInfo = null;
                    MyCollectionActivity.allCollection = null;
                    setPoint.sendMessage(new android.os.Message());

                    // Removes the saved login from the "UserInfo" preferences so it is not
                    // restored on the next start.
                    getSharedPreferences("UserInfo", MODE_PRIVATE).edit().clear().commit();
                    MyCityceeaActivity.ivLogo.setImageResource(R.drawable.facea);
                }
                // Calls the overridden finish(), which returns the now-null user to
                // MyCityceeaActivity as the result.
                finish();
            }
        });

        //清理缓存
        LinearLayout llClean = (LinearLayout) findViewById(R.id.relativeLayout5); // 清理图片缓存
        llClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "Comment" preferences are cleared and the size label refreshed only when
                // removeCache reports success.
                if (imageFileCache.removeCache(imageFileCache.getDirectory())) {
                    getSharedPreferences("Comment", MODE_PRIVATE).edit().clear().commit();

                    setCache.sendMessage(new android.os.Message());

                    Toast.makeText(MySetActivity.this, "清理完成", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(MySetActivity.this, "清理失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });


        LinearLayout llAbout = (LinearLayout) findViewById(R.id.relativeLayout7);                   //关于我们-(relativeLayout7)
        llAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySetActivity.this,
                        MyAboutActivity.class);
                startActivity(intent);

            }
        });


        //联系客服
        LinearLayout llCall = (LinearLayout) findViewById(R.id.relativeLayout8);
        llCall.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call at once instead of opening the dialer, so
                        // the app needs the CALL_PHONE permission; without it startActivity throws
                        // a SecurityException.
                        String phone = "4000000000";
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                }
        );

        //分享应用
        LinearLayout llShare = (LinearLayout) findViewById(R.id.relativeLayout2);
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();                                           //关闭sso授权
                oks.setNotification(R.drawable.ic_launcher, "生活在线");                  //设置通知图标文字
                oks.setTitle("足不出户，坐等服务");
                oks.setText("我手机装了一个很实用的应用，全部是上门服务，非常方便，你也试一下吧！");
                oks.setUrl("http://www.shareapp.example/service/codeindex.html");
                oks.setImageUrl("http://www.shareapp.example/Temp/Upload/app_logo.png");  //设置分享Logo
                oks.show(MySetActivity.this);
                // The clicked view is saved in a field so that the anonymous callback below can
                // use it as the popup anchor.
                mV = v;
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

                        // Only logged-in users can earn the share reward; for guests the completed
                        // share does nothing more.
                        if (SplashActivity.userInfo != null) {
                            GoldBll gb = new GoldBllImpl();
                            // The reward popup appears only when the raw reply from GoldBll.add
                            // matches this exact JSON text character for character; any other
                            // reply, including one with the same fields in a different order, is
                            // ignored.
                            if (gb.add(SplashActivity.userInfo.getId()).equals("{\"data\":{\"share\":\"30\"},\"code\":\"00040101\"}")) {
                                try {
                                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                    view = layoutInflater.inflate(R.layout.addiconview, null);

                                    popupWindow = new PopupWindow(view,
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // A non-null background drawable is set so that
                                    // setOutsideTouchable lets a touch outside the popup dismiss
                                    // it.
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    // 设置允许在外点击消失
                                    popupWindow.setOutsideTouchable(true);
                                    popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                                    WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                                    // The x offset equals the full display width, so the popup
                                    // drops down from the anchor pushed as far right as the window
                                    // allows.
                                    int xPos = windowManager.getDefaultDisplay().getWidth();
                                    popupWindow.showAsDropDown(mV, xPos, 0);
                                    popupWindow.update();
                                    task = new TimerTask() {

                                        @Override
                                        public void run() {
                                            Message m = new Message();
                                            m.what = 1;
                                            han.sendMessage(m);

                                        }
                                    };
                                    // The task runs once, 3000 ms from now, and posts to han,
                                    // which dismisses the popup on the UI thread.
                                    timer.schedule(task, 3000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
            }
        });

        //检查版本更新
        LinearLayout llUpdate = (LinearLayout) findViewById(R.id.relativeLayout6);
        llUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MySetActivity.this, "检查中", Toast.LENGTH_SHORT)
                        .show();

                // The version lookup runs in the background; the result dialog or toast appears in
                // onPostExecute.
                new GetVersion().execute();

            }
        });

    }

    /**
     * Every normal exit returns RESULT_OK with the current static user serialized under
     * "userinfo", so the caller can refresh its login display; after logout that extra is null.
     */
    @Override
    public void finish() {
        ShareSDK.stopSDK(this);
        Intent intent = new Intent(this, MyCityceeaActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("userinfo", SplashActivity.userInfo);
        intent.putExtras(mBundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    // 不设置返回结果直接结束
    private void finishS() {
        // Calls Activity.finish directly, bypassing the override above.
        super.finish();
    }

    @Override
    protected void onPause() {
        // The analytics pause and resume calls are paired so that time spent on this screen is
        // tracked.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Builds the cache-size label by summing the lengths of files in the cache directory whose
     * name contains ".cach"; other files are not counted.
     */
    private String getContent() {
        File dir = new File(this.imageFileCache.getDirectory());
        File[] files = dir.listFiles();
        int dirSize = 0;
        // A missing or unreadable directory gives a null array, and an empty one gives a
        // zero-length array; both leave the size at 0.
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(".cach")) {
                    dirSize += files[i].length();
                }
            }
        }
        // With the "#.0" pattern, values below 1 lose their leading zero, for example 0.5 becomes
        // ".5", which is why a "0" is added in front below.
        DecimalFormat df = new DecimalFormat("#.0");
        String str;

        // Bytes are turned into megabytes, for example 1572864 bytes gives 1.5 and the label
        // "1.5M".
        double finalCache = dirSize / 1024.0 / 1024.0;

        // Above 10 MB the label adds a hint to clean, so 12.34 gives "12.3M（建议点击清理）"; below 1 MB
        // it is prefixed with "0", so 0.5 gives "0.5M".
        if ((finalCache - 1.0) > 10.0) {
            if (finalCache > 10.0) {
                str = df.format(finalCache) + "M（建议点击清理）";
            } else if (finalCache < 1.0) {
                str = "0" + df.format(finalCache) + "M";
            } else {
                str = df.format(finalCache) + "M";
            }
        } else {
            if (finalCache > 10.0) {
                str = df.format(finalCache) + "M（建议点击清理）";
            } else if (finalCache < 1.0) {
                str = "0" + df.format(finalCache) + "M";
            } else {
                str = df.format(finalCache) + "M";
            }
        }
        // A size just under 1 MB, such as 0.97, falls in the below-1 branch but rounds to "1.0",
        // which gives "01.0M"; this line rewrites it as "1.0M".
        if (str.equals("01.0M")) {
            str = "1.0M";
        }
        return str;
    }

    /**
     * 获取当前客户端版本信息
     *
     * @return 版本文本，获取失败时为 null
     */
    public String getVersion() {

        // Stays null if the package lookup throws, so the version label can receive null.
        String s = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            String str = "版本更新";
            // Combines the label text with versionName, so versionName "1.2" gives "版本更新(1.2)".
            s = str + "(" + version + ")";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }


    /**
     * Runs the version check off the UI thread and then shows either an update dialog or a "latest
     * version" toast on the UI thread.
     */
    private class GetVersion extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            UserBllImpl uBll = new UserBllImpl();
            // The fixed argument is passed as given to UserBllImpl.getVersion, and a true result
            // is treated as a newer version being available.
            return uBll.getVersion("1429840800");
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                alertDialog = new AlertDialog.Builder(MySetActivity.this)
                        .setTitle("检测到新版本")
                        .setMessage("需要更新吗？")
                        .setPositiveButton("需要",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent i = new Intent();
                                        i.setAction(Intent.ACTION_VIEW);
                                        Uri content_url = Uri
                                                .parse("http://www.shareapp.example/Temp/Upload/App.apk");
                                        i.setData(content_url);
                                        MySetActivity.this.startActivity(i);
                                        // Right after the viewer is started, the whole process is
                                        // ended, so nothing after this line in the app runs.
                                        System.exit(0);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The cancel click is routed through handler, which
                                        // dismisses alertDialog.
                                        handler.sendMessage(new android.os.Message());
                                    }
                                }).create();
                alertDialog.show();
            } else {
                Toast.makeText(MySetActivity.this, "当前是最新版本",
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(aBoolean);
        }

    }
}
