/*
 * Edits a breath pattern on a working copy: onCreateView takes a copy of the static editingBreath,
 * or builds a new one-node breath, and shares that copy with BreathNodeAdapter for the node list.
 * A single parameter board is reused for either the color picker or the time slider, shown and
 * hidden through two 300 ms animators built with the view. The static saveCurrentValues and
 * finishEditing take the typed name into the copy and write the result back over the original.
 */
package com.ws.up.ui.frags.scene;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ws.up.dishi.R;
import com.ws.up.frame.CoreData;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext.CustomedBreath;
import com.ws.up.frame.devices.slaves.StandardSlave.RGBCWContext.CustomedBreath.NodeConf;
import com.ws.up.ui.config.AppUtil;
import com.ws.up.ui.frags.BaseFragment;
import com.ws.up.ui.view.SimpleColorPicker;

public class BreathEditFragment extends BaseFragment { //用于呼吸界面
    static final String TAG = BreathEditFragment.class.getSimpleName();

    /**
     * One listener instance serves the cancel, add, board and confirm views.
     */
    private View.OnClickListener clickListener = new SceneButtonListener(this); //点击事件-场景按钮监听

    TextView nameEdit; // 名字编辑
    TextView timeValue; //时间的值
    View paramAdjBoard; //参数调整界面
    TextView timeTip; //时间提示
    /**
     * The adapter exists as soon as the fragment does, but it gets its breath only in
     * onCreateView.
     */
    BreathNodeAdapter adapter = new BreathNodeAdapter(this); //这个是呼吸节点适配器
    /**
     * Static hand-off: set by setEditingBreath, read in onCreateView() and cleared in onDestroyView().
     */
    static CustomedBreath editingBreath = null; //待编辑的呼吸
    /**
     * Edits land in this copy, so the original stays unchanged until finishEditing copies the
     * result back.
     */
    CustomedBreath breath = null; //正在编辑的呼吸副本
    View timeSliderBoard;
    private ListView listView; //列表View
    SimpleColorPicker colorPicker; //简易颜色选择器
    private TextView addView; //增加按钮
    SeekBar timerSeeker; //时间拖动条
    AnimatorSet showAnimator = new AnimatorSet(); //动画的展示
    AnimatorSet hideAnimator = new AnimatorSet(); //动画的隐藏
    private TextView confirmView; 
    private TextView cancelView; //取消键

    /**
     * Must be called before the fragment's view is created, because onCreateView reads the value
     * only then.
     */
    public static void setEditingBreath(CustomedBreath breath) { //设置呼吸模式信息
        editingBreath = breath;
    }

    /**
     * Takes the typed name into the breath and hides the parameter board.
     */
    static void saveCurrentValues(BreathEditFragment fragment) {
        fragment.breath.name = fragment.nameEdit.getText().toString();
        fragment.hideParamBoard();
    }

    /**
     * Ends the editing after the breath was added to uiConfig.customedBreaths. An edited breath is
     * written back into the original, and the added copy removed, so the list holds it once.
     */
    static void finishEditing(BreathEditFragment fragment, boolean modified) {
        // A null editingBreath means a new breath was being made, so the entry already added to
        // the list stays as it is.
        if (editingBreath != null) {
            editingBreath.copyFrom(fragment.breath);
            CoreData.getInstance().uiConfig.customedBreaths.remove(fragment.breath);
        }
        // The host is notified in both branches, with the caller's modified flag.
        fragment.notifyHost(modified);
    }

    /**
     * 隐藏参数调整界面
     */
    void hideParamBoard() {
        hideAnimator.start();
    }

    void markModified(boolean modified) {
        setUserVisibleHint(true);
    }

    /**
     * 显示颜色选择界面
     */
    void showColorBoard() {
        // The color picker and the time slider share one board, so the other one is hidden first.
        timeSliderBoard.setVisibility(View.INVISIBLE);
        colorPicker.setVisibility(View.VISIBLE);
        paramAdjBoard.setAlpha(0.0F);
        showAnimator.start();
    }

    /**
     * 显示时间调整界面
     */
    void showTimeBoard() {
        colorPicker.setVisibility(View.INVISIBLE);
        timeSliderBoard.setVisibility(View.VISIBLE);
        // timeKind 1 uses the keep-time prefix; any other value uses the transition-time prefix.
        timeTip.setText(AppUtil.getString(adapter.timeKind == 1
                ? R.string.breath_keep_time_prefix : R.string.breath_trans_time_prefix) + ": ");
        // Shows the slider's current progress in the time label.
        adapter.updateTimeLabel(timerSeeker.getProgress());
        showAnimator.start();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { //新建视图的时候
        View rootView = inflater.inflate(R.layout.frag_define_breath, container, false);
        if (editingBreath != null) { //当呼吸信息不是空时
            // Working on a copy keeps cancelled edits away from the stored breath.
            breath = editingBreath.copy(); //得到呼吸信息
        } else {
            breath = new CustomedBreath(); //设置呼吸信息
            // A new breath starts with exactly one node built from a fixed five-value array.
            breath.nodes.add(new NodeConf().setFrom(new double[]{0.0, 0.95, 0.9, 2.0, 2.0})); //默认节点
        }

        nameEdit = (TextView) rootView.findViewById(R.id.edit_breath_name);
        nameEdit.setText(breath.name); //设置字
        nameEdit.addTextChangedListener(new NameTextWatcher(this)); //文字变化的方法

        cancelView = (TextView) rootView.findViewById(R.id.tv_cancle_op);
        addView = (TextView) rootView.findViewById(R.id.tv_add_op);
        cancelView.setOnClickListener(clickListener);
        addView.setOnClickListener(clickListener);

        // Set before setAdapter, so the adapter already has data when the list first asks it for
        // rows.
        adapter.breath = this.breath;
        listView = (ListView) rootView.findViewById(R.id.edit_list);
        listView.setAdapter(adapter);  //列表的适配器

        colorPicker = (SimpleColorPicker) rootView.findViewById(R.id.color_picker);
        colorPicker.callbacks.addCallback(new ColorChangeListener(this));
        colorPicker.setMode(0);  //颜色选择器的模式

        this.paramAdjBoard = rootView.findViewById(R.id.param_adj_board);
        // The board stays hidden until showColorBoard or showTimeBoard starts showAnimator.
        this.paramAdjBoard.setVisibility(View.INVISIBLE);
        this.paramAdjBoard.setOnClickListener(clickListener);
        confirmView = (TextView) this.paramAdjBoard.findViewById(R.id.confirm);
        confirmView.setOnClickListener(clickListener);

        // Start values are read from the board when the view is built. Show runs alpha and both
        // scales to 1, and hide runs them to 0, so the board fades and shrinks in one motion.
        this.showAnimator.playTogether(
                ObjectAnimator.ofFloat(this.paramAdjBoard, "alpha", this.paramAdjBoard.getAlpha(), 1),
                ObjectAnimator.ofFloat(this.paramAdjBoard, "scaleX", this.paramAdjBoard.getScaleX(), 1),
                ObjectAnimator.ofFloat(this.paramAdjBoard, "scaleY", this.paramAdjBoard.getScaleY(), 1)
        ); //展示动画
        this.showAnimator.setDuration(300);
        this.hideAnimator.playTogether(
                ObjectAnimator.ofFloat(this.paramAdjBoard, "alpha", this.paramAdjBoard.getAlpha(), 0),
                ObjectAnimator.ofFloat(this.paramAdjBoard, "scaleX", this.paramAdjBoard.getScaleX(), 0),
                ObjectAnimator.ofFloat(this.paramAdjBoard, "scaleY", this.paramAdjBoard.getScaleY(), 0)
        );   //隐藏动画
        this.hideAnimator.setDuration(300);

        this.hideAnimator.addListener(new HideAnimationListener(this));

        this.showAnimator.addListener(new ShowAnimationListener(this));

        timeSliderBoard = rootView.findViewById(R.id.time_slider_board);

        timeTip = (TextView) rootView.findViewById(R.id.time_tip);
        timeValue = (TextView) rootView.findViewById(R.id.time_value);

        timerSeeker = (SeekBar) rootView.findViewById(R.id.timer_seeker);
        this.timerSeeker.setOnSeekBarChangeListener(new TimeSeekListener(this));
        // The slider ranges from 0 to 1,000,000 (10 × 100 × 1000), and TimeSeekListener receives
        // each move.
        this.timerSeeker.setMax(10 * 100 * 1000);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // With no breath, finish() is called on getActivity(); the list refresh below still runs.
        if (breath == null) {
            getActivity().finish();
        }
        adapter.notifyDataSetChanged(); //刷新列表
    }

    @Override
    public final void onDestroyView() {
        // Clearing the static field means a later view opened without a new setEditingBreath call
        // starts from a fresh one-node breath.
        breath = null;
        editingBreath = null; //最后清空呼吸
        super.onDestroyView();
    }
}
