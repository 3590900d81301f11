/*
 * Plays and downloads per-aye audio files for one sureh, using a reciter directory chosen from a
 * spinner. SetData stores the sureh, aye count and reciter lists, and each spinner selection
 * rebuilds three parallel lists of file names, local paths and download links, all indexed by the
 * zero-based currentMediaIndex. The play button, the counter field and QuranItemClick events all
 * go through checkPermission, which plays a local file, downloads it first with PRDownloader, or
 * in download-all mode walks every aye in turn. A MediaPlayer is created for each aye and torn
 * down by release, while a Handler loop refreshes the seek bar and time labels every 10 ms.
 * scrollToPosition must supply the layout manager before any aye counter update, and the EventBus
 * handler stays registered from construction until the view detaches.
 */
package ir.lanveto.amin_tools.tools.quran.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import ir.lanveto.amin_tools.pub.helper.PrefManager;
import ir.lanveto.amin_tools.pub.utils.IOHelper;
import ir.lanveto.amin_tools.pub.utils.MessageShower;
import ir.lanveto.amin_tools.pub.utils.NetworkUtils;
import ir.lanveto.amin_tools.pub.utils.UiUtils;
import ir.lanveto.amin_tools.pub.view.MySpinnerAdapter;
import ir.lanveto.amin_tools.pub.widget.EdtFont;
import ir.lanveto.amin_tools.pub.widget.TextViewEx;

import java.util.ArrayList;
import java.util.List;

public class PlayerQuranView extends FrameLayout {
    private SeekBar seekBar;
    private TextViewEx totalTime;
    private TextViewEx currentTime;
    private ImageButton btnPlay;
    private ImageButton btnPause;
    private ImageButton btnBackward;
    private ImageButton btnForward;
    private ImageButton btnDownload;
    private AppCompatSpinner spnAudio;
    private EdtFont edtCounter;
    private ProgressBar progressBar;
    private String folderName = null;
    /**
     * Absolute directory for the current reciter and sureh: the app folder plus folderName.
     * PRDownloader writes into it.
     */
    private String folderPath;
    private String audioWebDirectory = null;
    /**
     * Default base URL, used only when the shared preference quran_audio_base_url has no value.
     */
    private String preLink = "https://media.example/sound/quran/";
    private String format = ".mp3";
    /**
     * mediaLinks, mediaNames and mediaPaths are parallel lists with one entry per aye. Entry i
     * belongs to aye i+1, and all three are refilled together by initConst.
     */
    private List<String> mediaLinks = new ArrayList<>();
    private List<String> mediaNames = new ArrayList<>();
    private List<String> mediaPaths = new ArrayList<>();
    private List<String> listAudioLink;
    private List<String> listAudioTitle;
    private String surehNumber;
    private Context mContext;
    private MediaPlayer mediaPlayer;
    private PrefManager prefManager;
    /**
     * Becomes false after the first initCurrentAyehBackground call, so that first call posts no
     * selection event.
     */
    private boolean isFirst = true;
    /**
     * Zero-based index of the current aye; the counter field shows it plus one. In download-all
     * mode it also serves as the loop cursor.
     */
    private Integer currentMediaIndex;
    private Integer ayeCount;
    private Handler mHandler = new Handler();
    /**
     * True while downloadAll is chaining downloads. In that mode the pause and download buttons
     * stop the whole run, and the counter does not scroll the list.
     */
    private boolean isDownloadAll;
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Id of the latest PRDownloader request. It is package-private so PauseDownloadClickListener
     * can pause the same request.
     */
    int downloadId;
    /**
     * Self-rescheduling UI loop: it reposts itself every 10 ms until removeCallbacks is called,
     * whether or not a player exists.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                // Max and text are reset on each tick, so a player swapped in by release and
                // initPlayer is picked up without extra wiring.
                seekBar.setMax(duration);
                totalTime.setText(getTimeString(duration));
                int mCurrentPosition = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(mCurrentPosition);
                currentTime.setText(getTimeString(mCurrentPosition));
                // The listener is replaced on every tick. It seeks only for user drags, so the
                // setProgress calls above do not feed back into seekTo.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (mediaPlayer != null && fromUser) {
                            mediaPlayer.seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
            mHandler.postDelayed(this, 10);
        }
    };
    View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are told apart by view id; every button in initView shares this one
            // listener.
            switch (v.getId()) {
                case R.id.btnPlay:
                    // The pause button is shown before the permission check, which may still end
                    // in a download rather than playback.
                    initVisibilityPlay(false);
                    checkPermission(mActivity);
                    break;
                case R.id.btnPause:
                    // In download-all mode this button stops the whole run instead of pausing one
                    // aye.
                    if (!isDownloadAll) {
                        initVisibilityPlay(true);
                        pause();
                    } else {
                        downloadAllDone();
                    }
                    break;
                case R.id.btnForward:
                    next();
                    break;
                case R.id.btnBackward:
                    previeus();
                    break;
                case R.id.btnDownload:
                    if (NetworkUtils.isNetworkOnline(mContext)) {
                        if (!isDownloadAll) {
                            MessageShower.makeShortToast(getContext(), R.string.download_sureh_all).show();
                            // Starting download-all frees any playing aye and rewinds the cursor
                            // to aye 1, then checkPermission routes to downloadAll because the
                            // flag is already set.
                            release();
                            initVisibilityPlay(false);
                            isDownloadAll = true;
                            currentMediaIndex = 0;
                            checkPermission(mActivity);
                        } else {
                            downloadAllDone();
                        }
                    } else {
                        MessageShower.makeShortToast(getContext(), R.string.islamic_offset_check_no_internet).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * greenrobot EventBus delivers each posted event to the public onEvent method whose parameter
     * type matches it.
     */
    private Object eventHandler = new Object() {
        public void onEvent(Events.RequestGetPermissionForDownloadMafatih event) {
            // When permission was granted, resumes the branch checkPermission would have taken,
            // based on the current download-all flag.
            if (event.isGet()) {
                if (!isDownloadAll) {
                    downloadMedia();
                } else {
                    downloadAll();
                }
            }
        }

        public void onEvent(Events.QuranItemClick event) {
            // Event numbers are one-based; anything outside 1 through ayeCount is ignored.
            if (event.getNumber() <= ayeCount && event.getNumber() > 0) {
                release();
                // The old aye is released before the index changes, so stop and release act on the
                // player of the previous aye.
                currentMediaIndex = event.getNumber() - 1;
                edtCounter.setText(String.valueOf(event.getNumber()));
                initVisibilityPlay(false);
                checkPermission(mActivity);
            }
        }
    };

    public PlayerQuranView(Context context) {
        this(context, null);
    }

    public PlayerQuranView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerQuranView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (UiUtils.isRTLLang())
            inflate(context, R.layout.player_quran_view_rtl, this);
        else
            inflate(context, R.layout.player_quran_view_rtl, this);
        mContext = getContext();
        prefManager = new PrefManager(mContext);
        // The guard avoids registering twice; onDetachedFromWindow undoes this registration.
        if (!EventBus.getDefault().isRegistered(eventHandler))
            EventBus.getDefault().register(eventHandler);
        initView();
    }

    private void initView() {
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        totalTime = (TextViewEx) findViewById(R.id.totalTime);
        currentTime = (TextViewEx) findViewById(R.id.currentTime);
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnPause = (ImageButton) findViewById(R.id.btnPause);
        btnBackward = (ImageButton) findViewById(R.id.btnBackward);
        btnForward = (ImageButton) findViewById(R.id.btnForward);
        spnAudio = (AppCompatSpinner) findViewById(R.id.spnAudio);
        edtCounter = (EdtFont) findViewById(R.id.edtCounter);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnDownload = (ImageButton) findViewById(R.id.btnDownload);
        btnPlay.setOnClickListener(mOnClickListener);
        btnPause.setOnClickListener(mOnClickListener);
        btnBackward.setOnClickListener(mOnClickListener);
        btnForward.setOnClickListener(mOnClickListener);
        btnDownload.setOnClickListener(mOnClickListener);
        // Tints the seek bar track and thumb with the player button color, and the spinner with a
        // light blue.
        seekBar.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.tools_quran_content_player_btn), PorterDuff.Mode.SRC_IN);


        // The thumb drawable is tinted only on API level 16 and above.
        if (android.os.Build.VERSION.SDK_INT >= 16)
            seekBar.getThumb().setColorFilter(mContext.getResources().getColor(R.color.tools_quran_content_player_btn), PorterDuff.Mode.SRC_IN);
        progressBar.getIndeterminateDrawable().setColorFilter(mContext.getResources().getColor(R.color.blue_100), PorterDuff.Mode.SRC_IN);
    }

    /**
     * currentId is one-based; zero or a negative value starts at aye 1. The file lists stay empty
     * until a spinner selection runs initConst.
     */
    public void SetData(Activity mActivity, String surehNumber, int ayeCount, int currentId, List<String> AudioTitles, List<String> AudioLinks) {
        this.mActivity = mActivity;
        this.surehNumber = surehNumber;
        this.ayeCount = ayeCount;
        this.listAudioTitle = AudioTitles;
        this.listAudioLink = AudioLinks;
        if (currentId > 0) {
            currentMediaIndex = currentId - 1;
            edtCounter.setText(String.valueOf(currentId));
        } else {
            currentMediaIndex = 0;
            edtCounter.setText(String.valueOf(1));
        }

        initSpinner();
    }

    private void initSpinner() {
        MySpinnerAdapter adapter = new MySpinnerAdapter(mContext, R.layout.sppiner_item, listAudioTitle);
        spnAudio.setAdapter(adapter);

        spnAudio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each reciter choice rebuilds every file name, path and link for that reciter's
                // directory.
                initConst(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initConst(int position) {
        // release comes first so audio or a download from the previous reciter stops. The clears
        // keep the lists from gaining a second set of entries.
        release();
        mediaNames.clear();
        mediaPaths.clear();
        mediaLinks.clear();
        audioWebDirectory = listAudioLink.get(position);
        // folderName is relative (reciter directory/sureh number); createFolder uses it as is, and
        // folderPath prefixes the app folder.
        folderName = audioWebDirectory + "/" + surehNumber;
        folderPath = IOHelper.getAppFolder() + "/" + folderName;
        getListAyelink();
        initAyeCounter();
    }

    // File names are the sureh and aye numbers, each zero-padded to three digits
    private void getListAyelink() {
        // Example: sureh "2", aye 15 gives "00"+"2"+"0"+"15" = "002015". A sureh string of three
        // or more characters gets no padding.
        String namePrefix = "";
        if (surehNumber.length() == 1) {
            namePrefix = "00";
        } else if (surehNumber.length() == 2) {
            namePrefix = "0";
        }
        for (int i = 1; i <= ayeCount; i++) {
            String nameCounter = "";
            if (String.valueOf(i).length() == 1) {
                nameCounter = "00";
            } else if (String.valueOf(i).length() == 2) {
                nameCounter = "0";
            }
            String name = namePrefix + surehNumber + nameCounter + i;
            mediaNames.add(name);
            mediaPaths.add(IOHelper.getAppFolder() + "/" + folderName + "/" + name + format);
            // The link uses the reciter directory but not the sureh folder, so the example becomes
            // base + directory + "/002015.mp3". The preference is read again for each aye.
            String link = PreferenceManager.getDefaultSharedPreferences(mContext).getString("quran_audio_base_url", preLink) + audioWebDirectory + "/" + name + format;
            mediaLinks.add(link);
        }
    }

    /**
     * Returns false for an index outside 0 through ayeCount-1, so callers never read past the path
     * list.
     */
    private boolean isFileExists() {
        if (currentMediaIndex + 1 <= ayeCount && currentMediaIndex + 1 >= 1) {
            return IOHelper.isFileExists(mediaPaths.get(currentMediaIndex));
        } else return false;
    }

    private String getMediaName() {
        return mediaNames.get(currentMediaIndex) + format;
    }

    /**
     * Three outcomes: ask for write permission (request code 116), play or download one aye, or
     * start download-all. Without permission nothing else happens here.
     */
    public void checkPermission(Activity activity) {
        boolean isWriteStorage = (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!isWriteStorage) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 116);
        } else {
            if (!isDownloadAll) {
                // A missing file is downloaded only when the device is online; otherwise a toast
                // is shown and the pause button stays visible.
                if (!isFileExists()) {
                    if (NetworkUtils.isNetworkOnline(mContext)) {
                        downloadMedia();
                    } else
                        MessageShower.makeShortToast(getContext(), R.string.islamic_offset_check_no_internet).show();

                } else {
                    initPlayer();
                }
            } else {
                downloadAll();
            }
        }
    }

    /**
     * Downloads one aye, and on success advances the index and calls itself again, so the ayes are
     * fetched one at a time in order. Ayes already on disk are skipped at once. With ayeCount 3
     * and aye 2 present, it fetches aye 1, skips aye 2, fetches aye 3, then reaches index 3 and
     * calls downloadAllDone.
     */
    private void downloadAll() {
        if (currentMediaIndex + 1 <= ayeCount && currentMediaIndex + 1 >= 1) {
            IOHelper.createAppFolder();
            IOHelper.createFolder(folderName);

            // Updates the counter so the user can see which aye is being fetched.
            initAyeCounter();
            if (!isFileExists()) {
                showProgress(true, -1, -1);
                String link = mediaLinks.get(currentMediaIndex);
                String name = getMediaName();
                downloadId = PRDownloader.download(link, folderPath, name)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {

                            }
                        })
                        .setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {

                                // Pausing or cancelling leaves the index unchanged and only resets
                                // the buttons and spinner; the run does not advance.
                                initVisibilityPlay(true);
                                showProgress(false, -1, -1);
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                initVisibilityPlay(true);
                                showProgress(false, -1, -1);
                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                // Byte counts are cast from long to int before being passed.
                                showProgress(true, (int) progress.totalBytes, (int) progress.currentBytes);
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                showProgress(false, -1, -1);
                                currentMediaIndex++;
                                downloadAll();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // An error stops the chain on the failing aye, and isDownloadAll
                                // stays set.
                                MessageShower.makeLongToast(mContext, R.string.progress_download_error).show();
                                initVisibilityPlay(true);
                                showProgress(false, -1, -1);
                            }
                        });
            } else {
                currentMediaIndex++;
                downloadAll();
            }
        } else {
            downloadAllDone();
        }
    }

    /**
     * Ends download-all mode: clears the flag, rewinds to aye 1 and cancels every PRDownloader
     * request, with any exception printed.
     */
    private void downloadAllDone() {
        isDownloadAll = false;
        currentMediaIndex = 0;
        initAyeCounter();
        initVisibilityPlay(true);
        pause();
        try {
            PRDownloader.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-aye path: downloads the current aye if it is missing, then plays it. An index out of
     * range does nothing.
     */
    private void downloadMedia() {
        if (currentMediaIndex + 1 <= ayeCount && currentMediaIndex + 1 >= 1) {
            // Both folders are created before the download so the target directory exists.
            IOHelper.createAppFolder();
            IOHelper.createFolder(folderName);

            if (!isFileExists()) {
                showProgress(true, -1, -1);
                String link = mediaLinks.get(currentMediaIndex);
                String name = getMediaName();

                downloadId = PRDownloader.download(link, folderPath, name)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {

                            }
                        })
                        .setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {

                                initVisibilityPlay(true);
                                showProgress(false, -1, -1);
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                initVisibilityPlay(true);
                                showProgress(false, -1, -1);
                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                showProgress(true, (int) progress.totalBytes, (int) progress.currentBytes);
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                showProgress(false, -1, -1);
                                // Playback starts only after the file is complete on disk.
                                initPlayer();
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                MessageShower.makeLongToast(mContext, R.string.progress_download_error).show();
                                initVisibilityPlay(true);
                                showProgress(false, -1, -1);
                            }
                        });
            } else {
                initPlayer();
            }
        }

    }

    /**
     * Only the visibility of the indeterminate spinner changes here.
     */
    private void showProgress(boolean visible, int total, int current) {
        if (visible)
            progressBar.setVisibility(VISIBLE);
        else
            progressBar.setVisibility(INVISIBLE);
    }

    /**
     * Reuses an existing player by resuming it. Otherwise it builds a new one from the current aye
     * path, so release must run before the index changes.
     */
    public void initPlayer() {
        initAyeCounter();
        initVisibilityPlay(false);
        if (mediaPlayer == null) {
            try {
                String mediaPath = mediaPaths.get(currentMediaIndex);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(mediaPath);
                // prepare is synchronous and throws if the file cannot be read; the catch then
                // frees the half-built player.
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Once prepared, playback starts and the UI loop restarts, with
                        // removeCallbacks ensuring only one copy of the loop is scheduled.
                        mp.start();
                        mHandler.removeCallbacks(mRunnable);
                        mRunnable.run();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        // Auto-advance: after aye N finishes, aye N+1 is played or downloaded.
                        // After the last aye the player is freed and the play button comes back.
                        if (currentMediaIndex + 1 < ayeCount) {
                            release();
                            currentMediaIndex++;
                            downloadMedia();
                        } else {
                            release();
                            initVisibilityPlay(true);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                release();
            }
        } else {
            play();
        }
    }

    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Also pauses the tracked download; the exception from PRDownloader is printed rather than
     * thrown.
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        try {
            PRDownloader.pause(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            // Stop means seek back to the start and pause; the player stays allocated until
            // release.
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
        }
        try {
            PRDownloader.pause(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps at the last aye: with ayeCount 7 and index 6, the index stays 6 and that aye
     * restarts.
     */
    public void next() {
        if (currentMediaIndex + 1 < ayeCount) {
            currentMediaIndex++;
        } else {
            currentMediaIndex = ayeCount - 1;
        }
        release();
        downloadMedia();

    }

    /**
     * Clamps at the first aye: index 0 stays 0 and aye 1 restarts.
     */
    public void previeus() {
        if (currentMediaIndex + 1 > 1) {
            currentMediaIndex--;
        } else {
            currentMediaIndex = 0;
        }
        release();
        downloadMedia();
    }

    /**
     * Requires an existing player, because mediaPlayer is used without a null check. Example: at
     * 58000 ms of a 60000 ms track, 63000 is past the end, so it seeks to 60000.
     */
    public void seekForward() {
        int currentPosition = mediaPlayer.getCurrentPosition();
        int seekForwardTime = currentPosition + 5000;
        if (seekForwardTime <= mediaPlayer.getDuration()) {
            // forward song
            mediaPlayer.seekTo(seekForwardTime);
        } else {
            // forward to end position
            mediaPlayer.seekTo(mediaPlayer.getDuration());
        }
    }

    /**
     * Requires an existing player. Example: at 3000 ms, 3000 - 5000 is negative, so it seeks to 0.
     */
    public void seekBackward() {
        int currentPosition = mediaPlayer.getCurrentPosition();
        // get backward seekTime
        int seekBackwardTime = currentPosition - 5000;
        if (seekBackwardTime >= 0) {
            // backward song
            mediaPlayer.seekTo(seekBackwardTime);
        } else {
            // backward to starting position
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * Returns the UI to idle, pauses the tracked download, and frees the player. Setting the
     * player to null makes the next initPlayer create a new one for the current index.
     */
    public void release() {
        seekBar.setProgress(0);
        initVisibilityPlay(true);

        try {
            PRDownloader.pause(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mediaPlayer != null) {
                stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats milliseconds as HH:MM:SS. Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds,
     * so the result is "01:02:05".
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        buf.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
        return buf.toString();
    }

    /**
     * true means idle (play shown, pause hidden); false means busy (pause shown, play hidden).
     */
    private void initVisibilityPlay(boolean b) {
        if (!b) {
            btnPause.setVisibility(VISIBLE);
            btnPlay.setVisibility(INVISIBLE);

        } else {
            btnPause.setVisibility(INVISIBLE);
            btnPlay.setVisibility(VISIBLE);
        }
    }

    /**
     * Needs mLayoutManager from scrollToPosition when not in download-all mode. The list is
     * scrolled to the one-based aye number, not to the zero-based index.
     */
    private void initAyeCounter() {
        edtCounter.setText(String.valueOf(currentMediaIndex + 1));
        if (currentMediaIndex + 1 >= 0 && !isDownloadAll) {
            int itemId = currentMediaIndex + 1;
            mLayoutManager.scrollToPosition(itemId);
            initCurrentAyehBackground(itemId);
        }
        // The editor listener is set again on each call, replacing the previous one.
        edtCounter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME Done action, or an Enter key-down from hardware keyboards, where
                // event is non-null.
                if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    int position;
                    try {
                        // Text that is not a number parses as 0, which fails the range check below
                        // and shows the error toast.
                        position = Integer.parseInt(edtCounter.getText().toString());
                    } catch (NumberFormatException e) {
                        position = 0;
                    }
                    if (position <= ayeCount && position > 0) {
                        UiUtils.hideSoftKeyboard(mActivity);
                        edtCounter.clearFocus();
                        // The previous aye is released before the index moves, as in the
                        // QuranItemClick handler.
                        release();

                        currentMediaIndex = position - 1;
                        checkPermission(mActivity);

                    } else {
                        MessageShower.makeShortToast(getContext(), R.string.quran_aye_counter_error_message).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Posts QuranItemSelected with the one-based aye number, except on the very first call. The
     * first call comes from initConst, so the initial setup posts nothing.
     */
    private void initCurrentAyehBackground(int currentPlayTime) {
        try {
            if (!isFirst)
                EventBus.getDefault().post(new Events.QuranItemSelected(currentPlayTime));
            isFirst = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearAllAyehBackground() {
        try {
            for (int i = 0; i < ayeCount; i++) {
                try {
                    View v;
                    v = mLayoutManager.findViewByPosition(i);
                    if (v != null) {
                        v.setBackgroundColor(this.getResources().getColor(R.color.noneColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only stores the list and its layout manager for later scrolling; nothing is scrolled here.
     */
    public void scrollToPosition(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager) {
        this.mLayoutManager = linearLayoutManager;
        this.mRecyclerView = recyclerView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(eventHandler))
            EventBus.getDefault().unregister(eventHandler);
        mHandler.removeCallbacks(mRunnable);
        release();
    }
} //End of class
