/*
 * Wraps one IM SDK message as a list item and turns its element type into a view type and a short
 * label. getItemType and getDesc compare the SDK element type with the EMessageType numbers. Both
 * treat a custom element as a goods link when its payload text contains a goods-link marker.
 * isAllowType builds on getItemType, and isPeerRead merges a local flag with the message's own
 * read receipt.
 */
package com.lanvomex.mmplanet.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

public class ChatInfo implements MultiItemEntity {
    private V2TIMMessage mMessage;
    private boolean isPeerRead;

    public ChatInfo(V2TIMMessage message) {
        mMessage = message;
    }

    public V2TIMMessage getMessage() {
        return mMessage;
    }

    public void setMessage(V2TIMMessage message) {
        mMessage = message;
    }

    /**
     * A true local flag wins. Otherwise the message's own read state is used, and with no message
     * the result is false. So setPeerRead(false) cannot hide a receipt that the message already
     * reports.
     */
    public boolean isPeerRead() {
        if (isPeerRead) return true;
        if (mMessage != null) return mMessage.isPeerRead();
        return false;
    }

    public void setPeerRead(boolean peerRead) {
        isPeerRead = peerRead;
    }

    @Override
    public int getItemType() {
        // The message is read without a null check, so a ChatInfo must hold a message before this
        // is called.
        if (mMessage.getElemType() == EMessageType.CustomElement.getType()) {
            V2TIMCustomElem customElem = mMessage.getCustomElem();
            String customData = new String(customElem.getData());
            // For example, a custom element whose data contains the marker returns 101, while any
            // other custom element keeps type 2.
            if (customData.contains("customMessageGoodsLink")) {
                return EMessageType.GoodElement.getType();
            }
            return mMessage.getElemType();
        }
        return mMessage.getElemType();
    }

    /**
     * 是否允许的类型
     */
    public boolean isAllowType() {
        // Because this goes through getItemType, a plain custom message (2) or a video (5) returns
        // false.
        int typeS = getItemType();
        if (typeS == EMessageType.TextElement.getType() ||
                typeS == EMessageType.GoodElement.getType() ||
                typeS == EMessageType.ImageElement.getType() ||
                typeS == EMessageType.SoundElement.getType()) {
            return true;
        }
        return false;
    }

    public static String getDesc(V2TIMMessage elem) {
        if (elem != null) {
            if (elem.getElemType() == EMessageType.TextElement.getType()) {
                return EMessageType.TextElement.getDesc();
            } else if (elem.getElemType() == EMessageType.ImageElement.getType()) {
                return EMessageType.ImageElement.getDesc();
            } else if (elem.getElemType() == EMessageType.SoundElement.getType()) {
                return EMessageType.SoundElement.getDesc();
            } else if (elem.getElemType() == EMessageType.CustomElement.getType()) {
                V2TIMCustomElem customElem = elem.getCustomElem();
                String customData = new String(customElem.getData());
                if (customData.contains("customMessageGoodsLink")) {
                    return EMessageType.GoodElement.getDesc();
                }
            }
        }
        // Reached for null input, for video, file and the remaining types, and for custom elements
        // without the goods marker.
        return "其他消息";
    }

    public enum EMessageType {
        TextElement(1, "[文字消息]"),
        CustomElement(2, "[自定义消息]"),
        ImageElement(3, "[图片消息]"),
        SoundElement(4, "[声音消息]"),
        VideoElement(5, "[视频消息]"),
        FileElement(6, "[文件消息]"),
        LocationElement(7, "[定位消息]"),
        FaceElement(8, "[面部消息]"),
        GroupTipsElement(9, "[群操作消息]"),
        MergerElement(10, "[合并消息]"),
        /**
         * 101 lies outside the 1–10 range above, so the synthesized goods type cannot collide with
         * another element type.
         */
        GoodElement(101, "[商品链接]");

        private int type;
        private String desc;

        EMessageType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        public int getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }
    }
}
