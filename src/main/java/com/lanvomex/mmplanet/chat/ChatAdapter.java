/*
 * Renders a chat conversation in a multi-type list, using one holder per message kind: text, goods
 * link, voice and image. Each row is drawn by its holder's bind, which first calls
 * BasicHolder.bind. That shared step places the message on the sender's or the receiver's side,
 * shows the time header and shows the read status. The adapter-wide search term, the group flag
 * and the click listener are read during binding, so changes to them show up on the next bind.
 * Image and voice widths both derive from maxChildWidth.
 */
package com.lanvomex.mmplanet.chat;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.lanvomex.framework.utils.ScreenUtils;
import com.lanvomex.framework.utils.ThreadPoolUtils;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.ChatInfo;
import com.lanvomex.mmplanet.im.FaceManager;
import com.lanvomex.mmplanet.utils.ColorUtils;
import com.lanvomex.mmplanet.utils.ContextUtils;
import com.lanvomex.mmplanet.utils.DateUtils;
import com.lanvomex.mmplanet.widget.AdapterViewHolder;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSoundElem;

/**
 * 聊天适配器
 */
public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatInfo, AdapterViewHolder> {

    /**
     * Widest a bubble's content may get: the screen width minus 100dp. Image bubbles use all of it
     * and voice bubbles use a share of it.
     */
    private int maxChildWidth;
    private boolean isGroup = false;
    /**
     * Search term to highlight in text bubbles; an empty value means plain rendering. TextHolder
     * sets it back to empty three seconds after it highlights a match.
     */
    private String SearchContent = "";
    private IChatListener mChatListener;

    public void setChatListener(IChatListener listener) {
        mChatListener = listener;
    }

    /**
     * In group chats, outgoing messages show no read or unread label.
     */
    public void setGroup(boolean group) {
        isGroup = group;
    }

    /**
     * Each message type is registered with its layout. Holders are built in onCreateDefViewHolder,
     * which inflates the same layouts itself.
     */
    public ChatAdapter() {
        super();
        addItemType(ChatInfo.EMessageType.TextElement.getType(), R.layout.chat_message_text);
        addItemType(ChatInfo.EMessageType.GoodElement.getType(), R.layout.chat_message_goods);
        addItemType(ChatInfo.EMessageType.SoundElement.getType(), R.layout.chat_message_sound);
        addItemType(ChatInfo.EMessageType.ImageElement.getType(), R.layout.chat_message_image);

        maxChildWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dp2Px(100);
    }

    /**
     * Chooses the holder subclass by message type. Any unregistered type falls back to the text
     * layout and holder.
     */
    @Override
    protected AdapterViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ChatInfo.EMessageType.TextElement.getType()) {
            return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_text, parent, false));
        } else if (viewType == ChatInfo.EMessageType.GoodElement.getType()) {
            return new GoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_goods, parent, false));
        } else if (viewType == ChatInfo.EMessageType.SoundElement.getType()) {
            return new AudioHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_sound, parent, false));
        } else if (viewType == ChatInfo.EMessageType.ImageElement.getType()) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_image, parent, false));
        } else {
            return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_text, parent, false));
        }
    }

    /**
     * Binding is delegated to whichever holder subclass was created for the row.
     */
    @Override
    protected void convert(AdapterViewHolder baseViewHolder, ChatInfo chatInfo) {
        baseViewHolder.bind(chatInfo);
    }

    /**
     * Shared header for every message row: date line, read status, and the avatar and name on the
     * matching side. Subclasses must call super.bind before filling their own content.
     */
    public abstract class BasicHolder extends AdapterViewHolder<ChatInfo> {
        //时间
        private TextView dateTv = findView(R.id.tv_date);
        //消息已读、未读
        private TextView statusTv = findView(R.id.tv_status);
        //对方
        private ImageView otherAvatarIv = findView(R.id.iv_other_avatar);
        private TextView otherNameTv = findView(R.id.tv_other_name);
        private ViewGroup otherLayout = findView(R.id.ll_other);
        //自己
        private ViewGroup meLayout = findView(R.id.rl_me);
        private ImageView meAvatarIv = findView(R.id.iv_me_avatar);

        public BasicHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void bind(ChatInfo chatInfo) {
            V2TIMMessage message = chatInfo.getMessage();

            // the first message always shows its time; later ones only after a gap of more than 3 minutes
            boolean isShow = true;
            // Index of the previous item in the adapter's data. A negative value means this is the
            // first row, which always shows its time.
            int position = getAdapterPosition() - 1;
            if (position >= 0) {
                V2TIMMessage lastMsg = getData().get(position).getMessage();
                long currentTime = message.getTimestamp();
                long lastMsgTime = lastMsg.getTimestamp();
                // Timestamps are in seconds, so the gap must exceed 180. For example, 1000
                // followed by 1200 gives 200 and shows the time, while 1000 followed by 1180 gives
                // exactly 180 and hides it.
                isShow = currentTime - lastMsgTime > 3 * 60 ? true : false;
            }

            if (isShow) {
                // The timestamp is converted from seconds to milliseconds. If DateUtils returns an
                // empty string, the date line is hidden.
                String dateStr = DateUtils.getNearTime(message.getTimestamp() * 1000);
                dateTv.setText(dateStr);
                dateTv.setVisibility(TextUtils.isEmpty(dateStr) ? View.GONE : View.VISIBLE);
            } else {
                dateTv.setVisibility(View.GONE);
            }

            // Outgoing messages show only the right-hand layout with the user's own avatar.
            // Incoming messages show the left-hand layout with the sender's avatar and nickname.
            if (message.isSelf()) {
                if (isGroup) {
                    statusTv.setVisibility(View.GONE);
                } else {
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText(chatInfo.isPeerRead() ? "已读" : "未读");
                }
                meLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.GONE);
                GlideUtils.load(message.getFaceUrl(), meAvatarIv);
            } else {
                meLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
                GlideUtils.load(message.getFaceUrl(), otherAvatarIv);
                otherNameTv.setText(message.getNickName());
                if (statusTv != null) statusTv.setVisibility(View.GONE);

                // Only the other party's avatar is clickable. The listener is looked up when the
                // click happens, so it may be set after binding.
                findView(R.id.iv_other_avatar).setOnClickListener(v -> {
                    if (mChatListener != null) mChatListener.onAvatarClick(message);
                });
            }
        }
    }

    /**
     * Shows a text message with emoji handling, and briefly highlights the adapter's search term.
     */
    public class TextHolder extends BasicHolder {
        private TextView otherContentTv = findView(R.id.tv_other_content);
        private TextView meContentTv = findView(R.id.tv_me_message);
        /**
         * The message this holder currently shows. The delayed highlight reset checks it so that a
         * recycled holder is not overwritten with another message's text.
         */
        private V2TIMMessage boundMessage;

        public TextHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(ChatInfo chatInfo) {
            super.bind(chatInfo);

            V2TIMMessage message = chatInfo.getMessage();
            boundMessage = message;

            // Rows without a text element keep the header from super.bind but leave the content
            // view unchanged.
            if (message == null || message.getTextElem() == null) return;
            String text = message.getTextElem().getText();
            TextView contentTv = message.isSelf() ? meContentTv : otherContentTv;
            try {
                //是否是搜索
                if (!TextUtils.isEmpty(SearchContent)) {
                    // The text is rendered with every match of SearchContent coloured.
                    FaceManager.handlerEmojiText(contentTv, text, false, ColorUtils.setSpanColorStr(text, SearchContent, getContext().getResources().getColor(R.color.color_ee7f77)));

                    // drop the highlight again after 3 seconds
                    ThreadPoolUtils.getInstance().startThread(
                            () -> {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // View updates must run on the main thread, so the reset is posted
                                // to the main looper after the background sleep.
                                Handler mHandler = new Handler(Looper.getMainLooper());
                                mHandler.post(() -> {
                                    // Clearing the term means later binds render plain text until
                                    // setSearchContent is called again.
                                    SearchContent = "";
                                    if (boundMessage == message) FaceManager.handlerEmojiText(contentTv, text, false);
                                });

                            });

                } else {
                    FaceManager.handlerEmojiText(contentTv, text, false);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // If emoji rendering throws, the raw text is shown instead.
                contentTv.setText(text);
            }

        }
    }

    /**
     * Shows an image message scaled to the full bubble width, keeping its aspect ratio.
     */
    public class ImageHolder extends BasicHolder {

        private ImageView otherImageIv = findView(R.id.iv_other_image);
        private ImageView meImageIv = findView(R.id.iv_me_image);
        private V2TIMMessage boundMessage;

        public ImageHolder(View view) {
            super(view);
        }

        @Override
        public void bind(ChatInfo chatInfo) {
            super.bind(chatInfo);

            V2TIMMessage message = chatInfo.getMessage();
            V2TIMImageElem imageElem = message.getImageElem();
            boundMessage = message;

            View.OnClickListener listener = v -> {

            };

            meImageIv.setOnClickListener(listener);
            otherImageIv.setOnClickListener(listener);

            ImageView imageIv = message.isSelf() ? meImageIv : otherImageIv;
            // The sender's own images load from the local file path. Received images load from the
            // URL of the first entry in the image list.
            String imageUrl = message.isSelf() ? imageElem.getPath() : imageElem.getImageList().get(0).getUrl();

            GlideUtils.load(getContext(), imageUrl, new CustomTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                    // The result is dropped if the activity has stopped running or the holder has
                    // since been bound to another message.
                    if (resource == null || !ContextUtils.isActivityRunning(getContext())) return;
                    if (boundMessage != message) return;
                    int imageHeight = resource.getIntrinsicHeight();
                    int imageWidth = resource.getIntrinsicWidth();
                    int width = maxChildWidth;
                    // Height follows the image's aspect ratio using integer math. For example,
                    // with a width of 980 and a 400x300 image, the height is 980*300/400 = 735.
                    int height = width * imageHeight / imageWidth;

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageIv.getLayoutParams();
                    params.width = width;
                    params.height = height;

                    imageIv.setImageDrawable(resource);
                    imageIv.setLayoutParams(params);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }
    }

    /**
     * 根据语音时长计算所占屏幕宽度百分比
     */
    private float getPercent(int audioLength) {
        // Share of maxChildWidth a voice bubble takes: duration/100 up to 60 seconds, then a fixed
        // 0.6. For example, 30 seconds gives 0.3, and 90 seconds gives 0.6, the same as 60.
        return audioLength <= 60 ? audioLength / 100f : 0.6f;
    }

    /**
     * Shows a voice message as a bubble sized by its duration, with a wave icon the listener can
     * animate.
     */
    public class AudioHolder extends BasicHolder {
        private TextView otherAudioLengthTv = findView(R.id.tv_other_audio_length);
        private TextView otherAudioBgTv = findView(R.id.tv_other_audio_bg);
        private ImageView otherAudioWaveIv;

        private TextView meAudioLengthTv = findView(R.id.tv_me_audio_length);
        private TextView meAudioBgTv = findView(R.id.tv_me_audio_bg);
        private ImageView meAudioWaveIv;

        public AudioHolder(View view) {
            super(view);
            otherAudioWaveIv = view.findViewById(R.id.iv_other_audio_wave);
            meAudioWaveIv = view.findViewById(R.id.iv_me_audio_wave);
        }

        @Override
        public void bind(ChatInfo chatInfo) {
            super.bind(chatInfo);

            V2TIMMessage message = chatInfo.getMessage();
            V2TIMSoundElem soundElem = message.getSoundElem();

            TextView soundLengthTv = message.isSelf() ? meAudioLengthTv : otherAudioLengthTv;
            TextView soundBgTv = message.isSelf() ? meAudioBgTv : otherAudioBgTv;

            // For example, with a maxChildWidth of 1000 and a 30-second clip, the bubble is
            // (int)(1000*0.3) = 300 pixels wide.
            soundBgTv.setWidth((int) (maxChildWidth * getPercent(soundElem.getDuration())));
            soundLengthTv.setText(soundElem.getDuration() + "'");

            // The wave icon's background must be an AnimationDrawable. It is handed to
            // onVoiceClick so the listener can drive playback feedback.
            final AnimationDrawable animationDrawable = (AnimationDrawable)
                    (message.isSelf() ? meAudioWaveIv.getBackground() : otherAudioWaveIv.getBackground());
            View.OnClickListener listener = v -> {
                if (mChatListener != null) mChatListener.onVoiceClick(message, animationDrawable);
            };
            // Both voice containers get the same listener, so a tap on either side reports this
            // message.
            findView(R.id.ll_me_voice).setOnClickListener(listener);
            findView(R.id.ll_other_voice).setOnClickListener(listener);
        }
    }

    /**
     * Shows a goods-link custom message through the ChatGoodsView on the sender's side.
     */
    public class GoodsHolder extends BasicHolder {
        private ChatGoodsView meGoodsView = findView(R.id.view_chat_me);
        private ChatGoodsView otherGoodsView = findView(R.id.view_chat_other);

        public GoodsHolder(View view) {
            super(view);
        }

        @Override
        public void bind(ChatInfo chatInfo) {
            super.bind(chatInfo);
            V2TIMMessage message = chatInfo.getMessage();

            V2TIMCustomElem customElem = message.getCustomElem();
            // The custom payload bytes are decoded with the platform default charset.
            String goodStr = new String(customElem.getData());

            // Only payloads containing the marker string are bound. ChatGoodsActivity builds its
            // GoodsMessage with this marker as the first field. Any other payload leaves the goods
            // view as it was.
            if (goodStr.contains("customMessageGoodsLink")) {
                ChatGoodsView goodsView = message.isSelf() ? meGoodsView : otherGoodsView;
                goodsView.bind(goodStr, mChatListener, message.isSelf());
            }
        }
    }

    /**
     * Callbacks from chat rows. onAvatarClick and onVoiceClick are called here; the whole listener
     * is also passed on to ChatGoodsView.
     */
    public interface IChatListener {
        void onAvatarClick(V2TIMMessage message);

        void onVoiceClick(V2TIMMessage message, AnimationDrawable animationDrawable);

        void onGoodsClick(String spuId, String shopId, boolean isSelf);

        void onShopClick(String shopId);
    }

    /**
     * Sets the term that text rows highlight when they are next bound.
     */
    public void setSearchContent(String content) {
        this.SearchContent = content;

    }
}
