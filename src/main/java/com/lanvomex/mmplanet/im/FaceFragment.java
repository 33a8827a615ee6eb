/*
 * Emoji panel for chat input, shown as an 8-column grid of the glyphs from FaceManager. A tap on a
 * glyph or on the delete key is passed to the listener set by the host, which does the actual
 * editing of the text. With no listener set, taps are ignored.
 */
package com.lanvomex.mmplanet.im;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvomex.mmplanet.ParentFragment;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.im.face.Emoji;

import java.util.ArrayList;

/**
 * 聊天输入的表情面板：点表情插入，点删除键删掉光标前的表情或字符（由宿主处理）。
 */
public class FaceFragment extends ParentFragment {

    /**
     * Number of emoji per grid row.
     */
    private static final int SPAN_COUNT = 8;

    /**
     * Read at tap time, not when the view is built, so setting it before or after initView both
     * work.
     */
    private OnEmojiClickListener mListener;

    public static FaceFragment Instance() {
        return new FaceFragment();
    }

    public void setListener(OnEmojiClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getInflateResource() {
        return R.layout.face_fragment;
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        // The shared list is copied, so changes the adapter makes to its own data leave
        // FaceManager's list untouched; cells show getUnicode, the display glyph, not the "[name]"
        // text.
        BaseQuickAdapter<Emoji, BaseViewHolder> adapter = new BaseQuickAdapter<Emoji, BaseViewHolder>(R.layout.face_item, new ArrayList<>(FaceManager.getEmojiList())) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, Emoji emoji) {
                holder.setText(R.id.tv_emoji, emoji.getUnicode());
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            if (mListener != null) {
                // position indexes FaceManager's list directly; this is right only while the
                // adapter copy keeps the same order and length as that list.
                mListener.onEmojiClick(FaceManager.getEmojiList().get(position));
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.fl_delete).setOnClickListener(v -> {
            if (mListener != null) {
                // The host decides what to remove, for example a whole "[name]" before the cursor
                // or one character.
                mListener.onEmojiDelete();
            }
        });
    }

    @Override
    public void initData() {
    }

    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);

        /**
         * 自定义表情的点击（目前没有自定义表情）
         */
        void onCustomFaceClick(int index, Emoji emoji);
    }
}
