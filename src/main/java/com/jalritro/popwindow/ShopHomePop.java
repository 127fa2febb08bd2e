/*
 * Builds the bottom action bar on the shop page and wires its three buttons to the order, comment
 * and direct-transfer screens. fillBasicPop stores the calling activity statically, inflates and
 * shows the bar, and publishes two of its text views statically for other code to update. The
 * click handlers decide at click time from static state on ShopHomeaActivity and from
 * SplashActivity.userInfo, so that state must be set before the user taps. Each call builds a new
 * popup and rebinds the static view fields to it.
 */
package com.jalritro.popwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalritro.DAL.ErrorDao;
import com.jalritro.DAL.impl.ErrorDaoImpl;
import com.jalritro.R;
import com.jalritro.activity.LoginActivity;
import com.jalritro.activity.MyCommentListActivity;
import com.jalritro.activity.MyOrderActivity;
import com.jalritro.activity.PayInformationActivity;
import com.jalritro.activity.ShopHomeaActivity;
import com.jalritro.activity.SplashActivity;
import com.jalritro.adapter.ShopCommentAdapter;
import com.jalritro.service.PullToRefreshListView;
import com.jalritro.util.ScreenManager;

import java.util.List;

public class ShopHomePop {
    static Activity mActivity;
    private static LayoutInflater inflater = null;

    private static ErrorDao ed = new ErrorDaoImpl();

    public static PopupWindow popwindow = null;
    public static TextView txtMenu;
    public static TextView tvTotalNumber;

    // 评价信息
    public static ListView mListView;
    public static TextView tvListCount;
    private static List maps = null;
    private static List maplist = null;
    private static ShopCommentAdapter adapter = null;
    public static PullToRefreshListView mPullListView = null;

    // 评论弹出框
    private static LinearLayout llNoComment; // 无评论或网络异常布局
    private static LinearLayout llShopcommentlist;
    private static PopupWindow commPop;
    // 异常提示框
    private static PopupWindow errorPop;

    private static boolean flag = true;
    private static boolean mIsStart = true;
    private static int startIndex = 0;
    public static TextView orderPrice=null;
    // 赋值
    public static void fillBasicPop(Activity activity) {
        // Listeners below read this static field when clicked, not when created. A later call with
        // another activity therefore also redirects the buttons of any earlier bar still on
        // screen.
        mActivity = activity;
        // 实例化一个LayoutInflater
        inflater = LayoutInflater.from(activity);
        View popview = inflater.inflate(R.layout.shopextrafunction, null);
        // Full width and content height, shown with Gravity.BOTTOM, so the bar spans the bottom
        // edge of the window.
        popwindow = new PopupWindow(popview, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        popwindow.setOutsideTouchable(false);
        // Overrides the focusable flag passed to the constructor before the popup is shown, so the
        // activity underneath keeps receiving touches and keys outside the bar.
        popwindow.setFocusable(false);
        // Any exception from showing is caught, so the view lookups and click listeners below are
        // still set up even when the bar could not be displayed.
        try {
            popwindow.showAtLocation(popview, Gravity.BOTTOM, 0, 0);
        }catch (Exception e){

            String mess=e.toString();

        }
        // 文本赋值
        txtMenu = (TextView) popview.findViewById(R.id.txtmenu);
        tvTotalNumber = (TextView) popview.findViewById(R.id.totalNumber);

        // 点击事件
        LinearLayout llServiceItem = (LinearLayout) popview
                .findViewById(R.id.llServiceItem);
        LinearLayout llShopComment = (LinearLayout) popview
                .findViewById(R.id.llShopComment);
        LinearLayout llShopOrder = (LinearLayout) popview.findViewById(R.id.llshoporder);
        llServiceItem.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The shop page joins the order screens that a placed order closes; its finish()
                // resets the menu state the order used.
                ScreenManager.getScreenManager().pushActivity(mActivity);

                // There are three outcomes. If the shop is loaded, open ("营业中") and serviceFlag is
                // set, the click goes straight to the order screen; if it is loaded with any other
                // status text, the user is asked to confirm first; if it is not loaded, a wait
                // toast is shown. A loaded, open shop with serviceFlag false matches none of them,
                // so the click only pushes the activity and does nothing else.
                if (ShopHomeaActivity.serviceFlag
                        && ShopHomeaActivity.shopInfoBefore != null
                        && ShopHomeaActivity.tvShopStatus.getText().toString().equals("营业中")) {
                    Intent intent = new Intent(mActivity,
                            MyOrderActivity.class);
                    Bundle bd = new Bundle();
                    bd.putString("flag", "");
                    intent.putExtras(bd);
                    mActivity.startActivity(intent);
                } else if (ShopHomeaActivity.shopInfoBefore != null
                        && !ShopHomeaActivity.tvShopStatus.getText().toString().equals("营业中")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                    // 商家休息中，询问是否继续
                    builder.setMessage("商家正在休息中，是否继续？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("继续",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Same intent and empty "flag" extra as the open-shop branch,
                                    // so continuing while the shop rests opens the order screen
                                    // the same way.
                                    Intent intent = new Intent(
                                            mActivity,
                                            MyOrderActivity.class);
                                    Bundle bd = new Bundle();
                                    bd.putString("flag", "");
                                    intent.putExtras(bd);
                                    mActivity.startActivity(intent);
                                }
                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Cancel only closes the dialog and leaves the user on the
                                    // shop page.
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else if (ShopHomeaActivity.shopInfoBefore == null) {
                    Toast.makeText(mActivity, "信息加载中...请稍等", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        llShopComment.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Opens the comment list with no extras and with no check on load state, shop
                // status or login.
                Intent intent = new Intent(mActivity,
                        MyCommentListActivity.class);
                mActivity.startActivity(intent);
            }
        });

        llShopOrder.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Direct transfer needs downpay to be exactly "1"; any other value, including "0"
                // or empty, only shows the toast.
                if(ShopHomeaActivity.downpay.equals("1")){
                    // A null SplashActivity.userInfo counts as logged out. In that case the
                    // payment screen is skipped and LoginActivity is started with start_flag "2"
                    // instead.
                    if (SplashActivity.userInfo != null) {
                        Intent i = new Intent(mActivity,
                                PayInformationActivity.class);
                        mActivity.startActivity(i);
                    } else {
                        // 跳到登录页
                        Intent it = new Intent(mActivity,
                                LoginActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("start_flag", "2");
                        it.putExtras(bundle);
                        mActivity.startActivity(it);
                    }
                }else{
                    Toast.makeText(mActivity,"商家未开通直接转账功能",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

}
