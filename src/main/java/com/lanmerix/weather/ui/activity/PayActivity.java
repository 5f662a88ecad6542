/*
 * Shows a fixed order summary, a product line and a monthly price with the amount in red, above a
 * two-row list of payment methods. onCreate fills the texts and hands the list a PayMethodAdapter,
 * whose rows are decided purely by position; nothing here reacts to a tap.
 */
package com.lanmerix.weather.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmerix.weather.BaseActivity;
import com.lanmerix.weather.R;

/**
 * 支付页
 */
public class PayActivity extends BaseActivity {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        TextView textGoodsName = (TextView) findViewById(R.id.lanmerix_text_goods_name);
        TextView textTotalAmount = (TextView) findViewById(R.id.lanmerix_text_total_amount);
        
        textGoodsName.setText("您正在订购专业版天气服务");
        // Html.fromHtml renders the font tags, so the formatted amount shows in one colour and the
        // per-month suffix in white.
        textTotalAmount.setText(Html.fromHtml(String.format("资费标准: <font color='#f84d46'>%s</font><font color='#ffffff'>/月</font>", "5元")));
        
        final ListView mListView = (ListView) findViewById(R.id.lanmerix_list_view);
        
        mListView.setAdapter(new PayMethodAdapter(PayActivity.this));
    }
    

    /**
     * Serves a fixed count of two rows; getItem and getItemId both return the position itself, so
     * no backing data list exists.
     */
    class PayMethodAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;

        public PayMethodAdapter(Context mContext) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            Viewholder mViewholder;
            if (view == null) {
                // Inflating with the parent but attachToRoot false gives the row the parent's
                // layout params while the ListView attaches it itself; a recycled row reuses the
                // holder in its tag.
                view = mLayoutInflater.inflate(R.layout.lanmerix_view_simple_list_item, viewGroup, false);
                mViewholder = new Viewholder();
                mViewholder.imgIcon = (ImageView) view.findViewById(R.id.lanmerix_img_icon);
                mViewholder.textTitle = (TextView) view.findViewById(R.id.lanmerix_text_title);
                mViewholder.textSubTitle = (TextView) view.findViewById(R.id.lanmerix_text_sub_title);
                view.setTag(mViewholder);
            } else {
                mViewholder = (Viewholder) view.getTag();
            }
            // Positions 0 and 1 pick the icon and title; no other position occurs because getCount
            // returns 2.
            if (i == 0) {
                mViewholder.imgIcon.setImageResource(R.drawable.lanmerix_icon_wx);
                mViewholder.textTitle.setText("微信支付");
            } else if (i == 1) {
                mViewholder.imgIcon.setImageResource(R.drawable.lanmerix_icon_alipay);
                mViewholder.textTitle.setText("支付宝支付");
            }
            return view;
        }

        class Viewholder {
            ImageView imgIcon;
            TextView textTitle;
            TextView textSubTitle;
        }

    }
}
