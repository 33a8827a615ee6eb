/*
 * A list item that reports view type 0 regardless of its type field.
 */
package com.lanvomex.mmplanet.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NoticeInfo implements MultiItemEntity {
    private int type;

    @Override
    public int getItemType() {
        return 0;
    }
}
