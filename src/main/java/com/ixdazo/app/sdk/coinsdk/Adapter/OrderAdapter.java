/*
 * Shows a list of orders, each row giving a start time, an end time, a status label and an amount.
 * getView inflates item_order once per row, caches its four text views in a ViewHolder tag, and
 * fills them through the private setters and an amount line. upData swaps in a new list and asks
 * the list view to redraw.
 */
package com.ixdazo.app.sdk.coinsdk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdazo.app.sdk.coinsdk.Bean.Order;
import com.ixdazo.app.sdk.coinsdk.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView mStart;
        TextView mEnd;
        TextView mstate;
        TextView mNum;
    }

    private List<Order> mData;
    private Context mContext;

    public OrderAdapter(Context context,List<Order> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns no item and id 0 for every row; rows are filled straight from mData instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated against the parent without attaching, so item_order's layout params apply
            // and the list adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mStart = (TextView) convertView.findViewById(R.id.order_start_time_text);
            viewHolder.mEnd = (TextView) convertView.findViewById(R.id.order_end_time_text);
            viewHolder.mstate = (TextView) convertView.findViewById(R.id.order_state);
            viewHolder.mNum = (TextView) convertView.findViewById(R.id.order_num);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setStartTime(viewHolder.mStart, mData.get(position).startTime);
        setEndTime(viewHolder.mEnd, mData.get(position).endTime);
        setstate(viewHolder.mstate, mData.get(position).state,mData.get(position).cause);
        // num is in hundredths: 1234 is cast to double and divided by 100, giving 12.34, and the
        // yuan string is appended.
        viewHolder.mNum.setText((double) mData.get(position).num/100+mContext.getResources().getString(R.string.yuan));
        return convertView;
    }

    public void upData(List<Order> data) {
        mData = data;
        // notifyDataSetChanged makes the list call getCount and getView again against the new
        // list.
        notifyDataSetChanged();
    }

    private void setEndTime(TextView mEnd, long endTime) {
        String time="";
        // 0 means no end time and shows dashes; any other value is taken as epoch milliseconds and
        // formatted in the device's default time zone.
        if (endTime==0){
            time="- - - -";
        }else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = formatter.format(endTime);
        }

        mEnd.setText(mContext.getResources().getString(R.string.order_end_time) + " " + time);
    }

    private void setStartTime(TextView mStart, long startTime) {
        String time="";
        // Same rule as the end time: 0 shows dashes, and other values are formatted as epoch
        // milliseconds.
        if (startTime==0){
            time="- - - -";
        }else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = formatter.format(startTime);
        }
        mStart.setText(mContext.getResources().getString(R.string.order_start_time) + " " +time);
    }

    private void setstate(TextView mstate, int state, String cause) {
        // Negative states are failures. A cause that mentions the real name gets a name-error
        // label, and any other cause gets a generic order-error label, both in the failure color;
        // cause must be non-null here.
        if (state < 0) {
            if (cause.contains("真实姓名")) {
                mstate.setText("姓名出错");
                mstate.setTextColor(mContext.getResources().getColor(R.color.failure));
            }else {
                mstate.setText("订单异常");
                mstate.setTextColor(mContext.getResources().getColor(R.color.failure));
            }
        } else if (state == 1) {
            mstate.setText("审核中");
            mstate.setTextColor(mContext.getResources().getColor(R.color.wait));
        } else if (state == 2) {
            mstate.setText("已完成");
            mstate.setTextColor(mContext.getResources().getColor(R.color.suss));
        }
    }




}
