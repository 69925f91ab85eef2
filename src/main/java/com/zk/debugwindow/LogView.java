/*
 * Log panel of the debug overlay: a title, a 240dp-high list of entries and a row with clear,
 * close and move buttons, on a nearly opaque light gray background. Each entry is a map whose
 * title, content and time fill the item_log row views and whose level picks the row color. addLog
 * appends to the backing list and follows the newest entry only when the end was already visible.
 * The move button drags the whole panel vertically through the setY override, which keeps it
 * within the screen's height.
 */
package com.zk.debugwindow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

// logView
public class LogView extends LinearLayout {
    private ListView listView;

    private Button button;
    private MoveButton moveButton;

    private SimpleAdapter adapter;
    private ArrayList<Map<String, String>> list;


    private float mStartY;

    private float dp;

    public LogView(Context context) {
        super(context);

        dp = context.getResources().getDisplayMetrics().density;

        setBackgroundColor(Color.parseColor("#EEF0F0F0"));
        listView = new ListView(context);
        setOrientation(VERTICAL);

        // 初始化信息列表
        list = new ArrayList<>();
        adapter = new SimpleAdapter(context, list, R.layout.item_log, new String[]{"title", "content", "time"}, new int[]{R.id.title, R.id.content, R.id.time}) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Every branch sets a background because rows are recycled; a reused row would
                // otherwise keep the color of the entry it last showed.
                String level = list.get(position).get("level");
                if (TextUtils.equals(level, "error")) {
                    view.setBackgroundColor(Color.parseColor("#55DCACAC"));
                } else if(TextUtils.equals(level, "warn")) {
                    view.setBackgroundColor(Color.parseColor("#55F4E7B5"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#00000000"));
                }
                return view;
            }
        };
        listView.setAdapter(adapter);

        // 添加控件
        TextView title = new TextView(context);
        title.setText("日志");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#FF000000"));
        title.setTextSize(18);
        addView(title);

        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (dp * 240)));
        setPadding((int) (10 * dp), (int) (10 * dp), (int)(10 * dp), 0);

        button = new Button(context);
        button.setText("关闭");

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        addView(linearLayout);

        // The clear and close buttons share these parameters, so with weight 1 each they split the
        // row's free width equally, each followed by a 10dp margin.
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (dp * 45));
        layoutParams.weight = 1;
        layoutParams.rightMargin = (int) (10 * dp);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        Button clear = new Button(context);
        clear.setText("清空");
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the backing list and notifying the adapter also empties the displayed
                // list, since the adapter reads from this same list.
                list.clear();
                adapter.notifyDataSetChanged();
            }
        });
        linearLayout.addView(clear, layoutParams);

        linearLayout.addView(button, layoutParams);

        moveButton = new MoveButton(context);
        moveButton.setMoveListener(new MoveButton.MoveListener() {
            @Override
            public void startMove() {
                // The panel's position at touch-down is the base for the whole drag, because
                // MoveButton reports the offset from that point.
                mStartY = getY();
            }

            @Override
            public void onMove(float dx, float dy) {
                // Only the vertical offset is used; the panel keeps its horizontal place.
                setY(mStartY + dy);
            }
        });

        linearLayout.addView(moveButton, new LayoutParams((int) (dp * 35), (int)(dp * 35)));
    }

    @Override
    public void setY(float y) {
        // The top bound of -240dp lets the panel slide up by the height of its list, and the
        // bottom bound keeps its lower edge on screen. With density 3 the panel may go up to 720
        // pixels above the top.
        super.setY(Math.min(getContext().getResources().getDisplayMetrics().heightPixels - getHeight(), Math.max(-240 * dp, y)));
    }

    public void addLog(Map<String, String> log) {
        // Checked before adding, so the list scrolls along only when the user was already viewing
        // the last row.
        boolean atLastRow = (listView.getLastVisiblePosition() == adapter.getCount() - 1);

        // The oldest entry is dropped only when more than 100 are held, so the list peaks at 101
        // entries: at 101, one is removed and one is added.
        if (list.size() > 100) {
            list.remove(0);
        }
        list.add(log);
        adapter.notifyDataSetChanged();
        if (atLastRow) {
            listView.smoothScrollToPosition(adapter.getCount() - 1);
        }
    }

    public void setCloseListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
