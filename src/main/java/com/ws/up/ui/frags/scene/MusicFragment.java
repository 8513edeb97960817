/*
 * Drives the music screen, which has a music mode that plays tracks through MusicPlayService and a
 * record mode that resumes an AudioLevelRecorder whose buffers become light colors. onCreateView
 * starts and binds the service and fills a two-page pager, with the playing page at index 0 and
 * the list page at 1. Service callbacks come back through MusicServiceListener, which posts view
 * updates to handler. The recorder is built in onStart, stopped in onStop, and paused or resumed
 * by the mode switches and by onPause and onResume. normalMode changes how the play, next, record
 * and music buttons act.
 */
package com.ws.up.ui.frags.scene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.ui.config.AnimationUtil;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.service.MusicPlayService;
import com.ws.up.ui.service.PlayListener;
import com.ws.up.ui.service.TrackListCallback;
import com.ws.up.ui.view.CustomViewPager;
import com.ws.utils.TaskScheduler;
import com.ws.utils.Throttle;

import java.util.ArrayList;

public class MusicFragment extends Fragment implements View.OnClickListener { //这个是音乐的有布局
    final static String TAG = MusicFragment.class.getSimpleName();

    TextView songNameText; //歌曲名字
    TextView artistText; //歌手
    TextView workingTip; //工作时要显示的提示框
    /**
     * Shown over the list page when there are no tracks, and again on each return to the playing
     * page.
     */
    RelativeLayout tipDialog; //开启音乐无音源的时候显示的文字框

    private ProgressBar searchingAnim; //搜索条
    CustomViewPager viewPager; 
    SeekBar seekBar;  //显示进度的条
    ImageView playButton; //播放暂停按钮
    ImageView playModeButton; //播放模式的按钮  自动播放，单曲循环，随机
    ListView musicList; //音乐列表
    ImageView addManualButton; //添加按钮
    private ImageView nextButton; //下一首按钮
    private ImageView musicButton;  //音乐模式的按钮
    private ImageView recordButton;  //S2的按钮
    private ImageView listButton; //音乐列表的按钮

    /**
     * Receives audio level buffers from the recorder; onStart() sets it on each newly created
     * levelRecorder.
     */
    private TrackListCallback dataListener = new AudioLevelListener(this);

    /**
     * Built with no service, so it reports zero tracks and null entries until its musicService is
     * set.
     */
    SongDataList songDataList = new SongDataList(null);
    MusicListAdapter listAdapter; //音乐列表的适配器
    private ScenePagerAdapter pageAdapter;  //ViewPager的适配器
    private ImageView recordIcon; //播放界面上的模式图标
    /**
     * onStart() replaces this instance with a new one and sets the listener on that.
     */
    private AudioLevelRecorder levelRecorder = new AudioLevelRecorder();
    private ArrayList pages; //放的是布局
    private View listPage; //放的是音乐列表
    private View playingPage; //放的是点开音乐列表出现歌曲名的界面
    MusicPlayService musicService; //音乐服务
    private MusicServiceConnection serviceConnection = new MusicServiceConnection(this); //音乐服务
    /**
     * True in music mode and false in record mode; only the record and music buttons flip it.
     */
    private boolean normalMode = true; 
    PlayListener serviceCallback = new MusicServiceListener(this); //音乐服务的回调
    /**
     * Shared with AudioLevelListener, which sends a color only when tryTick succeeds on this 120L
     * throttle.
     */
    Throttle throttle = new Throttle(120L); //限制灯光颜色的发送频率

    /**
     * 刷新song
     */
    final void refreshSongs() {
        // Posting lets MusicServiceListener call this from its service callbacks while the views
        // are still updated on the handler's thread.
        handler.post(new MusicUiUpdater(this)); //刷新音乐UI
    }

    /**
     * 更新分页的图标
     */
    private void updateRecordIcon(boolean isNormalMode) {
        // Music mode turns pager scrolling back on, and record mode only jumps to page 0.
        if (isNormalMode) {
            recordIcon.setBackgroundResource(R.drawable.icon_music_note);
            viewPager.enableScroll(true);
        } else {
            recordIcon.setBackgroundResource(R.drawable.icon_record_note);
            viewPager.setCurrentItem(0);
        }
    }


    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so each runnable
     * posted here runs on that thread.
     */
    Handler handler = new Handler(); 

    @Override
    @SuppressLint("InflateParams")
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { //界面加载的时候
        // The service is both started and bound. Starting it keeps it alive after the unbind in
        // onDestroyView(), and binding delivers musicService through serviceConnection.
        if (musicService == null) {  //当音乐服务是空时 
            Intent it = new Intent(CoreData.app, MusicPlayService.class); //新建一个意图进行接收音乐服务
            getActivity().startService(it);
            getActivity().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE); //这个bind和unbind相关联
        }

        View rootView = inflater.inflate(R.layout.frag_music, null);

        addManualButton = (ImageView) rootView.findViewById(R.id.add_music_manual);
        addManualButton.setOnClickListener(this);
        // Starts invisible, and PagerChangeListener fades it in when the list page is selected.
        addManualButton.setAlpha(0);

        viewPager = (CustomViewPager) rootView.findViewById(R.id.music_pager); //控件轮播的意思
        viewPager.setOnPageChangeListener(new PagerChangeListener(this)); //页面切换的监听

        pages = new ArrayList<>();
        playingPage = View.inflate(getActivity(), R.layout.music_playing, null); //这个是点进去的时候的界面
        listPage = View.inflate(getActivity(), R.layout.music_list, null); //这个是音乐列表
        // The order matters: PagerChangeListener and the music_list button treat index 1 as the
        // list page.
        pages.add(playingPage); //放置界面
        pages.add(listPage); //放置界面

        tipDialog = (RelativeLayout) listPage.findViewById(R.id.tip_dialog);
        searchingAnim = (ProgressBar) listPage.findViewById(R.id.searching_anim);
        workingTip = (TextView) listPage.findViewById(R.id.working_tip);


        pageAdapter = new ScenePagerAdapter(this);
        pageAdapter.setPages(this.pages); //代表放进去的是两个布局
        viewPager.setAdapter(pageAdapter);

        musicList = (ListView) listPage.findViewById(R.id.lst_music);
        listAdapter = new MusicListAdapter(this);
        musicList.setAdapter(listAdapter);

        seekBar = (SeekBar) rootView.findViewById(R.id.sb_music);  //拖动条

        // MusicProgressUpdater is posted once, when the view is built.
        handler.post(new MusicProgressUpdater(this)); //发送进度条进度现实
        seekBar.setOnSeekBarChangeListener(new MusicSeekBarListener(this)); //滚动条拖动事件
        playButton = (ImageView) rootView.findViewById(R.id.img_music_play);
        nextButton = (ImageView) rootView.findViewById(R.id.img_music_next);  //右一按钮
        musicButton = (ImageView) rootView.findViewById(R.id.img_music); //音乐模式按钮
        recordButton = (ImageView) rootView.findViewById(R.id.img_music_record);  //S2按钮
        playButton.setOnClickListener(this); //播放暂停按钮
        nextButton.setOnClickListener(this);  //下一首
        musicButton.setOnClickListener(this); //有音乐模式
        recordButton.setOnClickListener(this); //有S2的

        recordIcon = (ImageView) playingPage.findViewById(R.id.img_music_record);
        songNameText = (TextView) playingPage.findViewById(R.id.tv_music_name);
        artistText = (TextView) playingPage.findViewById(R.id.tv_music_artist);

        playModeButton = (ImageView) playingPage.findViewById(R.id.img_music_play_mode);
        playModeButton.setOnClickListener(this);
        listButton = (ImageView) playingPage.findViewById(R.id.music_list); //显示音乐列表
        listButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A scan starts only for request code 1 with RESULT_OK and non-null data. The folder goes
        // to scanFolder by its encoded path, and nothing is scanned while the service is unbound.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    AppUtil.showToast(R.string.searching_music, false);
                    Uri folderUri = data.getData();
                    if (musicService != null) {
                        musicService.scanFolder(folderUri.getEncodedPath());
                    }
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The recorder is rebuilt here each time; onStop() clears its listener and stops it.
        levelRecorder = new AudioLevelRecorder();  //新建录音器
        levelRecorder.setListener(dataListener);  //录音器的监听
        levelRecorder.start(); //开始录音器
        // While musicService is still null, no play listener is set here.
        if (musicService != null) {
            musicService.setPlayListener(serviceCallback); //音乐服务配置
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onPause always pauses the recorder, so it is resumed only when the fragment comes back
        // in record mode.
        if (!normalMode) {  //当影音模式的状态是第二种的时候。。记录模式
            levelRecorder.resume(); //录音
        }
        this.refreshSongs(); //音乐信息刷新
    }

    @Override
    public final void onPause() {
        levelRecorder.pause(); //录音停止
        // Stores the current track index and playback position in uiConfig, once the service is bound.
        if (musicService != null) {
            CoreData.getInstance().uiConfig.lastMusicPlayIdx = musicService.getCurrentIndex(); //得到当前播放歌曲
            CoreData.getInstance().uiConfig.lastPlayDur = musicService.getPlaybackPosition(); //播放时间
        }
        super.onPause();
    }

    @Override
    public void onClick(View button) {
        // Each click plays the default animation on its button, the nested onClick calls below
        // included.
        AnimationUtil.playDefault(button).start();

        switch (button.getId()) { //按钮代码
            case R.id.img_music_play:
                // In record mode, play switches back to music mode, and that switch itself presses
                // play when nothing is playing.
                if (!normalMode) { //当前是录音模式
                    onClick(musicButton); // 切换至音乐模式
                } else {  //当音乐模式不等于第二种的话
                    if (musicService != null) { //当音乐播放服务存在的话
                        // A negative index means no track has been chosen yet, so the first track
                        // is played instead of toggling.
                        if (musicService.getCurrentIndex() < 0) { //还没有选中歌曲的时候
                            musicService.playTrack(0); //播放歌曲
                            break;
                        }
                        musicService.setPlaying(!musicService.isPlaying());
                    } else {
                        AppUtil.showToast(R.string.music_not_ready, true);
                    }
                }
                break;
            case R.id.img_music_next:
                // Coming from record mode, the switch to music mode may already start playback
                // before playNext runs.
                if (!normalMode) {
                    onClick(musicButton);
                }
                if (musicService != null) {
                    musicService.playNext(); //播放下一首的歌曲
                }
                break;
            case R.id.img_music_record:
                if (normalMode) {
                    if (musicService != null) {
                        // normalMode is still true at this point, so this nested press toggles
                        // playback off before record mode begins.
                        if (musicService.isPlaying()) {
                            onClick(playButton);
                        }
                    }
                    normalMode = false;  //音乐播放模式改变
                    seekBar.setEnabled(false); //拖动条
                    listButton.setVisibility(View.INVISIBLE);
                    songNameText.setVisibility(View.INVISIBLE);
                    artistText.setVisibility(View.INVISIBLE);
                    musicButton.setBackgroundResource(R.drawable.icon_music_normal); //正常模式的按钮
                    recordButton.setBackgroundResource(R.drawable.icon_music_record_highlight); //第二种渐变按钮

                    // Record mode keeps only the playing page, so the pager cannot reach the list.
                    ArrayList pages = new ArrayList();
                    pages.clear();
                    pages.add(playingPage); //只要点了S2，那就应该是播放界面
                    pageAdapter.setPages(pages); //适配listpage还是playpage
                    pageAdapter.notifyDataSetChanged();
                    updateRecordIcon(normalMode);
                    levelRecorder.resume();
                }
                break;
            case R.id.img_music:
                if (!normalMode) { //当前是录音模式时切换回音乐模式
                    // Must be set before the nested onClick(playButton); while it is still false,
                    // that call would come back here and repeat without end.
                    normalMode = true; //切换状态，音乐模式
                    if (musicService != null && !musicService.isPlaying()) { //当前没有在播放
                        onClick(playButton);
                    }
                    seekBar.setEnabled(true);
                    listButton.setVisibility(View.VISIBLE);
                    songNameText.setVisibility(View.VISIBLE);
                    artistText.setVisibility(View.VISIBLE);
                    musicButton.setBackgroundResource(R.drawable.icon_music_highlight); //音乐模式按钮变换
                    recordButton.setBackgroundResource(R.drawable.icon_music_record_normal);  //S2按钮变换
                    levelRecorder.pause();
                    updateRecordIcon(normalMode);

                    // Restores both pages in their original order, playing first and list second.
                    ArrayList pages = new ArrayList();
                    pages.clear();
                    pages.add(playingPage);
                    pages.add(listPage); //listpage添加到page里面
                    pageAdapter.setPages(pages);
                    pageAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.img_music_play_mode:
                // Cycles 0, 1, 2 and back to 0, so for example mode 2 becomes 0. The result
                // matches the three icons in ShowPlayModeIconRunnable. The current mode is read
                // from a static, but the new one is set only when the service is bound.
                int mode = (MusicPlayService.getPlayMode() + 1) % 3;  
                if (musicService != null) {
                    musicService.setPlayMode(mode);
                }
                break;
            case R.id.add_music_manual:
                if (musicService != null) {
                    AppUtil.showToast(R.string.searching_music, false);
                    // The storage scan runs on the TaskScheduler rather than on the UI thread.
                    TaskScheduler.getInstance().execute(new MusicStorageScanTask(this));
                }
                break;
            case R.id.music_list: //音乐列表的按钮的时候
                viewPager.setCurrentItem(1, true);
                // An unbound service counts as an empty list here.
                if (musicService == null || musicService.getTrackCount() == 0) { //当音乐列表的数量是0的时候
                    tipDialog.setVisibility(View.VISIBLE);  //显示提示框
                } else { //音乐列表不是0的时候
                    tipDialog.setVisibility(View.GONE); //隐藏提示框
                }
                break;
        }
    }

    @Override
    public final void onStop() {
        if (musicService != null) {
            // Both listeners come off before the recorder stops, mirroring onStart, which attaches
            // them after building the recorder.
            musicService.setPlayListener(null); //停止音乐服务的监听
        }
        levelRecorder.setListener(null);  //停止录音器的监听
        levelRecorder.stop();  //录制停止
        super.onStop();
    }

    @Override
    public final void onDestroyView() {
        // Unbinds the connection from onCreateView(); because the service was also started, unbinding alone
        // does not stop it.
        getActivity().unbindService(serviceConnection);
        super.onDestroyView();
    }
}
