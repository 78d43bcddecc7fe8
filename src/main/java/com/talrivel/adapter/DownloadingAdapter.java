/*
 * Shows in-progress downloads as one list: video entries come first and audio entries follow. The
 * flag list gives the row count and, for each position, whether the row is audio. Video rows take
 * their progress from their own DownloadInfo. Audio progress is not stored per entry: the setters
 * hold the values of the one audio download in progress. getView applies them only to the audio
 * row whose id matches the title from setTitle, and it clears the progress of every other audio
 * row. Setter values show up the next time a row is bound.
 */
package com.talrivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.nideke.R;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;

import java.util.List;

/**
 * 下载中
 */
public class DownloadingAdapter extends BaseAdapter {
    private Context mContext;
    private List<DownloadInfo> datas;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Shown as a percentage on the active audio row. It starts at "0", so that row reads "0%"
     * before the first setSpeed.
     */
    private String speed = "0";
    /**
     * 传递过来的video_id
     */
    private String title;
    /**
     * 当前下载的消息
     */
    private String finalSum_M;
    private String total_M;
    /**
     * 当前下载进度
     */
    private int number;
    /**
     * 音频选中与音频视频结合
     */
    private List<Boolean> booleansAudioVideo;
    /**
     * 音频信息
     */
    private List<AudioDownloadInfo> infosAudio;


    public DownloadingAdapter(Context mContext, List<DownloadInfo> datas, List<Boolean> booleansAudio, List<AudioDownloadInfo> InfosAudio) {
        this.mContext = mContext;
        this.datas = datas;
        inflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
        this.booleansAudioVideo = booleansAudio;
        this.infosAudio = InfosAudio;
    }

    @Override
    public int getCount() {
        // The count comes from the flag list, so it must match the video count plus the audio
        // count.
        return booleansAudioVideo.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = inflater.inflate(R.layout.item_downloading, null);
            holder.course_name = (TextView) convertView.findViewById(R.id.course_name);
            holder.video_name = (TextView) convertView.findViewById(R.id.video_name);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.downloading_iimage);
            holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.downloading_progressbar);
            holder.progressText = (TextView) convertView.findViewById(R.id.downloading_progressText);
            holder.progress = (TextView) convertView.findViewById(R.id.downloading_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //在列表中判断是否是音频，如果是则分配
        if (booleansAudioVideo.get(position)) {
            // Audio rows follow the video rows, so with 2 videos, position 2 reads audio index 0.
            int num = position - datas.size();
            //音频以路径作ID，把"/"替换为"_"后与当前下载的ID比较
            String video_id = infosAudio.get(num).getUrl().replace("/", "_");
            // A null title matches no row, so before setTitle every audio row takes the cleared
            // branch.
            if (video_id.equals(title)) {//title==video_id?
                // With finalSum_M "3.2" and total_M "10", the text reads "3.2M/10M".
                holder.progressText.setText(finalSum_M + "M/" + total_M + "M");
                // Error and stop both show the pause label instead of the percentage. Any other
                // status shows speed with a percent sign.
                if ("error".equals(infosAudio.get(num).getErreo())) {
                    holder.progress.setText("暂停");
                } else if ("stop".equals(infosAudio.get(num).getErreo())) {
                    holder.progress.setText("暂停");
                } else {
                    holder.progress.setText(speed + "%");
                }
                // number is passed to the bar unchanged and is read against the bar's maximum.
                holder.mProgressBar.setProgress(number);//进度
            } else {
                // A recycled row may still show another row's live values.
                holder.progressText.setText("");
                holder.progress.setText("");
                holder.mProgressBar.setProgress(0);
            }
            holder.course_name.setText(infosAudio.get(num).getCourseName());
            imageLoader.displayImage(Address.IMAGE_NET + infosAudio.get(num).getVideoImageUrl(), holder.mImageView, HttpUtils.getDisPlay());
            holder.video_name.setText(infosAudio.get(num).getParentName() + '-' + infosAudio.get(num).getAudioName());
        } else {
            //视频 图片
            imageLoader.displayImage(Address.IMAGE_NET + datas.get(position).getCourseImageUrl(), holder.mImageView, HttpUtils.getDisPlay());
            //课程名称
            holder.course_name.setText(datas.get(position).getCourseName());
            //上级名称-视频名称
            holder.video_name.setText(datas.get(position).getParentName() + "-" + datas.get(position).getVideoName());
            //下载进度
            holder.mProgressBar.setProgress(datas.get(position).getProgress());
            //下载进度文字
            holder.progressText.setText(datas.get(position).getProgressText());
            // The percentage label is cleared because a recycled audio row may still hold one.
            // Video rows don't show it.
            holder.progress.setText("");
        }
        return convertView;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * Takes the id of the audio download in progress. It must be in the same slash-to-underscore
     * form that getView builds from an entry's URL.
     */
    public void setTitle(String videoId) {
        this.title = videoId;
    }

    public void setFinalSum_M(String finalSum_M) {
        this.finalSum_M = finalSum_M;
    }

    public void setTotal_M(String total_M) {
        this.total_M = total_M;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    class ViewHolder {
        private TextView course_name;
        private ImageView mImageView;
        private TextView video_name;
        private ProgressBar mProgressBar;
        private TextView progressText;
        private TextView progress;
    }
}
