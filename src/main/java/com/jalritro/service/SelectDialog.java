/*
 * Shows a notice dialog whose title, date and content come from the five-argument constructor and
 * are bound to the shopnotice layout in onCreate. Its close button dismisses it.
 */
package com.jalritro.service;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalritro.R;
import com.jalritro.util.Common;

/**
 * 公告对话框
 */
public class SelectDialog extends AlertDialog{
    
    private TextView tvNoticeTitle, tvDate, tvContent;
    private Button btnClose;
    private String mTitle;
    private String mContent;
    private String mDate;
    
    /** 共用资源内容
     * @param context Activity内容
     * @param theme 主题
     * @param title
     * @param content
     * @param date
     **/
    public SelectDialog(Context context,int theme,String title,String content,String date) {
        super(context, theme);
        mTitle=title;
        mContent=content;
        mDate=date;
    }
    /**
     * Leaves the title, content and date null, so onCreate binds null values.
     */
    public  SelectDialog(Context context){
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopnotice);
        // These views exist only after setContentView, so the lookups must follow it.
        btnClose =  (Button)findViewById(R.id.btnClose);
        tvNoticeTitle = (TextView)findViewById(R.id.tvNoticeTitle);
        tvDate = (TextView)findViewById(R.id.tvDate);
        tvContent = (TextView)findViewById(R.id.tvContent);
        
        tvNoticeTitle.setText(mTitle);
        tvContent.setText(mContent);
        // The raw date string passes through Common.convertDate before display.
        tvDate.setText(Common.convertDate(mDate));
        
        btnClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                // Any exception from dismiss is printed rather than thrown.
                dismiss();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
        
}
