package com.selbemex.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbemex.phone.R;
import com.selbemex.task.HttpMultipartPost;
import com.selbemex.util.Selbemex;
import com.selbemex.util.UploadEntry;
import com.selbemex.util.VideoUploadingHolder;

/**
 * 正在上传视频的适配器
 *
 *
 */
public class UploadingAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private GridView rootView;

    public UploadingAdapter(Context context, GridView mView) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.rootView = mView;
    }

    @Override
    public int getCount() {
        // Backed by the shared Selbemex.uploadThreads list. Changes to it reach the grid only after
        // notifyDataSetChanged.
        return Selbemex.uploadThreads.size();
    }

    @Override
    public Object getItem(int position) {
        return Selbemex.uploadThreads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoUploadingHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itemuploadinglayout, null);
            holder = new VideoUploadingHolder();
            // finish_layout
            holder.layout = convertView
                    .findViewById(R.id.item_uploading_finish_layout);// 上传完成的图层
            // 设置缩略图
            holder.image = (ImageView) convertView
                    .findViewById(R.id.item_uploading_image);
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_uploading_title);
            holder.durationText = (TextView) convertView
                    .findViewById(R.id.item_uploading_duration);
            holder.progressText = (TextView) convertView
                    .findViewById(R.id.item_uploading_progressbar_text);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.item_uploading_progressbar);
            // The holder goes under a keyed tag so that the plain tag below can name the cell.
            convertView.setTag(R.string.uploadingtagone, holder);
        } else {
            holder = (VideoUploadingHolder) convertView
                    .getTag(R.string.uploadingtagone);
        }
        // Each pass tags every view with the position it now shows, also in a reused cell. The
        // handler finds the progress views by these same strings plus msg.arg1.
        holder.layout.setTag("uploading_finish_layout" + position);
        // progressBar_layout
        View uploading_progressbar_layout = convertView
                .findViewById(R.id.uploading_progressbar_layout);// 视频上传进度布局容器
        uploading_progressbar_layout.setTag("uploading_progressbar_layout"
                + position);
        holder.progressText.setTag("uploadingProgressText" + position);
        holder.progressBar.setTag("uploadingProgress" + position);
        // The plain tag names the whole cell for the handler.
        convertView.setTag("uploadView" + position);
        // A finished upload leaves the queue, so every row shown is still uploading.
        holder.layout.setVisibility(View.GONE);
        uploading_progressbar_layout.setVisibility(View.VISIBLE);

        // Each pass points the entry's upload task at this row's position and this adapter's
        // handler, so progress messages carry the row to update.
        UploadEntry entry = Selbemex.uploadThreads.get(position);

        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        // Same thumbnail size as the other grids: WIDTH 720 gives 230 by 172.
        lp.width = Selbemex.WIDTH / 3 - 10;
        lp.height = 240 * lp.width / 320;
        holder.image.setLayoutParams(lp);

        holder.image.setBackgroundDrawable(new BitmapDrawable(entry
                .getUploadingImage()));

        holder.title.setText(entry.getUploadingTitle());

        holder.durationText.setText(entry.getUploadingTime());

        // getmTask must return an HttpMultipartPost; any other task type throws ClassCastException
        // in the casts below.
        AsyncTask mTask = entry.getmTask();
        ((HttpMultipartPost) mTask).setPosition(position);
        ((HttpMultipartPost) mTask).setProgressBarHandler(mHandler);

        return convertView;

    }

    /**
     * Created with the adapter, so progress reports from upload tasks are applied on the thread
     * that built it. msg.arg1 is the row position and msg.arg2 is the percent, 0 to 100.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Finds the cell by its tag in the grid first, then the progress views inside it.
            View v = rootView.findViewWithTag("uploadView" + msg.arg1);
            // A row that is not on screen has no cell; it is drawn when it is shown again.
            if (v == null) {
                return;
            }
            TextView vProgressBarText = (TextView) v.findViewWithTag("uploadingProgressText"
                    + msg.arg1);
            ProgressBar vProgressBar = (ProgressBar) v.findViewWithTag("uploadingProgress"
                    + msg.arg1);
            // Shows the percent followed by a space, for example "42% ".
            vProgressBarText.setText(msg.arg2 + "% ");
            vProgressBar.setProgress(msg.arg2);
            //如果上传完毕
            if (msg.arg2 == 100) {
                View progressView = v.findViewWithTag("uploading_progressbar_layout"
                        + msg.arg1);
                View finish_layout = v.findViewWithTag("uploading_finish_layout"
                        + msg.arg1);
                // Only at exactly 100 is the progress area hidden and the finished layer shown.
                finish_layout.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        }
    };
}
