package com.lanvomex.mmplanet.im.face;

/**
 * 自定义表情分组。目前只有内置表情，CustomFaceConfig 只把它当作列表元素保存。
 */
public class CustomFaceGroup {
}
