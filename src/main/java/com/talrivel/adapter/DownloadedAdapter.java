/*
 * Shows finished downloads as one list that merges video entries and audio entries. The flag list
 * passed in sets the row count and, for each position, whether the row is audio. Video rows read
 * the video list by position, and audio rows read the audio list by position minus the video
 * count, so the flags must put every video row first. Each row shows a course name, a parent-name
 * and item-name title, a cover image from the shared image loader, and a downloaded size.
 */
package com.talrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.utils.ParamsUtil;

import java.util.List;

/**
 * 下载完成
 */
public class DownloadedAdapter extends BaseAdapter {
    private Context mContext;
    private List<DownloadInfo> datas;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private List<AudioDownloadInfo> infosAudio;
    private List<Boolean> booleansAudio;

    public DownloadedAdapter(Context context, List<DownloadInfo> datas, List<AudioDownloadInfo> InfosAudio, List<Boolean> booleansAudio) {
        mContext = context;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
        this.infosAudio = InfosAudio;
        this.booleansAudio = booleansAudio;
    }

    @Override
    public int getCount() {
        // The count comes from the flag list, not from either data list, so it must equal the
        // video count plus the audio count for every position to resolve.
        return booleansAudio.size();
    }

    @Override
    public Object getItem(int position) {
        // Item and id are the position itself, with no lookup into either list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_download, null);
            //是否选择
            holder.imagecheck = (ImageView) convertView.findViewById(R.id.imagecheck);
            //课程名称
            holder.course_name = (TextView) convertView.findViewById(R.id.course_name);
            //视频 图片
            holder.mImageView = (ImageView) convertView.findViewById(R.id.downloading_image);
            //视频名称
            holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
            //下载进度
            holder.progressText = (TextView) convertView.findViewById(R.id.downloading_progressText);
            //开始暂停
            holder.start_stop = (TextView) convertView.findViewById(R.id.start_stop);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (booleansAudio.get(position)) {
            // Audio rows follow the video rows: with 3 videos, position 4 maps to audio index 1.
            int num = position - datas.size();
            holder.course_name.setText(infosAudio.get(num).getCourseName());
            imageLoader.displayImage(Address.IMAGE_NET + infosAudio.get(num).getVideoImageUrl(), holder.mImageView, HttpUtils.getDisPlay());
            holder.video_name.setText(infosAudio.get(num).getParentName() + '-' + infosAudio.get(num).getAudioName());
            String sizeAudio = infosAudio.get(num).getOverallprogress();
            if (!TextUtils.isEmpty(sizeAudio)) {
                // The stored progress is a byte count held as text. It is parsed and turned into
                // megabytes by ParamsUtil.byteToM before the M suffix is added. Text that is not a
                // whole number makes parseLong throw.
                long budio = Long.parseLong(sizeAudio);
                holder.progressText.setText(ParamsUtil.byteToM(budio) + "M");
            } else {
                // An empty value is passed to the label as is, not parsed.
                holder.progressText.setText(sizeAudio);
            }
        } else {
            holder.course_name.setText(datas.get(position).getCourseName());
            holder.video_name.setText(datas.get(position).getParentName() + "-" + datas.get(position).getVideoName());
            String videoSize = datas.get(position).getProgressText();
            // Video progress text holds the downloaded and total sizes split by a slash. Only the
            // part before the first slash is kept, so "12.5M/40M" shows "12.5M", and text without
            // a slash shows whole.
            holder.progressText.setText(videoSize.split("/")[0]);
            imageLoader.displayImage(Address.IMAGE_NET + datas.get(position).getCourseImageUrl(), holder.mImageView, HttpUtils.getDisPlay());
        }
        return convertView;
    }

    class ViewHolder {
        /**
         * 是否选择
         */
        private ImageView imagecheck;
        private TextView course_name;
        private ImageView mImageView;
        private TextView video_name;
        private TextView progressText;
        private TextView start_stop;
    }
}
