/*
 * Uploads images one at a time from a queue through OssUtils, starting each next upload from the
 * previous one's callback, so only one upload is in flight at a time. A success with a non-blank
 * returned URL appends the local path and the URL to the two lists in the same step, which keeps
 * their indices aligned; a failure is reported through showTips and skipped. uploadFinish fires
 * once the queue is empty, whether the last upload succeeded or failed.
 */
package com.lanvomex.mmplanet.utils;

import com.lanvomex.mmplanet.oss.OssUtils;

import java.util.ArrayList;
import java.util.Queue;

public class UpLoadImageUtils {


    /**
     * 上传多图列表
     * @param queue  上传队列
     * @param mNetWorkImageList  上传成功的原图路径
     * @param mLocalImageList  上传成功后返回的地址
     * @param uploadMultipleListener 监听
     */

    public static void upLoadImageList(Queue<String> queue, ArrayList<String> mNetWorkImageList,
                                       ArrayList<String> mLocalImageList, OnUploadMultipleListener uploadMultipleListener){
       // Each call consumes one path; with an empty queue, poll yields null, and that null path is
       // passed to OssUtils.
       final String imagePath = queue.poll();
        OssUtils.asyncUploadImage(imagePath,new OssUtils.OssUploadView() {
            @Override
            public void upLoadSuccess(String url) {
                // A success with a blank URL (null, "" or "null") adds to neither list, so both
                // lists stay the same length.
                if(!UiTools.isEmpty(url)){
                    if(mNetWorkImageList!=null){
                        mNetWorkImageList.add(imagePath);
                    }
                    if(mLocalImageList!=null){
                        mLocalImageList.add(url);
                    }
                }
                if(queue.size()>0){
                    upLoadImageList(queue,mNetWorkImageList,mLocalImageList,uploadMultipleListener);
                }else {
//              上传完成
                    if(uploadMultipleListener!=null){
                        uploadMultipleListener.uploadFinish();
                    }
                }
            }

            @Override
            public void upLoadError(String msg) {
                if(uploadMultipleListener!=null){
                    uploadMultipleListener.showTips(msg);
                }
                if(queue.size()>0){
                    upLoadImageList(queue,mNetWorkImageList,mLocalImageList,uploadMultipleListener);
                }else {
//              上传完成
                    if(uploadMultipleListener!=null){
                        uploadMultipleListener.uploadFinish();
                    }
                }
            }
        });
    }

    /**
     * uploadFinish marks the end of the whole queue; showTips carries each failure's message.
     */
    public interface OnUploadMultipleListener{
        void uploadFinish();
        void showTips(String msg);
    }

}
