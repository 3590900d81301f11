/*
 * Audio player view for Mafatih recordings. SetData supplies parallel title and link lists, and
 * the spinner selection picks one link and derives a local file path. The play button checks
 * storage permission, downloads the file with PRDownloader behind a progress dialog if it is
 * absent, and then plays it with MediaPlayer. While it runs, a Handler loop refreshes the seek bar
 * and time labels every 10 ms. An EventBus subscriber starts the download when its event's isGet
 * is true. Detaching from the window cancels the download, stops the loop and releases the player.
 */
package ir.lanveto.amin_tools.tools.mafatih.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import de.greenrobot.event.EventBus;

import ir.lanveto.amin_tools.R;
import ir.lanveto.amin_tools.pub.helper.Events;
import ir.lanveto.amin_tools.pub.utils.IOHelper;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.MySpinnerAdapter;

import java.util.List;

public class PlayerMafatihView extends FrameLayout {

    private Context mContext;
    private Activity mActivity;
    private SeekBar seekBar;
    private TextView totalTime, currentTime;
    private MediaPlayer mediaPlayer;
    private ImageButton btnPlay, btnPause, btnForward, btnBackward;
    private AppCompatSpinner spnAudio;
    /**
     * This list and listAudioLink are parallel: spinner position i shows title i and plays link i.
     */
    private List<String> listAudioTitle;
    private List<String> listAudioLink;
    /**
     * mediaPath is the app folder plus "/" plus the file name taken from mediaUrl; all of them
     * stay unset until a spinner item is selected.
     */
    private String mediaPath, mediaName, mediaUrl = null, mediaFolder;
    /**
     * Holds the PRDownloader id, which the dialog's cancel button uses to pause the download and
     * onDetachedFromWindow uses to cancel it.
     */
    private int downloadId;

    private Handler mHandler = new Handler();
    /**
     * The seek bar's max is set to the duration in milliseconds, so its progress is the playback
     * position in milliseconds.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            if (mediaPlayer != null) {

                int duration = mediaPlayer.getDuration();
                seekBar.setMax(duration);
                totalTime.setText(getTimeString(duration));

                int currentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                currentTime.setText(getTimeString(currentPosition));

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Programmatic setProgress calls report fromUser as false, so only a user
                        // drag seeks the player.
                        if (mediaPlayer != null && fromUser)
                            mediaPlayer.seekTo(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
            // Reposts even while mediaPlayer is null; only removeCallbacks in onPrepared or
            // onDetachedFromWindow stops the loop.
            mHandler.postDelayed(this, 10);
        }
    };

    public PlayerMafatihView(Context context) {
        this(context, null);
    }

    public PlayerMafatihView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerMafatihView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (UiUtils.isRTLLang())
            inflate(context, R.layout.player_mafatih_view_rtl, this);
        else
            inflate(context, R.layout.player_mafatih_view_rtl, this);

        mContext = getContext();

        // Registered once per construction and unregistered on detach; the check keeps it from
        // being registered twice.
        if (!EventBus.getDefault().isRegistered(eventSubscriber))
            EventBus.getDefault().register(eventSubscriber);

        initView();
    }

    /**
     * Must run before the play button is used, because the spinner needs the titles and the
     * permission request needs mActivity.
     */
    public void SetData(Activity mActivity, List<String> listAudioTitle, List<String> listAudioLink) {
        this.mActivity = mActivity;
        this.listAudioTitle = listAudioTitle;
        this.listAudioLink = listAudioLink;
        initSpinner();
    }

    private void initView() {
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        totalTime = (TextView) findViewById(R.id.totalTime);
        currentTime = (TextView) findViewById(R.id.currentTime);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnPause = (ImageButton) findViewById(R.id.btnPause);
        btnBackward = (ImageButton) findViewById(R.id.btnBackward);
        btnForward = (ImageButton) findViewById(R.id.btnForward);
        spnAudio = (AppCompatSpinner) findViewById(R.id.spnAudio);

        btnPlay.setOnClickListener(mOnClickListener);
        btnPause.setOnClickListener(mOnClickListener);
        btnBackward.setOnClickListener(mOnClickListener);
        btnForward.setOnClickListener(mOnClickListener);
    }

    private void initSpinner() {
        MySpinnerAdapter adapter = new MySpinnerAdapter(mContext, R.layout.sppiner_item, listAudioTitle);
        spnAudio.setAdapter(adapter);
        // Android Spinners also report their initial selection, so the first link is set up
        // without any user action.
        spnAudio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initConst(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Releasing first drops the previous track's player, so the next play builds a new one for the
     * new path.
     */
    private void initConst(int position) {
        release();

        mediaUrl = listAudioLink.get(position);
        mediaName = getMediaName();
        mediaFolder = IOHelper.getAppFolder();
        mediaPath = IOHelper.getAppFolder() + "/" + mediaName;
    }

    /**
     * Without permission this only issues the request, and nothing plays in this call. With
     * permission, a missing file is downloaded first and an existing one goes straight to the
     * player.
     */
    public void checkPermission(Activity activity) {
        boolean hasPermission = (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 116);
        } else {
            if (!isFileExists()) {
                downloadMedia();
            } else {
                initPlayer();
            }
        }
    }

    /**
     * Also called from eventSubscriber, so the file's existence is checked again here. The
     * dialog's cancel button pauses rather than cancels the download, and the pause listener hides
     * the dialog. On completion the player starts; on error a toast is shown and the dialog is
     * hidden.
     */
    private void downloadMedia() {
        IOHelper.createAppFolder();

        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PRDownloader.pause(downloadId);
                MessageShower.DialogMessageWithActionButtonHide();
            }
        };

        MessageShower.DialogProgress(mContext, mContext.getResources().getString(R.string.progress_download_dialog_title),
                mContext.getResources().getString(R.string.progress_download_dialog_message), Gravity.CENTER, cancelClickListener);
        MessageShower.DialogProgressShow();

        if (!isFileExists()) {
            downloadId = PRDownloader.download(mediaUrl, mediaFolder, mediaName)
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {
                            MessageShower.DialogProgressHide();
                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            MessageShower.DialogProgressHide();
                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // Passes total bytes first and current bytes second.
                            MessageShower.DialogProgressSetProgress((int) progress.totalBytes, (int) progress.currentBytes);
                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            MessageShower.DialogProgressHide();
                            initPlayer();
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            MessageShower.makeLongToast(mContext, R.string.progress_download_error).show();
                            MessageShower.DialogProgressHide();
                        }
                    });
        } else {
            initPlayer();
        }
    }

    private boolean isFileExists() {
        return IOHelper.isFileExists(mediaPath);
    }

    private String getMediaName() {
        return IOHelper.getFileNameFromUrl(mediaUrl);
    }

    /**
     * A player is created only when none exists; otherwise playback resumes. prepareAsync keeps
     * preparation off the calling thread, and onPrepared starts playback and restarts the update
     * loop. If setup throws, for example on an unreadable path, the player is released and nulled,
     * so the next press starts from scratch.
     */
    public void initPlayer() {
        if (mediaPlayer == null) {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(mediaPath);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        // keep a single progress update loop running
                        mHandler.removeCallbacks(mRunnable);
                        mRunnable.run();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else {
            play();
        }
    }

    //play
    public void play() {
        mediaPlayer.start();
    }

    //pause
    public void pause() {
        if (mediaPlayer == null)
            return;
        mediaPlayer.pause();
    }

    //stop
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
        }
    }

    //forward
    public void seekForward() {
        if (mediaPlayer == null)
            return;
        int currentPosition = mediaPlayer.getCurrentPosition() + 5000;

        if (currentPosition <= mediaPlayer.getDuration()) {
            mediaPlayer.seekTo(currentPosition);
        } else {
            mediaPlayer.seekTo(mediaPlayer.getDuration());
        }
    }

    //backward
    public void seekBackward() {
        if (mediaPlayer == null)
            return;
        int currentPosition = mediaPlayer.getCurrentPosition() - 5000;

        if (currentPosition >= 0) {
            mediaPlayer.seekTo(currentPosition);
        } else {
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * Play goes through checkPermission, so each press checks permission and the file first; when
     * a player already exists, initPlayer just resumes it.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPlay:
                    checkPermission(mActivity);
                    break;
                case R.id.btnPause:
                    pause();
                    break;
                case R.id.btnBackward:
                    seekBackward();
                    break;
                case R.id.btnForward:
                    seekForward();
                    break;
            }
        }
    };

    /**
     * Unregistering the subscriber means a permission event that arrives after detach cannot start
     * a download for this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PRDownloader.cancel(downloadId);
        if (EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().unregister(eventSubscriber);
        }
        mHandler.removeCallbacks(mRunnable);
        release();
    }

    /**
     * After this, mediaPlayer is null, which the null guards in pause, stop and the seek methods
     * rely on.
     */
    private void release() {
        if (mediaPlayer != null) {
            stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * A separate object, so EventBus registers only this handler and not the view itself.
     */
    private Object eventSubscriber = new Object() {
        public void onEvent(Events.RequestGetPermissionForDownloadMafatih event) {
            if (event.isGet())
                downloadMedia();
        }
    };


    /**
     * Formats milliseconds as HH:MM:SS without capping hours. For example, 3,725,000 ms gives 1
     * hour; the remainder 125,000 gives 2 minutes and 5 seconds, so the result is "01:02:05".
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        long hours = millis / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((millis % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        buf
                .append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return buf.toString();
    }
}
