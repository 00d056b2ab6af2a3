/*
 * Backs a list of motion items. Each row is inflated once from item_motion, its child views are
 * cached in a ViewHolder kept as the view's tag, and the row is then refilled from the
 * MotionItemBean at that position. The bean's motionType picks one of four row states: a bar at
 * zero with a start label, a bar left as it is, a full bar with a get label, or an end image in
 * place of the bar. The list is held by reference, so getView always reads its current contents.
 */
package com.ixdazo.app.sdk.coinsdk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdazo.app.sdk.coinsdk.Bean.MotionItemBean;
import com.ixdazo.app.sdk.coinsdk.R;

import java.util.List;

public class MotionAdapter extends BaseAdapter {

    private List<MotionItemBean> motionList;
    private LayoutInflater layoutInflater;

    public MotionAdapter(final Context mContext, final List<MotionItemBean> mList) {
        this.motionList = mList;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return motionList.size();
    }

    @Override
    public Object getItem(final int position) {
        return motionList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so a row's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only for freshly inflated rows.
        if (null == view) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root layout params written in item_motion are not
            // applied.
            view = layoutInflater.inflate(R.layout.item_motion, null);
            holder.image = (ImageView) view.findViewById(R.id.motion_list_img);
            holder.title = (TextView) view.findViewById(R.id.motion_list_title);
            holder.content = (TextView) view.findViewById(R.id.motion_list_content);
            holder.coin = (TextView) view.findViewById(R.id.motion_list_coin);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.motion_list_pro);
            holder.proText = (TextView) view.findViewById(R.id.motion_list_proText);
            holder.proEnd = (ImageView) view.findViewById(R.id.motion_list_proEnd);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final MotionItemBean item = motionList.get(position);
        holder.image.setImageResource(item.motionImg);
        holder.title.setText(item.motionTitle);
        holder.content.setText(item.motionContent);
        holder.coin.setText(item.motionCoin);
        // A motionType outside 0 to 3 matches no case, so visibility, progress and label stay as
        // the recycled row last had them.
        switch (item.motionType) {
            case 0:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.proEnd.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
                holder.proText.setText(R.string.motion_btn_start);
                break;
            // State 1 only shows the bar and hides the end image; its progress, max and label keep
            // whatever the row last held.
            case 1:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.proEnd.setVisibility(View.GONE);

                break;
            case 2:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.proEnd.setVisibility(View.GONE);
                // Max is set before progress so that 100 reads as a full bar.
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(100);
                holder.proText.setText(R.string.motion_btn_get);
                break;
            case 3:
                holder.progressBar.setVisibility(View.GONE);
                holder.proEnd.setVisibility(View.VISIBLE);
                holder.proText.setText(R.string.motion_btn_end);
                break;

        }
        return view;
    }

    /**
     * Child views of one row, looked up once at inflation and reused on every later rebind of that
     * row.
     */
    class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView content;
        public TextView coin;
        public ProgressBar progressBar;
        public TextView proText;
        public ImageView proEnd;
    }

}
