/*
 * Shows the class's score pages as a whiteboard background and keeps the shown page in step with
 * the class. loadScoreData fetches the score list, flattens each score's ";"-separated images into
 * imagePaths, and builds or updates a StaveDocument that holds one event list per page. Then
 * loadPage finds the page file in the cache or downloads it, decodeImage decodes and rotates it,
 * and layoutDocumentImage sizes the DoodleView and sets its origin. Pages turn from the arrow
 * buttons, from ScorePickedEvent and from remote DoodleEvents. turnPage is where each of these
 * ends up, sharing currentPage, imagePaths, hasTopOffset, windowTop and contentHeight. Animation
 * GIFs are listed when the view is created, downloaded ahead of time, then played one at a time
 * from a queue.
 */
package com.zalnerio.student.chatroom.education.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.media.ExifInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.AnalyticsTracker;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.chatroom.common.base.ChatRoomBaseFragment;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;
import com.zalnerio.student.chatroom.common.util.encode.ByteEncoder;
import com.zalnerio.student.chatroom.education.activity.ChatRoomActivity;
import com.zalnerio.student.chatroom.education.doodle.DoodleDataHandler;
import com.zalnerio.student.chatroom.education.doodle.DoodleEngine;
import com.zalnerio.student.chatroom.education.doodle.DoodleEvent;
import com.zalnerio.student.chatroom.education.doodle.DoodleListener;
import com.zalnerio.student.chatroom.education.doodle.DoodleMode;
import com.zalnerio.student.chatroom.education.doodle.DoodleView;
import com.zalnerio.student.chatroom.education.doodle.VerticalSeekBar;
import com.zalnerio.student.chatroom.education.doodle.shape.PenShape;
import com.zalnerio.student.chatroom.education.model.AnimationGifBean;
import com.zalnerio.student.chatroom.education.model.DoodleScoreBean;
import com.zalnerio.student.chatroom.education.model.StaveDocument;
import com.zalnerio.student.klass.model.ClassAnimationEvent;
import com.zalnerio.student.klass.model.ClassLayoutEvent;
import com.zalnerio.student.klass.model.ScorePickedEvent;
import com.zalnerio.student.klass.model.CoachVideoEvent;
import com.zalnerio.student.klass.model.MarkerB;
import com.zalnerio.student.klass.model.VideoScrollEvent;
import com.zalnerio.student.klass.model.ScoreSavedEvent;
import com.zalnerio.student.klass.model.DeleteScoreEvent;
import com.zalnerio.student.klass.model.WindowCollapseEvent;
import com.zalnerio.student.klass.preparing.LibraryScoreActivity;
import com.zalnerio.student.klass.preparing.LocalScoreActivity;
import com.zalnerio.student.network.HttpClient;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.uikit.CircleIndicator;
import com.zalnerio.student.uikit.dialog.AddScoreDialog;
import com.zalnerio.student.uikit.toast.ToastHelper;
import com.zalnerio.student.util.ClickGuard;
import com.zalnerio.student.util.ImageLoader;
import com.zalnerio.student.util.NullStringToEmptyAdapterFactory;
import com.zalnerio.student.util.d.Logger;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 教学面板
 */
public class ChatRoomRTSFragment extends ChatRoomBaseFragment implements View.OnClickListener, DoodleView.DoodleViewListener, DoodleListener {

    /**
     * Read from AppGlobals in onActivityCreated and init. It forms the score request path, is
     * passed to the add-score activities, and names the StaveDocument that syncPage sends out.
     */
    private String klassId;
    /**
     * Whiteboard document name given to showDocument. When it is non-empty, each successful score
     * load calls showDocument again with it so the board is rebound; while it is empty, that step
     * is skipped.
     */
    private String currentDocPath;
    /**
     * Null until the first successful score load creates it. Later loads update its page map in
     * place, so the event lists already stored for existing pages are kept.
     */
    private StaveDocument staveDocument;
    /**
     * Holds the most recent event passed to handleDoodleEvent. It is only checked for null there,
     * and the UI runnable reads its own captured event.
     */
    private DoodleEvent syncEvent;
    /**
     * Drawable of the GIF now on screen. Each playGif call replaces it.
     */
    private GifDrawable gifDrawable;
    /**
     * Created anew on each showAddMenu call. It is dismissed when a source is chosen or when a
     * ScorePickedEvent arrives.
     */
    private AddScoreDialog scoreDialog;

    @BindView(R.id.control_layout)
    LinearLayout mControlLayout;
    @BindView(R.id.doodle_view)
    DoodleView doodleView;
    @BindView(R.id.previous_page)
    ImageButton previousPageBtn;
    @BindView(R.id.next_page)
    ImageButton nextPageBtn;
    @BindView(R.id.play_back_btn)
    ImageView playBackBtn;
    @BindView(R.id.add_btn)
    ImageView addBtn;
    /**
     * Dot indicator, used while there are at most 10 pages in all.
     */
    @BindView(R.id.indicator_scores)
    CircleIndicator indicatorScores;
    /**
     * Used instead of the dots when there are more than 10 pages. It is disabled, so it only shows
     * progress through the pages, set by computeProgress.
     */
    @BindView(R.id.seekbar_scores)
    SeekBar seekbarScores;
    @BindView(R.id.blue_pen_btn)
    ImageView bluePenBtn;
    /**
     * Vertical bar that scrolls the board through scrollDoodle. It is reset to 100, the unscrolled
     * position, whenever a document is shown or the layout changes.
     */
    @BindView(R.id.seekbar)
    VerticalSeekBar mSeekbar;
    /**
     * Shown in place of the board and arrows when the class has no scores.
     */
    @BindView(R.id.empty_view)
    LinearLayout mEmptyLayout;
    /**
     * Besides showing the GIF, its visibility tells handleDoodleEvent whether an animation is
     * running and the next id must be queued.
     */
    @BindView(R.id.gif_drawable_view)
    GifImageView mGifDrawableView;

    /**
     * True after a load returns at least one score. Playback on the back button is allowed only
     * while it is true.
     */
    private boolean hasScores = false;
    /**
     * Top of the visible window frame, captured in showDocument. Layout, origin and
     * ClassLayoutEvent offsets add it in; it stays 0 if showDocument ran with no activity.
     */
    private int windowTop;
    /**
     * Height available for the page, set in layoutDocumentImage and read by scrollDoodle to work
     * out how far the board overflows. It is 0 until a page has been laid out.
     */
    private int contentHeight = 0;
    /**
     * Whether the small video strip sits above the board. ClassLayoutEvent toggles it, and while
     * it is true every vertical offset also adds ChatRoomFragment.smallVideoHeight.
     */
    private boolean hasTopOffset = true;
    private int currentPage = 0;//页码
    /**
     * Step of the last remote page turn. A step of 0 makes handleDoodleEvent skip the turn.
     */
    private int currentStep = 0;
    /**
     * Maps a score's index in scoreBeans to its page count. Each load overwrites entries by index,
     * and countImagesBefore sums them to find where a score starts in imagePaths.
     */
    private HashMap<Integer, Integer> pageCountPerScore = new HashMap<>();
    /**
     * Page shown before a ScorePickedEvent jump, compared with the target page to choose the arrow
     * direction.
     */
    private int lastPage = 0;
    /**
     * All pages of all scores in score order; currentPage is an index into this list.
     */
    private List<String> imagePaths = new ArrayList<>();
    private List<DoodleScoreBean> scoreBeans = new ArrayList<>();
    private HttpClient httpClient = HttpClient.getInstance();
    /**
     * Lenient parser that turns null strings into empty ones and keeps nulls and HTML characters
     * as they are. Both score and animation JSON go through it.
     */
    private Gson gson = new GsonBuilder().disableHtmlEscaping().setLenient()
            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory())
            .serializeNulls().create();
    /**
     * Animation ids waiting while a GIF is visible. The completion listener takes them from the
     * head, so they play in arrival order.
     */
    private CopyOnWriteArrayList<Integer> animationQueue = new CopyOnWriteArrayList<>();
    /**
     * Horizontal board origin from the last layoutDocumentImage call. ClassLayoutEvent reuses it
     * when it shifts the origin only vertically.
     */
    float offsetX = 0f;
    /**
     * Message what 1 plays the animation whose id is in arg1. The GIF completion listener uses
     * this to start the next queued animation. The no-argument Handler binds to the looper of the
     * thread that builds the fragment.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    playAnimation(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by setDrawingForbidden, which remote event type 6 drives. While true, the board rejects
     * drawing, playback is skipped, and taps on the pen or back button show a warning toast.
     */
    private boolean drawingForbidden = false;
    private boolean penEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_room_rts_fragment, container, false);
        ButterKnife.bind(this, view);
        // The animation list is fetched as soon as the view exists, so later type 7 events can
        // find their ids.
        loadAnimations();
        // The pen button has its own listener that only warns, in a long toast, when the teacher
        // has disabled the pen. bindClickListeners does not register this button with the
        // fragment.
        bluePenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawingForbidden) {
                    Toast.makeText(getActivity(), "现在老师不让用画笔了哦~", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are bound here rather than in onCreateView. The EventBus registration enables
        // the @Subscribe methods below until onDestroy unregisters it.
        bindClickListeners();
        klassId = AppGlobals.getKlassId();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Reloads the current page on every resume. Before any scores have loaded, imagePaths is
        // empty, so loadPage(0) finds page 0 equal to the size and does nothing.
        loadPage(currentPage);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (doodleView != null) {
            // The doodle view is released before unregistering from EventBus, and only if view
            // binding ever happened.
            doodleView.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScoreSavedEvent event) {
        // A saved score reloads the list with the current page kept.
        refreshScores();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteScoreEvent event) {
        refreshScores();
    }

    public void refreshScores() {
        // Keeps the current page across the reload, so currentPage must still be valid for the new
        // page list.
        loadScoreData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MarkerB markerB) {
    }

    private void bindDoodleDocument() {
        // Registers this fragment as the DoodleListener for currentDocPath, which is how events
        // for that document reach onDoodleEvent. currentDocPath must be set before this call.
        DoodleDataHandler.getInstance().register(currentDocPath, this);
    }

    private void bindClickListeners() {
        playBackBtn.setOnClickListener(this);
        previousPageBtn.setOnClickListener(this);
        nextPageBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
    }


    public void refreshScoresSilently() {
        // Reloads with keepPageNumber false, so the view returns to the first page.
        loadScoreData(false);
    }

    /**
     * First load of the class's scores, once the activity has found this fragment.
     */
    public void init() {
        klassId = AppGlobals.getKlassId();
        refreshScoresSilently();
    }

    /**
     * Binds the board to the whiteboard session of the room, whose data reaches this fragment
     * through DoodleDataHandler under the same name.
     */
    public void setRoomId(String roomId) {
        showDocument(roomId);
    }

    public void showDocument(String docPath) {
        // Stored first, so a later score load can rebind the same document.
        currentDocPath = docPath;
        if (getActivity() != null) {
            // The visible frame top measured here becomes windowTop. layoutDocumentImage and the
            // ClassLayoutEvent handler add it into their origins.
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            windowTop = rect.top;
        }
        bindDoodleDocument();
        // The board and playback button follow drawingForbidden, while the pen button is always
        // enabled so it can still show its warning.
        doodleView.setEnableView(!drawingForbidden);
        bluePenBtn.setEnabled(true);
        playBackBtn.setEnabled(!drawingForbidden);
        // Links the path drawing mode to PenShape before the document loads and before that mode
        // is set as the paint type below.
        DoodleEngine.getInstance().register(DoodleMode.Path.getMode(), PenShape.class);
        // Loads the document in the BOTH region with these two colours and this fragment as the
        // view's listener. The pen size is then set to 3, and the paint type to path mode.
        doodleView.loadDocument(docPath, null, DoodleView.Region.BOTH,
                Color.parseColor("#FEFAEB"), Color.parseColor("#6699F0"), getContext(), this);
        doodleView.setPaintSize(3);
        doodleView.setPaintType(DoodleMode.Path.getMode());

        if (getActivity() != null) {
            float posX = doodleView.getLeft();
            float posY = -1f;
            // The origin sits 56dp below the window top, and the small video height is added only
            // when the top offset is on and the class type is not 2.
            if (AppGlobals.getKlassType() == 2 || !hasTopOffset) {
                posY = windowTop + ScreenUtil.dp2px(56);
            } else {
                posY = windowTop + ChatRoomFragment.smallVideoHeight + ScreenUtil.dp2px(56);
            }
            doodleView.setOrigin(posX, posY);
        } else {
            // With no activity, windowTop is left out and the video height is always added.
            // Example: smallVideoHeight 300 and 56dp at density 3, which is 168 px, give an origin
            // y of 468.
            doodleView.setOrigin(0f, ChatRoomFragment.smallVideoHeight + ScreenUtil.dp2px(56));
        }

        // The bar is 15dp wide and a third of the screen tall, pinned to the right edge and
        // centred vertically.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.dp2px(15), ScreenUtil.screenHeight / 3);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

        mSeekbar.setLayoutParams(params);

        mSeekbar.setProgress(100);
        // Every change scrolls, including programmatic setProgress(100). Progress 100 gives a
        // scroll of 0, so the reset puts the origin back to unscrolled.
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                scrollDoodle(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    public void scrollDoodle(int progress) {
        // The bar is inverted, so progress 100 means unscrolled. Values of scrollPercent above 55
        // are ignored, so the board never scrolls past 55% of its overflow.
        int scrollPercent = 100 - progress;
        if (scrollPercent > 55) {
            return;
        }
        // The visible frame top is measured again here into a local variable. The windowTop field
        // is left unchanged.
        if (getActivity() != null) {
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int windowTop = rect.top;
            // The visible board height is the screen minus the frame top, the status bar and
            // 106dp, and minus the video strip when the top offset is on.
            int displayHeight = 0;
            if (hasTopOffset) {
                displayHeight = ScreenUtil.screenHeight - windowTop
                        - ScreenUtil.statusBarHeight(getActivity()) - ScreenUtil.dp2px(106) - ChatRoomFragment.smallVideoHeight;
            } else {
                displayHeight = ScreenUtil.screenHeight - windowTop
                        - ScreenUtil.statusBarHeight(getActivity()) - ScreenUtil.dp2px(106);
            }
            int cutHeight = contentHeight - displayHeight;
            // Scroll offset is a percentage of the overflow. Example: contentHeight 1600 and
            // displayHeight 1000 give cutHeight 600, and progress 70 gives scrollPercent 30 and a
            // scroll of 180 px.
            final int scrollHeight = scrollPercent * cutHeight / 100;
            Handler handler = new Handler(Looper.getMainLooper());
            // A negative overflow means the page fits, so the origin is not moved.
            if (cutHeight >= 0) {
                // The origin is moved 10 ms later, and the runnable checks the activity again
                // because it may have gone by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            Rect rect = new Rect();
                            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                            int top = rect.top;
                            float posX = doodleView.getLeft();
                            float posY = -1f;
                            if (hasTopOffset) {
                                posY = top + ChatRoomFragment.smallVideoHeight + ScreenUtil.dp2px(56) - scrollHeight;
                            } else {
                                posY = top + ScreenUtil.dp2px(56) - scrollHeight;
                            }
                            doodleView.setOrigin(posX, posY);

                        }
                    }
                }, 10);
            }
        }
    }

    public List<String> getScoreNames() {
        // Names are listed in scoreBeans order for AddScoreDialog.
        List<String> scoreNames = new ArrayList<>();
        for (int i = 0; i < scoreBeans.size(); i++) {
            scoreNames.add(scoreBeans.get(i).getName());
        }
        return scoreNames;
    }

    private void showAddMenu() {
        // Source 0 opens the local upload screen and source 1 the library picker. Each choice is
        // tracked, then the dialog is dismissed; any other value does nothing.
        scoreDialog = new AddScoreDialog(getActivity(), getScoreNames(), new AddScoreDialog.OnScoreSourceListener() {
            @Override
            public void onSourceSelected(int which) {
                switch (which) {
                    case 0:
                        AnalyticsTracker.trackCustomUpload();
                        LocalScoreActivity.start(getActivity(), klassId);
                        scoreDialog.dismiss();
                        break;
                    case 1:
                        AnalyticsTracker.trackLibrarySelect();
                        LibraryScoreActivity.start(getActivity(), klassId);
                        scoreDialog.dismiss();
                        break;
                }
            }
        });
        scoreDialog.show();
        // The window is adjusted after show(): no padding, full width, content height and bottom
        // gravity, so the dialog sits at the bottom of the screen.
        Window dialogWindow = scoreDialog.getWindow();
        if (dialogWindow != null) {
            View decorView = dialogWindow.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
            }
        }
    }

    public void setDrawingForbidden(boolean drawingForbidden) {
        this.drawingForbidden = drawingForbidden;
        // Allowing drawing enables the board, pen and playback and restores their normal icons.
        if (!drawingForbidden) {
            doodleView.setEnableView(true);
            bluePenBtn.setEnabled(true);
            bluePenBtn.setImageResource(R.drawable.kpl_rts_paintbrush_blue_icon);
            playBackBtn.setEnabled(true);
            playBackBtn.setImageResource(R.drawable.kpl_rts_back_yes_icon);
        } else {
            // Forbidding drawing disables only the board and swaps the icons. The buttons stay
            // enabled so their taps can still show the warning toast.
            doodleView.setEnableView(false);
            bluePenBtn.setImageResource(R.drawable.kpl_rts_paintbrush_forbid_icon);
            playBackBtn.setImageResource(R.drawable.kpl_rts_back_no_icon);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous_page:
                // At page 0 the decrement gives -1. turnPage then clamps it back to 0 and does
                // nothing more, and the indicator is first set with -1. Direction 1 means
                // backwards.
                if (currentPage < 0) {
                    currentPage = 0;
                } else {
                    currentPage--;
                    if (indicatorScores.getVisibility() == View.VISIBLE) {
                        indicatorScores.setIndicators(currentPage);
                    }
                    turnPage(1, true);
                }
                break;

            case R.id.next_page:
                // On the last page the increment gives imagePaths.size(), which turnPage clamps
                // back to the last index without loading. Direction 0 means forwards.
                if (currentPage > imagePaths.size() - 1) {
                    currentPage = imagePaths.size() - 1;
                } else {
                    currentPage++;
                    if (indicatorScores.getVisibility() == View.VISIBLE) {
                        indicatorScores.setIndicators(currentPage);
                    }
                    turnPage(0, true);
                }
                break;
            case R.id.play_back_btn:
                // Playback needs loaded scores and drawing allowed. When drawing is forbidden, a
                // warning toast is shown instead.
                if (hasScores) {
                    if (!drawingForbidden) {
                        doodleView.playBack();
                    }
                }
                if (drawingForbidden) {
                    Toast.makeText(getActivity(), "现在老师不让用画笔了哦~", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.add_btn:
                // ClickGuard limits repeated taps; a refused tap shows a short toast asking the
                // user not to tap again.
                if (ClickGuard.isAllowed()) {
                    showAddMenu();
                } else {
                    Toast.makeText(getActivity(), "请不要重复点击", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.blue_pen_btn:
                if (drawingForbidden) {
                    Toast.makeText(getActivity(), "现在老师不让用画笔了哦~", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    public void loadScoreData(boolean keepPageNumber) {
        // The outcome is only handled on success; failure and error callbacks leave every field as
        // it was.
        httpClient.get("http://api.example/api/scores/klasses/" + klassId, new ResponseCallback<String>() {
            @Override
            public void onFailure(okhttp3.Call call, Exception e) {

            }

            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onSuccess(String response, long requestTime) {
                try {
                    // Any exception thrown by parsing or by the steps below is caught at the end
                    // and printed.
                    scoreBeans = gson.fromJson(response, new TypeToken<List<DoodleScoreBean>>() {
                    }.getType());
                    // An empty list hides the board and both arrows and shows the empty layout
                    // instead.
                    if (scoreBeans.size() == 0) {
                        hasScores = false;
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        doodleView.setVisibility(View.GONE);
                        nextPageBtn.setVisibility(View.GONE);
                        previousPageBtn.setVisibility(View.GONE);
                    } else {
                        hasScores = true;
                        mEmptyLayout.setVisibility(View.GONE);
                        doodleView.setVisibility(View.VISIBLE);
                        nextPageBtn.setVisibility(View.VISIBLE);
                        previousPageBtn.setVisibility(View.VISIBLE);
                        // With scores present and a document name known, showDocument rebinds and
                        // re-enables the board.
                        if (!TextUtils.isEmpty(currentDocPath)) {
                            showDocument(currentDocPath);
                        }
                    }
                    // This branch updates the existing document: imagePaths is rebuilt, and map
                    // keys are added only for new pages, so strokes on kept pages survive.
                    if (staveDocument != null) {
                        imagePaths.clear();
                        Map<String, List<DoodleEvent>> transactionItemMap = staveDocument.getTransactionItemMap();
                        for (int i = 0; i < scoreBeans.size(); i++) {
                            DoodleScoreBean bean = scoreBeans.get(i);
                            // Each score contributes one page per ";"-separated path. For example,
                            // "a.png;b.png" adds two paths and records 2 for that score's index.
                            imagePaths.addAll(Arrays.asList(bean.getImage().split(";")));
                            pageCountPerScore.put(i, bean.getImage().split(";").length);
                        }
                        for (int i = 0; i < imagePaths.size(); i++) {
                            // Map keys are the ByteEncoder form of each image path.
                            if (!transactionItemMap.containsKey(ByteEncoder.encode(imagePaths.get(i)))) {
                                transactionItemMap.put(ByteEncoder.encode(imagePaths.get(i)), new ArrayList<DoodleEvent>());
                            }
                        }
                        staveDocument.setScoreImageBeans(scoreBeans);
                        staveDocument.setTransactionItemMap(transactionItemMap);
                        // showCurrentPage keeps or resets currentPage according to keepPageNumber,
                        // then loads that page.
                        showCurrentPage(keepPageNumber);
                    } else {
                        // First load: each page gets a fresh empty event list under its encoded
                        // path.
                        HashMap<String, List<DoodleEvent>> transactionMap = new HashMap<>();
                        for (int i = 0; i < scoreBeans.size(); i++) {
                            DoodleScoreBean bean = scoreBeans.get(i);
                            imagePaths.addAll(Arrays.asList(bean.getImage().split(";")));
                            pageCountPerScore.put(i, bean.getImage().split(";").length);
                        }
                        for (int i = 0; i < imagePaths.size(); i++) {
                            transactionMap.put(ByteEncoder.encode(imagePaths.get(i)), new ArrayList<DoodleEvent>());
                        }
                        // Named after klassId; syncPage sends this name with each page turn.
                        staveDocument = new StaveDocument();
                        staveDocument.setName(klassId);
                        staveDocument.setScoreImageBeans(scoreBeans);
                        staveDocument.setTransactionItemMap(transactionMap);
                        // The kept page or page 0 is loaded, and the previous arrow is hidden
                        // after this first load.
                        if (staveDocument.getScoreImageBeans().size() > 0) {
                            loadPage(keepPageNumber ? currentPage : 0);
                            previousPageBtn.setVisibility(View.GONE);
                        }
                    }
                    // With one page in all, both arrows are hidden.
                    if (imagePaths.size() == 1) {
                        nextPageBtn.setVisibility(View.GONE);
                        previousPageBtn.setVisibility(View.GONE);
                    }
                    updateIndicator();
                    // When the page is kept, the board is told the new page count and the current
                    // page.
                    if (keepPageNumber) {
                        doodleView.setPage(imagePaths.size(), currentPage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the index in imagePaths of the given score's first page. For example, counts {0:3,
     * 1:2, 2:4} and scoreId 2 give 5. Every index below scoreId needs an entry in
     * pageCountPerScore.
     */
    public int countImagesBefore(int scoreId) {
        int counter = 0;
        for (int i = 0; i < scoreId; i++) {
            counter += pageCountPerScore.get(i);
        }
        return counter;
    }

    public void updateIndicator() {
        // The score count, not the page count, is stored globally.
        AppGlobals.setKlassScoreCount(scoreBeans.size());
        // More than 10 pages switches from dots to the disabled seek bar. For 10 or fewer, the
        // dots are rebuilt with the page count and current page.
        if (imagePaths.size() > 10) {
            indicatorScores.setVisibility(View.GONE);
            seekbarScores.setVisibility(View.VISIBLE);
            seekbarScores.setEnabled(false);
        } else {
            seekbarScores.setVisibility(View.GONE);
            indicatorScores.setVisibility(View.VISIBLE);
            indicatorScores.init(imagePaths.size(), currentPage);
        }
    }

    public void showCurrentPage(boolean keepPageNumber) {
        // Without keepPageNumber the view starts again from page 0.
        if (!keepPageNumber) {
            currentPage = 0;
        }
        loadPage(currentPage);
    }

    public void loadPage(int pageNumber) {
        // Out-of-range numbers are clamped. With 5 pages, 7 becomes 4 and -2 becomes 0, but 5
        // passes the check and is skipped below, leaving currentPage unchanged.
        if (pageNumber < 0) {
            pageNumber = 0;
        }
        if (pageNumber > imagePaths.size()) {
            pageNumber = imagePaths.size() - 1;
        }
        // Also the empty-list case: page 0 equals size 0, so nothing loads.
        if (imagePaths.size() != pageNumber) {
            currentPage = pageNumber;
            // The path is converted to an object key, and that key gives the local cache path.
            String filePath = ImageLoader.toObjectKey(imagePaths.get(pageNumber));
            String cachePath = CacheUtils.getPath(filePath, FileType.TYPE_IMAGE);
            final File file = new File(cachePath);
            // A missing, non-regular or empty cache file is downloaded first, and decoding runs in
            // the download callback. A failed download leaves the previous page on screen.
            if (!file.exists() || !file.isFile() || file.length() <= 0) {
                GetObjectRequest getRequest = new GetObjectRequest("prd-example", filePath);
                OssManager.download(getRequest, filePath, new OssManager.DownloadCallback() {
                    @Override
                    public void onDownloadComplete(File file) {
                        decodeImage(file);
                    }

                    @Override
                    public void onDownloadFailed() {

                    }
                });
            } else {
                decodeImage(file);
            }
        }
    }

    public void decodeImage(final File file) {
        if (getActivity() != null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;//不为真的时候读取图片
            options.inScaled = false;
            options.inPurgeable = true;
            options.inPreferQualityOverSpeed = false;
            // ALPHA_8 stores one byte per pixel with only an alpha channel, and inScaled false
            // keeps the file's pixel size. The decode is wrapped in a catch, so an exception is
            // treated like a null result.
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            options.inDither = true;
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            } catch (Exception e) {
            }
            // An undecodable file is swapped for the default placeholder. The cached file is then
            // deleted, which also triggers a score reload.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.kpl_score_load_default);
                deleteBrokenFile(file);
            }
            // 改变图片方向
            final Bitmap rotated = rotateBitmap(file.getAbsolutePath(), bitmap);
            // Rotation is read from the file's EXIF data; the unrotated bitmap is used only if
            // rotation returns null.
            final Bitmap result = rotated != null ? rotated : bitmap;
            // Layout runs on the UI thread, because this method can be reached from a download
            // callback.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutDocumentImage(result);
                }
            });
        }
    }

    public void deleteBrokenFile(File file) {
        // Deleting the file forces the next load of this page to download it again, and the reload
        // keeps the current page.
        try {
            if (file != null) {
                file.delete();
            }
            loadScoreData(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void layoutDocumentImage(final Bitmap image) {
        // Page height is the screen minus the frame top and 156dp, and minus the video strip when
        // the top offset is on.
        if (hasTopOffset) {
            contentHeight = ScreenUtil.screenHeight - windowTop
                    - ScreenUtil.dp2px(156) - ChatRoomFragment.smallVideoHeight;
        } else {
            contentHeight = ScreenUtil.screenHeight - windowTop
                    - ScreenUtil.dp2px(156);
        }
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        // Integer division means this branch runs only when the width is at least twice the
        // height. For example, 2000x1000 gives 2, while 1500x1000 gives 1 and takes the else
        // branch.
        if (imgWidth / imgHeight > 1) {
            // Wide pages fill the screen width and keep their aspect ratio. Example: a 2000x800
            // image on a 1080 px screen is 432 px tall.
            int trueHeight = (imgHeight * ScreenUtil.screenWidth) / imgWidth;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.screenWidth, trueHeight);
            params.leftMargin = 0;
            // The page is centred vertically when shorter than the available height, otherwise
            // placed at the top.
            params.topMargin = contentHeight - trueHeight > 0 ? (contentHeight - trueHeight) / 2 : 0;
            doodleView.setLayoutParams(params);
            float posX = 0f;
            // The touch origin is the video strip (when shown), plus the frame top, 56dp and the
            // same top margin, so drawing lines up with the placed view.
            float posY = (hasTopOffset ? ChatRoomFragment.smallVideoHeight : 0) + windowTop + ScreenUtil.dp2px(56) + (contentHeight - trueHeight > 0 ? (contentHeight - trueHeight) / 2 : 0);
            offsetX = posX;
            doodleView.setOrigin(posX, posY);
            doodleView.setSize(ScreenUtil.screenWidth, trueHeight);
        } else {
            // Other pages fit the available height first. Example: height 1200 and image 1000x1500
            // give width 800, and a 1080 px screen leaves margins of 140.
            int trueHeight = contentHeight;
            int trueWidth = (contentHeight * imgWidth) / imgHeight;

            // A page too wide for the screen is refit to the screen width, and the height shrinks
            // in proportion.
            if (trueWidth > ScreenUtil.screenWidth) {
                trueWidth = ScreenUtil.screenWidth;
                trueHeight = (imgHeight * ScreenUtil.screenWidth) / imgWidth;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(trueWidth, trueHeight);
            params.leftMargin = (ScreenUtil.screenWidth - trueWidth) / 2;
            params.topMargin = contentHeight - trueHeight > 0 ? (contentHeight - trueHeight) / 2 : 0;
            doodleView.setLayoutParams(params);
            float posX = (ScreenUtil.screenWidth - trueWidth) / 2;
            float posY = (hasTopOffset ? ChatRoomFragment.smallVideoHeight : 0) + windowTop + ScreenUtil.dp2px(56) + (contentHeight - trueHeight > 0 ? (contentHeight - trueHeight) / 2 : 0);
            // Saved so ClassLayoutEvent can move the origin vertically without losing the
            // horizontal centring.
            offsetX = (ScreenUtil.screenWidth - trueWidth) / 2;
            doodleView.setOrigin(posX, posY);
            doodleView.setSize(trueWidth, trueHeight);
        }

        // The bitmap is handed over 100 ms later, after the new size and layout params have been
        // applied.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doodleView.setImageView(image);
            }
        }, 100);
    }

    public Bitmap rotateBitmap(String path, Bitmap bitmap) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three rotation values are mapped; every other EXIF orientation, and a
            // failed read, leaves 0 degrees.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A new bitmap is always built through the matrix, even at 0 degrees.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClassLayoutEvent layoutEvent) {
        if (getActivity() != null) {
            // The origin moves vertically by the video strip height, while the horizontal offset
            // from the last layout is kept.
            if (layoutEvent.isTopOffset()) {
                hasTopOffset = true;
                float posY = windowTop + ScreenUtil.dp2px(56) + ChatRoomFragment.smallVideoHeight;
                doodleView.setOrigin(offsetX, posY);
            } else {
                hasTopOffset = false;
                float posY = windowTop + ScreenUtil.dp2px(56);
                doodleView.setOrigin(offsetX, posY);
            }
            if (mSeekbar.getVisibility() == View.VISIBLE) {
                // Resetting the bar to 100 runs scrollDoodle with a scroll of 0, which also drops
                // any previous scroll.
                mSeekbar.setProgress(100);
            }
            // When a redraw is requested, drawing is enabled only in the layout with the top
            // offset.
            if (layoutEvent.shouldRedraw() && doodleView != null) {
                doodleView.setDrawingEnabled(layoutEvent.isTopOffset());
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScorePickedEvent event) {
        if (scoreDialog != null) {
            scoreDialog.dismiss();
        }
        // Example: lastPage 3 and a pick whose first page is 5 give direction 0 (forwards); a
        // first page of 1 gives direction 1.
        lastPage = currentPage;
        // This jumps to the first page of the picked score. The same page
        // gives direction -1, which reloads without changing the arrows.
        int targetPage = countImagesBefore(event.getScoreIndex());
        currentPage = targetPage;
        int direction = -1;
        if (targetPage > lastPage) {
            direction = 0;
        } else if (targetPage < lastPage) {
            direction = 1;
        }
        turnPage(direction, true);
    }

    private void turnPage(int direction, boolean synchronize) {
        // An out-of-range page is clamped and the method returns with nothing loaded or synced.
        if (currentPage < 0) {
            currentPage = 0;
        } else if (currentPage > imagePaths.size() - 1) {
            currentPage = imagePaths.size() - 1;
        } else {
            // Going back hides the previous arrow only at page 0; going forward hides next only on
            // the last page. Direction -1 leaves both arrows as they are.
            if (direction == 1) {
                if (currentPage == 0) {
                    previousPageBtn.setVisibility(View.GONE);
                }
                nextPageBtn.setVisibility(View.VISIBLE);
            } else if (direction == 0) {
                if (currentPage == imagePaths.size() - 1) {
                    nextPageBtn.setVisibility(View.GONE);
                }
                previousPageBtn.setVisibility(View.VISIBLE);
            }
            if (indicatorScores.getVisibility() == View.VISIBLE) {
                indicatorScores.setIndicators(currentPage);
            }
            // The seek bar is updated inside a try, so a failure there cannot stop the page from
            // loading.
            try {
                if (seekbarScores.getVisibility() == View.VISIBLE) {
                    seekbarScores.setProgress(computeProgress());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadPage(currentPage);
            doodleView.setPage(imagePaths.size(), currentPage);
            // Local turns pass true and are sent on; remote turns pass false, so a received turn
            // is not sent back.
            if (synchronize) {
                syncPage();
            }
        }
    }

    public int computeProgress() {
        int progress = 0;
        try {
            // Each page is worth 100/count, rounded to 5 decimals, times the 1-based page. With 12
            // pages, page index 2 gives 24.99999, then 24, and the last page gives 99. An empty
            // list divides by zero, and the catch returns 0.
            BigDecimal hundred = new BigDecimal(Double.toString(100));
            BigDecimal pageCount = new BigDecimal(Double.toString(imagePaths.size()));
            progress = hundred.divide(pageCount, 5, BigDecimal.ROUND_HALF_EVEN)
                    .multiply(new BigDecimal(Double.toString(currentPage + 1))).intValue();
            if (progress >= 100) {
                progress = 100;
            }
            if (progress < 0) {
                progress = 0;
            }
        } catch (Exception e) {
            progress = 0;
        }
        return progress;
    }

    private void syncPage() {
        Logger.debug("翻页:" + currentPage);
        // Sent only when the host ChatRoomActivity reports another user has joined. The third
        // argument is the number of scores, not pages.
        if (getActivity() != null && ((ChatRoomActivity) getActivity()).isOtherUserJoined()) {
            doodleView.displayDoodle(staveDocument.getName(), currentPage, staveDocument.getScoreImageBeans().size(), 1, 1.0f, true);
        }
    }

    @Override
    public void onDoodleEvent(DoodleEvent event) {
        // Events may arrive on any thread; handleDoodleEvent moves the work onto the UI thread.
        handleDoodleEvent(event);
    }

    /**
     * The event is kept in syncEvent and acted on from the UI thread (the runnable reads its own
     * event, so a later event cannot replace it). Type 0 sets the page and
     * reloads the scores, 1 is a remote page turn, 2 ends the class and leaves the screen, 3 to 5
     * and 8 are re-posted on EventBus, 6 toggles the pen lock, and 7 plays the animation whose id
     * is in the text.
     */
    private void handleDoodleEvent(final DoodleEvent event) {
        syncEvent = event;
        if (syncEvent != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (event.getType()) {
                        case 0:
                            // The page is set before the reload so loadScoreData, which keeps the
                            // page number, lands on it.
                            currentPage = event.getPage();
                            loadScoreData(true);
                            break;
                        case 1:
                            // Forwards when the remote page is higher, otherwise backwards, which
                            // includes the same page.
                            int direction = 1;
                            if (event.getPage() > currentPage) {
                                direction = 0;
                            }
                            currentPage = event.getPage();
                            currentStep = event.getStep();
                            // currentPage and currentStep are overwritten even when the turn is
                            // skipped for a negative page or a zero step.
                            if (currentPage >= 0 && currentStep != 0) {
                                turnPage(direction, false);
                            }
                            break;
                        case 2:
                            // The class-over flag is set before the warning toast and the back
                            // press leave the screen.
                            AppGlobals.setKlassOver(true);
                            ToastHelper.showWarning(AppGlobals.getAppContext(), "下课啦", Toast.LENGTH_SHORT, true).show();
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                            break;
                        case 3:
                            EventBus.getDefault().post(new VideoScrollEvent(event.getRatio()));
                            break;
                        case 4:
                            EventBus.getDefault().post(new CoachVideoEvent(event.getFlag()));
                            break;
                        case 5:
                            ClassAnimationEvent animationEvent = new ClassAnimationEvent(event.getAnimationId(), event.getAnimationPath());
                            EventBus.getDefault().post(animationEvent);
                            break;
                        case 6:
                            setDrawingForbidden(event.getFlag());
                            break;
                        case 7:
                            // A text that is not a number is caught and logged, and no animation
                            // plays.
                            // While a GIF is showing the id is queued; each finished GIF starts
                            // the first queued one.
                            try {
                                if (mGifDrawableView.getVisibility() != View.VISIBLE) {
                                    playAnimation(Integer.parseInt(event.getText()));
                                } else {
                                    animationQueue.add(Integer.parseInt(event.getText()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 8:
                            if (event.getFlag()) {
                                Toast.makeText(getContext(), "为了让你集中注意力，老师帮你把小窗口收起来了", Toast.LENGTH_LONG).show();
                            }
                            EventBus.getDefault().post(new WindowCollapseEvent(event.getFlag()));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }


    private void loadAnimations() {
        // Failure and error are ignored, so the list stays empty and playAnimation matches no id.
        httpClient.get("http://api.example/api/animations", new ResponseCallback<String>() {
            @Override
            public void onFailure(okhttp3.Call call, Exception e) {

            }

            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onSuccess(String response, long requestTime) {
                // The parsed list replaces the previous one before every file is pre-downloaded.
                animations = gson.fromJson(response, new TypeToken<List<AnimationGifBean>>() {
                }.getType());
                downloadAnimations();
            }
        });
    }

    private ArrayList<AnimationGifBean> animations = new ArrayList<>();

    public void downloadAnimations() {
        // Each animation file is queued on OssManager's executor with no callback, only to fill
        // the cache so playAnimation can later find it locally.
        for (int i = 0; i < animations.size(); i++) {
            String filePath = ImageLoader.toObjectKey(animations.get(i).getFilepath());
            GetObjectRequest getRequest = new GetObjectRequest("prd-example", filePath);
            OssManager.getExecutor().execute(new OssManager.DownloadTask(getRequest, filePath, null));
        }
    }

    private void playAnimation(final int animationId) {
        // An id with no match plays nothing. A cached file plays at once and ends the scan;
        // otherwise it is downloaded and played on the UI thread when the download completes.
        for (int i = 0; i < animations.size(); i++) {
            if (animationId == animations.get(i).getId()) {
                String filePath = ImageLoader.toObjectKey(animations.get(i).getFilepath());
                final String cachePath = CacheUtils.getPath(filePath, FileType.TYPE_IMAGE);
                File file = new File(cachePath);
                if (!file.exists() || !file.isFile() || file.length() <= 0) {
                    GetObjectRequest getRequest = new GetObjectRequest("prd-example", filePath);
                    OssManager.download(getRequest, filePath, new OssManager.DownloadCallback() {
                        @Override
                        public void onDownloadComplete(final File file) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playGif(animationId, file);
                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed() {

                        }
                    });
                } else {
                    playGif(animationId, file);
                    return;
                }
            }
        }
    }

    public void playGif(final int animationId, File file) {
        // The view is made visible before the file is read, so handleDoodleEvent starts queueing
        // right away.
        mGifDrawableView.setVisibility(View.VISIBLE);
        try {
            gifDrawable = null;
            gifDrawable = new GifDrawable(file);
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be read hides the view and returns with no listener, so queued
            // ids stay waiting until another GIF finishes.
            mGifDrawableView.setVisibility(View.GONE);
            return;
        }
        mGifDrawableView.setImageDrawable(gifDrawable);
        gifDrawable.addAnimationListener(new AnimationListener() {

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }

            @Override
            public void onAnimationCompleted(int loopNumber) {
                // Each finished GIF hides the view, then posts the head of the queue through
                // mainHandler, before reporting that the animation was played.
                mGifDrawableView.setVisibility(View.GONE);
                if (animationQueue.size() > 0) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = animationQueue.remove(0);
                    mainHandler.sendMessage(msg);
                }
                reportAnimationPlayed(animationId);
            }
        });
    }

    public void reportAnimationPlayed(int animationId) {
        Map<String, String> params = new HashMap<>();
        params.put("klass_id", AppGlobals.getKlassId());
        params.put("animation_id", "" + animationId);
        // Parameters are set on the shared HttpClient just before the post, and the response is
        // ignored.
        httpClient.setParams(params);
        httpClient.post("http://api.example/api/klass_animations", new ResponseCallback<String>() {
            @Override
            public void onFailure(okhttp3.Call call, Exception e) {

            }

            @Override
            public void onError(String errorMessage) {

            }

            @Override
            public void onSuccess(String response, long requestTime) {

            }
        });
    }
}
