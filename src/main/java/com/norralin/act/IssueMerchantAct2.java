/*
 * Second step of a listing: receives the entries from IssueMerchantAct, lets the user set one
 * price and an end date, then posts one PostPromotion request per entry in parallel AsyncTasks.
 * Each request carries the same begin and end in seconds, the same price and the user id, plus
 * that entry's image path and text. Completions are counted on the main thread. After the last
 * one, a tally is shown and the wait dialog is dismissed, and its dismiss override also closes the
 * screen. The start time is fixed when the screen is built; the end defaults to 24 hours later and
 * can only move later.
 */
package com.norralin.act;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.frame.utils.CMessage;
import com.net.frame.utils.HttpPostUtil;
import com.net.frame.view.WaittingDialog;
import com.norralin.bll.BllSetUser;
import com.norralin.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class IssueMerchantAct2 extends BaseActivity
{

    EditText et1;
    /**
     * Each element is {image path, text}, as built by IssueMerchantAct.getUpData.
     */
    ArrayList<String[]> data = null;
    /**
     * Counts finished requests. s_number counts those with a nonzero Result; both are reset on
     * every publish tap.
     */
    int number = 0;
    int s_number = 0;
    TextView time1, time2;
    /**
     * Epoch milliseconds; they are divided by 1000 when sent.
     */
    long startTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.issue_merchant);
        try
        {
            // Missing extras or a wrong type throw here and are turned into null.
            data = (ArrayList<String[]>) getIntent().getExtras().getSerializable("et_data");
        } catch (Exception e)
        {
            data = null;
        }
        if (data == null)
        {
            CMessage.Show(mSelfAct, "参数错误");
            finish(R.anim.slide_right, R.anim.slide_right_out);
        }
        InitView();

    }

    private void InitView()
    {
        et1 = (EditText) findViewById(R.id.edit01);

        TitleBar mTitleBar = new TitleBar(this);
        mTitleBar.setText("返回", "发布商品", "发布");
        mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == 0)
                    finish(R.anim.slide_right, R.anim.slide_right_out);
                if (position == 2)
                {
                    // Resets the counters so a repeated tap counts only its own requests.
                    s_number = 0;
                    number = 0;
                    // Overriding dismiss ties the end of the wait to closing the screen; it is
                    // called only after the last response.
                    final WaittingDialog waittingDialog = new WaittingDialog(mSelfAct)
                    {
                        public void dismiss()
                        {
                            super.dismiss();
                            finish(R.anim.slide_right, R.anim.slide_right_out);
                        };
                    };
                    waittingDialog.show("正在提交...");
                    for (int i = 0; i < data.size(); i++)
                    {
                        // The loop index is copied into a final local so each task reads its own
                        // entry.
                        final int index = i;
                        new AsyncTask<Object, Object, BllSetUser>()
                        {
                            protected void onPreExecute()
                            {
                                super.onPreExecute();
                            };

                            @Override
                            protected BllSetUser doInBackground(Object... arg0)
                            {
                                StringBuffer params = new StringBuffer();
                                params.append("act=PostPromotion");
                                // Whole seconds by integer division, for example 90500 ms becomes
                                // 90.
                                params.append("&begin=" + startTime / 1000);
                                params.append("&end=" + endTime / 1000);
                                // The image path is sent as is, while price and text go through
                                // encodeParam.
                                params.append("&image=" + data.get(index)[0]);
                                params.append("&price=" + HttpPostUtil.encodeParam(et1.getText().toString()));
                                params.append("&text=" + HttpPostUtil.encodeParam(data.get(index)[1]));
                                params.append("&user_id=" + MainApplication.getInstance().userBean.getId());

                                BllSetUser bll = new BllSetUser();
                                return bll.GetData(mSelfAct, null, params.toString());
                            }

                            @Override
                            protected void onPostExecute(BllSetUser result)
                            {
                                super.onPostExecute(result);
                                number++;
                                // A nonzero Result counts as success, the same reading
                                // IssueOpinionAct uses.
                                if (result.Result.Result != 0)
                                    s_number++;
                                // onPostExecute always runs on the main thread, so the counters
                                // are updated one at a time. With 3 entries and 2 successes, the
                                // third completion shows 2 succeeded and 1 failed.
                                if (number >= data.size())
                                {
                                    CMessage.Show(mSelfAct, "提交成功" + s_number + "个,失败" + (number - s_number) + "个");
                                    waittingDialog.dismiss();
                                }
                            }
                        }.execute("");
                    }
                }
            }
        });

        LinearLayout title = (LinearLayout) findViewById(R.id.title);
        title.addView(mTitleBar);

        findViewById(R.id.item02).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                buildDateOrTimeDialog(mSelfAct);
            }
        });

        time1 = (TextView) findViewById(R.id.time1);
        time2 = (TextView) findViewById(R.id.time2);
        startTime = System.currentTimeMillis();
        // 24 * 3600 * 1000 is 86,400,000 ms, one day after now.
        endTime = System.currentTimeMillis() + 24 * 3600 * 1000;
        java.util.Date date = new java.util.Date(startTime);
        // The display shows year, month, day and hour; minutes are not shown but remain in
        // startTime and endTime.
        SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy年MM月dd日 HH时");
        String dstr = sdf.format(date);
        time1.setText(dstr);
        java.util.Date date2 = new java.util.Date(endTime);
        SimpleDateFormat sdf2 = new java.text.SimpleDateFormat("yyyy年MM月dd日 HH时");
        String dstr2 = sdf2.format(date2);
        time2.setText(dstr2);
    }

    /**
     * 单击显示DatePickerDialog
     * 
     * @param context
     */
    private void buildDateOrTimeDialog(Context context)
    {
        // The dialog opens on cal's date, which starts as now and then holds the last picked date.
        Dialog d = new DatePickerDialog(context, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH));

        // 显示日期对话框

        d.show();
    }

    /**
     * 日期选择器选中的日期.
     */
    private final Calendar cal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
    /**
     * DatePickerDialog 日期选择器事件
     */
    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // 设置 Calendar 获取的日期
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // 更新 TextView 控件要显示的日期
            updateDate();
        }
    };

    private void updateDate()
    {
        // A picked date earlier than the current end is rejected and endTime is kept, so the end
        // only moves later. Picking a date two days ahead is accepted, and that becomes the new
        // end.
        if (endTime > cal.getTimeInMillis())
        {
            CMessage.Show(mSelfAct, "优惠有效期过短");
        }
        else
        {
            endTime = cal.getTimeInMillis();
            SimpleDateFormat sdf2 = new java.text.SimpleDateFormat("yyyy年MM月dd日 HH时");
            String dstr2 = sdf2.format(cal.getTime());
            time2.setText(dstr2);
        }
    }

    /**
     * Same back handling as the other screens: slide-right close, and false is returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish(R.anim.slide_right, R.anim.slide_right_out);
        }
        else
            return (super.onKeyDown(keyCode, event));
        return false;
    }
}
