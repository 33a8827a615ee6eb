/*
 * Creates a group from a form with an avatar, a name and a notice. The avatar is set through a
 * chain of steps: a storage permission check, the system image picker (request 101), a 400 by 400
 * crop through BGAPhotoHelper (request 102), and an async upload through OssUtils, which stores
 * the returned URL in mAvatarUrl. Confirming builds a CreateGroupRequest from the cached login
 * data and the form fields, posts it, and closes the screen on success. mAvatarUrl is the only
 * state that the avatar chain and the confirm step share, so confirming sends whatever value it
 * holds at that moment.
 */
package com.lanvomex.mmplanet.group;

import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;

import com.lanvomex.framework.AppProxyFactory;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;
import com.lanvomex.framework.data.response.BaseResponse;
import com.lanvomex.framework.view.Toaster;
import com.lanvomex.mmplanet.ParentActivity;
import com.lanvomex.mmplanet.R;
import com.lanvomex.mmplanet.bean.request.CreateGroupRequest;
import com.lanvomex.mmplanet.bean.response.LoginResponse;
import com.lanvomex.mmplanet.core.EntityCallback;
import com.lanvomex.mmplanet.oss.OssUtils;
import com.lanvomex.mmplanet.utils.FileUtils;
import com.lanvomex.mmplanet.utils.MCache;
import com.lanvomex.mmplanet.widget.glide.GlideUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GroupBuildActivity extends ParentActivity {
        /**
         * Created in initData with the app's file root as its directory; it builds the crop intent
         * and reports the path of the cropped file.
         */
        private BGAPhotoHelper mPhotoHelper;

        /**
         * Remote URL of the uploaded avatar; it stays null until an upload succeeds and is passed
         * as the last CreateGroupRequest argument.
         */
        private String mAvatarUrl;
        private ImageView mAvatarIv;
        private EditText mNameEt;
        private EditText mNoticeEt;

        @Override
        public void initView() {
                super.initView();
                setTitle("创建群聊");
                mAvatarIv = findViewById(R.id.iv_avatar);
                mNameEt = findViewById(R.id.et_name);
                mNoticeEt = findViewById(R.id.et_desc);
        }

        @Override
        public void initData() {
                // This must be created before the crop step in onActivityResult, which calls
                // getCropIntent and getCropFilePath on it.
                mPhotoHelper = new BGAPhotoHelper(
                        new File(FileUtils.getFileRootPath(GroupBuildActivity.this)));
        }

        @Override
        public void onClick(View view) {
                super.onClick(view);
                switch (view.getId()){
                        case R.id.fl_avatar:
                                // If read permission is already held, the picker opens directly;
                                // otherwise the runtime permission request comes first.
                                if(AndPermission.hasPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
                                        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        // Request code 101 marks the pick result, so
                                        // onActivityResult can send it on to the crop step.
                                        startActivityForResult(Intent.createChooser(pickIntent, "请选择图片"),101);
                                }else {
                                        AndPermission.with(this).runtime()
                                                .permission("android.permission.READ_EXTERNAL_STORAGE")
                                                .onDenied(new Action<List<String>>() {
                                                        @Override
                                                        public void onAction(
                                                            List<String> data) {
                                                                final Toaster toaster = Toaster.getInstance();
                                                                // On denial the user only sees a toast, and the
                                                                // picker is not opened.
                                                                toaster.showToast("请赋予读文件权限！");

                                                        }
                                                })
                                                .onGranted(new Action<List<String>>() {
                                                        @Override
                                                        public void onAction(
                                                            List<String> data) {
                                                                // Clicking the same avatar view again re-enters this
                                                                // branch, which now passes the permission check and
                                                                // opens the picker.
                                                                view.performClick();
                                                        }
                                                }).start();
                                }
                                break;
                        case R.id.tv_confirm:
                                //创建群聊
                                String name = mNameEt.getText().toString();
                                String notice = mNoticeEt.getText().toString();
                                // The cached login data supplies both the creator id and the shop
                                // id for the request.
                                LoginResponse data = MCache.getData("login_response_data",
                                        LoginResponse.class);
                                // The notice text fills two consecutive constructor arguments
                                // after the fixed type string, and the avatar URL is whatever the
                                // last successful upload stored.
                                CreateGroupRequest request = new CreateGroupRequest(data.getId(),
                                        "Public",
                                        name,
                                        notice,notice,mAvatarUrl);
                                // The shop id from the same cached login is set as the request's
                                // business id.
                                request.setBusinessId(data.getShopId());
                                createGroup(request);
                                break;
                }
        }

        private void createGroup(CreateGroupRequest createGroupRequest){
                BaseRequest<CreateGroupRequest> request = new BaseRequest<>(createGroupRequest);
                // The request is wrapped in BaseRequest and posted to the group creation path.
                ReqBody body = new ReqBody("/app/im/create/group",request, ReqBody.ReqType.REQ_POST);
                AppProxyFactory.getInstance().getHttpManager().request(body,new EntityCallback<BaseResponse<String>>() {
                        @Override
                        public void onError(int code, String msg) {
                                final Toaster toaster = Toaster.getInstance();
                                // The server message is shown as it is, and the form stays open so
                                // the user can try again.
                                toaster.showToast(msg);
                        }

                        @Override
                        public void onSuccess(BaseResponse<String> data) {
                                Toaster.getInstance().showToast("创建成功");
                                // The response string is not read; the success toast followed by
                                // finish returns the user to the previous screen.
                                finish();
                        }
                });
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Cancelled picks or crops return a result other than OK and are ignored without a
                // message.
                if(resultCode == RESULT_OK) {
                        if(requestCode == 101) {
                                try {
                                        // The content URI is turned into a file path because the
                                        // crop intent is built from a path, and a read failure
                                        // ends the chain with a toast.
                                        String realFilePathFromUri = FileUtils.getRealFilePathFromUri(
                                                GroupBuildActivity.this, data.getData());
                                        // The crop is requested at 400 by 400, and request code
                                        // 102 sends its result to the upload branch.
                                        Intent intent = mPhotoHelper.getCropIntent(realFilePathFromUri, 400, 400);
                                        startActivityForResult(intent,102);// 设置裁剪参数
                                } catch (IOException e) {
                                        e.printStackTrace();
                                        Toaster.getInstance().showToast("图片读取失败");
                                }
                        }else if(requestCode == 102) {
                                // 获取裁剪后的图片，并显示出来
                                final String mCropFilePath = mPhotoHelper.getCropFilePath();// 获取裁剪图片的保存路径
                                // An empty crop path means there is no cropped file, so the upload
                                // is skipped.
                                if (TextUtils.isEmpty(mCropFilePath)) {
                                        Toaster.getInstance().showToast("图片剪切失败");
                                        return;
                                }
                                Log.d("裁剪路径:", mCropFilePath);
                                //上传到服务器
                                final Toaster toaster = Toaster.getInstance();
                                // The progress toast is shown with a 5000 duration while the
                                // upload runs.
                                toaster.showToast("图片上传中", 5000);
                                OssUtils.asyncUploadImage(mCropFilePath, new OssUtils.OssUploadView() {
                                        @Override
                                        public void upLoadSuccess(String url) {
                                                //删除本地缓存
                                                mPhotoHelper.deleteCropFile();
                                                // Only a successful upload sets mAvatarUrl and
                                                // removes the crop file; on error the file and the
                                                // previous URL are both kept.
                                                mAvatarUrl = url;
                                                // The Glide load is posted with runOnUiThread, so it
                                                // runs on the main thread whichever thread the
                                                // upload callback uses.
                                                runOnUiThread(() -> GlideUtils.load(mAvatarUrl,mAvatarIv));
                                        }

                                        @Override
                                        public void upLoadError(String error) {
                                                // The uploader's error text is appended to the
                                                // toast, and mAvatarUrl keeps any earlier value.
                                                Toaster.getInstance().showToast("图片上传失败：" + error);
                                        }
                                });
                        }
                }
        }

        @Override
        public int getInflateResource() {
                return R.layout.group_build_activity;
        }
}
